/*
 * Robolectric tests that drive the magazine main screen against the local server reached through
 * AppHost.server, which records every JSON request it receives. Each test launches DukMagazine
 * with AppHost.launch and polls with AppHost.waitFor until the asynchronous loads settle. Dialogs
 * are answered by title and button through AppHost.answer. The checks then read widgets, the cover
 * cache and its database table, static lists such as DownloadCenter.downloadedList, and the
 * requests the server logged.
 */
package alretra.yt.yht.nyxhd.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.os.Message;

import alretra.yt.yht.nyxhd.db.DataStore;
import alretra.yt.yht.nyxhd.download.DownloadCenter;
import alretra.yt.yht.nyxhd.image.AdImageLoader;
import alretra.yt.yht.nyxhd.image.MagazineImageCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Counts the logged requests whose "type" equals the argument. The loop holds the list's own
	 * lock because the server thread appends while the test reads, and iterating a synchronized
	 * list without that lock can throw ConcurrentModificationException.
	 */
	static int count(String type) {
		int n = 0;
		synchronized (AppHost.server.requests) {
			for (JSONObject request : AppHost.server.requests) {
				n += type.equals(request.optString("type")) ? 1 : 0;
			}
		}
		return n;
	}

	/**
	 * Builds one raw map in the shape MagazineImageCache is given below. The url goes in
	 * unchecked, so a malformed value such as "no url" can be tried.
	 */
	static HashMap cover(String name, String url) {
		HashMap item = new HashMap();
		item.put("name", name);
		item.put("cover", url);
		return item;
	}

	// Covers are fetched, cached and shown padded to 10; selecting shows the name, clicking offers the download.
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void coversAreCachedShownAndClickable() throws Exception {
		DukMagazine magazine = AppHost.launch().get();
		// Covers and periodicals arrive through separate requests, so both must be loaded before
		// any check runs.
		AppHost.waitFor(() -> magazine.coverAdapter.getCount() > 0 && magazine.magazineList.getCount() == 3, 20000);
		// The server sends only three covers, yet ten bitmaps are expected here.
		assertEquals(10, MagazineImageCache.bitmaps.size());
		// The cached file is named after the last segment of the server's cover url, which is
		// "cover" plus the periodical id plus ".png".
		assertTrue(new File(AppConfig.imageCacheDir, "cover102.png").exists());
		// Ordering by id puts periodical 102, the second one the server lists, at cursor position
		// 1.
		Cursor cursor = new DataStore(magazine).getReadableDatabase().query("MagazineReamImageList", null, null, null, null, null, "id asc");
		assertEquals(3, cursor.getCount());
		cursor.moveToPosition(1);
		assertTrue(cursor.getString(cursor.getColumnIndex("resurl")).endsWith("/files/mag102.zip"));
		cursor.close();
		// Takes the bitmap actually drawn for position 1 and compares its top-left and bottom-left
		// pixels.
		Bitmap shown = ((BitmapDrawable) ((ImageView) magazine.coverAdapter.getView(1, null, null)).getDrawable()).getBitmap();
		assertEquals(shown.getPixel(0, 0), shown.getPixel(0, shown.getHeight() - 1));
		// This line has no assertion, so it only checks that the constructor accepts an empty
		// attribute set without throwing.
		new ReflectionImage(magazine, Robolectric.buildAttributeSet().build());
		((CoverFlow) magazine.findViewById(R.id.Gallery01)).setSelection(11);
		// Position 11 is expected to show the name of periodical 102. With ten entries, 11 mod 10
		// = 1, which is the second cover.
		AppHost.waitFor(() -> "科技前沿".equals(magazine.nameText.getText().toString()), 5000);
		((CoverFlow) magazine.findViewById(R.id.Gallery01)).performItemClick(null, 11, 11);
		// Accepting the download dialog must turn row 1 of the list to its downloaded state.
		AppHost.answer("下载提示", AlertDialog.BUTTON_POSITIVE);
		AppHost.waitFor(() -> AppHost.row(magazine, 1).equals("科技前沿 已下载"), 10000);
		// Exactly one entry, so the click queued only this one periodical.
		assertEquals(1, DownloadCenter.downloadedList.size());
		// A bad cover address and a failed download keep each later cover with its own magazine.
		String files = AppHost.server.url().replace("duk", "files/");
		// A's address is not a url, and D names a file the server answers with 404. That leaves
		// only B and E as real covers.
		new MagazineImageCache(new ArrayList(Arrays.asList(cover("A", "no url"), cover("B", files + "cover102.png"),
				cover("D", files + "none.png"), cover("E", files + "cover103.png"))), magazine).join(10000);
		SQLiteDatabase db = new DataStore(magazine).getReadableDatabase();
		cursor = db.query("MagazineReamImageList", new String[] { "name", "ImagePath" }, null, null, null, null, "id asc");
		// Two rows means this run replaced the three rows written at launch rather than adding to
		// them.
		assertEquals(2, cursor.getCount());
		cursor.moveToLast();
		assertEquals("E", cursor.getString(0));
		// E's saved image must match bitmaps entry 3, E's own index in the four-item input. The
		// failed entries before it therefore keep their slots instead of shifting E's image onto
		// another magazine.
		assertEquals(BitmapFactory.decodeFile(cursor.getString(1)).getPixel(0, 0), ((Bitmap) MagazineImageCache.bitmaps.get(3)).getPixel(0, 0));
		cursor.close();
	}

	// Ads turn every play_time with the text of type-1 ads; the ad bar offers the shown ad's resource.
	@Test
	public void adBarRotatesAndOffersItsResource() throws Exception {
		DukMagazine magazine = AppHost.launch().get();
		// The adlist answer carries three ads, so three images mark the ad load as finished.
		AppHost.waitFor(() -> AdImageLoader.images.size() == 3 && magazine.magazineList.getCount() == 3, 20000);
		// Running the task directly advances the rotation one step without waiting play_time. The
		// first step shows the desc of the only type-1 ad.
		new RefreshTimerTask(magazine).run();
		AppHost.waitFor(() -> magazine.adText.getText().length() > 0, 5000);
		assertEquals("新刊上架，免费阅读！", magazine.adText.getText().toString());
		// The next step reaches a type-2 ad, and type-2 ads carry no desc, so the bar's text
		// becomes empty.
		new RefreshTimerTask(magazine).run();
		AppHost.waitFor(() -> magazine.adText.getText().length() == 0, 5000);
		// The ad now shown points at mag102.zip, so accepting its offer marks row 1, periodical
		// 102, as downloaded.
		magazine.findViewById(R.id.bottom).performClick();
		AppHost.answer("下载提示", AlertDialog.BUTTON_POSITIVE);
		AppHost.waitFor(() -> AppHost.row(magazine, 1).equals("科技前沿 已下载"), 10000);
		assertEquals(1, DownloadCenter.downloadedList.size());
	}

	// Clicks are counted per periodical and go out as live; newer ads in the answer refetch adlist.
	@Test
	public void visitsGoOutEveryMinuteAndNewerAdsAreRefetched() throws Exception {
		DukMagazine magazine = AppHost.launch().get();
		// Waiting for exactly one adlist request means a later count of two can only come from the
		// minute task.
		AppHost.waitFor(() -> magazine.magazineList.getCount() == 3 && count("adlist") == 1, 20000);
		// Two clicks on row 2, periodical 103, with the dialog declined each time. This counts two
		// visits without starting a download.
		for (int i = 0; i < 2; i++) {
			magazine.magazineList.performItemClick(null, 2, 2);
			AppHost.answer("下载提示", AlertDialog.BUTTON_NEGATIVE);
		}
		// The live answer reports advertisement_timestamp from this field. Raising it above the 1
		// that adlist returned makes the app see newer ads.
		AppHost.server.adTimestamp = 9;
		new MinuteTimerTask(magazine).run();
		AppHost.waitFor(() -> count("adlist") == 2, 10000);
		// Keeps the last live request the server logged.
		JSONObject live = null;
		for (JSONObject request : AppHost.server.requests) {
			live = "live".equals(request.optString("type")) ? request : live;
		}
		JSONObject pv = live.getJSONObject("body").getJSONArray("service_pvs").getJSONObject(0);
		assertEquals("103", pv.getString("service_id"));
		// pv 2 matches the two clicks made above.
		assertEquals(2, pv.getInt("pv"));
		// The stamp must begin with today's date in unpadded year-month-day form, followed by a
		// space.
		assertTrue(pv.getString("last_datetime").startsWith(new SimpleDateFormat("yyyy-M-d ").format(new Date())));
		// The per-periodical counts are cleared once they have been sent.
		assertTrue(magazine.statsList.isEmpty());
	}

	// The service toasts the server's codes; a finished apk is named and opened for install.
	@Test
	public void serviceToastsCodesAndOpensFinishedApk() throws Exception {
		// The launch is needed only so the service's static handler exists.
		AppHost.launch();
		// Code 1003 must produce the not-logged-in toast.
		MagazineService.messageHandler.sendEmptyMessage(1003);
		AppHost.waitFor(() -> "您尚未登录".equals(ShadowToast.getTextOfLatestToast()), 5000);
		for (int i = 0; i < 2; i++) {
			MagazineService.messageHandler.sendEmptyMessage(1);
			AppHost.waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		}
		// Both the file name and the path below end in the same name, matching the name expected
		// in the completion toast.
		DownloadCenter.currentFileName = "Android_Legend.apk";
		Message message = MagazineService.messageHandler.obtainMessage(2);
		// The finished file's path travels under the "COUNT" key of the message data.
		message.getData().putString("COUNT", "/sdcard/Duk/DownLoad/Android_Legend.apk");
		message.sendToTarget();
		AppHost.waitFor(() -> "Android_Legend.apk下载完成".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// A VIEW intent with the package-archive MIME type is how Android is asked to install an
		// apk.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}
}
