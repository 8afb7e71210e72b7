package alretra.yt.yht.nyxhd.UI;

import android.content.DialogInterface;

/**
 * Cancel button of the exit dialog. It only cancels the dialog and keeps no reference to the
 * activity.
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {

	ExitCancelListener(DukMagazine activity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
