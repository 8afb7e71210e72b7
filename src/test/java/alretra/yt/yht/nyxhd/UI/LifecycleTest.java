/*
 * Tests of start-up and shutdown paths: the optional, forced and resource (type 1) engine updates,
 * About, the back key, the exit dialog and an offline restart. Most tests use a fresh install from
 * AppHost.launch with the server's engine version and update flags. Activities the app starts are
 * read back from the shadow application rather than run, except About, which is built from its
 * recorded intent.
 */
package alretra.yt.yht.nyxhd.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import alretra.yt.yht.nyxhd.image.MagazineImageCache;
import alretra.yt.yht.nyxhd.image.ResponseHandler;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

	/**
	 * Each call takes the next recorded start from the application, so repeated calls return
	 * successive intents.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Returns false while no dialog exists yet, so it can be polled in waitFor before any dialog
	 * appears.
	 */
	static boolean dialogShown(String title) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return dialog != null && title.equals(shadowOf(dialog).getTitle().toString());
	}

	// A newer engine, not forced, is offered in a dialog; confirming downloads the apk and opens it.
	@Test
	public void newEngineIsOfferedDownloadedAndOpened() throws Exception {
		// The server reports 01.02.00 with update type 2, not forced, and the test waits for the
		// 更新提示 dialog.
		AppHost.launch("01.02.00", 2, 0);
		AppHost.waitFor(() -> dialogShown("更新提示"), 10000);
		AppHost.answer("更新提示", AlertDialog.BUTTON_POSITIVE);
		AppHost.waitFor(() -> "Duk_update.apk下载完成".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("file:///sdcard/Duk/DownLoad/Duk_update.apk", nextStarted().getDataString());
	}

	// A forced update takes over the screen with its progress, then opens the apk.
	@Test
	public void forcedUpdateShowsProgressThenOpensApk() throws Exception {
		DukMagazine magazine = AppHost.launch("01.02.00", 2, 1).get();
		// resultText is checked for null first, because the forced-update views may not exist when
		// polling begins.
		AppHost.waitFor(() -> magazine.resultText != null && "下载完成".equals(magazine.resultText.getText().toString())
				&& "Duk_update.apk下载完成".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The bar ends at 100, matching DownloadThread's completion report.
		assertEquals(100, magazine.loadBar.getProgress());
		// The apk is opened with the package-archive MIME type.
		assertEquals("application/vnd.android.package-archive", nextStarted().getType());
	}

	// update_type 1 fetches the resource into the data folder.
	@Test
	public void resourceUpdateIsFetched() throws Exception {
		AppHost.launch("01.02.00", 1, 0);
		// Waits until update.dat in the data folder is 9 bytes long. File.length returns 0 while
		// the file is missing, so polling can start before it exists.
		AppHost.waitFor(() -> new File(AppConfig.dataDir, "update.dat").length() == 9, 10000);
	}

	// Menu 关于 shows the app's name and version.
	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		DukMagazine magazine = AppHost.launch().get();
		shadowOf(magazine).clickMenuItem(3);
		About about = Robolectric.buildActivity(About.class, shadowOf(magazine).getNextStartedActivity()).setup().get();
		// About's text view is the first child of the content root.
		TextView text = (TextView) ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Duk杂志\n版本：1.0", text.getText().toString());
	}

	// The back key posts the ongoing notification that reopens the app, then goes home.
	@Test
	public void backKeyGoesToDesktopWithNotification() throws Exception {
		DukMagazine magazine = AppHost.launch().get();
		// onKeyDown is called directly rather than through key dispatch.
		magazine.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		NotificationManager manager = (NotificationManager) magazine.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(AppConfig.notificationId);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// Tapping the notification reopens DukMagazine.
		assertEquals(DukMagazine.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
	}

	// Menu 退出程序 asks; cancel keeps the app, confirm clears the notification, stops the service and ends.
	@Test
	public void exitAsksThenEndsTheApp() throws Exception {
		DukMagazine magazine = AppHost.launch().get();
		shadowOf(magazine).clickMenuItem(4);
		// Item 4 is clicked before item 5, so the dialog answered next must be the 退出 dialog
		// raised by item 5.
		shadowOf(magazine).clickMenuItem(5);
		AppHost.answer("退出", AlertDialog.BUTTON_NEGATIVE);
		assertFalse(magazine.isFinishing());
		shadowOf(magazine).clickMenuItem(5);
		AppHost.answer("退出", AlertDialog.BUTTON_POSITIVE);
		assertTrue(magazine.isFinishing());
		NotificationManager manager = (NotificationManager) magazine.getSystemService(Context.NOTIFICATION_SERVICE);
		// Confirming exit leaves no notifications and stops MagazineService.
		assertEquals(0, shadowOf(manager).size());
		assertEquals(MagazineService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	// Offline, 设置 opens the network settings, 继续 shows the cached list and covers,
	// and the failed update request reaches the screen.
	@Test
	public void offlineStartShowsCachedDataAndUpdateFailure() throws Exception {
		DukMagazine online = AppHost.launch().get();
		// The first, online run fills the database and the cover cache on disk.
		AppHost.waitFor(() -> online.magazineList.getCount() == 3 && online.coverAdapter.getCount() > 0, 20000);
		AppHost.server.stop();
		// With the server stopped and the static lists emptied, the list and covers can only come
		// from what the first run stored.
		ResponseHandler.periodicals = new ArrayList();
		ResponseHandler.recommendList = new ArrayList();
		MagazineImageCache.bitmaps = new ArrayList();
		ConnectivityManager connectivity = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device appear offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// start() is used instead of launch(), so the data folder and database are kept.
		DukMagazine magazine = AppHost.start().get();
		// The dialog is kept because its neutral button, 继续, is pressed after the positive one
		// opens the settings.
		AlertDialog dialog = AppHost.answer("网络连接失败", AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppHost.waitFor(() -> magazine.loadState == 1, 10000);
		// Row 1 is rebuilt from stored data and shows as not downloaded.
		assertEquals("科技前沿 未下载", AppHost.row(magazine, 1));
		assertEquals(3, MagazineImageCache.bitmaps.size());
		assertTrue(magazine.coverAdapter.getCount() > 0);
		// The wait is 30 s because the update check has to fail against the stopped server first.
		AppHost.waitFor(() -> "检查更新失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()), 30000);
	}
}
