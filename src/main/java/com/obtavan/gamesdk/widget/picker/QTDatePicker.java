package com.obtavan.gamesdk.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.obtavan.gamesdk.util.ResourceUtil;

import java.util.Calendar;

/**
 * 年/月/日三个滚轮的日期选择 (qt_date_picker). 月份在回调里从0开始
 */
public class QTDatePicker extends FrameLayout implements NumberPicker.OnValueChangeListener {

	private static final int MIN_YEAR = 1900;

	public interface OnDateChangeListener {
		void onDateChange(int day, int month, int year);
	}

	private NumberPicker mYearPicker;
	private NumberPicker mMonthPicker;
	private NumberPicker mDayPicker;
	private Calendar mCalendar;
	private OnDateChangeListener mOnDateChangeListener;

	public QTDatePicker(Context context) {
		this(context, null);
	}

	public QTDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "qt_date_picker"), this, true);
		mYearPicker = (NumberPicker) findViewById(ResourceUtil.getId(context, "qt_date_year"));
		mMonthPicker = (NumberPicker) findViewById(ResourceUtil.getId(context, "qt_date_month"));
		mDayPicker = (NumberPicker) findViewById(ResourceUtil.getId(context, "qt_date_day"));
		mMonthPicker.setMinValue(1);
		mMonthPicker.setMaxValue(12);
		mDayPicker.setMinValue(1);
		mYearPicker.setOnValueChangedListener(this);
		mMonthPicker.setOnValueChangedListener(this);
		mDayPicker.setOnValueChangedListener(this);
		setCalendar(Calendar.getInstance());
	}

	public void setCalendar(Calendar calendar) {
		mCalendar = (Calendar) calendar.clone();
		int year = mCalendar.get(Calendar.YEAR);
		mYearPicker.setMinValue(Math.min(MIN_YEAR, year));
		mYearPicker.setMaxValue(Math.max(Calendar.getInstance().get(Calendar.YEAR), year));
		mYearPicker.setValue(year);
		mMonthPicker.setValue(mCalendar.get(Calendar.MONTH) + 1);
		mDayPicker.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		mDayPicker.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
	}

	public void setOnDateChangeListener(OnDateChangeListener listener) {
		mOnDateChangeListener = listener;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// 先定年月, 再把日限制在该月天数内
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);
		mCalendar.set(Calendar.YEAR, mYearPicker.getValue());
		mCalendar.set(Calendar.MONTH, mMonthPicker.getValue() - 1);
		int maxDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		mDayPicker.setMaxValue(maxDay);
		int day = Math.min(mDayPicker.getValue(), maxDay);
		mCalendar.set(Calendar.DAY_OF_MONTH, day);
		if (mOnDateChangeListener != null) {
			mOnDateChangeListener.onDateChange(day, mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.YEAR));
		}
	}
}
