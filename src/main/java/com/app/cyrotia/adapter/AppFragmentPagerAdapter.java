package com.app.cyrotia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 页面就是列表里的 Fragment。列表会被改了再 notifyDataSetChanged:
 * 还在列表里的页面按新位置保留, 不在列表里的移除, 新加的按对象 (不是按位置) 添加。
 */
public class AppFragmentPagerAdapter extends PagerAdapter {

	private final FragmentManager mFragmentManager;
	private final ArrayList<Fragment> fragments;
	private FragmentTransaction mCurTransaction = null;

	public AppFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		this.mFragmentManager = fm;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		int index = fragments == null ? -1 : fragments.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		// 先执行调用方自己提交的事务 (如移除旧页面), 下面看到的才是实际状态
		mFragmentManager.executePendingTransactions();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = getItem(position);
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		if (fragment.isDetached()) {
			mCurTransaction.attach(fragment);
		} else if (!fragment.isAdded()) {
			mCurTransaction.add(container.getId(), fragment);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (!fragment.isAdded()) {
			return;
		}
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		if (fragments != null && fragments.contains(fragment)) {
			mCurTransaction.detach(fragment);
		} else {
			mCurTransaction.remove(fragment);
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
