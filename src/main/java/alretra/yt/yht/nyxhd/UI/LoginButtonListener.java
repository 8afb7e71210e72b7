package alretra.yt.yht.nyxhd.UI;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

final class LoginButtonListener implements
		android.view.View.OnClickListener {
	final DukMagazine magazine;

	LoginButtonListener(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final void onClick(View view) {
		if (!DukMagazine.loggedIn) {
			magazine.noticeDialog = new Dialog(magazine);
			magazine.noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			magazine.noticeDialog.setContentView(R.layout.logindialog);
			Button registerButton = (Button) magazine.noticeDialog
					.findViewById(R.id.toregist);
			Button okButton =(Button) magazine.noticeDialog.findViewById(R.id.logindialogokbtn);
			magazine.inputField1 = (EditText) magazine.noticeDialog.findViewById(R.id.ueserid);
			magazine.inputField2 = (EditText) magazine.noticeDialog.findViewById(R.id.ueserpass);
			registerButton.setOnClickListener(new RegisterButtonListener(LoginButtonListener.this));
			okButton.setOnClickListener(new LoginOkListener(LoginButtonListener.this));
			magazine.noticeDialog.show(); 
		}
	}
}
