/*
 * Turns gestures, given in view-relative 0..1 units, into changes on a shared ZoomState. Zoom is
 * clamped to 1..4 and pan is limited so the image edges stay outside the view. Observers are
 * notified once per operation, and an unset aspect quotient counts as 1.
 */
package alretra.yt.yht.nyxhd.ImageZoom;

// x, y, dx, dy: 相对视图的0..1单位
public class ZoomControl {
	private final ZoomState state = new ZoomState();
	private AspectQuotient aspect;

	public ZoomState getZoomState() { return state; }

	public void setAspectQuotient(AspectQuotient aq) { aspect = aq; }

	private float aq() { return aspect == null ? 1f : aspect.get(); }

	public void zoom(float f, float x, float y) {
		float aq = aq();
		float oldX = state.getZoomX(aq), oldY = state.getZoomY(aq);
		// The zoom is clamped before the pan correction, so that correction uses the zoom actually
		// applied. Example: zoom 1 to 2 at x=1 moves panX by 0.5*(1-0.5) = 0.25.
		state.setZoom(Math.max(1f, Math.min(4f, state.getZoom() * f)));
		// 保持(x,y)点不动
		state.setPanX(state.getPanX() + (x - 0.5f) * (1f / oldX - 1f / state.getZoomX(aq)));
		state.setPanY(state.getPanY() + (y - 0.5f) * (1f / oldY - 1f / state.getZoomY(aq)));
		limitPan();
	}

	public void pan(float dx, float dy) {
		float aq = aq();
		state.setPanX(state.getPanX() + dx / state.getZoomX(aq));
		state.setPanY(state.getPanY() + dy / state.getZoomY(aq));
		limitPan();
	}

	public void reset() {
		state.setZoom(1f);
		state.setPanX(0.5f);
		state.setPanY(0.5f);
		state.notifyObservers();
	}

	private static float limit(float pan, float zoom) {
		// At zoom 2, d = 0.25, so pan stays in 0.25..0.75. At zoom 1 or below, d is 0 and pan is
		// pinned to 0.5.
		float d = Math.max(0f, 0.5f * (zoom - 1f) / zoom);
		return Math.max(0.5f - d, Math.min(0.5f + d, pan));
	}

	private void limitPan() {
		float aq = aq();
		state.setPanX(limit(state.getPanX(), state.getZoomX(aq)));
		state.setPanY(limit(state.getPanY(), state.getZoomY(aq)));
		state.notifyObservers();
	}
}
