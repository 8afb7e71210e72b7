/*
 * Turns touches on the reader's page view into zoom, pan and page-turn requests. A double tap
 * toggles between zoom 1 and 2x, two fingers scale relative to where the pinch began, and one
 * finger pans while zoomed. At zoom 1, a wide horizontal swipe changes read.pageIndex and calls
 * initViews. Gesture state such as the start and last points, the tap time, the pinch distance and
 * the mode flag lives in MagazineRead's fields. Until setZoomControl is called, every event is
 * consumed and ignored.
 */
package alretra.yt.yht.nyxhd.UI;

import android.view.MotionEvent;
import android.view.View;

import alretra.yt.yht.nyxhd.ImageZoom.ZoomControl;

// 双击/两指缩放，拖动平移，滑动翻页
final class ZoomTouchListener implements View.OnTouchListener {
	private final MagazineRead read;
	private ZoomControl control;
	/**
	 * Set once a two-finger zoom begins in the current gesture, so the final lift of that gesture
	 * is never taken as a swipe.
	 */
	private boolean pinched;

	ZoomTouchListener(MagazineRead read) {
		this.read = read;
	}

	void setZoomControl(ZoomControl c) {
		control = c;
	}

	/**
	 * Converts a pixel coordinate to a fraction of the view's size. A size of 0, as before layout,
	 * gives the centre, 0.5.
	 */
	private static float rel(float v, int size) {
		return size > 0 ? v / size : 0.5f;
	}

	public boolean onTouch(View v, MotionEvent e) {
		if (control == null) return true;
		float x = e.getX(), y = e.getY();
		int w = v.getWidth(), h = v.getHeight();
		float zoom = control.getZoomState().getZoom();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			read.touchStartX = read.touchLastX = x;
			read.touchStartY = read.touchLastY = y;
			pinched = false;
			long now = e.getEventTime();
			// A DOWN counts as a double tap when it comes less than 300 ms after the previous
			// DOWN. A lastTapTime of 0 means there was no earlier tap. For example, DOWNs at 1000
			// and 1200 zoom to 2x around the second touch.
			if (read.lastTapTime != 0 && now - read.lastTapTime < 300) {
				if (zoom > 1f) control.reset();
				else control.zoom(2f, rel(x, w), rel(y, h));
			}
			read.lastTapTime = now;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			read.pinchDistance = MagazineRead.spacing(e);
			// Two fingers 10 pixels apart or less are not treated as a pinch, which also keeps
			// pinchDistance away from zero before it is used as a divisor.
			if (read.pinchDistance > 10f) {
				read.actionFlag = read.modeZoom;
				pinched = true;
				read.zoomStartScale = zoom;
				read.focusX = (e.getX(0) + e.getX(1)) / 2;
				read.focusY = (e.getY(0) + e.getY(1)) / 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (read.actionFlag == read.modeZoom) {
				// The pinch target is zoomStartScale times the ratio of the current spacing to the
				// starting spacing. It is divided by the current zoom before being passed on. For
				// example, fingers 100 px apart at zoom 1 that move to 200 px give a target of 2
				// and a factor of 2/1.
				if (e.getPointerCount() > 1) control.zoom(read.zoomStartScale * MagazineRead.spacing(e)
						/ read.pinchDistance / zoom, rel(read.focusX, w), rel(read.focusY, h));
			} else if (zoom > 1f && w > 0 && h > 0) {
				// The drag is negated and scaled to view fractions. Moving 50 px left on a view of
				// width w pans by +50/w.
				control.pan(-(x - read.touchLastX) / w, -(y - read.touchLastY) / h);
			}
			// The last point is updated on every move, so each pan covers only the distance since
			// the previous event.
			read.touchLastX = x;
			read.touchLastY = y;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (read.actionFlag == read.modeZoom) read.actionFlag = read.modeNone;
			break;
		case MotionEvent.ACTION_UP:
			if (read.actionFlag == read.modeZoom) read.actionFlag = read.modeNone;
			float dx = x - read.touchStartX;
			// A page turns only at zoom exactly 1, with no pinch in the gesture, and when the
			// horizontal travel exceeds a fifth of the width (80 px if the width is unknown). For
			// example, 250 → 50 gives dx −200, which is a leftward swipe to the next page.
			if (zoom == 1f && !pinched && Math.abs(dx) > (w > 0 ? w / 5f : 80f)) {
				int page = read.pageIndex + (dx < 0 ? 1 : -1);
				// A page outside 0..pageCount−1 is ignored, so swiping never wraps from the last
				// page to the first.
				if (page >= 0 && page < read.pageCount) {
					read.pageIndex = page;
					read.initViews();
				}
			}
			break;
		}
		return true;
	}
}
