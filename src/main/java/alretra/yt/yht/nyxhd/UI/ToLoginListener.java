/*
 * Back-to-login button of a registration dialog. For the main activity it closes the dialog and
 * reuses LoginButtonListener to rebuild the login dialog. For the reading activity it builds the
 * login dialog itself, hides its register button and binds LoginOkListener.
 */
package alretra.yt.yht.nyxhd.UI;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

// 注册对话框中的"返回登录"
final class ToLoginListener implements View.OnClickListener {
	private DukMagazine magazine;
	private MagazineRead read;

	ToLoginListener(DukMagazine activity) {
		magazine = activity;
	}

	ToLoginListener(MagazineRead activity) {
		read = activity;
	}

	@Override
	public final void onClick(View view) {
		// Only one of the two fields is set, by whichever constructor was used.
		if (magazine != null) {
			magazine.registerDialog.dismiss();
			new LoginButtonListener(magazine).onClick(view);
			return;
		}
		read.registerDialog.dismiss();
		read.loginDialog = new Dialog(read);
		read.loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		read.loginDialog.setContentView(R.layout.logindialog);
		read.accountEdit = (EditText) read.loginDialog.findViewById(R.id.ueserid);
		read.passwordEdit = (EditText) read.loginDialog.findViewById(R.id.ueserpass);
		read.loginDialog.findViewById(R.id.toregist).setVisibility(View.GONE);
		// accountEdit and passwordEdit are assigned first, because LoginOkListener copies them in
		// its constructor.
		read.loginDialog.findViewById(R.id.logindialogokbtn).setOnClickListener(new LoginOkListener(read));
		read.loginDialog.show();
	}
}
