/*
 * Shows the user's friends in a swipe list sorted by the pinyin initial of each nickname. A side
 * letter bar jumps to the first friend with a given letter, and a swipe reveals a delete action.
 * onPrepareData fetches the list, filledData tags each UserModel with a sort letter (A–Z or "#"),
 * and onRefreshList sorts SourceDataList and sets a new QTFriendsListAdapter over that same list.
 * Deleting posts an encrypted fid to the delete URL; on success MSG_DELETE_SUCCESS removes the
 * matching entry from SourceDataList and posts REFRESH_LIST. filledData needs characterParser,
 * which init assigns.
 */
package com.obtavan.gamesdk.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.config.Constant;
import com.obtavan.gamesdk.framework.BaseActivity;
import com.obtavan.gamesdk.model.UserModel;
import com.obtavan.gamesdk.network.QTAbstractRequest;
import com.obtavan.gamesdk.network.QTJSONRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.CharacterParser;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.PinyinComparator;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.obtavan.gamesdk.widget.SideBar;
import com.obtavan.gamesdk.widget.SideBar.OnTouchingLetterChangedListener;
import com.obtavan.gamesdk.widget.swiplistview.BaseSwipeListViewListener;
import com.obtavan.gamesdk.widget.swiplistview.QTSwipeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 好友列表
 *
 */
public class QTFriendsPageActivity extends BaseActivity {
	int num = 0;
	QTFriendsListAdapter adapter;
	/**
	 * The master friend list. onRefreshList sorts it in place and hands this same reference to the
	 * adapter, so removing an entry here also changes what the adapter holds.
	 */
	List SourceDataList;
	QTSwipeListView sortListView;
	
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	private SideBar sideBar;
	private TextView dialog;
	
	protected View    emptyView;
	protected TextView qt_txt_empty;
	
	private LinearLayout qt_plate_friends;
	
	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	final List filledData(List list) {
		// The models are changed in place, since sortModel is the same object as model, and a new
		// list holding them is returned; null input gives null. E.g. pinyin "zhang" gives "Z",
		// pinyin starting with a digit gives "#", and empty pinyin gives "#".
		if (list != null) {
			List mSortList = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				UserModel model = (UserModel) list.get(i);
				UserModel sortModel = model;
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(model.getNickname());
				String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
			}
			return mSortList;
		}
		return null;
	}

	/**
	 * 根据传入的字符串过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	@SuppressWarnings("unchecked")
	private void filterData(String filterStr) {
		// An empty filter uses SourceDataList itself, so the sort below reorders the master list.
		// Otherwise a friend matches when the nickname contains the filter or its pinyin starts
		// with it.
		List filterDataList = new ArrayList();

		if (TextUtils.isEmpty(filterStr)) {
			filterDataList = SourceDataList;
		} else {
			filterDataList.clear();
			for (Iterator iter = SourceDataList.iterator(); iter.hasNext();) {
				UserModel sortModel = (UserModel) iter.next();

				String name = sortModel.getNickname();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDataList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDataList, pinyinComparator);
		// The adapter gets the filtered list by reference and the list scrolls back to the top.
		adapter.updateListView(filterDataList);
		sortListView.setSelection(0);
	}
	
	
	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		 // A linear search by userid removes only the first match. The break is needed because n
		 // was taken before the removal, and continuing would index past the shrunk list.
		 case MSG_DELETE_SUCCESS:
				String userid = (String)msg.obj;
				if(!StringUtils.isNull(userid) && SourceDataList != null && SourceDataList.size() > 0){
					int n = SourceDataList.size();
					for(int i=0; i<n; i++){
						if(userid.equals(((UserModel)SourceDataList.get(i)).getUserid())){
							SourceDataList.remove(i);
							sendMessage(REFRESH_LIST);
							break;
						}
					}
				}
				break;
		}
		
		
	}


	/**
	 * A null or empty id only shows a toast. Otherwise any opened swipe rows are closed, and
	 * "fid=<id>" is 3DES-encrypted with Config.RANDOM_KEY and posted.
	 */
	protected void doDeleteFriend(final String userid) {
		if(StringUtils.isNull(userid)){
			ToastUtil.showToast(mContext, "fid == null");
		}else{
			sortListView.closeOpenedItems();
			String postData = "fid="+userid;
			String data = "";
			try {
				data = DESUtil.des3encrypt(postData, Config.RANDOM_KEY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			sendMessage(SHOW_PROGRESS);
			QTRequestExecutor.doAsync(new QTJSONRequest(RequestConstant.getFriendDeleteUrl(), QTAbstractRequest.POST, data){
				@SuppressWarnings("rawtypes")
				@Override
				protected void onSuccess(Map rs) {
					String errorCode = (String) rs.get(Constant.KEY_ERROR_NUM);
					String errorMsg = (String) rs.get(Constant.KEY_ERROR_DES);
					// On the success code the progress is removed and the id is handed to
					// MSG_DELETE_SUCCESS. Any other code shows the server message, or "error" when
					// it is empty.
					if(Constant.SUCCESS.equals(errorCode)){
						sendMessage(REMOVE_PROGRESS);
						
						sendMessage(MSG_DELETE_SUCCESS, userid);
					}else{
						if(StringUtils.isNull(errorMsg)){
							errorMsg = "error";
						}
						ToastUtil.showToast(mContext, errorMsg);
					}
				}

			});
		}
		
	}

	@Override
	protected void init() {
		super.init();
		// Entering this page resets the stored KEY_MSG_ADD_FRIENDS counter to 0.
		SPUtil.setSP(mContext, "KEY_MSG_ADD_FRIENDS", 0);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		
		sideBar = (SideBar) rootView.findViewById(getId("qt_txt_sort_sidrbar"));
		dialog = (TextView) rootView.findViewById(getId("qt_txt_sort_dialog"));
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter is null until the first non-empty refresh, so touches before then
				// are ignored.
				if (adapter == null) {
					return;
				}
				// The section is the letter's char code, and -1 means no friend has that letter.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
        
        emptyView = rootView.findViewById(getId("qt_empty_view"));
        qt_txt_empty = (TextView) rootView.findViewById(getId("qt_txt_empty"));
        qt_txt_empty.setText(getStringId("qt_string_listview_empty_friends"));
        emptyView.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// qt_plate_friends is assigned further down in init, before any click can run, so
				// the empty view opens the same add-friend screen.
				qt_plate_friends.performClick();
			}
		});
        
        sortListView = (QTSwipeListView) rootView.findViewById(getId("qt_swiplist"));
        
        // Sets how far a row slides: the layout width minus 80dp and the side bar width, and in
        // landscape also the tab width. E.g. with layoutW 1080, 80dp converted to 240px and a 60px
        // bar, the offset is 780.
        int sidrBarWidth = (int)this.getResources().getDimension(ResourceUtil.getDimenId(mContext, "qt_sidrbar_width"));
        if(ObtaVan.QTScreenOrientation.equals("portrait")){
        	sortListView.setOffsetLeft((ObtaVan.layoutW - convertDpToPixel(80) - sidrBarWidth));
        }else{
        	int tabWidth = (int)this.getResources().getDimension(ResourceUtil.getDimenId(mContext, "qt_tab_height"));
        	sortListView.setOffsetLeft((ObtaVan.layoutW - convertDpToPixel(80) - sidrBarWidth -tabWidth ));
        }
        sortListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
            	 // Guards against a stale position after the list shrinks.
            	 if (position < adapter.getCount()){
 					UserModel item = (UserModel) adapter.getItem(position);
 					if (item != null){
 						Intent intent = new Intent(mContext, QTFriendDetailActivity.class);
 						intent.putExtra(Constant.KEY_USERID, item.getUserid());
 	                    QTMainActivity.getInstance().startIntent("QTFriendDetailActivity",intent);
 					}
            	 }
             }
        });
        
		
        qt_plate_friends = (LinearLayout)rootView.findViewById(getId("qt_plate_friends"));
        qt_plate_friends.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, QTFindFriendActivity.class);
                QTMainActivity.getInstance().startIntent("QTFindFriendActivity",intent);
			}
		});
	}
	
	/**
	 * A SectionIndexer whose sections are the char codes of the sort letters; getSections returns
	 * null, so no section array is offered.
	 */
	class QTFriendsListAdapter extends BaseAdapter implements SectionIndexer {
		private List list = null;
		private Context mContext;
		protected DisplayImageOptions options;
		final QTFriendsPageActivity activity;
		
		
		public QTFriendsListAdapter(QTFriendsPageActivity activity, Context mContext,
				List list) {
			super();
			this.activity = activity;
			this.mContext = mContext;
			this.list = list;
		}



		/**
		 * 当ListView数据发生变化时,调用此方法来更新ListView
		 * 
		 * @param list
		 */
		@SuppressWarnings("unchecked")
		public void updateListView(List list) {
			// The adapter keeps the passed list itself rather than a copy.
			this.list = list;
			notifyDataSetChanged();
		}

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			final UserModel mContent = (UserModel) list.get(position);
			if (view == null) {
				viewHolder = new ViewHolder(this);
				view = LayoutInflater.from(mContext).inflate(
						ResourceUtil.getLayoutId(mContext,
								"qt_sort_item_friend"), null);
				viewHolder.qt_plate_sort_catalog = (LinearLayout) view.findViewById(ResourceUtil.getId(
						mContext, "qt_plate_sort_catalog"));
				viewHolder.qt_txt_sort_catalog = (TextView) view
						.findViewById(ResourceUtil.getId(mContext,
								"qt_txt_sort_catalog"));
				viewHolder.qt_txt_sort_title = (TextView) view
						.findViewById(ResourceUtil.getId(mContext,
								"qt_txt_sort_title"));
				viewHolder.qt_img_user_face = (ImageView) view
						.findViewById(ResourceUtil.getId(mContext,
								"qt_img_user_face"));
				viewHolder.qt_txt_delete =  (TextView) view
						.findViewById(ResourceUtil.getId(mContext, "qt_txt_delete"));
				
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// 根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);

			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				viewHolder.qt_plate_sort_catalog.setVisibility(View.VISIBLE);
				viewHolder.qt_txt_sort_catalog.setText(mContent.getSortLetters());
			} else {
				viewHolder.qt_plate_sort_catalog.setVisibility(View.GONE);
			}
			
			if(list != null && position < list.size() ){
				
				final UserModel model = (UserModel) list.get(position);
				String username = model.getNickname();
				// String.replace removes every '#', not just the leading one: "#a#b" shows as
				// "ab".
				if(username != null && username.startsWith("#")){
					username = username.replace("#", "");
				}
				viewHolder.qt_txt_sort_title.setText(username);
				
				ImageLoader.getInstance().displayImage(((UserModel)list.get(position)).getFace_url(), viewHolder.qt_img_user_face, activity.circularOptions);
				// The face image carries the userid in its tag for mFaceClick.
				viewHolder.qt_img_user_face.setTag(model.getUserid());
				viewHolder.qt_img_user_face.setOnClickListener(mFaceClick);
				// The delete button reads its model from the view tag, so a recycled row deletes
				// the friend it currently shows.
				viewHolder.qt_txt_delete.setTag(model);
				viewHolder.qt_txt_delete.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								UserModel model = (UserModel)v.getTag();
								doDeleteFriend(model.getUserid());
							}
				});
			}
			return view;

		}

		/**
		 * 根据ListView的当前位置获取分类的首字母的Char ascii值
		 */
		public int getSectionForPosition(int position) {
		    // Returns the char code of the sort letter, e.g. "B" gives 66.
		    return ((UserModel)list.get(position)).getSortLetters().charAt(0);
		}

		/**
		 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
		 */
		public int getPositionForSection(int section) {
			// A linear scan comparing uppercased first letters. getView calls it for each row it
			// binds, so the cost grows with the list size.
			for (int i = 0; i < getCount(); i++) {
				UserModel sortModel = (UserModel)list.get(i);
				char firstChar = sortModel.getSortLetters().toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}
		
		
		private String getAlpha(String str) {
			// Same A–Z or "#" rule as filledData; an empty or blank string makes substring throw.
			String  sortStr = str.trim().substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}

		public Object[] getSections() {
			return null;
		}
		
		class ViewHolder {
			final QTFriendsListAdapter adapter;
			LinearLayout qt_plate_sort_catalog;
			TextView qt_txt_sort_catalog;
			TextView qt_txt_sort_title;
			ImageView qt_img_user_face;
			TextView qt_txt_delete;
			ViewHolder(QTFriendsListAdapter adapter){
				this.adapter = adapter;
			}
		}
	}
	
	/**
	 * The message code onHandleMessage uses for a confirmed deletion.
	 */
	public final int MSG_DELETE_SUCCESS = 2000;

	@Override
	public void onPrepareData() {
		// REFRESH is posted before the request. REFRESH_LIST follows only when the response holds
		// data, and REMOVE_PROGRESS is posted on every success.
		sendMessage(REFRESH);
		
		doAsync(new Request(this, RequestConstant.getFriendListUrl(),
				 "post", "") {

			@Override
			protected void onSuccess(Map rs) {
				String data = (String) rs.get("data");
				if(!StringUtils.isNull(data)){
					List list = (List) JsonUtils.bindDataList(data,
							UserModel.class);
						
					// The whole list is replaced, so earlier removals and sorting are discarded.
					SourceDataList = filledData(list);
					sendMessage(REFRESH_LIST);
				}
				sendMessage(REMOVE_PROGRESS);
			}

		});
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	@Override
	public void onRefreshList() {
		// A new adapter is built for each non-empty refresh. With no data, an existing adapter is
		// only notified and the empty view is shown.
		if(SourceDataList != null && sortListView != null && SourceDataList.size() > 0){
			// 根据a-z进行排序源数据
			Collections.sort(SourceDataList, pinyinComparator);
			adapter = new QTFriendsListAdapter(this,this,SourceDataList);
			sortListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
		}else{
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefreshTopbar() {
		setTopbarImgBack();
		setTopbarTitle(getString(getStringId("qt_string_my_friend")));
    	setTopbarFunc(getString(getStringId("qt_string_add_friend")), new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, QTFindFriendActivity.class);
		             QTMainActivity.getInstance().startIntent("QTFindFriendActivity",intent);
				}
        });
	}
	
	@Override
	public void onUpdateSomeData() {
		super.onUpdateSomeData();
		
		// Any update request refetches the whole friend list from the server.
		onPrepareData();
	}
}
