/*
 * Dialog button that starts LoadThread, which fills the lists from the local database instead of
 * the network.
 */
package alretra.yt.yht.nyxhd.UI;

import android.content.DialogInterface;

// 无网络时继续，显示缓存数据
final class ContinueOfflineListener implements DialogInterface.OnClickListener {
	private DukMagazine magazine;

	ContinueOfflineListener(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		magazine.startLoadThread();
	}
}
