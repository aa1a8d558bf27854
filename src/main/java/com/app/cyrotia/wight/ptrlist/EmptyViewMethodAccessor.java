package com.app.cyrotia.wight.ptrlist;

import android.view.View;

/**
 * A simple interface to allow other classes to change the functionality of
 * {@link android.widget.AdapterView#setEmptyView(View)}.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Implementors route the AdapterView empty-view call through this.
	 */
	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
