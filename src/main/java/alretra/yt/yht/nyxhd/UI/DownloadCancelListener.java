package alretra.yt.yht.nyxhd.UI;

import android.content.DialogInterface;

/**
 * Cancel button of a download dialog. It only cancels the dialog and keeps no reference to the
 * activity.
 */
final class DownloadCancelListener implements DialogInterface.OnClickListener {

	DownloadCancelListener(android.content.Context activity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
