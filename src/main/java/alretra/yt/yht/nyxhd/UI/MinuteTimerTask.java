/*
 * Timer task posting message 5, which makes UiHandler dispatch the collected statistics and then
 * clear them.
 */
package alretra.yt.yht.nyxhd.UI;

import java.util.TimerTask;

// 每分钟发送一次访问统计(live)
final class MinuteTimerTask extends TimerTask {
	MinuteTimerTask(DukMagazine activity) {
	}

	@Override
	public final void run() {
		DukMagazine.uiHandler.sendEmptyMessage(5);
	}
}
