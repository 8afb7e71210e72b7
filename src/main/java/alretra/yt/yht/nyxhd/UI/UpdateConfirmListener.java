/*
 * Confirm button of the update dialog: downloads the URL in ResponseHandler.updateUrl through the
 * main activity's download center.
 */
package alretra.yt.yht.nyxhd.UI;

import android.content.DialogInterface;

import alretra.yt.yht.nyxhd.image.ResponseHandler;

// 下载新版本
final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	private DukMagazine magazine;

	UpdateConfirmListener(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		magazine.downloadManager.download(ResponseHandler.updateUrl);
	}
}
