/*
 * Holds the zoom and the content point shown at the view center. The setters only mark the state
 * changed, so callers must call notifyObservers after a batch of edits.
 */
package alretra.yt.yht.nyxhd.ImageZoom;

import java.util.Observable;

// pan: 视图中心对应的内容位置 (0..1)
public class ZoomState extends Observable {
	private float zoom = 1f;
	private float panX = 0.5f;
	private float panY = 0.5f;

	public float getZoom() { return zoom; }
	public float getPanX() { return panX; }
	public float getPanY() { return panY; }

	public float getZoomX(float aspectQuotient) {
		// Example: quotient 2 gives an X zoom equal to zoom and a Y zoom of zoom/2.
		return zoom * Math.min(aspectQuotient, 1f);
	}

	public float getZoomY(float aspectQuotient) {
		return zoom * Math.min(1f / aspectQuotient, 1f);
	}

	public void setZoom(float zoom) { this.zoom = zoom; setChanged(); }
	public void setPanX(float panX) { this.panX = panX; setChanged(); }
	public void setPanY(float panY) { this.panY = panY; setChanged(); }
}
