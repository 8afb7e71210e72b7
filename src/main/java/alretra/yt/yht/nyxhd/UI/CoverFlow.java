/*
 * Gallery subclass with just the two standard constructors, so it can be created in code or
 * inflated from layout XML.
 */
package alretra.yt.yht.nyxhd.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class CoverFlow extends Gallery {

	public CoverFlow(Context context) {
		super(context);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
