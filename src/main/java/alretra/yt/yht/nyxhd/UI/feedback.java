/*
 * Collects feedback text and sends it, with the user id, through RequestDispatcher. Empty or
 * whitespace-only text is toasted and not sent. The screen closes only when message 1 reaches the
 * static handler, which each onCreate replaces.
 */
package alretra.yt.yht.nyxhd.UI;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import alretra.yt.yht.nyxhd.image.RequestDispatcher;
import alretra.yt.yht.nyxhd.image.ResponseHandler;

import java.util.HashMap;

// 意见反馈，提交成功后(1)关闭
public class feedback extends Activity implements View.OnClickListener {
	public static Handler handler;
	private EditText contentEdit;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.feedback);
		contentEdit = (EditText) findViewById(R.id.feedbacktext);
		findViewById(R.id.feedbackbtn).setOnClickListener(this);
		// The handler is static so code outside this activity can post message 1. It always points
		// to the most recently created screen.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					finish();
				}
			}
		};
	}

	@Override
	public void onClick(View view) {
		String content = contentEdit.getText().toString();
		if (content.trim().length() == 0) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap params = new HashMap();
		// A guest who is not logged in sends an empty user_id rather than leaving the key out.
		params.put("user_id", DukMagazine.loggedIn ? ResponseHandler.userName : "");
		params.put("content", content);
		new RequestDispatcher(this).dispatch(params, 7, 0, null);
	}
}
