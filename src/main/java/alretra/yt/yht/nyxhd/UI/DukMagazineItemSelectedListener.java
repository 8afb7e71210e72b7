/*
 * Copies the name of the recommendation under the selected position into the activity's name
 * label. The position wraps modulo the list size, as the click listener does. An empty list, or
 * nothing being selected, leaves the label unchanged.
 */
package alretra.yt.yht.nyxhd.UI;

import android.view.View;
import android.widget.AdapterView;

import alretra.yt.yht.nyxhd.image.ResponseHandler;

import java.util.HashMap;

final class DukMagazineItemSelectedListener implements
		android.widget.AdapterView.OnItemSelectedListener {

	private DukMagazine magazine;

	DukMagazineItemSelectedListener(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final void onItemSelected(AdapterView adapterview, View view, int i,
			long l) {
		if (ResponseHandler.recommendList
				.size() != 0) {
			// With 3 recommendations, selecting position 4 shows entry 1's name.
			HashMap hashmap = (HashMap) ResponseHandler.recommendList
					.get(i % (ResponseHandler.recommendList.size()));
			magazine.nameText.setText((CharSequence) hashmap.get("name"));
		}
	}

	@Override
	public final void onNothingSelected(AdapterView adapterview1) {
	}
}
