/*
 * Handles a tap on the recommendation list by finding the periodical with the same name in the
 * shared ResponseHandler lists and acting on that periodical's "Log" flag. A flag of 1 asks the
 * activity to confirm a download of the recommendation's res_url. A flag of 0 opens the saved file
 * in MagazineRead. If that file no longer exists, the flag is set back to 1, the list is saved,
 * and the adapter is refreshed.
 */
package alretra.yt.yht.nyxhd.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import alretra.yt.yht.nyxhd.image.ResponseHandler;

import java.io.File;
import java.util.HashMap;

final class CategoryItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	/**
	 * These three fields hold the entry from the most recent tap; each tap overwrites them.
	 */
	private HashMap currentItem;

	private String currentName;

	private String currentUrl;

	private DukMagazine magazine;

	CategoryItemClickListener(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		// An empty recommendation list makes the tap do nothing, which also avoids a modulo by
		// zero below.
		if (ResponseHandler.recommendList.size() != 0) {
			// Wrapping the position means any index resolves to an entry: with 5 recommendations,
			// position 7 selects entry 2.
			currentItem = (HashMap) ResponseHandler.recommendList
					.get(i % ResponseHandler.recommendList.size());
			currentName = (String) currentItem
					.get("name");
			currentUrl = (String) currentItem
					.get("res_url");
			for (int j = 0; j < ResponseHandler.periodicals.size(); j++) {
				HashMap item = (HashMap) ResponseHandler.periodicals
						.get(j);
				// This runs for every periodical scanned, so after the loop pendingName holds the
				// last periodical's name, not necessarily the matched one.
				magazine.pendingName = item.get("name")
						.toString();
				if (magazine.pendingName.equals(currentName)) {
					// "Log" is parsed from its string form, so it may be stored as an Integer or a
					// String; values other than 0 and 1 fall through with no action.
					int k = Integer.parseInt(item.get("Log").toString());
					String path = item.get("pres_path")
							.toString();
					if (k == 1) {
						magazine.confirmDownload(currentUrl);
					} else if (k == 0) {
						File file = new File(path);
						if (file.exists()) {
							Intent intent = new Intent();
							intent.setClass(magazine, MagazineRead.class);
							Bundle bundle = new Bundle();
							bundle.putString("filepath", path);// 将文件名保存到Bundle中去
							intent.putExtras(bundle);
							magazine.startActivity(intent); // 启动Activity
						} else {
							Toast.makeText(magazine, "此文件已被删除，请重新下载！",
									Toast.LENGTH_SHORT).show();
							// Setting the flag to 1 makes the next tap offer a download; saving
							// and notifying keep the stored list and the visible list in step.
							item.remove("Log");
							item.put("Log", Integer.valueOf(1));
							ResponseHandler.periodicals.set(j, item);
							magazine.saveMagazineList();
							magazine.listAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			return;
		}
	}
}
