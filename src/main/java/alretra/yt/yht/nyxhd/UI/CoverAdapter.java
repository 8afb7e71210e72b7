/*
 * Feeds covers to a gallery as an endless loop. The count is Integer.MAX_VALUE whenever any bitmap
 * exists, and every position wraps onto the cover list by modulo.
 */
package alretra.yt.yht.nyxhd.UI;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import alretra.yt.yht.nyxhd.image.MagazineImageCache;

// 封面列表，循环显示MagazineImageCache中的封面
final class CoverAdapter extends BaseAdapter {
	private DukMagazine magazine;

	CoverAdapter(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final int getCount() {
		return MagazineImageCache.bitmaps.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public final Object getItem(int i) {
		// Example: with 5 covers, position 12 shows cover 12 % 5 = 2.
		return MagazineImageCache.bitmaps.get(i % MagazineImageCache.bitmaps.size());
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup parent) {
		// Each call builds a fresh ReflectionImage from the wrapped cover and does not reuse the
		// passed-in view. Every cover is sized 120 by 320 and stretched with FIT_XY.
		ReflectionImage image = new ReflectionImage(magazine);
		image.drawReflection((Bitmap) getItem(i));
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(new Gallery.LayoutParams(120, 320));
		return image;
	}
}
