/*
 * UI-thread handler for download progress. Code 0 shows arg1 as a percentage on the bar and the
 * text, 1 shows completion at 100, and 2 shows failure, leaving the bar where it was.
 */
package alretra.yt.yht.nyxhd.UI;

import android.os.Handler;
import android.os.Message;

// 强制更新界面的下载进度
final class DownloadProgressHandler extends Handler {
	private DukMagazine magazine;

	DownloadProgressHandler(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			magazine.loadBar.setProgress(msg.arg1);
			magazine.resultText.setText("已下载" + msg.arg1 + "%");
			break;
		case 1:
			magazine.loadBar.setProgress(100);
			magazine.resultText.setText("下载完成");
			break;
		case 2:
			magazine.resultText.setText("下载失败");
			break;
		}
	}
}
