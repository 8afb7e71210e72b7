package alretra.yt.yht.nyxhd.UI;

import android.content.DialogInterface;

/**
 * Cancel button of the update dialog. It only cancels the dialog and keeps no reference to the
 * activity.
 */
final class UpdateCancelListener implements DialogInterface.OnClickListener {

	UpdateCancelListener(DukMagazine activity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
