/*
 * OK button of a login dialog, built from the fields of either the main screen or the reading
 * screen. Empty input is rejected with a toast. Otherwise the user id and password are sent
 * through RequestDispatcher and the dialog is closed.
 */
package alretra.yt.yht.nyxhd.UI;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import alretra.yt.yht.nyxhd.image.RequestDispatcher;

import java.util.HashMap;

// 用户登录(online, user_type 1)
final class LoginOkListener implements View.OnClickListener {
	private Context context;
	private Dialog dialog;
	private EditText userIdEdit;
	private EditText passwordEdit;

	LoginOkListener(LoginButtonListener listener) {
		context = listener.magazine;
		dialog = listener.magazine.loginDialog;
		userIdEdit = listener.magazine.userIdEdit;
		passwordEdit = listener.magazine.passwordEdit;
	}

	LoginOkListener(MagazineRead read) {
		context = read;
		dialog = read.loginDialog;
		userIdEdit = read.accountEdit;
		passwordEdit = read.passwordEdit;
	}

	@Override
	public final void onClick(View view) {
		String userId = userIdEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		if (userId.length() == 0 || password.length() == 0) {
			Toast.makeText(context, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap params = new HashMap();
		params.put("UesID", userId);
		params.put("UesrPass", password);
		// Set before dispatch, so that UiHandler's message 2 treats the resulting online reply as
		// a login made by the user.
		DukMagazine.pendingFlag = true;
		new RequestDispatcher(context).dispatch(params, 1, 1, null);
		dialog.dismiss();
	}
}
