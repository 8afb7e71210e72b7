/*
 * OK button of a registration dialog. It reads the user id, name, password, repeated password and
 * email from either activity's fields. All five must be non-empty and the two passwords must
 * match. Only then is the registration dispatched and the dialog closed.
 */
package alretra.yt.yht.nyxhd.UI;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import alretra.yt.yht.nyxhd.image.RequestDispatcher;

import java.util.HashMap;

// 用户注册(register)
final class RegisterOkListener implements View.OnClickListener {
	private Context context;
	private Dialog dialog;
	private EditText[] edits;

	RegisterOkListener(DukMagazine magazine) {
		context = magazine;
		dialog = magazine.registerDialog;
		// The order matters: onClick treats indexes 2 and 3 as the two passwords and index 4 as
		// the email.
		edits = new EditText[] { magazine.registerUserIdEdit, magazine.registerNameEdit,
				magazine.registerPasswordEdit, magazine.registerRepasswordEdit, magazine.registerEmailEdit };
	}

	RegisterOkListener(MagazineRead read) {
		context = read;
		dialog = read.registerDialog;
		edits = new EditText[] { read.registerUserIdEdit, read.registerNameEdit, read.registerPasswordEdit,
				read.registerRepasswordEdit, read.registerEmailEdit };
	}

	@Override
	public final void onClick(View view) {
		String[] values = new String[edits.length];
		for (int i = 0; i < edits.length; i++) {
			values[i] = edits[i].getText().toString();
			// The first empty field stops the check with a toast, and nothing is sent.
			if (values[i].length() == 0) {
				Toast.makeText(context, "请填写完整的注册信息", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (!values[2].equals(values[3])) {
			Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap params = new HashMap();
		// Only the first password goes into the request; the repeated one serves only the equality
		// check.
		params.put("UesID", values[0]);
		params.put("User_name", values[1]);
		params.put("UesrPass", values[2]);
		params.put("UesrReEmail", values[4]);
		// Set before dispatch, so that UiHandler's message 2 treats the reply as a login made by
		// the user.
		DukMagazine.pendingFlag = true;
		new RequestDispatcher(context).dispatch(params, 2, 0, null);
		dialog.dismiss();
	}
}
