/*
 * Image view that draws a cropped, scaled part of a bitmap according to a ZoomState instead of the
 * plain ImageView drawing. It observes both its own AspectQuotient, recomputed on every layout and
 * image change, and the current ZoomState. Any notification from either only invalidates the view.
 * onDraw then derives the source and destination rectangles from pan, zoom and the two sizes.
 * Without a state or a bitmap it falls back to ImageView drawing.
 */
package alretra.yt.yht.nyxhd.ImageZoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import java.util.Observable;
import java.util.Observer;

public class ImageZoomView extends ImageView implements Observer {
	/**
	 * FILTER_BITMAP_FLAG smooths the bitmap when it is scaled up or down.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect rectSrc = new Rect();
	private final Rect rectDst = new Rect();
	private final AspectQuotient aspectQuotient = new AspectQuotient();
	private Bitmap bitmap;
	private ZoomState state;

	public ImageZoomView(Context context) {
		super(context);
		aspectQuotient.addObserver(this);
	}

	public void setImage(Bitmap bm) {
		bitmap = bm;
		setImageBitmap(bm);
		updateAspect();
	}

	public void setZoomState(ZoomState zs) {
		// The view detaches from the previous state first, so that state's changes no longer
		// repaint this view.
		if (state != null) state.deleteObserver(this);
		state = zs;
		if (state != null) state.addObserver(this);
		invalidate();
	}

	public AspectQuotient getAspectQuotient() {
		return aspectQuotient;
	}

	/**
	 * Before the first layout getWidth returns 0, so updateAspectQuotient ignores the call and the
	 * quotient keeps its previous value.
	 */
	private void updateAspect() {
		if (bitmap != null)
			aspectQuotient.updateAspectQuotient(getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateAspect();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A recycled bitmap cannot be drawn, so the view paints nothing at all in that case.
		if (bitmap != null && bitmap.isRecycled()) return;
		if (state == null || bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		int vw = getWidth(), vh = getHeight();
		int bw = bitmap.getWidth(), bh = bitmap.getHeight();
		if (vw <= 0 || vh <= 0 || bw <= 0 || bh <= 0) return;
		float aq = aspectQuotient.get();
		// zx is screen pixels per bitmap pixel: at zoom 1 and quotient 1, a 100-wide view over a
		// 200-wide bitmap gives 0.5.
		float zx = state.getZoomX(aq) * vw / bw;
		float zy = state.getZoomY(aq) * vh / bh;
		// 可见区域（图片坐标），裁掉图片外的部分
		float l = state.getPanX() * bw - vw / (zx * 2), t = state.getPanY() * bh - vh / (zy * 2);
		// The source is clamped to the bitmap, and the destination is shifted by the same amount,
		// so parts of the view outside the image stay blank.
		rectSrc.set((int) Math.max(l, 0), (int) Math.max(t, 0),
				(int) Math.min(l + vw / zx, bw), (int) Math.min(t + vh / zy, bh));
		rectDst.set((int) ((rectSrc.left - l) * zx), (int) ((rectSrc.top - t) * zy),
				(int) ((rectSrc.right - l) * zx), (int) ((rectSrc.bottom - t) * zy));
		canvas.drawBitmap(bitmap, rectSrc, rectDst, paint);
	}

	public void update(Observable observable, Object data) {
		invalidate();
	}
}
