/*
 * Long press on a periodical saves its position for DeleteConfirmListener and installs this
 * listener as the context-menu creator. Returning false lets the list go on to open the context
 * menu, which is filled from delmenu.
 */
package alretra.yt.yht.nyxhd.UI;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

// 长按期刊：记下位置并弹出删除菜单
final class ListItemLongClickListener implements AdapterView.OnItemLongClickListener,
		View.OnCreateContextMenuListener {
	private DukMagazine magazine;

	ListItemLongClickListener(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int i, long l) {
		magazine.selectedIndex = i;
		parent.setOnCreateContextMenuListener(this);
		return false;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
		magazine.getMenuInflater().inflate(R.menu.delmenu, menu);
	}
}
