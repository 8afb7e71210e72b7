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
		magazine.noticeDialog.dismiss();
		magazine.errorDialog = new Dialog(magazine);
		magazine.errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		magazine.errorDialog.setContentView(R.layout.registdialog);
		magazine.inputField3 = (EditText) magazine.errorDialog.findViewById(R.id.redialogueserid);
		magazine.inputField4 = (EditText) magazine.errorDialog.findViewById(R.id.redialogname);
		magazine.inputField5 = (EditText) magazine.errorDialog.findViewById(R.id.redialogpassword);
		magazine.inputField6 = (EditText) magazine.errorDialog.findViewById(R.id.redialogrepassword);
		magazine.inputField7 = (EditText) magazine.errorDialog.findViewById(R.id.redialogreemailid);
		magazine.errorDialog.findViewById(R.id.registOKbtn).setOnClickListener(new RegisterOkListener(magazine));
		magazine.errorDialog.findViewById(R.id.tologin).setOnClickListener(new ToLoginListener(magazine));
		magazine.errorDialog.show();
	}
}
