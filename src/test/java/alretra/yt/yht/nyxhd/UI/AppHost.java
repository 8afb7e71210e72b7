/*
 * The shared test harness. launch stops the previous server, waits for leftover image threads,
 * wipes static state and the data folder, and starts a new MagazineServer with the given engine
 * version and update flags. It then sets ddy.server to that server and calls start(). Helpers read
 * list rows, answer dialogs by title and pump the main looper until a condition holds.
 */
package alretra.yt.yht.nyxhd.UI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import alretra.yt.yht.nyxhd.download.DownloadCenter;
import alretra.yt.yht.nyxhd.image.AdImageLoader;
import alretra.yt.yht.nyxhd.image.HttpRequestThread;
import alretra.yt.yht.nyxhd.image.MagazineImageCache;
import alretra.yt.yht.nyxhd.image.ResponseHandler;

import com.ddy.DdyCnt;

import duk.server.MagazineServer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The host's part of a start, as Android does it: the stand-in server up, MagazineService started,
// the DdyCnt binder handed to bindService, then DukMagazine launched.
final class AppHost {
	/**
	 * Tests reach the server through this field to read its users, requests and feedback, or to
	 * stop it.
	 */
	static MagazineServer server;
	/**
	 * The controller from the last start. start() uses it to cancel that activity's timers.
	 */
	static ActivityController<DukMagazine> current;

	static ActivityController<DukMagazine> launch() throws Exception {
		// By default the server reports engine 01.01.01 with update type 2 and no forced update.
		return launch("01.01.01", 2, 0);
	}

	// A new install against a new server whose engine is at the given version.
	static ActivityController<DukMagazine> launch(String engineVersion, int updateType, int forceUpdate) throws Exception {
		if (server != null) {
			server.stop();
		}
		// Let the last test's image loaders end before their lists are reset.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof AdImageLoader || thread instanceof MagazineImageCache) {
				// Waits at most 5 s per thread. After that the reset goes ahead whether or not the
				// thread has ended.
				thread.join(5000);
			}
		}
		// Static state is reset before the new server and activity exist, so nothing from the
		// previous test reaches them.
		resetApp();
		server = MagazineServer.start(0);
		server.engineVersion = engineVersion;
		server.updateType = updateType;
		server.forceUpdate = forceUpdate;
		// The property is set before start(), so it is already in place when the service and
		// activity are created.
		System.setProperty("ddy.server", server.url());
		return start();
	}

	// The host's part only: the service started, DdyCnt's binder handed over, the launcher activity created.
	static ActivityController<DukMagazine> start() throws Exception {
		// The last start's timers stop as its onDestroy would stop them.
		for (String name : new String[] { "minuteTimer", "refreshTimer" }) {
			// The timer fields are private and read by reflection. If either field were renamed,
			// getDeclaredField would throw and every start would fail.
			Field timer = DukMagazine.class.getDeclaredField(name);
			timer.setAccessible(true);
			// On the first start there is no earlier activity whose timers need cancelling.
			if (current != null) {
				((Timer) timer.get(current.get())).cancel();
			}
		}
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(MagazineService.class, new Intent(AppConfig.serviceAction)).create().startCommand(0, 1);
		DdyCnt ddy = Robolectric.buildService(DdyCnt.class).create().get();
		// The DdyCnt binder is registered before the activity is set up, so a bind made during
		// setup receives it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DdyCnt.class),
				new ComponentName(app, DdyCnt.class), ddy.onBind(null));
		current = Robolectric.buildActivity(DukMagazine.class).setup();
		return current;
	}

	// Static state lives on between tests in one sandbox: start each from a new install.
	static void resetApp() {
		// Removes everything under the data folder, including files UpdateDownloader saved, so
		// each test starts from an empty install.
		deleteAll(new File(AppConfig.dataDir));
		HttpRequestThread.serverUrl = null;
		ResponseHandler.periodicals = new ArrayList();
		ResponseHandler.recommendList = new ArrayList();
		ResponseHandler.ads = new ArrayList();
		AdImageLoader.images = new ArrayList();
		MagazineImageCache.bitmaps = new ArrayList();
		DownloadCenter.downloadingList.clear();
		DownloadCenter.downloadedList.clear();
		DukMagazine.loggedIn = false;
		DukMagazine.pendingFlag = false;
		MagazineRead.fromList = false;
	}

	static void deleteAll(File file) {
		// listFiles returns null for a plain file or a missing path. The loop is then skipped and
		// only the delete is tried.
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			deleteAll(files[i]);
		}
		file.delete();
	}

	static String row(DukMagazine magazine, int i) {
		// Builds the row view from the adapter and joins text1 and text2 with a space, for example
		// "时尚生活 已下载".
		View view = magazine.listAdapter.getView(i, null, magazine.magazineList);
		return ((TextView) view.findViewById(android.R.id.text1)).getText() + " "
				+ ((TextView) view.findViewById(android.R.id.text2)).getText();
	}

	// Presses a button of the dialog shown last.
	static AlertDialog answer(String title, int which) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The title is checked first, so a test fails with the actual title when a different
		// dialog is on top.
		if (!title.equals(shadowOf(dialog).getTitle().toString())) {
			throw new AssertionError("dialog: " + shadowOf(dialog).getTitle());
		}
		dialog.getButton(which).performClick();
		// Idling the looper runs whatever the button click posted before control returns.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	// Runs the main looper until the condition holds (answers come from the request threads).
	static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Checks the condition, pumps the main looper, then sleeps 20 ms. The final idle flushes
		// messages that arrived as the condition became true.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
