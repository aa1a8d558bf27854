package com.obtavan.gamesdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 看大图用的 ImageView: 图片按比例居中显示; 双击放大/还原, 放大后可双指缩放和拖动.
 * 未放大时不处理触摸, 由外层(Gallery)翻页.
 */
public class PicImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final RectF mRect = new RectF();
	private int mImageW, mImageH;
	private float mBaseScale = 1f;

	private ScaleGestureDetector mScaleDetector;
	private long mLastDownTime;
	private float mLastDownX, mLastDownY;
	private float mLastX, mLastY;
	private int mTouchSlop;

	public PicImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mTouchSlop = ViewConfiguration.get(context).getScaledDoubleTapSlop();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				float target = Math.max(mBaseScale, Math.min(scale * factor, mBaseScale * MAX_ZOOM));
				mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				checkBounds();
				return true;
			}
		});
	}

	/** 设置图片及其原始宽高, 按宽高居中适配 */
	public void setImageBitmap(Bitmap bm, int w, int h) {
		super.setImageBitmap(bm);
		mImageW = w;
		mImageH = h;
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mImageW = drawable == null ? 0 : drawable.getIntrinsicWidth();
		mImageH = drawable == null ? 0 : drawable.getIntrinsicHeight();
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		// ImageLoader 的占位图走这里, 不经过 setImageDrawable
		super.setImageResource(resId);
		Drawable d = getDrawable();
		mImageW = d == null ? 0 : d.getIntrinsicWidth();
		mImageH = d == null ? 0 : d.getIntrinsicHeight();
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		int vw = getWidth();
		int vh = getHeight();
		mMatrix.reset();
		if (vw > 0 && vh > 0 && mImageW > 0 && mImageH > 0) {
			mBaseScale = Math.min((float) vw / mImageW, (float) vh / mImageH);
			mMatrix.setScale(mBaseScale, mBaseScale);
			mMatrix.postTranslate((vw - mImageW * mBaseScale) / 2f, (vh - mImageH * mBaseScale) / 2f);
		}
		setImageMatrix(mMatrix);
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private boolean isZoomed() {
		return getScale() > mBaseScale * 1.01f;
	}

	/** 图片比视图小的方向居中, 比视图大的方向不露出空白 */
	private void checkBounds() {
		mRect.set(0, 0, mImageW, mImageH);
		mMatrix.mapRect(mRect);
		float dx = 0, dy = 0;
		if (mRect.width() <= getWidth()) {
			dx = (getWidth() - mRect.width()) / 2f - mRect.left;
		} else if (mRect.left > 0) {
			dx = -mRect.left;
		} else if (mRect.right < getWidth()) {
			dx = getWidth() - mRect.right;
		}
		if (mRect.height() <= getHeight()) {
			dy = (getHeight() - mRect.height()) / 2f - mRect.top;
		} else if (mRect.top > 0) {
			dy = -mRect.top;
		} else if (mRect.bottom < getHeight()) {
			dy = getHeight() - mRect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			boolean doubleTap = event.getEventTime() - mLastDownTime < ViewConfiguration.getDoubleTapTimeout()
					&& Math.abs(event.getX() - mLastDownX) < mTouchSlop && Math.abs(event.getY() - mLastDownY) < mTouchSlop;
			mLastDownTime = doubleTap ? 0 : event.getEventTime();
			mLastDownX = mLastX = event.getX();
			mLastDownY = mLastY = event.getY();
			if (doubleTap) {
				if (isZoomed()) {
					fitImage();
				} else {
					mMatrix.postScale(DOUBLE_TAP_ZOOM, DOUBLE_TAP_ZOOM, event.getX(), event.getY());
					checkBounds();
				}
			}
		}
		if (!isZoomed() && !mScaleDetector.isInProgress()) {
			// 未放大时交给外层翻页
			return false;
		}
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				checkBounds();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一个手指后从剩下的手指继续拖动
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			break;
		}
		return true;
	}
}
