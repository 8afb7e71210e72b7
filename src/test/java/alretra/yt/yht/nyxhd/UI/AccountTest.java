/*
 * Robolectric tests for login, registration and feedback, driven through the real dialogs and
 * buttons against the server that AppHost starts. Each test begins with ready(), which waits for
 * the three-magazine list and adds account lily. Answers arrive on request threads, so results are
 * awaited with AppHost.waitFor, which pumps the main looper, rather than checked at once.
 */
package alretra.yt.yht.nyxhd.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Waits up to 20 s for the list to show three magazines. The users map takes an id to a
	 * password and a display name.
	 */
	static DukMagazine ready() throws Exception {
		DukMagazine magazine = AppHost.launch().get();
		AppHost.waitFor(() -> magazine.magazineList.getCount() == 3, 20000);
		AppHost.server.users.put("lily", new String[] { "secret", "莉莉" });
		return magazine;
	}

	static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/**
	 * Opens the login dialog through loginButton, fills in the id and password, and presses OK.
	 * The dialog is found as the latest one shown, so it must be the one just opened.
	 */
	static void login(DukMagazine magazine, String id, String password) {
		magazine.loginButton.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.ueserid, id);
		type(dialog, R.id.ueserpass, password);
		dialog.findViewById(R.id.logindialogokbtn).performClick();
	}

	/**
	 * Fills all five registration fields, with a fixed name and email. The repeated password is
	 * passed separately so a mismatch can be tested.
	 */
	static void register(Dialog dialog, String id, String password, String repeat) {
		type(dialog, R.id.redialogueserid, id);
		type(dialog, R.id.redialogname, "新用户");
		type(dialog, R.id.redialogpassword, password);
		type(dialog, R.id.redialogrepassword, repeat);
		type(dialog, R.id.redialogreemailid, "a@b.c");
		dialog.findViewById(R.id.registOKbtn).performClick();
	}

	// Id and password log the user in and the button shows the name.
	@Test
	public void loginShowsUserName() throws Exception {
		DukMagazine magazine = ready();
		login(magazine, "lily", "secret");
		AppHost.waitFor(() -> DukMagazine.loggedIn, 10000);
		// The button shows the account's display name, not its id.
		assertEquals("莉莉", magazine.loginButton.getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// A wrong password and an unknown user get the service's toasts; an empty field is refused unsent.
	@Test
	public void failedLoginsToastAndEmptyFieldsAreRefused() throws Exception {
		DukMagazine magazine = ready();
		login(magazine, "lily", "wrong");
		AppHost.waitFor(() -> "用户密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		login(magazine, "nobody", "secret");
		AppHost.waitFor(() -> "用户信息错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The request count is recorded so the test can show that the empty-password attempt sends
		// nothing. The later 300 ms sleep gives a stray request thread time to arrive.
		int sent = AppHost.server.requests.size();
		login(magazine, "lily", "");
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		// After a refused empty field the dialog stays open for correction.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Thread.sleep(300);
		assertEquals(sent, AppHost.server.requests.size());
		assertFalse(DukMagazine.loggedIn);
	}

	// The login dialog's register button opens registration; success logs in; a taken id is refused.
	@Test
	public void registerFromLoginDialog() throws Exception {
		DukMagazine magazine = ready();
		magazine.loginButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.toregist).performClick();
		// ready() already added lily, so the server refuses this id.
		register(ShadowDialog.getLatestDialog(), "lily", "pw", "pw");
		AppHost.waitFor(() -> "用户账号已注册".equals(ShadowToast.getTextOfLatestToast()), 10000);
		magazine.loginButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.toregist).performClick();
		register(ShadowDialog.getLatestDialog(), "tom", "pw", "pw");
		AppHost.waitFor(() -> DukMagazine.loggedIn, 10000);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The button shows "新用户", the name register() typed, and the server stored tom's password
		// as given.
		assertEquals("新用户", magazine.loginButton.getText().toString());
		assertEquals("pw", AppHost.server.users.get("tom")[0]);
	}

	// Empty fields and differing passwords are refused before anything is sent.
	@Test
	public void registerRefusesBadInput() throws Exception {
		DukMagazine magazine = ready();
		magazine.loginButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.toregist).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		register(dialog, "tom", "pw", "pw2");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// The same dialog is reused, so the empty-id check runs after the mismatch check on an
		// open dialog.
		register(dialog, "", "pw", "pw");
		assertEquals("请填写完整的注册信息", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tologin).performClick();
		// Finding ueserid in the latest dialog shows that tologin switched back to the login
		// dialog.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ueserid) != null);
		assertFalse(AppHost.server.users.containsKey("tom"));
	}

	// Menu 反馈 opens feedback; text is sent, the service toasts and the screen closes; empty text is refused.
	@Test
	public void feedbackIsSentAndScreenCloses() throws Exception {
		DukMagazine magazine = ready();
		// Menu item 2 records an intent for feedback. The test builds the activity from that
		// intent itself, because the start is only recorded.
		shadowOf(magazine).clickMenuItem(2);
		Intent intent = shadowOf(magazine).getNextStartedActivity();
		ActivityController<feedback> controller = Robolectric.buildActivity(feedback.class, intent).setup();
		feedback screen = controller.get();
		screen.findViewById(R.id.feedbackbtn).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.feedbacktext)).setText("希望多一些旅行杂志");
		screen.findViewById(R.id.feedbackbtn).performClick();
		// The screen finishes only when the reply's message 1 reaches feedback.handler, so the
		// test waits for isFinishing.
		AppHost.waitFor(() -> screen.isFinishing(), 10000);
		assertEquals("反馈提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("希望多一些旅行杂志", AppHost.server.feedback.get(0));
	}
}
