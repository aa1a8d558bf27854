package com.obtavan.gamesdk.framework;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.config.Constant;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉/上拉刷新的列表页。布局里有 PullToRefreshListView (qt_pull_refresh_list), 可以有空白页 (qt_empty_view)。
 * mObjects 为列表显示的数据; mEntries 为新取到的数据, 换了新的 mEntries 后 REFRESH(1) 用它整体替换 mObjects,
 * 66/67 把它合并到列表头部/尾部。
 */
public abstract class BasePullToRefreshActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final int REFRESH_DOWN_SUCCESS = 66;		// mEntries 合并到头部
	public static final int REFRESH_UP_SUCCESS = 67;		// mEntries 合并到尾部
	public static final int HANDLE_SHOWCONTENT = 4001;		// 显示 bindData 的数据
	public static final int HANDLE_SHOWEMPTY = 4002;		// 没有数据
	public static final int LOAD_DATA_ERROR = 4003;		// 服务器返回错误
	public static final int LOAD_DATA_FAIL = 4004;			// 网络失败
	public static final int CLOSE_LOADING = 4005;
	public static final int CLOSE_NETWORK_LOADING = 4006;
	public static final int QT_FLAG_HIDELOADING = 4007;
	public static final int QT_FLAG_SHOWNETTIP = 4008;
	public static final int MSG_PREPARE_ACTIVITY = 4009;	// 显示空白页
	public static final int MSG_PREPARE_DATE = 4010;		// 数据已就绪, 刷新
	private static final int MSG_LIST_END = -1;			// 一次加载结束

	protected ArrayList mObjects = new ArrayList(1);
	protected ArrayList mEntries = new ArrayList(1);
	protected ListView mAdapterView;
	protected ViewGroup mEmptyView;
	protected Handler mQTHandler;
	protected PullToRefreshListView mPullRefreshListView;
	protected BaseAdapter mAdapter;
	protected boolean needEmptyView = true;
	public boolean isRefreshing = false;

	protected int getPage = 1;		// 下一次请求的页码
	protected int currentPage = 0;	// 已加载的页码
	protected int curPage = 1;
	protected int upPage = 0;
	protected String pact = "";
	protected String pfrom = "";

	private TextView mFirstView;	// tag 为列表第一项的 id (下拉的起点)
	private TextView mLastView;		// tag 为列表最后一项的 id (上拉的起点)
	private ArrayList mBoundEntries = mEntries;
	private int mBoundSize = 0;

	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	protected abstract boolean isSameObj(Object obj1, Object obj2);

	@Override
	protected void init() {
		super.init();
		mQTHandler = mHandler;
		mFirstView = new TextView(this);
		mLastView = new TextView(this);
		View empty = rootView.findViewById(getId("qt_empty_view"));
		if (empty instanceof ViewGroup) {
			mEmptyView = (ViewGroup) empty;
			mEmptyView.setVisibility(View.GONE);
		}
		initListView();
		initPage();
	}

	/**
	 * 找到列表, 加头尾, 设置适配器和点击
	 */
	protected void initListView() {
		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(getId("qt_pull_refresh_list"));
		mAdapterView = mPullRefreshListView.getRefreshableView();
		setupListView();
	}

	protected void setupListView() {
		mAdapter = new MyAdapter();
		addListHeaderAndFooter();
		mAdapterView.setAdapter(mAdapter);
		mAdapterView.setOnItemClickListener(this);
	}

	protected void addListHeaderAndFooter() {
	}

	public ListView getListView() {
		return mAdapterView;
	}

	public PullToRefreshListView getPullToRefreshListView() {
		return mPullRefreshListView;
	}

	protected void initObjects() {
		if (mObjects == null) {
			mObjects = new ArrayList(1);
		}
	}

	protected void initPage() {
		getPage = 1;
		currentPage = 0;
		curPage = 1;
		upPage = 0;
		pact = "";
		pfrom = "";
	}

	/**
	 * 在 super.onCreate 之前调用
	 */
	protected void setNeedEmptyView(boolean need) {
		needEmptyView = need;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * 换了新的 mEntries (或清空了它) 时用它替换 mObjects, 再刷新列表
	 */
	@Override
	protected void onRefresh() {
		initObjects();
		int size = mEntries == null ? 0 : mEntries.size();
		if (mEntries != mBoundEntries || size != mBoundSize) {
			if (mObjects != mEntries) {
				mObjects.clear();
				if (size > 0) {
					mObjects.addAll(mEntries);
				}
			}
			mBoundEntries = mEntries;
			mBoundSize = size;
			if (size > 0) {
				getPage++;
			}
		}
		updateEmptyView();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		isRefreshing = false;
	}

	@Override
	protected void onRefreshList() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
		// 列表刷新即加载结束: 去掉加载中的转圈
		if (mShowPlant != null && mShowBar.getVisibility() == View.VISIBLE) {
			mShowPlant.setVisibility(View.GONE);
			mShowBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRemoveProgress() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_LIST_END:
		case QT_FLAG_HIDELOADING:
		case CLOSE_LOADING:
		case CLOSE_NETWORK_LOADING:
		case Constant.MSG_PROGRESS_END:
		case Constant.FINISH_HTTP:
			sendMessage(REMOVE_PROGRESS);
			updateEmptyView();
			onRefreshList();
			break;
		case REFRESH_DOWN_SUCCESS:
		case REFRESH_UP_SUCCESS:
			if (mEntries != null && mEntries.size() > 0) {
				if (msg.what == REFRESH_DOWN_SUCCESS) {
					addItemData2First(mEntries);
				} else {
					addItemData2End(mEntries);
				}
			} else {
				ToastUtil.showToast(mContext, getStringId(msg.what == REFRESH_DOWN_SUCCESS ? "qt_string_no_update" : "qt_string_no_more"));
			}
			mBoundEntries = mEntries;
			mBoundSize = mEntries == null ? 0 : mEntries.size();
			updateEmptyView();
			onRefreshList();
			break;
		case HANDLE_SHOWCONTENT:
		case HANDLE_SHOWEMPTY:
		case MSG_PREPARE_DATE:
			onRefresh();
			if (msg.what != MSG_PREPARE_DATE) {
				sendMessage(REMOVE_PROGRESS);
			}
			break;
		case LOAD_DATA_ERROR:
			sendMessage(REMOVE_PROGRESS);
			ToastUtil.showToast(mContext, getStringId("qt_string_request_failure"));
			if (mObjects == null || mObjects.size() <= 0) {
				sendMessage(DATA_EMPTY);
			}
			break;
		case LOAD_DATA_FAIL:
		case QT_FLAG_SHOWNETTIP:
			sendMessage(REMOVE_PROGRESS);
			if (mObjects == null || mObjects.size() <= 0) {
				sendMessage(NETWORK_ERROR);
			} else {
				ToastUtil.showToast(mContext, getStringId("qt_string_networkerrorinfo"));
			}
			break;
		case MSG_PREPARE_ACTIVITY:
			sendMessage(REMOVE_PROGRESS);
			if (mEmptyView != null) {
				mEmptyView.setVisibility(View.VISIBLE);
			}
			break;
		case Constant.DATA_SUCCESS:
			updateEmptyView();
			onRefreshList();
			break;
		case Constant.DATA_FAILURE:
			if (Integer.valueOf(1).equals(msg.obj) && (mObjects == null || mObjects.size() <= 0)) {
				sendMessage(NETWORK_ERROR);
			}
			break;
		default:
			break;
		}
	}

	protected void updateEmptyView() {
		if (mEmptyView != null) {
			if (needEmptyView && (mObjects == null || mObjects.size() < 1)) {
				mEmptyView.setVisibility(View.VISIBLE);
			} else {
				mEmptyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 绑定一组新数据 (null 为没有数据), 之后发 HANDLE_SHOWCONTENT / HANDLE_SHOWEMPTY 显示
	 */
	public void bindData(ArrayList list) {
		mEntries = list == null ? new ArrayList(1) : list;
	}

	/**
	 * 请求返回的整个列表: 替换显示, 关闭进度
	 */
	public void notifyContainAddForPullToRefresh(Object list) {
		mEntries = list instanceof List ? new ArrayList((List) list) : new ArrayList(1);
		sendMessage(REFRESH);
		sendMessage(REMOVE_PROGRESS);
	}

	public void notifyDatasetChanged() {
		sendMessage(REFRESH_LIST);
	}

	/**
	 * 内嵌请求里关闭进度
	 */
	public void dismissDialog() {
		sendMessage(REMOVE_PROGRESS);
	}

	public android.content.Context getContext() {
		return this;
	}

	/**
	 * 新的一项: 已有相同的就替换, action 非空 (下拉取到的更新) 插到头部, 否则加到尾部
	 */
	public void addObjectDatas(Object item, String action) {
		initObjects();
		if (item == null) {
			return;
		}
		int size = mObjects.size();
		for (int i = 0; i < size; i++) {
			if (isSameObj(mObjects.get(i), item)) {
				mObjects.set(i, item);
				return;
			}
		}
		if (action != null && action.length() > 0) {
			mObjects.add(0, item);
		} else {
			mObjects.add(item);
		}
	}

	public TextView getFirstView() {
		mFirstView.setTag(getObjId(mObjects == null || mObjects.size() <= 0 ? null : mObjects.get(0)));
		return mFirstView;
	}

	public TextView getLastView() {
		mLastView.setTag(getObjId(getObjectsLast()));
		return mLastView;
	}

	/**
	 * 已加载的页数 (每页 Config.PageSize 条), 没有数据时为 0
	 */
	public int getListViewPage() {
		int size = mObjects == null ? 0 : mObjects.size();
		return (size + Config.PageSize - 1) / Config.PageSize;
	}

	public Object getObjectsLast() {
		if (mObjects == null || mObjects.size() <= 0) {
			return null;
		}
		return mObjects.get(mObjects.size() - 1);
	}

	public void setPfrom(Object last) {
		if (last != null) {
			pfrom = getObjId(last);
		}
	}

	private String getObjId(Object obj) {
		if (obj == null) {
			return "";
		}
		return JsonUtils.getValue(JsonUtils.getJsonStr(obj), "id");
	}

	/**
	 * 按顺序插到列表头部, 已有的跳过
	 */
	public void addItemData2First(List list) {
		initObjects();
		if (list == null) {
			return;
		}
		int pos = 0;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (!containsObj(list.get(i))) {
				mObjects.add(pos, list.get(i));
				pos++;
			}
		}
	}

	/**
	 * 加到列表尾部, 已有的跳过
	 */
	public void addItemData2End(List list) {
		initObjects();
		if (list == null) {
			return;
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (!containsObj(list.get(i))) {
				mObjects.add(list.get(i));
			}
		}
	}

	private boolean containsObj(Object item) {
		int size = mObjects.size();
		for (int j = 0; j < size; j++) {
			if (isSameObj(mObjects.get(j), item)) {
				return true;
			}
		}
		return false;
	}

	public void addDataToListHead(List list, Object obj) {
		addItemData2First(list);
	}

	public void addDataToListFoot(List list, Object obj) {
		addItemData2End(list);
	}

	public void changeListDataList(List list, Object obj) {
		initObjects();
		mObjects.clear();
		if (list != null) {
			mObjects.addAll(list);
		}
	}

	public void getDataToList(List list, Object obj) {
		changeListDataList(list, obj);
	}

	public void inflateDataList(List list, boolean append) {
		if (append) {
			addItemData2End(list);
		} else {
			changeListDataList(list, null);
		}
	}

	/**
	 * 第 page 页的数据: 第 1 页替换, 其后追加
	 */
	public void addListAndInit(List list, int page) {
		initObjects();
		if (page <= 1) {
			mObjects.clear();
			if (list != null) {
				mObjects.addAll(list);
			}
		} else {
			addItemData2End(list);
		}
		currentPage = page;
	}

	public void setListFirstItem(final int index) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdapterView != null) {
					mAdapterView.setSelection(index < 0 ? 0 : index);
				}
			}
		});
	}

	public final void sendMsg(int what, int arg1) {
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, 0));
	}

	class MyAdapter extends BaseAdapter {

		// 列表数据可能在请求线程里改变: 列表看到的条数只在主线程通知时更新
		private int count = mObjects == null ? 0 : mObjects.size();

		@Override
		public void notifyDataSetChanged() {
			count = mObjects == null ? 0 : mObjects.size();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return mObjects != null && mObjects.size() > position ? mObjects.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, convertView, parent);
		}
	}
}
