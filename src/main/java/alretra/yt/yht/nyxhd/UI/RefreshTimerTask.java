/*
 * Timer task posting message 4, which UiHandler turns into showNextAd on the UI thread.
 */
package alretra.yt.yht.nyxhd.UI;

import java.util.TimerTask;

// 每play_time秒显示下一条广告
final class RefreshTimerTask extends TimerTask {
	RefreshTimerTask(DukMagazine activity) {
	}

	@Override
	public final void run() {
		DukMagazine.uiHandler.sendEmptyMessage(4);
	}
}
