/*
 * Keeps two static lists of task maps that DownloadThread and the screens share: downloads in
 * progress and finished downloads. The constructor reloads the finished list from FinishTaskList
 * in id order. download starts a DownloadThread, which lists itself as in progress. On success the
 * thread calls finish, which moves the task to the finished list, stores its row and notifies the
 * service and the main screen.
 */
package alretra.yt.yht.nyxhd.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import alretra.yt.yht.nyxhd.UI.DukMagazine;
import alretra.yt.yht.nyxhd.UI.MagazineService;
import alretra.yt.yht.nyxhd.db.DataStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载中心：正在下载和已完成的任务(FileName, FileUrl, FilePath)
 */
public final class DownloadCenter {
	/**
	 * Holds task maps with FileName, FileUrl, FilePath and Progress. DownloadThread's constructor
	 * adds a task, and it is removed when the thread ends, whether it succeeded or failed.
	 */
	public static ArrayList downloadingList = new ArrayList();
	public static ArrayList downloadedList = new ArrayList();
	/**
	 * The name of the file that finished most recently, set by finish.
	 */
	public static String currentFileName = "";
	private Context context;

	// 从FinishTaskList加载已完成的任务
	public DownloadCenter(Context ctx) {
		context = ctx;
		SQLiteDatabase db = new DataStore(context).getReadableDatabase();
		Cursor cursor = db.query("FinishTaskList", null, null, null, null, null, "id asc");
		// Cleared before loading so that creating a second DownloadCenter does not list each
		// stored row twice.
		downloadedList.clear();
		while (cursor.moveToNext()) {
			HashMap task = new HashMap();
			task.put("FileName", cursor.getString(cursor.getColumnIndex("FileName")));
			task.put("FileUrl", cursor.getString(cursor.getColumnIndex("FileUrl")));
			task.put("FilePath", cursor.getString(cursor.getColumnIndex("FilePath")));
			downloadedList.add(task);
		}
		cursor.close();
		db.close();
	}

	public final void download(String url) {
		// Files always go to /sdcard/Duk/DownLoad/, named after the text following the URL's last
		// '/'.
		new DownloadThread(context, url, "/sdcard/Duk/DownLoad/").start();
	}

	// 下载完成：存入FinishTaskList，通知服务(2)和界面(1)
	static void finish(Context context, HashMap task) {
		// Runs on the download thread. HashMap equality compares contents, so this removes the
		// first in-progress map equal to the task.
		downloadingList.remove(task);
		downloadedList.add(task);
		SQLiteDatabase db = new DataStore(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("FileName", (String) task.get("FileName"));
		values.put("FileUrl", (String) task.get("FileUrl"));
		values.put("FilePath", (String) task.get("FilePath"));
		db.insert("FinishTaskList", null, values);
		db.close();
		currentFileName = (String) task.get("FileName");
		Message message = new Message();
		message.what = 2;
		// The service receives the saved file's path under the key "COUNT".
		message.getData().putString("COUNT", (String) task.get("FilePath"));
		// Both MagazineService.messageHandler and DukMagazine.uiHandler must already be set, or
		// these sends throw on the download thread.
		MagazineService.messageHandler.sendMessage(message);
		DukMagazine.uiHandler.sendEmptyMessage(1);
	}
}
