/*
 * Tests of downloading, reading, zooming, deleting, help and the download manager. downloaded()
 * leaves magazine 0 (mag101.zip) fully downloaded. Readers are built from the intent that a list
 * click records. The static time value advances with each swipe, so successive DOWN events are a
 * second apart and never read as a double tap.
 */
package alretra.yt.yht.nyxhd.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ListView;
import android.widget.TextView;

import alretra.yt.yht.nyxhd.ImageZoom.ZoomControl;
import alretra.yt.yht.nyxhd.db.DataStore;
import alretra.yt.yht.nyxhd.download.DownloadCenter;
import alretra.yt.yht.nyxhd.download.DownloadThread;
import alretra.yt.yht.nyxhd.image.AdImageLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MagazineTest {
	/**
	 * The path DownloadCenter gives mag101.zip: the fixed folder joined with the URL's last
	 * segment.
	 */
	static final String FILE = "/sdcard/Duk/DownLoad/mag101.zip";

	static DukMagazine downloaded() throws Exception {
		DukMagazine magazine = AppHost.launch().get();
		// Also waits for three ad images, so the ads are loaded before the test acts.
		AppHost.waitFor(() -> magazine.magazineList.getCount() == 3 && AdImageLoader.images.size() == 3, 20000);
		magazine.magazineList.performItemClick(null, 0, 0);
		AppHost.answer("下载提示", AlertDialog.BUTTON_POSITIVE);
		// The row changes to 已下载 once DownloadCenter.finish has posted message 1 to the main
		// screen.
		AppHost.waitFor(() -> AppHost.row(magazine, 0).equals("时尚生活 已下载"), 10000);
		return magazine;
	}

	/**
	 * Clicking an item records the reader intent, and each call builds and sets up a new reader
	 * from it.
	 */
	static ActivityController<MagazineRead> open(DukMagazine magazine) {
		magazine.magazineList.performItemClick(null, 0, 0);
		Intent intent = shadowOf(magazine).getNextStartedActivity();
		return Robolectric.buildActivity(MagazineRead.class, intent).setup();
	}

	static String page(MagazineRead read) {
		return ((TextView) read.findViewById(R.id.bottomnum)).getText().toString();
	}

	/**
	 * Sends an event to the switcher's current view at y = 200, with the down time equal to the
	 * event time. The listener reads the event time.
	 */
	static void touch(MagazineRead read, long time, int action, float x) {
		View view = ((ImageSwitcher) read.findViewById(R.id.images_imageswitcher)).getCurrentView();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 200, 0));
	}

	/**
	 * Starts at 1000 and gains 1000 with each swipe, well beyond the 300 ms double-tap window.
	 */
	static long time = 1000;

	static void swipe(MagazineRead read, float from, float to) {
		touch(read, time += 1000, MotionEvent.ACTION_DOWN, from);
		// The UP comes 100 ms after the DOWN. Going from 250 to 50 gives dx −200, which is past
		// the 80 px limit used when the width is 0 and past a fifth of any width under 1000.
		touch(read, time + 100, MotionEvent.ACTION_UP, to);
	}

	// A confirmed download lands in /sdcard/Duk/DownLoad/, is toasted and saved as downloaded; cancel does nothing.
	@Test
	public void downloadIsConfirmedSavedAndToasted() throws Exception {
		DukMagazine magazine = AppHost.launch().get();
		AppHost.waitFor(() -> magazine.magazineList.getCount() == 3, 20000);
		magazine.magazineList.performItemClick(null, 0, 0);
		AppHost.answer("下载提示", AlertDialog.BUTTON_NEGATIVE);
		// Cancelling the prompt starts no download thread.
		assertTrue(DownloadCenter.downloadingList.isEmpty());
		magazine.magazineList.performItemClick(null, 0, 0);
		AppHost.answer("下载提示", AlertDialog.BUTTON_POSITIVE);
		AppHost.waitFor(() -> AppHost.row(magazine, 0).equals("时尚生活 已下载"), 10000);
		assertEquals("mag101.zip下载完成", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(FILE).exists());
		// Looks up the MagazineList row whose MagazineLog is 0 and expects its MagazinePath to be
		// the saved file.
		Cursor cursor = new DataStore(magazine).getReadableDatabase().query("MagazineList", null, "MagazineLog = 0", null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals(FILE, cursor.getString(cursor.getColumnIndex("MagazinePath")));
		cursor.close();
	}

	// The reader opens the archive at 第1页, swipes pages, prompts a guest half-way and resumes where it was left.
	@Test
	public void readerTurnsPagesAndResumes() throws Exception {
		DukMagazine magazine = downloaded();
		ActivityController<MagazineRead> controller = open(magazine);
		MagazineRead read = controller.get();
		assertEquals("第1页", page(read));
		assertEquals(4, read.pageCount);
		assertEquals("新刊上架，免费阅读！", ((TextView) read.findViewById(R.id.admdtext)).getText().toString());
		// A leftward swipe moves forward one page.
		swipe(read, 250, 50);
		assertEquals("第2页", page(read));
		swipe(read, 250, 50);
		// The next swipe shows registerDialog to a guest, since nobody has logged in.
		assertTrue(read.registerDialog.isShowing());
		swipe(read, 50, 250);
		assertEquals("第2页", page(read));
		// After a full teardown, scheduling on the reader's timer throws IllegalStateException. A
		// java.util.Timer does this once it is cancelled, which proves the teardown cancelled it.
		controller.pause().stop().destroy();
		Field timer = MagazineRead.class.getDeclaredField("timer");
		timer.setAccessible(true);
		assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(read)).schedule(new AutoPageTask(read), 1));
		// A new reader opens at the page where the last one stopped.
		assertEquals("第2页", page(open(magazine).get()));
	}

	// Double tap zooms and zooms back, a pinch zooms; while zoomed a drag pans and never turns the page.
	@Test
	public void zoomGesturesAndZoomedDragDoesNotTurn() throws Exception {
		MagazineRead read = open(downloaded()).get();
		View view = ((ImageSwitcher) read.findViewById(R.id.images_imageswitcher)).getCurrentView();
		// A new listener with a fresh ZoomControl is driven directly, so its zoom state can be
		// read without the view's own handling.
		ZoomTouchListener listener = new ZoomTouchListener(read);
		ZoomControl control = new ZoomControl();
		listener.setZoomControl(control);
		// The two DOWNs are 200 ms apart (1000 then 1200), a double tap at zoom 1, so the zoom
		// goes to 2x around (100, 200).
		listener.onTouch(view, MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 100, 200, 0));
		listener.onTouch(view, MotionEvent.obtain(1000, 1200, MotionEvent.ACTION_DOWN, 100, 200, 0));
		assertEquals(2f, control.getZoomState().getZoom(), 0.01f);
		float panX = control.getZoomState().getPanX();
		// The last x is 100 from the second DOWN. Moving to 50 at zoom 2 pans by +50/width, so
		// panX grows.
		listener.onTouch(view, MotionEvent.obtain(1000, 1300, MotionEvent.ACTION_MOVE, 50, 200, 0));
		// The UP has dx −80, but the zoom is 2, so no page turns and pageIndex stays 0.
		listener.onTouch(view, MotionEvent.obtain(1000, 1400, MotionEvent.ACTION_UP, 20, 200, 0));
		assertEquals(0, read.pageIndex);
		assertTrue(control.getZoomState().getPanX() > panX);
		// 2000 is 800 ms after 1200, so this is a single tap. 2100 then makes a double tap at zoom
		// 2, which resets to 1.
		listener.onTouch(view, MotionEvent.obtain(1000, 2000, MotionEvent.ACTION_DOWN, 100, 200, 0));
		listener.onTouch(view, MotionEvent.obtain(1000, 2100, MotionEvent.ACTION_DOWN, 100, 200, 0));
		assertEquals(1f, control.getZoomState().getZoom(), 0.01f);
		// At 3000 (900 ms after 2100) this DOWN only starts a gesture. The second pointer at x 200
		// gives a spacing of 100, and moving it to 300 gives 200, a ratio of 2 and therefore zoom
		// 2.
		MotionEvent pinch = MotionEvent.obtain(1000, 3000, MotionEvent.ACTION_DOWN, 100, 200, 0);
		listener.onTouch(view, pinch);
		shadowOf(pinch).setPointer2(200, 200);
		pinch.setAction(MotionEvent.ACTION_POINTER_DOWN);
		listener.onTouch(view, pinch);
		shadowOf(pinch).setPointer2(300, 200);
		pinch.setAction(MotionEvent.ACTION_MOVE);
		listener.onTouch(view, pinch);
		assertEquals(2f, control.getZoomState().getZoom(), 0.01f);
	}

	// A magazine whose file is gone is toasted and shown as not downloaded.
	@Test
	public void missingFileFallsBackToNotDownloaded() throws Exception {
		DukMagazine magazine = downloaded();
		// The file is deleted behind the app's back, so the next click finds it missing.
		new File(FILE).delete();
		magazine.magazineList.performItemClick(null, 0, 0);
		assertEquals("此文件已被删除，请重新下载！", ShadowToast.getTextOfLatestToast());
		assertEquals("时尚生活 未下载", AppHost.row(magazine, 0));
	}

	// Menu 帮助 reads the ten guide pages; the guide image opens Help, whose back button closes it.
	@Test
	public void helpPagesAndHelpScreen() throws Exception {
		DukMagazine magazine = AppHost.launch().get();
		shadowOf(magazine).clickMenuItem(1);
		// Menu item 1 opens the reader on the ten guide pages.
		MagazineRead read = Robolectric.buildActivity(MagazineRead.class, shadowOf(magazine).getNextStartedActivity()).setup().get();
		assertEquals(10, read.pageCount);
		assertEquals("第1页", page(read));
		read.findViewById(R.id.imagehelp).performClick();
		Help help = Robolectric.buildActivity(Help.class, shadowOf(read).getNextStartedActivity()).setup().get();
		help.findViewById(R.id.helpback).performClick();
		assertTrue(help.isFinishing());
	}

	// The download manager lists downloads in progress with their progress and finished ones.
	@Test
	public void downloadManagerListsBoth() throws Exception {
		DukMagazine magazine = downloaded();
		// The thread is constructed but never started, so it stays in the in-progress list at
		// Progress 0.
		new DownloadThread(magazine, AppHost.server.url() + "/files/mag103.zip", "/sdcard/Duk/DownLoad/");
		shadowOf(magazine).clickMenuItem(0);
		DownLoad screen = Robolectric.buildActivity(DownLoad.class, shadowOf(magazine).getNextStartedActivity()).setup().get();
		// Row 0 is the download in progress and row 1 is the finished mag101.zip.
		assertEquals("mag103.zip 正在下载 0%", text(screen, 0));
		assertEquals("mag101.zip 下载完成", text(screen, 1));
	}

	static String text(DownLoad screen, int i) {
		// The screen's list is the first child of the content root.
		ListView list = (ListView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(android.R.id.text1)).getText() + " "
				+ ((TextView) row.findViewById(android.R.id.text2)).getText();
	}

	// Long-press → 删除 → confirm deletes the file and the state; cancel keeps it.
	@Test
	public void deleteRemovesFileAndState() throws Exception {
		DukMagazine magazine = downloaded();
		// The long-press listener is called directly, so the context menu acts on item 0.
		magazine.magazineList.getOnItemLongClickListener().onItemLongClick(magazine.magazineList, null, 0, 0);
		magazine.onContextItemSelected(new RoboMenuItem(R.id.delmag));
		AppHost.answer("删除", AlertDialog.BUTTON_NEGATIVE);
		assertTrue(new File(FILE).exists());
		magazine.onContextItemSelected(new RoboMenuItem(R.id.delmag));
		AppHost.answer("删除", AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(FILE).exists());
		assertEquals("时尚生活 未下载", AppHost.row(magazine, 0));
		// Deleting also empties downloadedList and the FinishTaskList table.
		assertTrue(DownloadCenter.downloadedList.isEmpty());
		Cursor cursor = new DataStore(magazine).getReadableDatabase().query("FinishTaskList", null, null, null, null, null, null);
		assertEquals(0, cursor.getCount());
		cursor.close();
	}

	// The legend ad shows the promo image; its download is opened for install and the image stays hidden.
	@Test
	public void legendPromoDownloadsAndOpensApk() throws Exception {
		DukMagazine magazine = AppHost.launch().get();
		AppHost.waitFor(() -> magazine.magazineList.getCount() == 3 && AdImageLoader.images.size() == 3, 20000);
		// Steps adIndex until it equals legendAdIndex, then once more, after which legendImage
		// must be visible.
		while (magazine.adIndex != AppConfig.legendAdIndex) {
			magazine.showNextAd();
		}
		magazine.showNextAd();
		assertEquals(View.VISIBLE, magazine.legendImage.getVisibility());
		magazine.legendImage.performClick();
		AppHost.answer("下载提示", AlertDialog.BUTTON_POSITIVE);
		AppHost.waitFor(() -> "Android_Legend.apk下载完成".equals(ShadowToast.getTextOfLatestToast()), 10000);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("file:///sdcard/Duk/DownLoad/Android_Legend.apk", install.getDataString());
		// Three more steps move past the legend ad, and the promo image is hidden again.
		for (int i = 0; i < 3; i++) {
			magazine.showNextAd();
		}
		assertEquals(View.GONE, magazine.legendImage.getVisibility());
	}
}
