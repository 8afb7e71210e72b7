/*
 * Background thread that rebuilds the periodical list and the recommended covers from two local
 * SQLite tables, ordered by id. Each row is mapped to the keys the adapters read: name, pres_url,
 * pres_path, Log and so on. The finished lists are published to static fields, and message 6 makes
 * UiHandler refresh both adapters.
 */
package alretra.yt.yht.nyxhd.UI;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;

import alretra.yt.yht.nyxhd.db.DataStore;
import alretra.yt.yht.nyxhd.image.MagazineImageCache;
import alretra.yt.yht.nyxhd.image.ResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

// 无网络时从数据库加载缓存的期刊列表和推荐封面
final class LoadThread extends Thread {
	private DukMagazine magazine;

	LoadThread(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final void run() {
		SQLiteDatabase db = new DataStore(magazine).getReadableDatabase();
		ArrayList periodicals = new ArrayList();
		Cursor cursor = db.query("MagazineList", null, null, null, null, null, "id asc");
		while (cursor.moveToNext()) {
			HashMap map = new HashMap();
			map.put("periodical_id", cursor.getString(cursor.getColumnIndex("MagazineID")));
			map.put("name", cursor.getString(cursor.getColumnIndex("MagazineName")));
			map.put("pres_url", cursor.getString(cursor.getColumnIndex("MagazineUrl")));
			map.put("pres_path", cursor.getString(cursor.getColumnIndex("MagazinePath")));
			// MagazineListAdapter reads Log 0 as downloaded.
			map.put("Log", cursor.getInt(cursor.getColumnIndex("MagazineLog")));
			map.put("Time", cursor.getInt(cursor.getColumnIndex("MagazineTime")));
			periodicals.add(map);
		}
		cursor.close();
		ArrayList recommends = new ArrayList();
		ArrayList bitmaps = new ArrayList();
		cursor = db.query("MagazineReamImageList", null, null, null, null, null, "id asc");
		while (cursor.moveToNext()) {
			HashMap map = new HashMap();
			map.put("periodical_id", cursor.getString(cursor.getColumnIndex("periodical_id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("cover", cursor.getString(cursor.getColumnIndex("cover")));
			map.put("res_url", cursor.getString(cursor.getColumnIndex("resurl")));
			recommends.add(map);
			// decodeFile returns null for a missing or unreadable file, so a cover can be null.
			// The recommends and bitmaps lists still stay index-aligned.
			bitmaps.add(BitmapFactory.decodeFile(cursor.getString(cursor.getColumnIndex("ImagePath"))));
		}
		cursor.close();
		db.close();
		// The static lists are replaced only after both cursors and the database are closed.
		ResponseHandler.periodicals = periodicals;
		ResponseHandler.recommendList = recommends;
		MagazineImageCache.bitmaps = bitmaps;
		DukMagazine.uiHandler.sendEmptyMessage(6);
	}
}
