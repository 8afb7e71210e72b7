/*
 * Back button on the help screen. Finishing the activity returns to the screen below it.
 */
package alretra.yt.yht.nyxhd.UI;

import android.view.View;

final class HelpBackListener implements View.OnClickListener {
	private Help help;

	HelpBackListener(Help activity) {
		help = activity;
	}

	@Override
	public final void onClick(View view) {
		help.finish();
	}
}
