/*
 * UI-thread dispatcher for the main activity. Timer tasks, LoadThread and network replies post
 * message codes here, and each code updates widgets or starts an action on DukMagazine.
 */
package alretra.yt.yht.nyxhd.UI;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import alretra.yt.yht.nyxhd.download.DownloadCenter;
import alretra.yt.yht.nyxhd.image.ResponseHandler;

import java.util.HashMap;

final class UiHandler extends Handler {
	private DukMagazine magazine;

	UiHandler(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 期刊列表：已下载完成的文件记为已下载
			for (int i = 0; i < ResponseHandler.periodicals.size(); i++) {
				HashMap item = (HashMap) ResponseHandler.periodicals.get(i);
				for (int j = 0; j < DownloadCenter.downloadedList.size(); j++) {
					HashMap task = (HashMap) DownloadCenter.downloadedList.get(j);
					if (item.get("pres_url").equals(task.get("FileUrl"))) {
						item.put("Log", 0);
						item.put("pres_path", task.get("FilePath"));
					}
				}
			}
			// The list is saved after the merge, so the stored list keeps the downloaded state and
			// the finished file paths.
			magazine.saveMagazineList();
			magazine.listAdapter.notifyDataSetChanged();
			break;
		case 2:
			// online成功：只有用户自己登录或注册才算登录
			if (DukMagazine.pendingFlag) {
				DukMagazine.loggedIn = true;
				magazine.loginButton.setText(ResponseHandler.userName);
			}
			break;
		case 3:
			magazine.coverAdapter.notifyDataSetChanged();
			break;
		case 4:
			magazine.showNextAd();
			break;
		case 5:
			// The list is cleared as soon as dispatch returns, so the next tick starts collecting
			// afresh.
			magazine.requestClient.dispatch(null, 3, 0, magazine.statsList);
			magazine.statsList.clear();
			break;
		case 6:
			magazine.markLoaded();
			magazine.listAdapter.notifyDataSetChanged();
			magazine.coverAdapter.notifyDataSetChanged();
			break;
		// Codes 1013, 1014 and 1021 handle the update check: offer an update, force one, or report
		// a failure.
		case 1013:
			magazine.showUpdateDialog();
			break;
		case 1014:
			magazine.startForceUpdate(ResponseHandler.updateUrl);
			break;
		case 1021:
			Toast.makeText(magazine, "检查更新失败，请检查网络", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
