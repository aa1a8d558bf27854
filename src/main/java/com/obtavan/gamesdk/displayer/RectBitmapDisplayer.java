/*
 * Scales a loaded bitmap to a fixed height while keeping its aspect ratio, and shows it in the
 * ImageView. rectBitmap works out the size and getRectBitmap draws the whole bitmap into a new
 * bitmap of that size. If memory runs out, the original bitmap is returned.
 */
package com.obtavan.gamesdk.displayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;

public class RectBitmapDisplayer implements BitmapDisplayer {
/**
 * Zero or negative keeps the bitmap's own height.
 */
int minHeight=-1;
	

public RectBitmapDisplayer(int minHeight) {
		super();
		this.minHeight = minHeight;
	}

	private Bitmap getRectBitmap(Bitmap bitmap, Rect srcRect, Rect destRect, int w, int h) {
	Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(output);

	Paint paint = new Paint();
	RectF r = new RectF(destRect);
	canvas.drawBitmap(bitmap, srcRect, r, paint);
	return output;
}

@Override
public Bitmap display(Bitmap imageBitmap, ImageView imageView) {
	Bitmap circularBitmap = rectBitmap(imageBitmap, imageView);
	imageView.setImageBitmap(circularBitmap);
	return circularBitmap;
}

public Bitmap rectBitmap(Bitmap bmp, ImageView imageView) {
	final int width = bmp.getWidth();
	final int height = bmp.getHeight();


	int w = imageView.getWidth(), h = imageView.getHeight();
	// The view size read above is replaced. The height is minHeight or the bitmap's height, and
	// the width follows the ratio with integer truncation: minHeight 50 and 200x100 give 100x50.
	h = minHeight <= 0 ? height : minHeight;
	w = h * width / height;

	Rect srcRect = new Rect(0, 0, width, height);
	Rect destRect = new Rect(0, 0, w, h);

	try {
		return getRectBitmap(bmp, srcRect, destRect, w, h);
	} catch (OutOfMemoryError e) {
		L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
		return bmp;
	}

	
}



}
