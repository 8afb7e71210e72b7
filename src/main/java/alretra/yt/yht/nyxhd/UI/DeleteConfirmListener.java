/*
 * Confirm button of the delete dialog. It uses the index saved by the long-click listener to find
 * the periodical and deletes the file at its pres_path. It then marks the periodical removed and
 * redraws the list.
 */
package alretra.yt.yht.nyxhd.UI;

import android.content.DialogInterface;

import alretra.yt.yht.nyxhd.image.ResponseHandler;

import java.io.File;
import java.util.HashMap;

// 删除长按选中的期刊的本地文件
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private DukMagazine magazine;

	DeleteConfirmListener(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		HashMap item = (HashMap) ResponseHandler.periodicals.get(magazine.selectedIndex);
		new File(item.get("pres_path").toString()).delete();
		magazine.markMagazineRemoved();
		magazine.listAdapter.notifyDataSetChanged();
	}
}
