package alretra.yt.yht.nyxhd.UI;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Dialog button that opens the system wireless settings screen on top of the main activity.
 */
final class NetworkSettingsListener implements DialogInterface.OnClickListener {
	private DukMagazine magazine;

	NetworkSettingsListener(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		magazine.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
