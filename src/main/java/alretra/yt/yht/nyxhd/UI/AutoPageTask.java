/*
 * Timer task that posts message 1 to the reading activity's timerHandler, so the ad is advanced on
 * the UI thread.
 */
package alretra.yt.yht.nyxhd.UI;

import java.util.TimerTask;

// 阅读界面定时切换广告
final class AutoPageTask extends TimerTask {
	private MagazineRead read;

	AutoPageTask(MagazineRead activity) {
		read = activity;
	}

	@Override
	public final void run() {
		read.timerHandler.sendEmptyMessage(1);
	}
}
