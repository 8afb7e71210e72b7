/*
 * Stores the ratio of content aspect to view aspect, starting at 1, and notifies observers only
 * when a recomputed ratio differs.
 */
package alretra.yt.yht.nyxhd.ImageZoom;

import java.util.Observable;

public class AspectQuotient extends Observable {
	private float value = 1f;

	public float get() { return value; }

	public void updateAspectQuotient(float viewW, float viewH, float contentW, float contentH) {
		if (viewW <= 0 || viewH <= 0 || contentW <= 0 || contentH <= 0) return;
		// Example: 200x100 content in a 100x100 view gives (200/100) / (100/100) = 2.
		float aq = (contentW / contentH) / (viewW / viewH);
		if (aq != value) {
			value = aq;
			setChanged();
			notifyObservers();
		}
	}
}
