package com.app.cyrotia.wight.ptrlist;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and icon setters for the pull, release and refreshing states and the last-update line; the
 * typeface applies to all of these labels.
 */
public interface ILoadingLayout {

	/**
	 * Set the last update label
	 * 
	 * @param label
	 *            the label to set
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * set the loading drawable icon
	 * 
	 * @param d
	 *            to set
	 */
	public void setLoadingDrawable(Drawable d);

	/**
	 * Set the pull lable
	 * 
	 * @param label
	 *            to set
	 */
	public void setPullLabel(CharSequence label);

	/**
	 * Set the refreshing lable
	 * 
	 * @param label
	 *            to set
	 */
	public void setRefreshingLabel(CharSequence label);

	/**
	 * Set the release label
	 * 
	 * @param label
	 *            to set
	 */
	public void setReleaseLabel(CharSequence label);

	/**
	 * set the typeface of the labels
	 * 
	 * @param tf
	 *            to set
	 */
	public void setTextTypeface(Typeface tf);

}
