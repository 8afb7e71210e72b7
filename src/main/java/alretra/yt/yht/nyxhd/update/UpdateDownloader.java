/*
 * Fetches one URL into AppConfig.dataDir, naming the file after the URL's last path segment, on
 * its own thread. It uses DownloadThread.save directly, so progress still reaches downloadHandler
 * but the file never enters DownloadCenter's lists or FinishTaskList.
 */
package alretra.yt.yht.nyxhd.update;

import alretra.yt.yht.nyxhd.UI.AppConfig;
import alretra.yt.yht.nyxhd.download.DownloadThread;

import java.util.HashMap;

/**
 * update_type 1：下载更新的资源到数据目录
 */
public final class UpdateDownloader extends Thread {
	private HashMap task = new HashMap();

	public UpdateDownloader(String url) {
		task.put("FileUrl", url);
		task.put("FilePath", AppConfig.dataDir + url.substring(url.lastIndexOf('/') + 1));
	}

	@Override
	public final void run() {
		DownloadThread.save(task);
	}
}
