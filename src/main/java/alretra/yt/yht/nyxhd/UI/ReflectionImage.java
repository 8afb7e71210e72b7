/*
 * An ImageView that shows a bitmap twice the source height: the original on top and an upside-down
 * copy beneath it. The XML constructors apply this to a bitmap drawable already set from
 * attributes. setImageResource decodes the resource and shows the composite in place of the plain
 * image.
 */
package alretra.yt.yht.nyxhd.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ReflectionImage extends ImageView {

	@SuppressWarnings("unused")
	private boolean reflected = true;
	
	public ReflectionImage(Context context) {
		super(context);
	}

	public ReflectionImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
			drawReflection(bitmapDrawable.getBitmap());
		}
	}

	public ReflectionImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
			drawReflection(bitmapDrawable.getBitmap());
		}
	}

	/**
	 * A 100x40 source gives a 100x80 ARGB_8888 result, which takes 100*80*4 = 32000 bytes. The
	 * flipped copy is drawn starting at y = height, so it fills the lower half.
	 */
	public final void drawReflection(Bitmap originalImage) {      
	    int width = originalImage.getWidth(); 
	    int height = originalImage.getHeight(); 
	                    
	    Matrix matrix = new Matrix(); 
	    // 写入Y轴的矩阵 
	    matrix.preScale(1,-1);                 
	    Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, 0, 
	                        width, height,matrix, false); 
	                    
	    Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height), 
	                        Bitmap.Config.ARGB_8888); 

	    Canvas canvas = new Canvas(bitmapWithReflection); 
	    canvas.drawBitmap(originalImage, 0, 0, null); 

	    Paint defaultPaint = new Paint(); 
	    canvas.drawRect(0, height, width, height + 0, defaultPaint); 
	    canvas.drawBitmap(reflectionImage, 0, height, null);

	    setImageBitmap(bitmapWithReflection);
	}
	
	/**
	 * This never calls the superclass, so the view always shows the composite. A resource that
	 * does not decode to a bitmap makes decodeResource return null, and drawReflection then fails.
	 */
	@Override
	public void setImageResource(int resId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		Bitmap originalImage = BitmapFactory.decodeResource(
				getResources(), resId,opts);
		drawReflection(originalImage);
	}

}
