/*
 * Downloads one URL on its own thread into a folder and reports progress to
 * DukMagazine.downloadHandler. The constructor builds the task map and adds it to DownloadCenter's
 * in-progress list at once. run then saves the file and either hands the task to
 * DownloadCenter.finish or drops it from the list. save is static so UpdateDownloader can reuse it
 * without joining the lists.
 */
package alretra.yt.yht.nyxhd.download;

import android.content.Context;
import android.os.Handler;

import alretra.yt.yht.nyxhd.UI.DukMagazine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 后台下载一个文件到指定目录，进度报给DukMagazine.downloadHandler(0进度,1完成,2失败)
 */
public class DownloadThread extends Thread {
	private Context context;
	private HashMap task = new HashMap();

	public DownloadThread(Context context, String url, String dir) {
		this.context = context;
		// The name is the text after the last '/'. dir is joined to it without a separator, so dir
		// must end with '/'.
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		task.put("FileName", fileName);
		task.put("FileUrl", url);
		task.put("FilePath", dir + fileName);
		task.put("Progress", 0);
		// The task is listed at construction, so a thread that is built but never started stays
		// listed at 0%.
		DownloadCenter.downloadingList.add(task);
	}

	@Override
	public void run() {
		// On failure the task is only removed from the in-progress list. Nothing is written to the
		// database.
		if (save(task)) {
			DownloadCenter.finish(context, task);
		} else {
			DownloadCenter.downloadingList.remove(task);
		}
	}

	// 把FileUrl下载到FilePath
	public static boolean save(HashMap task) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL((String) task.get("FileUrl")).openConnection();
			// The content length is −1 when the server sends none. Progress then stays 0 until the
			// completion report.
			int length = conn.getContentLength();
			File file = new File((String) task.get("FilePath"));
			// Creates any missing folders on the path before the output file is opened.
			file.getParentFile().mkdirs();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int total = 0;
			int count;
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
				total += count;
				// Progress is an integer percentage of the expected length. For example, 2048 of
				// 4096 bytes gives 50.
				task.put("Progress", length > 0 ? total * 100 / length : 0);
				// One progress message is sent for every buffer read, so a large file sends many
				// messages.
				report(0, (Integer) task.get("Progress"));
			}
			fos.close();
			is.close();
			// Completion (what 1, progress 100) is reported only after both streams are closed. A
			// failure reports what 2 with progress 0.
			report(1, 100);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			report(2, 0);
			return false;
		}
	}

	/**
	 * Does nothing while downloadHandler is null. The progress travels in arg1.
	 */
	private static void report(int what, int progress) {
		Handler handler = DukMagazine.downloadHandler;
		if (handler != null) {
			handler.obtainMessage(what, progress, 0).sendToTarget();
		}
	}
}
