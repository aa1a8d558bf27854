package com.app.cyrotia.base;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavan.gamesdk.util.LogDebugger;

import java.util.ArrayList;

/*
 * @ mShowPlant 默认显示，列表有数据时隐藏。
 * @ emptyView 点击后会被隐藏，列表为空时显示的占位区域
 * 
 */

public abstract class BaseListFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * mEntries holds the source data and mObjects holds what the adapter shows. onRefresh copies
     * the first into the second.
     */
    protected ArrayList<T> mEntries = new ArrayList<T>(1);
    protected ArrayList<T> mObjects = new ArrayList<T>(1);
    protected AdapterView<?> mAdapterView;
    protected MyAdapter mAdapter;
    protected View emptyView;
    protected int mViewId = android.R.id.list;
    protected boolean needEmptyView = true;
    protected final int COUNT = 10;

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public void onRefresh() {
        // When both fields refer to the same list, clearing mObjects would also empty mEntries, so
        // the copy is skipped.
        if (mObjects != mEntries) {
            if (mObjects != null) {
                mObjects.clear();
            }
            if (mObjects != null && mEntries != null) {
                for (int i = 0; i < mEntries.size(); i++) {
                    mObjects.add(mEntries.get(i));
                }
            }
        }

        // The empty view appears only when enabled and there are no rows. Otherwise it is hidden.
        if (needEmptyView == true && (mObjects == null || mObjects.size() < 1)) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void setNeedEmptyView(boolean need) {
        needEmptyView = need;
    }

    protected void initObjects() {
        if (mObjects == null) {
            mObjects = new ArrayList<T>(1);
        }
    }

    @Override
    public void onRefreshList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void addListHeaderAndFooter() {
    }

    protected ListView getListView() {
        return (ListView) mAdapterView;
    }

    /**
     * The adapter is created only once, and the view is looked up only for android.R.id.list. With
     * another mViewId, mAdapterView must be set first, because it is cast to ListView.
     */
    protected void initListView() {
        if (mAdapter == null) {
            mAdapter = new MyAdapter();
        }
        if (mViewId == android.R.id.list) {
            mAdapterView = (ListView) rootView.findViewById(mViewId);
        }
        // Headers and footers are added before setAdapter, since older ListView versions reject
        // header views added after an adapter is set.
        addListHeaderAndFooter();
        ((ListView) mAdapterView).setAdapter(mAdapter);
        mAdapterView.setOnItemClickListener(BaseListFragment.this);
    }

    @Override
    protected void init() {
        super.init();
        LogDebugger.info(TAG, "init ");
        // A layout without the empty view throws here, and the exception is caught. emptyView is
        // then left null, which every later use checks for.
        try {
            emptyView = rootView.findViewById(getRId("app_empty_view"));
            emptyView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onEmptyViewClick();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initListView();
            // Hides the loading overlay when rows already exist, for example when the view is
            // recreated.
            if (mObjects != null && mObjects.size() > 0 && mShowPlant != null) {
                mShowPlant.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEmptyViewClick() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /* set empty view img */
    public void setEmptyViewImg(int rid) {
        ImageView img = (ImageView) rootView.findViewById(getRId("qt_img_empty"));
        if (img != null) {
            img.setImageResource(rid);
        }
    }

    /* set empty view txt */
    public void setEmptyViewTxt(int rid) {
        TextView txt = (TextView) rootView.findViewById(getRId("qt_txt_empty"));
        if (txt != null) {
            txt.setText(rid);
        }
    }

    public void swapItems(int positionOne, int positionTwo) {
        if (mObjects == null || mAdapter == null || positionOne < 0 || positionTwo < 0 || positionOne >= mObjects.size()
                || positionTwo >= mObjects.size() || positionOne == positionTwo) {
            return;
        }
        ListView lv = getListView();
        if (lv != null) {

            // Scroll so the first swapped item comes into view
            int current = positionOne < positionTwo ? positionOne : positionTwo;
            int first = lv.getFirstVisiblePosition();
            int last = lv.getLastVisiblePosition();
            if (current < first || current > last - 2) {
                current -= (last - first) / 2;
                if (current < 0) {
                    current = 0;
                }
                // smoothScrollToPositionFromTop exists only from API 11 onward.
                if (Build.VERSION.SDK_INT >= 11) {
                    lv.smoothScrollToPositionFromTop(current, 0);
                } else {
                    lv.smoothScrollToPosition(current);
                }
            }
        }
        // Saved before the first setItem overwrites it. Each setItem notifies the adapter, so a
        // swap notifies twice.
        T oldObject = mObjects.get(positionOne);

        setItem(positionOne, mObjects.get(positionTwo));
        setItem(positionTwo, oldObject);
    }

    /** Set item. */
    public void setItem(int position, T object) {
        if (mObjects != null && mAdapter != null) {
            mObjects.set(position, object);
            // Need to notify data changed.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mObjects == null ? 0 : mObjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mObjects.size() > position ? mObjects.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so they are not stable across swaps or refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Positions past the end return null instead of calling getItemView.
            if (position >= getCount()) {
                return null;
            }
            return getItemView(position, convertView, parent);
        }

    }
}
