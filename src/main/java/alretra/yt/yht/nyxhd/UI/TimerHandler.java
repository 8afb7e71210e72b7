/*
 * Handles the ad timer on the UI thread. It steps adIndex forward, wrapping at the number of
 * loaded images (index 2 of 3 goes to 0), then redraws the ad.
 */
package alretra.yt.yht.nyxhd.UI;

import android.os.Handler;
import android.os.Message;

import alretra.yt.yht.nyxhd.image.AdImageLoader;

final class TimerHandler extends Handler {
	private MagazineRead read;

	TimerHandler(MagazineRead activity) {
		read = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!AdImageLoader.images.isEmpty()) {
			read.adIndex = (read.adIndex + 1) % AdImageLoader.images.size();
			read.updateAdView();
		}
	}
}
