/*
 * Supplies the pages of the home screen's news carousel. Each page is a layout inflated through
 * the owning activity, with the item's first picture loaded into it by the shared ImageLoader
 * using the activity's rectOptions. The activity hands over its news list once, and getCount,
 * instantiateItem and destroyItem then work from the adapter's own list.
 */
package com.obtavan.gamesdk.activity.home;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obtavan.gamesdk.model.HomeNewsModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class NewsPagerAdapter extends PagerAdapter {


	/**
	 * The adapter's own list of HomeNewsModel items. The constructor copies into it, so later
	 * changes to the list passed in are not seen unless setObjs replaces it.
	 */
	private List objs = new ArrayList(1);
	final QTHomePageActivity activity;

	NewsPagerAdapter(QTHomePageActivity activity, List list) {
		super();
		this.activity = activity;
		// A null or empty list leaves objs empty, so getCount returns 0 and no page is built.
		if (list == null || list.size() <= 0) {
			return;
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			objs.add((HomeNewsModel) list.get(i));
		}

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return objs.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = activity.mLayoutInflater.inflate(
				activity.getLayoutId("qt_viewpager_item_news"), container, false);
		ImageView image = (ImageView) view.findViewById(activity
				.getId("qt_img_news"));
		if (objs == null || position >= objs.size()) {
			return view;
		}

		HomeNewsModel model = (HomeNewsModel) objs.get(position);
		ImageLoader.getInstance().displayImage(model.getPic1_url(), image,
				activity.rectOptions);
		((ViewPager) container).addView(view, 0);

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	public void setObjs(List objs) {
		this.objs = objs;
	}
	
}
