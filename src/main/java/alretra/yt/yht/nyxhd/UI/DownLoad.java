/*
 * Activity listing download tasks as two-line rows: active tasks first, with their Progress
 * percentage, then finished ones. The rows are built once in onCreate from the two DownloadCenter
 * lists.
 */
package alretra.yt.yht.nyxhd.UI;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import alretra.yt.yht.nyxhd.download.DownloadCenter;

import java.util.ArrayList;
import java.util.HashMap;

// 下载管理：正在下载和已完成的文件
public class DownLoad extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		ArrayList rows = new ArrayList();
		for (int i = 0; i < DownloadCenter.downloadingList.size(); i++) {
			HashMap task = (HashMap) DownloadCenter.downloadingList.get(i);
			addRow(rows, task, "正在下载 " + task.get("Progress") + "%");
		}
		for (int i = 0; i < DownloadCenter.downloadedList.size(); i++) {
			addRow(rows, (HashMap) DownloadCenter.downloadedList.get(i), "下载完成");
		}
		ListView list = new ListView(this);
		list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "FileName", "State" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		setContentView(list);
	}

	/**
	 * Copies only FileName from the task and adds the given text under State. These two keys must
	 * match the from-array passed to SimpleAdapter.
	 */
	private static void addRow(ArrayList rows, HashMap task, String state) {
		HashMap row = new HashMap();
		row.put("FileName", task.get("FileName"));
		row.put("State", state);
		rows.add(row);
	}
}
