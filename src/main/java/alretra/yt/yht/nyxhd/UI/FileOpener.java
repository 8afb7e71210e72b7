/*
 * Opens a file through the system viewer with the APK MIME type, so the package installer is
 * offered. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
 */
package alretra.yt.yht.nyxhd.UI;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

// 打开下载的apk进行安装
final class FileOpener {
	private Context context;

	FileOpener(Context ctx) {
		context = ctx;
	}

	final void open(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
