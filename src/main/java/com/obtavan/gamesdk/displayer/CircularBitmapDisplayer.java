/*
 * Turns a loaded bitmap into a square, circle-masked copy sized from the ImageView, and shows it
 * there as the image loader's display step. circular picks a source rectangle and a square output
 * side from the view's scale type. getCircularBitmap then draws a circle, paints that source
 * region into it with SRC_IN, and lays the static frontBmp over it when one is set. Because
 * frontBmp is static, setFrontBmp on any instance changes the overlay for all of them. If creating
 * the output runs out of memory, the unchanged bitmap is returned.
 */
package com.obtavan.gamesdk.displayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;

public class CircularBitmapDisplayer implements BitmapDisplayer {

/**
 * Shared by every instance and read on each draw; null means no overlay is drawn.
 */
public static Bitmap frontBmp = null;


public static Bitmap circular(Bitmap bmp, ImageView imageView) {
	final int width = bmp.getWidth();
	final int height = bmp.getHeight();

	// An unmeasured view (size 0) falls back to the bitmap's size, and the larger side is then
	// used for both, so the output is square: view 0x0 with a 200x100 bitmap gives 200x200.
	int w = imageView.getWidth(), h = imageView.getHeight();
	w = w > 0 ? w : width;
	h = h > 0 ? h : height;
	w = h > w ? h : w; //按大边
	h = w;
	Bitmap croppedBitmap = null;
	Rect srcRect = null;
	Rect destRect = null;
	switch (imageView.getScaleType()) {
		case FIT_XY: //直接缩放
			srcRect = new Rect(0, 0, width, height);
			destRect = new Rect(0, 0, w, h);
			break;
		case FIT_START: //按适应 开始处
		{
			float scaleW = 0, scaleH = 0;
			// Since w equals h here, this asks whether the bitmap is taller than wide; either
			// branch yields the largest square of the bitmap, taken from the top-left. For a
			// 100x200 bitmap and side 150, the source is 100x100 at (0,0).
			if ((float) w / h > (float) width / height) {
				scaleW = width;
				scaleH = (int) (h * ((float) width / w));
			} else {
				scaleW = (int) (w * ((float) height / h));
				scaleH = height;
			}
			// The output side is the larger of the view side and the bitmap's longer side; in the
			// 100x200 example it is 200.
			w = Math.max(w, Math.max(width, height));
			h = w;
			srcRect = new Rect(0, 0, 0 + (int) scaleW, 0 + (int) scaleH);
			destRect = new Rect(0, 0, w, h);
		}
		break;
		case FIT_END: //按适应 从结尾
		{
			int x = 0,y=0;
			float scaleW = 0, scaleH = 0;
			if ((float) w / h > (float) width / height) {
				scaleW = width;
				scaleH = (int) (h * ((float) width / w));
				// Shifts the same square to the bottom (tall bitmap) or the right (wide bitmap)
				// edge.
				y = height - (int)scaleH;
			} else {
				scaleW = (int) (w * ((float) height / h));
				scaleH = height;
				x = width - (int)scaleW;
			}
			w = Math.max(w, Math.max(width, height));
			h = w;
			srcRect = new Rect(x, y, x + (int) scaleW, y + (int) scaleH);
			destRect = new Rect(0, 0, w, h);
		}
		break;
		case CENTER_CROP: //按中心裁剪
		{
			int x = 0,y=0;
			float scaleW = 0, scaleH = 0;
			if ((float) w / h > (float) width / height) {
				scaleW = width;
				scaleH = (int) (h * ((float) width / w));
				y = (int) ((height - scaleH) / 2);
			} else {
				scaleW = (int) (w * ((float) height / h));
				scaleH = height;
				x =(int)( (width - scaleW) / 2);
			}
			// Unlike the other modes, the output is capped at the bitmap's shorter side and kept
			// square. For side 150 and 200x100, the output is 100x100.
			w = Math.min(w, Math.min(width, height));
			h = w;
			srcRect = new Rect(x, y, x + (int) scaleW, y + (int) scaleH);
			destRect = new Rect(0, 0, w, h);
		}
		break;
		case CENTER: //原样中心
		case MATRIX: {  //按给定方阵，这里直接原样
			// No scaling: a centered square of the smaller side is copied pixel for pixel. For
			// side 80 and 200x100, the source is (60,10)-(140,90).
			w = Math.min(w, Math.min(width, height));
			h = w;
			int x = (width - w) / 2;
			int y = (height - h) / 2;
			srcRect = new Rect(x, y, x + w, y + h);
			destRect = new Rect(0, 0, w, h);
		}
		break;
		default: //CENTER_INSIDE  / FIT_CENTER 以短的一边来高按比例 裁剪长的一边 ,从中间取
		{
			int x = 0,y=0;
			float scaleW = 0, scaleH = 0;
			// Takes the same centered square as CENTER_CROP, but the output side is the maximum,
			// as in the FIT modes.
			if ((float) w / h > (float) width / height) {
				scaleW = width;
				scaleH = (int) (h * ((float) width / w));
				y = (int) ((height - scaleH) / 2);
			} else {
				scaleW = (int) (w * ((float) height / h));
				scaleH = height;
				x =(int)( (width - scaleW) / 2);
			}
			w = Math.max(w, Math.max(width, height));
			h = w;
			srcRect = new Rect(x, y, x + (int) scaleW, y + (int) scaleH);
			destRect = new Rect(0, 0, w, h);
		} 
	}

	try {

		croppedBitmap = getCircularBitmap(bmp, srcRect, destRect, w, h);
	} catch (OutOfMemoryError e) {
		L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
		croppedBitmap = bmp;
	}
	return croppedBitmap;

}

private static Bitmap getCircularBitmap(Bitmap bitmap, Rect srcRect, Rect destRect, int w, int h) {
	// ARGB_8888 keeps an alpha channel, so the area outside the circle stays transparent.
	Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(output);

	Paint paint = new Paint();
	Paint paintFront = new Paint();
	RectF r = new RectF(destRect);
	
	paint.setAntiAlias(true);

	
	
	//图层叠加第一层是背景底，第二层是裁剪形状，第三层是图片
	canvas.drawARGB(0, 0, 0, 0);
	paint.setColor(Color.BLACK);
	// A corner radius of half the width turns the rectangle into a circle, because every caller
	// passes a square destRect.
	canvas.drawRoundRect(r, (r.right - r.left) / 2.0f, (r.right - r.left) / 2.0f, paint);

	// SRC_IN keeps bitmap pixels only where the circle has already been drawn.
	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	canvas.drawBitmap(bitmap, srcRect, r, paint);

	//叠加边框
	if (frontBmp != null) {
		// The overlay uses its own paint with no transfer mode, so it is stretched over the whole
		// output rectangle and is not clipped to the circle.
		Rect srcF = new Rect(0, 0, frontBmp.getWidth(), frontBmp.getHeight());
		canvas.drawBitmap(frontBmp, srcF, r, paintFront);
	}
	return output;
}

@Override
public Bitmap display(Bitmap imageBitmap, ImageView imageView) {
	Bitmap circularBitmap = circular(imageBitmap, imageView);
	imageView.setImageBitmap(circularBitmap);
	return circularBitmap;
}

public void setFrontBmp(Bitmap frontBmp) {
	// Writes the static field, affecting every instance.
	CircularBitmapDisplayer.frontBmp = frontBmp;
}


}
