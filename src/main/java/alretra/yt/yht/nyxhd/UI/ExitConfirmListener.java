/*
 * Exit button: cancels the notification posted under the shared id, stops MagazineService, and
 * finishes the main activity, in that order.
 */
package alretra.yt.yht.nyxhd.UI;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

// 退出程序：清除通知，停止服务，关闭界面
final class ExitConfirmListener implements DialogInterface.OnClickListener {
	private DukMagazine magazine;

	ExitConfirmListener(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		((NotificationManager) magazine.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(AppConfig.notificationId);
		magazine.stopService(new Intent(magazine, MagazineService.class));
		magazine.finish();
	}
}
