/*
 * Opens the Help activity from the reading screen, leaving the reading activity on the back stack.
 */
package alretra.yt.yht.nyxhd.UI;

import android.content.Intent;
import android.view.View;

final class HelpClickListener implements View.OnClickListener {
	private MagazineRead read;

	HelpClickListener(MagazineRead activity) {
		read = activity;
	}

	@Override
	public final void onClick(View view) {
		read.startActivity(new Intent(read, Help.class));
	}
}
