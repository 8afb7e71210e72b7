/*
 * List adapter over ResponseHandler.periodicals that shows each name with a state. The state is
 * downloaded when Log is 0, downloading when pres_url matches an active task's FileUrl, and not
 * downloaded otherwise.
 */
package alretra.yt.yht.nyxhd.UI;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import alretra.yt.yht.nyxhd.download.DownloadCenter;
import alretra.yt.yht.nyxhd.image.ResponseHandler;

import java.util.HashMap;

// 期刊列表：名称和下载状态
final class MagazineListAdapter extends BaseAdapter {
	private DukMagazine magazine;

	MagazineListAdapter(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final int getCount() {
		return ResponseHandler.periodicals.size();
	}

	@Override
	public final Object getItem(int i) {
		return ResponseHandler.periodicals.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup parent) {
		// A recycled row is reused; a new one is inflated only when none is passed in.
		if (view == null) {
			view = magazine.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		HashMap item = (HashMap) getItem(i);
		String state = "未下载";
		// toString followed by parseInt accepts either an Integer or a numeric string, and throws
		// on anything else.
		if (Integer.parseInt(item.get("Log").toString()) == 0) {
			state = "已下载";
		}
		// An active download overrides the state taken from Log. The loop keeps scanning after a
		// match.
		for (int j = 0; j < DownloadCenter.downloadingList.size(); j++) {
			if (item.get("pres_url").equals(((HashMap) DownloadCenter.downloadingList.get(j)).get("FileUrl"))) {
				state = "下载中";
			}
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(item.get("name").toString());
		((TextView) view.findViewById(android.R.id.text2)).setText(state);
		return view;
	}
}
