/*
 * Handles a tap on the periodical list, where the tapped position indexes
 * ResponseHandler.periodicals directly. It stores the periodical's name and download URL on the
 * activity and records a visit of type "2". A "Log" of 1 then asks for a download; a "Log" of 0
 * opens the saved file in MagazineRead. If the file is missing, the flag is reset to 1 and the
 * list is saved and redrawn.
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

final class DukMagazineItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	private DukMagazine magazine;

	DukMagazineItemClickListener(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		if (ResponseHandler.periodicals.size() != 0) {
			// There is no wrap-around here, so the adapter's positions must match this list one to
			// one.
			HashMap item = (HashMap) ResponseHandler.periodicals.get(i);
			int j = Integer.parseInt(item.get("Log").toString());
			magazine.pendingName = item.get("name")
					.toString();
			
			String path = item.get("pres_path")
				.toString();
			// pendingUrl is set before the branch so that the download confirmation and any later
			// step read the URL of this periodical.
			magazine.pendingUrl = item.get("pres_url")
				.toString();		
			String periodicalId = item.get("periodical_id")
					.toString();
			// The visit is counted before branching, so a tap that only starts a download is
			// counted too.
			magazine.recordVisit(periodicalId, "2");
			if (j == 1) {
				magazine.confirmDownload(magazine.pendingUrl);
			} else if (j == 0) {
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
					// This matches the recommendation listener: the next tap will offer the
					// download again.
					item.remove("Log");
					item.put("Log", Integer.valueOf(1));
					ResponseHandler.periodicals.set(i, item);
					magazine.saveMagazineList();
					magazine.listAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
