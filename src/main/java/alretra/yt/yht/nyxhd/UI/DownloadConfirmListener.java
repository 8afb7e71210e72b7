package alretra.yt.yht.nyxhd.UI;

import android.content.Context;
import android.content.DialogInterface;

import alretra.yt.yht.nyxhd.download.DownloadCenter;

// 确定后在后台下载
final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	private Context context;
	private String url;

	DownloadConfirmListener(Context activity, String url) {
		context = activity;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new DownloadCenter(context).download(url);
	}
}
