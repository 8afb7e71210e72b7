/*
 * Switches from the login dialog to a new untitled registration dialog. It stores the five input
 * fields on the main activity, then wires the OK and back-to-login buttons.
 */
package alretra.yt.yht.nyxhd.UI;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

// 登录对话框中的注册按钮：打开注册对话框
final class RegisterButtonListener implements View.OnClickListener {
	private DukMagazine magazine;

	RegisterButtonListener(LoginButtonListener listener) {
		magazine = listener.magazine;
	}

	@Override
	public final void onClick(View view) {
		magazine.loginDialog.dismiss();
		// A fresh dialog is built on every click, so the fields start empty each time.
		magazine.registerDialog = new Dialog(magazine);
		magazine.registerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		magazine.registerDialog.setContentView(R.layout.registdialog);
		// These fields must be stored before RegisterOkListener is created, because its
		// constructor copies the references.
		magazine.registerUserIdEdit = (EditText) magazine.registerDialog.findViewById(R.id.redialogueserid);
		magazine.registerNameEdit = (EditText) magazine.registerDialog.findViewById(R.id.redialogname);
		magazine.registerPasswordEdit = (EditText) magazine.registerDialog.findViewById(R.id.redialogpassword);
		magazine.registerRepasswordEdit = (EditText) magazine.registerDialog.findViewById(R.id.redialogrepassword);
		magazine.registerEmailEdit = (EditText) magazine.registerDialog.findViewById(R.id.redialogreemailid);
		magazine.registerDialog.findViewById(R.id.registOKbtn).setOnClickListener(new RegisterOkListener(magazine));
		// The back-to-login button returns to the login dialog through ToLoginListener.
		magazine.registerDialog.findViewById(R.id.tologin).setOnClickListener(new ToLoginListener(magazine));
		magazine.registerDialog.show();
	}
}
