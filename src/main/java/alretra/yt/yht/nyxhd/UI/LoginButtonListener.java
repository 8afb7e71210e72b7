/*
 * Builds and shows a title-less login dialog, but only while DukMagazine.loggedIn is false;
 * otherwise a click does nothing. The dialog and its user id and password fields are stored on the
 * activity, so the register and OK listeners created here can reach them through this listener's
 * magazine field.
 */
package alretra.yt.yht.nyxhd.UI;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

final class LoginButtonListener implements
		android.view.View.OnClickListener {
	/**
	 * This field is package-visible and final because RegisterButtonListener and LoginOkListener
	 * reach the activity through the instance passed to them.
	 */
	final DukMagazine magazine;

	LoginButtonListener(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final void onClick(View view) {
		if (!DukMagazine.loggedIn) {
			// Each click builds a new dialog and replaces the activity's dialog and edit-field
			// references.
			magazine.loginDialog = new Dialog(magazine);
			magazine.loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			magazine.loginDialog.setContentView(R.layout.logindialog);
			Button registerButton = (Button) magazine.loginDialog
					.findViewById(R.id.toregist);
			Button okButton =(Button) magazine.loginDialog.findViewById(R.id.logindialogokbtn);
			magazine.userIdEdit = (EditText) magazine.loginDialog.findViewById(R.id.ueserid);
			magazine.passwordEdit = (EditText) magazine.loginDialog.findViewById(R.id.ueserpass);
			registerButton.setOnClickListener(new RegisterButtonListener(LoginButtonListener.this));
			okButton.setOnClickListener(new LoginOkListener(LoginButtonListener.this));
			magazine.loginDialog.show(); 
		}
	}
}
