/*
 * Waits up to a minute until the list has rows, the cover cache holds bitmaps and the ad bar has
 * text, so the printout and picture show a filled screen. It then prints each row's two text
 * lines, the selected cover name with the cover count, and the ad text with the ad count. Finally
 * it draws the window's decor view into a bitmap, which yields real pixels only because native
 * graphics mode is set on the class.
 */
package alretra.yt.yht.nyxhd.UI;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import alretra.yt.yht.nyxhd.image.AdImageLoader;
import alretra.yt.yht.nyxhd.image.MagazineImageCache;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// The README's start: DukMagazine launched against the stand-ins, what its main screen shows printed
// and saved as target/screen.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		DukMagazine magazine = AppHost.launch().get();
		System.out.println("server: " + AppHost.server.url());
		AppHost.waitFor(() -> magazine.listAdapter.getCount() > 0 && !MagazineImageCache.bitmaps.isEmpty()
				&& magazine.adText.getText().length() > 0, 60000);
		System.out.println("== " + AppConfig.appName + " ==");
		for (int i = 0; i < magazine.listAdapter.getCount(); i++) {
			// Rows are built with the list as parent and read through the platform's two-line ids,
			// text1 and text2.
			View row = magazine.listAdapter.getView(i, null, magazine.magazineList);
			System.out.println(((TextView) row.findViewById(android.R.id.text1)).getText() + "  ["
					+ ((TextView) row.findViewById(android.R.id.text2)).getText() + "]");
		}
		System.out.println("cover: " + magazine.nameText.getText() + " (" + MagazineImageCache.bitmaps.size() + " covers)");
		System.out.println("ad: " + magazine.adText.getText() + " (" + AdImageLoader.images.size() + " ads)");
		View screen = magazine.getWindow().getDecorView();
		// The bitmap takes the laid-out size of the decor view. createBitmap throws if either side
		// is zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// or FileOutputStream throws.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved: target/screen.png");
	}
}
