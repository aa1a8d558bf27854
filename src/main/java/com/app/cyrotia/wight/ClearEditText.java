package com.app.cyrotia.wight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.obtavan.gamesdk.util.ResourceUtil;

/**
 * 带清除图标的输入框: 有文字且有焦点时右边显示清除图标, 点它清空并回调 onClear
 */
public class ClearEditText extends EditText implements TextWatcher {

	/** 清空 */
	public interface OnClearListener {
		public void onClear();
	}

	private Drawable mClearDrawable;
	private OnClearListener onClearListener;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getResources().getDrawable(ResourceUtil.getDrawableId(context, "clean"));
		int size = (int) (20 * getResources().getDisplayMetrics().density);
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	public void setOnClearListener(OnClearListener listener) {
		onClearListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点在清除图标上
			if (event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
				setText("");
				if (onClearListener != null) {
					onClearListener.onClear();
				}
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] ds = getCompoundDrawables();
		setCompoundDrawables(ds[0], ds[1], visible ? mClearDrawable : null, ds[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
