package com.obtavan.gamesdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮: 圆角底板上一个圆形滑块, 打开时滑块在右、左边写开的文字, 关闭时滑块在左、右边写关的文字.
 * 点击切换, 状态变化通过 CompoundButton.OnCheckedChangeListener 通知.
 */
public class QTSwitchButton extends CompoundButton {

	private static final int COLOR_ON = 0xFF3BA55C;
	private static final int COLOR_OFF = 0xFFAAAAAA;

	private String mTextOn = "";
	private String mTextOff = "";
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private float mDensity;

	public QTSwitchButton(Context context) {
		this(context, null);
	}

	public QTSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
		setClickable(true);
	}

	public void setTextOnAndOff(String textOn, String textOff) {
		mTextOn = textOn == null ? "" : textOn;
		mTextOff = textOff == null ? "" : textOff;
		requestLayout();
		invalidate();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (28 * mDensity);
		float textW = Math.max(mPaint.measureText(mTextOn), mPaint.measureText(mTextOff));
		int w = (int) (textW + h + 12 * mDensity);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2f;
		boolean checked = isChecked();

		mPaint.setColor(checked ? COLOR_ON : COLOR_OFF);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, r, r, mPaint);

		mPaint.setColor(0xFFFFFFFF);
		canvas.drawCircle(checked ? w - r : r, r, r - 2 * mDensity, mPaint);

		String text = checked ? mTextOn : mTextOff;
		float cx = checked ? (w - 2 * r) / 2f : 2 * r + (w - 2 * r) / 2f;
		float baseline = r - (mPaint.descent() + mPaint.ascent()) / 2f;
		canvas.drawText(text, cx, baseline, mPaint);
	}
}
