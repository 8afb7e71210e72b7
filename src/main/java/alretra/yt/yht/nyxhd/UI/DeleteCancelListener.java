/*
 * Cancel button of the delete dialog. It only cancels the dialog and keeps no reference to the
 * activity.
 */
package alretra.yt.yht.nyxhd.UI;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {

	DeleteCancelListener(DukMagazine activity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
