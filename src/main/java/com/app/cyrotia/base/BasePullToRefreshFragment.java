/*
 * Adds paging and pull-to-refresh on top of the list fragment: onHandleMessage merges mEntries
 * into mObjects, new items at the top on pull-down and at the bottom on pull-up, skipping any that
 * isSameObj matches. An empty result turns that pull direction off, and updatePullMode turns the
 * canPullDown and canPullUp flags into the list view's mode after each refresh. initPage resets
 * paging to page 1 with both directions on, and runs when the list view is built and when the view
 * is destroyed. A request that fails before the view exists is held and replayed by init.
 */
package com.app.cyrotia.base;

import android.os.Message;
import android.widget.ListView;

import com.app.cyrotia.network.AppRequest;
import com.app.cyrotia.wight.ptrlist.PullToRefreshBase;
import com.app.cyrotia.wight.ptrlist.PullToRefreshListView;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.Map;

/**
 * Abstract implementation of a ListFragment that shows a
 * {@link PullToRefreshListView} with pull-down and pull-up paging.
 */
public abstract class BasePullToRefreshFragment extends BaseListFragment {
    protected PullToRefreshListView mAdapterView;

    /**
     * Message codes for a finished pull-down and pull-up load, handled in onHandleMessage.
     */
    public static final int REFRESH_DOWN_SUCCESS = 66;
    public static final int REFRESH_UP_SUCCESS = 67;

    protected boolean canPullDown = true;
    protected boolean canPullUp = true;

    /**
     * curPage counts pull-up pages from 1 and upPage counts pull-down pages from 0 downward;
     * initPage resets both.
     */
    protected int curPage = 1;
    protected int upPage = 0;
    protected String pact = "";
    protected String pfrom = "";

    // 界面建好之前就失败的请求 (onPrepareData 先于界面): 界面建好后再报
    protected AppRequest failedRequest;
    protected Map<?, ?> failedResult;

    @Override
    protected void init() {
        super.init();
        // The held failure is replayed now that the views exist, then cleared so it is reported
        // only once.
        if (failedRequest != null) {
            failedRequest.doFail(failedResult);
            failedRequest = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
        case REFRESH_DOWN_SUCCESS:
            initObjects();
            // An empty pull-down result turns pull-down off until initPage starts a new list.
            if (mEntries != null && mEntries.size() > 0) {
                // The first batch fills an empty list as is. Otherwise each new entry is inserted
                // at its own index i, keeping batch order at the top: mObjects [C,D] with entries
                // [A,B,C] gives [A,C,D], then [A,B,C,D], and C is skipped as already present.
                if (mObjects.size() < 1) {
                    mObjects.addAll(mEntries);
                } else {
                    int size = mEntries.size();
                    for (int i = 0; i < size; i++) {
                        boolean nextFlag = true;
                        int sizeSub = mObjects.size();
                        for (int j = 0; j < sizeSub && nextFlag; j++) {
                            if (isSameObj(mEntries.get(i), mObjects.get(j))) {
                                nextFlag = false;
                            }
                        }
                        if (nextFlag) {
                            mObjects.add(i, mEntries.get(i));
                        }
                    }
                }
            } else {
                ToastUtil.showToast(mContext,
                        getStringId("qt_string_no_update"));
                setCanPullDown(false);
            }
            sendMessage(REFRESH_LIST);
            break;

        case REFRESH_UP_SUCCESS:
            initObjects();
            if (mEntries != null && mEntries.size() > 0) {
                if (mObjects.size() < 1) {
                    mObjects.addAll(mEntries);
                } else {
                    int size = mEntries.size();
                    for (int i = 0; i < size; i++) {
                        boolean nextFlag = true;
                        // sizeSub is read again for each entry, so repeats within one batch are
                        // also dropped.
                        int sizeSub = mObjects.size();
                        for (int j = 0; j < sizeSub && nextFlag; j++) {
                            if (isSameObj(mEntries.get(i), mObjects.get(j))) {
                                nextFlag = false;
                            }
                        }
                        if (nextFlag) {
                            // Pull-up appends at the end instead, in batch order.
                            mObjects.add(mEntries.get(i));
                        }
                    }
                }
            } else {
                ToastUtil
                        .showToast(mContext, getStringId("qt_string_no_more"));
                // Pull-up stays off until initPage runs again.
                setCanPullUp(false);

            }
            sendMessage(REFRESH_LIST);
            break;
        default:
            break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // With 1 to 9 items the list is redrawn right away, with 10 or more nothing is sent here,
        // and with none both pulls are turned off.
        if (mObjects != null && mObjects.size() >= 1) {
            if (mObjects.size() < 10) {
                sendMessage(REFRESH_LIST);
            }
        } else {
            setCanPullDown(false);
            setCanPullUp(false);
            sendMessage(REFRESH_LIST);
        }
    }

    protected abstract boolean isSameObj(Object obj1, Object obj2);

    @Override
    public void onRefreshList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (getPullToRefreshListView() != null) {
            getPullToRefreshListView().onRefreshComplete();
        } else if (runningFlag && !destroyFlag && rootView != null) {
            init();
        }
        // Applies any pull direction turned off by an empty result.
        updatePullMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ends any refresh state the list view still shows when the fragment comes back.
        if (getPullToRefreshListView() != null) {
            getPullToRefreshListView().onRefreshComplete();
        }
    }

    @Override
    protected void initListView() {
        // Headers and footers are added before setAdapter, and initPage then sets paging and the
        // pull mode.
        mViewId = getRId("app_pull_refresh_list");
        mAdapter = new MyAdapter();
        mAdapterView = (PullToRefreshListView) rootView.findViewById(mViewId);
        addListHeaderAndFooter();
        mAdapterView.setAdapter(mAdapter);
        mAdapterView.setOnItemClickListener(this);
        initPage();
    }

    @Override
    protected ListView getListView() {
        // Rows and header counts come from the inner ListView wrapped by the pull-to-refresh view;
        // mAdapterView must already be set.
        return mAdapterView.getRefreshableView();
    }

    protected PullToRefreshListView getPullToRefreshListView() {
        return mAdapterView;
    }

    /**
     * 设置能否下拉更新
     * 
     * @param can
     */
    protected void setCanPullDown(boolean can) {
        canPullDown = can;
    }

    /**
     * 设置能否上啦刷新
     * 
     * @param can
     */
    protected void setCanPullUp(boolean can) {
        canPullUp = can;
    }

    protected void initPage() {
        // A new list starts at page 1 with pull-down and pull-up on again.
        curPage = 1;
        upPage = 0;
        pact = "";
        pfrom = "";
        canPullDown = true;
        canPullUp = true;
        updatePullMode();
    }

    /**
     * 设置ListView的 Mode
     */
    protected void updatePullMode() {
        // Both flags give BOTH, only down gives PULL_FROM_START, only up gives PULL_FROM_END, and
        // neither gives DISABLED.
        if (canPullDown && canPullUp) {
            // 下拉和上拉刷新
            if (getPullToRefreshListView() != null) {
                getPullToRefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else if (canPullDown) {
            if (getPullToRefreshListView() != null) {
                getPullToRefreshListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else if (canPullUp) {
            if (getPullToRefreshListView() != null) {
                getPullToRefreshListView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        } else {
            if (getPullToRefreshListView() != null) {
                getPullToRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets paging so a rebuilt view starts again at page 1 with both directions on.
        initPage();
    }
}
