/*
 * Confirm button of a download dialog. It captures the download center of whichever activity built
 * it, along with the URL, and starts that download when pressed.
 */
package alretra.yt.yht.nyxhd.UI;

import android.content.DialogInterface;

import alretra.yt.yht.nyxhd.download.DownloadCenter;

// 确定后在后台下载
final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	private DownloadCenter center;
	private String url;

	DownloadConfirmListener(DukMagazine magazine, String url) {
		center = magazine.downloadManager;
		this.url = url;
	}

	DownloadConfirmListener(MagazineRead read, String url) {
		center = read.downloadManager;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		center.download(url);
	}
}
