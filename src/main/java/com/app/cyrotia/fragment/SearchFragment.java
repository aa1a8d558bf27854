/*
 * Runs a search screen that shows three panels of suggested searches until a query is entered,
 * then pages the results into the pull-to-refresh list inherited from the base class. With no
 * query, onPrepareData fetches the three suggestion feeds. Each feed callback stores its parsed
 * list and posts a message, and onHandleMessage routes that message to an updateTipPlate method
 * that fills a panel and shows the panel scroll view in place of the list. The keyboard search
 * action, the search icon and a tapped suggestion (whose title is first copied into the box) all
 * call doSearch, which trims the text, resets paging and calls getListData. getListData shares the
 * isRequesting flag and the requestSeq counter with its callbacks, so a response that a newer
 * request has superseded changes nothing.
 */
package com.app.cyrotia.fragment;

import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.cyrotia.base.BasePTRListFragment2;
import com.app.cyrotia.model.CategoryModel;
import com.app.cyrotia.network.AppRequest;
import com.app.cyrotia.wight.ClearEditText;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.EncoderUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

public class SearchFragment extends BasePTRListFragment2 {
	
	ImageView app_img_sreach;
	ClearEditText app_txt_sreach;
	
	LinearLayout app_plate_tip;
	LinearLayout app_plate_tip_content;
	LinearLayout app_plate_tip2;
	LinearLayout app_plate_tip_content2;
	LinearLayout app_plate_tip3;
	LinearLayout app_plate_tip_content3;
	
	ScrollView app_plate_tip_root;
	
	/**
	 * Current query; when it is empty, onPrepareData loads suggestions and getListData refuses to
	 * run. doSearch writes the box text here and then replaces it with the trimmed text.
	 */
	String sreachStr = "";
	
	/**
	 * Raised once for each list request that is actually sent. Each request keeps its own number,
	 * and its callbacks return early once a later request has raised this counter, so a late
	 * response can neither refill mEntries nor clear isRequesting.
	 */
	private int requestSeq = 0;
	
	String tipUrl = "http://www.portal.example/ayh_i_category/ayh_so_rec_1/?json=get_posts&include=custom_fields&custom_fields=ayh_c_so_title";
	/**
	 * The getTipsData callback replaces this list with the parsed one; the list created here is
	 * only ever cleared. onPrepareData treats a non-empty list as already loaded.
	 */
	protected ArrayList<CategoryModel> mTipObjs = new ArrayList<CategoryModel>(1);
	
	/**
	 * Feed for the second panel, whose items are drawn as article cards by getImgView rather than
	 * as title cells.
	 */
	String tipUrl2 = "http://www.portal.example/ayh_i_category/ayh_so_rec_2/?json=get_posts&exclude=slug,custom_fields";
	protected ArrayList<CategoryModel> mTipObjs2 = new ArrayList<CategoryModel>(1);
	
	String tipUrl3 = "http://www.portal.example/ayh_i_category/ayh_so_rec_3/?json=get_posts";
	protected ArrayList<CategoryModel> mTipObjs3 = new ArrayList<CategoryModel>(1);
	
	
	/**
	 * Message codes that onHandleMessage maps to updateTipPlate, updateTipPlate2 and
	 * updateTipPlate3 in that order.
	 */
	final int MSG_REFRESH_TIP = 2000;
	final int MSG_REFRESH_TIP2 = 2001;
	final int MSG_REFRESH_TIP3 = 2002;
	
	public SearchFragment() {
		
	}
	
	/**
	 * url becomes the prefix that getListData appends the encoded query and paging parameters to.
	 */
	public SearchFragment(String slug,String url,String headUrl) {
		super(slug, url, headUrl);
	}
	
	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_REFRESH_TIP:
			updateTipPlate();
			break;
		case MSG_REFRESH_TIP2:
			updateTipPlate2();
			break;
		case MSG_REFRESH_TIP3:
			updateTipPlate3();
			break;
		default:
			break;
		}
	}

	@Override
	protected void init(){
		super.init();
		// The search-specific empty image replaces the base default before any results load.
		setEmptyViewImg(getDrawableId("icon_empty_search"));
		
		app_txt_sreach = (ClearEditText) rootView.findViewById(getRId("app_txt_sreach"));
		app_txt_sreach.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
				// Both the search and the done actions start a search. Returning false leaves the
				// action to the default editor handling as well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE){
					doSearch();
				}
				return false;
			}
			
		});
		app_img_sreach = (ImageView) rootView.findViewById(getRId("app_img_sreach"));
		app_img_sreach.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doSearch();
			}
		});
		
		// Clearing the box brings the suggestion panels back over the list, but sreachStr and the
		// loaded results stay as they were.
		app_txt_sreach.setOnClearListener(new ClearEditText.OnClearListener(){
			@Override
			public void onClear() {
				showTip();
			}
		});
		
		app_plate_tip = (LinearLayout) rootView.findViewById(getRId("app_plate_tip"));
		app_plate_tip_content = (LinearLayout) rootView.findViewById(getRId("app_plate_tip_content"));
		
		app_plate_tip2 = (LinearLayout) rootView.findViewById(getRId("app_plate_tip2"));
		app_plate_tip_content2 = (LinearLayout) rootView.findViewById(getRId("app_plate_tip_content2"));
		
		app_plate_tip3 = (LinearLayout) rootView.findViewById(getRId("app_plate_tip3"));
		app_plate_tip_content3 = (LinearLayout) rootView.findViewById(getRId("app_plate_tip_content3"));

		
		app_plate_tip_root = (ScrollView) rootView.findViewById(getRId("app_plate_tip_root"));

		// 提示可能在界面建好之前就取到了 (onPrepareData 先于界面), 这时再画一次
		if (mTipObjs != null && !mTipObjs.isEmpty()) {
			sendMessage(MSG_REFRESH_TIP);
		}
		if (mTipObjs2 != null && !mTipObjs2.isEmpty()) {
			sendMessage(MSG_REFRESH_TIP2);
		}
		if (mTipObjs3 != null && !mTipObjs3.isEmpty()) {
			sendMessage(MSG_REFRESH_TIP3);
		}
	}
	
	@Override
	public void onPrepareData() {
		if(StringUtils.isNull(sreachStr)){
			// Only the first list decides whether anything is fetched. When it is non-empty,
			// panels 2 and 3 are not requested again even if they are empty.
			if (mTipObjs != null && mTipObjs.size() >= 1) {
				sendMessage(MSG_REFRESH_TIP);
				sendMessage(REMOVE_PROGRESS);
			} else {
				// The three tip requests run independently, and each sends SHOW_PROGRESS before it
				// starts.
				getTipsData(1);

				getTipsData2(1);
				
				getTipsData3(1);
			}
		}else{
			if (mObjects != null && mObjects.size() >= 1) {
				// mObjects is pointed at mEntries, the list the getListData callback fills, before
				// the adapter redraws.
				mObjects = mEntries;
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				sendMessage(REMOVE_PROGRESS);
			} else {
				initPage();
				getListData(1);
			}
		}
	}
	
	/**
	 * Shows a toast and sends nothing when the box is empty or only whitespace.
	 */
	private void doSearch(){
		sreachStr = app_txt_sreach.getText().toString();
		if(StringUtils.isNull(sreachStr)||StringUtils.isNull(sreachStr.trim())){
			ToastUtil.showToast(mContext, getStringId("app_txt_empty"));
		}else{
			// Old results are cleared first so they don't stay on screen under a new query. The
			// empty list also makes getListData send SHOW_PROGRESS, which it only does when
			// nothing is shown.
			if (mObjects != null && mObjects.size() > 0) {
				mObjects.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			
			hideKeyboard(app_txt_sreach);
			// Trimming happens before encoding, so a box holding "  cats " is sent as "cats".
			sreachStr = sreachStr.trim();
			initPage();
			getListData(1);
		}
	}
	
	@Override
	public void getListData(int page) {
		if(StringUtils.isNull(sreachStr)){
			ToastUtil.showToast(mContext, getStringId("app_txt_empty"));
		}else{
			// SHOW_PROGRESS is sent only when no results are shown yet.
			if (mObjects == null || mObjects.size() < 1) {
				sendMessage(SHOW_PROGRESS);
			}
			// While a request is in flight, a new search or pull only ends the refresh spinner and
			// sends nothing. Both callbacks of the latest request clear the flag.
			if (isRequesting) {
				if (getPullToRefreshListView() != null) {
					getPullToRefreshListView().onRefreshComplete();
				}
			} else {
				isRequesting = true;
				// The pre-increment gives the first request 1. If onResume cleared isRequesting
				// while a request was still out, the next request raises this to 2, and the first
				// one's callbacks then fail the seq check.
				final int seq = ++requestSeq;
				// Any page below 1 is requested as page 1. onSuccess still uses the original
				// value, so a page of 0 requests page 1 but sends REFRESH_DOWN_SUCCESS.
				String postStr = EncoderUtil.encode(sreachStr) + "&status=publish&page=" + page + "&count=10";
				if(page < 1){
					postStr = EncoderUtil.encode(sreachStr) + "&status=publish&page=1&count=10";
				}
				QTRequestExecutor.doAsync(new AppRequest(getActivity(), url + postStr, false) {
					@Override
					protected void onSuccess(Map<?, ?> map) {
						if (seq != SearchFragment.this.requestSeq) {
							return;
						}
						if (SearchFragment.this.mEntries != null) {
							// Every accepted response empties mEntries first, later pages
							// included, so it holds only the newest page's items. Merging them
							// into the displayed list is left to the REFRESH handlers in the base
							// class.
							SearchFragment.this.mEntries.clear();
						}
						// "posts" holds JSON text that is parsed into CategoryModel objects. If it
						// is missing or empty, mEntries stays empty but the refresh and progress
						// messages below are still sent.
						String date = (String) map.get("posts");
						if (!StringUtils.isNull(date)) {
							@SuppressWarnings("unchecked")
							ArrayList<CategoryModel> objs = (ArrayList<CategoryModel>) JsonUtils.bindDataList(date, CategoryModel.class);
							if (objs != null && objs.size() > 0) {							
								int size = objs.size();
								for (int i = 0; i < size; i++) {
									CategoryModel obj = objs.get(i);
									
									SearchFragment.this.mEntries.add(obj);
									
									// Items with display mode "3" start one getImgDataById call
									// for each non-empty id field, up to three per item.
									if("3".equals(obj.getAyh_post_display_mode())){
										String ayh_post_tuji_ids1 = obj.getAyh_post_tuji_ids1();
										if (!StringUtils.isNull(ayh_post_tuji_ids1)) {
											SearchFragment.this.getImgDataById(ayh_post_tuji_ids1);
										}
										
										String ayh_post_tuji_ids2 = obj.getAyh_post_tuji_ids2();
										if (!StringUtils.isNull(ayh_post_tuji_ids2)) {
											SearchFragment.this.getImgDataById(ayh_post_tuji_ids2);
										}
										
										String ayh_post_tuji_ids3 = obj.getAyh_post_tuji_ids3();
										if (!StringUtils.isNull(ayh_post_tuji_ids3)) {
											SearchFragment.this.getImgDataById(ayh_post_tuji_ids3);
										}
									}
								}
							}
						}
						
						// Page 1 sends REFRESH, page 0 or below sends REFRESH_DOWN_SUCCESS, and later
						// pages send REFRESH_UP_SUCCESS. REMOVE_PROGRESS follows in every case.
						if (page == 1) {
							SearchFragment.this.sendMessage(REFRESH);
						} else if (page <= 0) {
							SearchFragment.this.sendMessage(REFRESH_DOWN_SUCCESS);
						} else {
							SearchFragment.this.sendMessage(REFRESH_UP_SUCCESS);
						}

						// Progress is removed and the flag is cleared only after the refresh
						// message is queued, whatever the number of items.
						SearchFragment.this.sendMessage(REMOVE_PROGRESS);
						SearchFragment.this.isRequesting = false;
					}

					@Override
					protected void onFailure(Map<?, ?> map) {
						// A superseded request's failure is dropped silently as well, so it can't
						// show a toast for a search the user has already replaced.
						if (seq != SearchFragment.this.requestSeq) {
							return;
						}
						if (SearchFragment.this.mContext != null) {
							// Uses the server's "msg" text when present, otherwise the generic
							// request-failure string. No refresh message is sent, so the list
							// keeps what it showed.
							if (map != null&&map.get("msg") != null) {
								ToastUtil.showToast(SearchFragment.this.mContext, map.get("msg")+"");
							} else {
								ToastUtil.showToast(SearchFragment.this.mContext, ResourceUtil.getStringId(SearchFragment.this.mContext, "qt_string_request_failure"));
							}
						}
	
						SearchFragment.this.sendMessage(REMOVE_PROGRESS);
						SearchFragment.this.isRequesting = false;
					}
				});
			}
		}
	}

	
	@Override
	public void onRefresh() {
		if(app_plate_tip_root!=null){
			app_plate_tip_root.setVisibility(View.GONE);
			getPullToRefreshListView().setVisibility(View.VISIBLE);
		}
		super.onRefresh();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears the flag so a request left unfinished across a pause can't block new searches;
		// the seq check still drops that request's late callbacks. Progress is removed when either
		// results or first-panel tips already exist.
		isRequesting = false;
		if ((mObjects != null && mObjects.size()>0)||(mTipObjs != null && mTipObjs.size()>0)) {
			sendMessage(REMOVE_PROGRESS);
		}
	}
	
	/**
	 * Sends SHOW_PROGRESS, empties the first list, then requests the first feed. Each callback
	 * sends exactly one REMOVE_PROGRESS to balance it.
	 */
	private void getTipsData(int page) {
		sendMessage(SHOW_PROGRESS);
		
		if (mTipObjs != null) {
			// Because the list is emptied before the response arrives, a repeat onPrepareData in
			// that window sees it empty and fetches again.
			mTipObjs.clear();
		}
		
		String postStr = "";
		QTRequestExecutor.doAsync(new AppRequest(getActivity(), tipUrl + postStr, true) {
			@Override
			protected void onSuccess(Map<?, ?> map) {

				String date = (String) map.get("posts");
				if (!StringUtils.isNull(date)) {
					// The parsed list replaces the field. If "posts" is empty, the cleared list
					// remains and MSG_REFRESH_TIP still goes out, but updateTipPlate then does
					// nothing because the list is empty or null.
					SearchFragment.this.mTipObjs = (ArrayList<CategoryModel>) JsonUtils.bindDataList(date, CategoryModel.class);
				}
				SearchFragment.this.sendMessage(MSG_REFRESH_TIP);
				
				
				SearchFragment.this.sendMessage(REMOVE_PROGRESS);
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				if (SearchFragment.this.mContext != null) {
					if (map != null && map.get("msg") != null) {
							ToastUtil.showToast(SearchFragment.this.mContext, map.get("msg") + "");
					} else {
							ToastUtil.showToast(SearchFragment.this.mContext, ResourceUtil.getStringId(SearchFragment.this.mContext, "qt_string_request_failure"));
					}
				}

				SearchFragment.this.sendMessage(REMOVE_PROGRESS);
			}
		});
	}
	
	private void getTipsData2(int page) {
		sendMessage(SHOW_PROGRESS);
		
		if (mTipObjs2 != null) {
			mTipObjs2.clear();
		}
		
		String postStr = "";
		QTRequestExecutor.doAsync(new AppRequest(getActivity(), tipUrl2 + postStr, true) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				
				
				String date = (String) map.get("posts");
				if (!StringUtils.isNull(date)) {
					SearchFragment.this.mTipObjs2 = (ArrayList<CategoryModel>) JsonUtils.bindDataList(date, CategoryModel.class);
				}
				SearchFragment.this.sendMessage(MSG_REFRESH_TIP2);
				
				
				SearchFragment.this.sendMessage(REMOVE_PROGRESS);
			}
			
			@Override
			protected void onFailure(Map<?, ?> map) {
				// Unlike the first feed, a failure here shows no toast and only balances the
				// progress message.
				SearchFragment.this.sendMessage(REMOVE_PROGRESS);
			}
		});
	}
	
	private void getTipsData3(int page) {
		sendMessage(SHOW_PROGRESS);
		
		if (mTipObjs3 != null) {
			mTipObjs3.clear();
		}
		
		String postStr = "";
		QTRequestExecutor.doAsync(new AppRequest(getActivity(), tipUrl3 + postStr, true) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				
				
				String date = (String) map.get("posts");
				if (!StringUtils.isNull(date)) {
					SearchFragment.this.mTipObjs3 = (ArrayList<CategoryModel>) JsonUtils.bindDataList(date, CategoryModel.class);
				}
				SearchFragment.this.sendMessage(MSG_REFRESH_TIP3);
				
				
				SearchFragment.this.sendMessage(REMOVE_PROGRESS);
			}
			
			@Override
			protected void onFailure(Map<?, ?> map) {
				SearchFragment.this.sendMessage(REMOVE_PROGRESS);
			}
		});
	}

	

	/**
	 * Lays out titles two per row and puts a lone last title in a single-cell row. For example,
	 * five titles give rows (0,1) and (2,3) from getTwoView, then item 4 from getOneView: three
	 * rows in all.
	 */
	private void updateTipPlate() {
		if (mTipObjs != null && !mTipObjs.isEmpty() && app_plate_tip_content != null) {
			app_plate_tip_content.removeAllViews();
			int size = mTipObjs.size();
			int i = 0;
			while (i < size) {
				if ((i + 1) < size) {
					app_plate_tip_content.addView(getTwoView(mTipObjs.get(i), mTipObjs.get(i + 1)));
					i = i + 2;
				} else {
					app_plate_tip_content.addView(getOneView(mTipObjs.get(i)));
					i++;
				}
			}
			// Once any panel has content, the panel scroll view is shown and the list becomes
			// INVISIBLE, keeping its layout space; showTip uses GONE instead.
			app_plate_tip_root.setVisibility(View.VISIBLE);
			getPullToRefreshListView().setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Adds one card per item, each followed by a divider that is full width (-1 is MATCH_PARENT)
	 * and 1 pixel high, so n items give 2n child views. An empty or null list hides the container.
	 */
	private void updateTipPlate2() {
		if (mTipObjs2 != null && !mTipObjs2.isEmpty() && app_plate_tip_content2 != null) {
			app_plate_tip_content2.removeAllViews();
			
			int size = mTipObjs2.size();
			for (int i = 0; i < size; i++) {
				app_plate_tip_content2.addView(getImgView(mTipObjs2.get(i)));
				
				View view = new FrameLayout(mContext);
				view.setBackgroundResource(getColorId("app_color_divider"));
				app_plate_tip_content2.addView(view, new LinearLayout.LayoutParams(-1, 1));
			}
			app_plate_tip_root.setVisibility(View.VISIBLE);
			getPullToRefreshListView().setVisibility(View.INVISIBLE);
		}else{
			if(app_plate_tip_content2!=null){
				app_plate_tip_content2.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Builds the third panel the same way as updateTipPlate2, from mTipObjs3 into
	 * app_plate_tip_content3.
	 */
	private void updateTipPlate3() {
		if (mTipObjs3 != null && !mTipObjs3.isEmpty() && app_plate_tip_content3 != null) {
			app_plate_tip_content3.removeAllViews();
			
			int size = mTipObjs3.size();
			for (int i = 0; i < size; i++) {
				app_plate_tip_content3.addView(getImgView(mTipObjs3.get(i)));
				
				View view = new FrameLayout(mContext);
				view.setBackgroundResource(getColorId("app_color_divider"));
				app_plate_tip_content3.addView(view, new LinearLayout.LayoutParams(-1, 1));
				
			}
			app_plate_tip_root.setVisibility(View.VISIBLE);
			getPullToRefreshListView().setVisibility(View.INVISIBLE);
		}else{
			if(app_plate_tip_content3!=null){
				app_plate_tip_content3.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Inflates a single-cell row. Tapping the title text puts that title in the search box and
	 * searches for it.
	 */
	private LinearLayout getOneView(CategoryModel obj) {
		LinearLayout plate = (LinearLayout) mLayoutInflater.inflate(getLayoutId("app_plate_one_normal"), null, false);

		final String objTitle = obj.getAyh_c_so_title();
		final TextView t1 = (TextView) plate.findViewById(getRId("app_txt_one"));
		t1.setText(objTitle);
		t1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				app_txt_sreach.setText(objTitle);
				doSearch();
			}
		});
		return plate;
	}
	
	/**
	 * Same as getOneView for a pair, except that the click targets are the two cell layouts rather
	 * than the text views.
	 */
	private LinearLayout getTwoView(CategoryModel obj,CategoryModel obj2) {
		LinearLayout plate = (LinearLayout) mLayoutInflater.inflate(getLayoutId("app_plate_two_normal"), null, false);
		
		final String objTitle = obj.getAyh_c_so_title();
		final TextView t1 = (TextView) plate.findViewById(getRId("app_txt_one"));
		t1.setText(objTitle);
		LinearLayout app_plate_one = (LinearLayout) plate.findViewById(getRId("app_plate_one"));
		app_plate_one.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				app_txt_sreach.setText(objTitle);
				doSearch();
			}
		});
		
		final String objTitle2 = obj2.getAyh_c_so_title();
		final TextView t2 = (TextView) plate.findViewById(getRId("app_txt_two"));
		t2.setText(objTitle2);
		LinearLayout app_plate_two = (LinearLayout) plate.findViewById(getRId("app_plate_two"));
		app_plate_two.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				app_txt_sreach.setText(objTitle2);
				doSearch();
			}
		});
		
		return plate;
	}

	/**
	 * Inflates a fresh card on each call with no view reuse. Only the first of the card's three
	 * layouts is shown, filled with image, title, excerpt, tag and an optional start icon.
	 */
	private View getImgView(CategoryModel obj) {
		View convertView;
		ViewHolder holder;
			convertView = mLayoutInflater.inflate(getLayoutId("app_list_item_normal2"), null, false);
			holder = new ViewHolder();
			holder.app_txt_item_subject = (TextView) convertView.findViewById(getRId("app_txt_item_subject"));
			holder.app_plate_item_plate1 = (LinearLayout) convertView.findViewById(getRId("app_plate_item_plate1"));
			holder.app_img_item_img = (ImageView) convertView.findViewById(getRId("app_img_item_img"));
			
			holder.app_txt_item_tag = (TextView) convertView.findViewById(getRId("app_txt_item_tag"));
			holder.app_img_item_start = (ImageView) convertView.findViewById(getRId("app_img_item_start"));
			holder.app_txt_item_title = (TextView) convertView.findViewById(getRId("app_txt_item_title"));
			holder.app_txt_item_subtitle = (TextView) convertView.findViewById(getRId("app_txt_item_subtitle"));
			
			holder.app_plate_item_plate2 = (LinearLayout) convertView.findViewById(getRId("app_plate_item_plate2"));
			holder.app_plate_item_img_plate2 = (FrameLayout) convertView.findViewById(getRId("app_plate_item_img_plate2"));
			holder.app_img_item_img2 = (ImageView) convertView.findViewById(getRId("app_img_item_img2"));
			holder.app_txt_item_tag2 = (TextView) convertView.findViewById(getRId("app_txt_item_tag2"));
			holder.app_img_item_start2 = (ImageView) convertView.findViewById(getRId("app_img_item_start2"));
			holder.app_txt_item_title2 = (TextView) convertView.findViewById(getRId("app_txt_item_title2"));
			holder.app_img_item_title_img2 = (ImageView) convertView.findViewById(getRId("app_img_item_title_img2"));
			holder.app_txt_item_subtitle2 = (TextView) convertView.findViewById(getRId("app_txt_item_subtitle2"));
			
			holder.app_plate_item_plate3 = (LinearLayout) convertView.findViewById(getRId("app_plate_item_plate3"));
			holder.app_txt_item_title3 = (TextView) convertView.findViewById(getRId("app_txt_item_title3"));
			holder.app_txt_item_tag3 = (TextView) convertView.findViewById(getRId("app_txt_item_tag3"));
			holder.app_img_item_img3_1 = (ImageView) convertView.findViewById(getRId("app_img_item_img3_1"));
			holder.app_img_item_img3_2 = (ImageView) convertView.findViewById(getRId("app_img_item_img3_2"));
			holder.app_img_item_img3_3 = (ImageView) convertView.findViewById(getRId("app_img_item_img3_3"));
			holder.app_txt_item_subtitle3 = (TextView) convertView.findViewById(getRId("app_txt_item_subtitle3"));
			
			// This tag is replaced by the model further down, and the card's click listener casts
			// its tag to CategoryModel, so the model must remain the last tag set.
			convertView.setTag(holder);
		
		obj.getAyh_zhuanti_group_title();
		obj.getAyh_zhuanti_group_display_order();
		obj.getAyh_post_display_mode();
		
		String ayh_tag_select = obj.getAyh_tag_select();
		
		holder.app_plate_item_plate1.setVisibility(View.VISIBLE);
		holder.app_plate_item_plate2.setVisibility(View.GONE);
		holder.app_plate_item_plate3.setVisibility(View.GONE);
		
		
		String url = obj.getFullurl();
		if (!StringUtils.isNull(url)) {
			// Loads the full image URL with the shared rectOptions, or falls back to the default
			// drawable when the URL is empty.
			ImageLoader.getInstance().displayImage(url, holder.app_img_item_img, rectOptions);
		} else {
			holder.app_img_item_img.setImageResource(getDrawableId("icon_default"));
		}
		// 设置标题
		holder.app_txt_item_title.setText(Html.fromHtml(obj.getTitle()));
		
		//标题简介
		String content = obj.getExcerpt();
		if(!StringUtils.isNull(content)){
			// The excerpt is cut one character before "a href". For "Hello <a href", end is 7 and
			// the result is "Hello ", which drops the "<". Anything longer than 30 characters is
			// then cut to 30 plus "...".
			int end = content.indexOf("a href");
			if(end > -1){
				content = content.substring(0, end - 1);
			}
			if(content.length()>30){
				content = content.substring(0, 30) + "...";
			}
			holder.app_txt_item_subtitle.setText(Html.fromHtml(content));
		}else{
			holder.app_txt_item_subtitle.setText("");
		}
		
		// A set tag is always shown, with the second style only when it equals the literal below
		// and the first style otherwise. Without a tag, the comment count is shown with its suffix
		// only when comments are open; otherwise the tag view is hidden.
		if (!StringUtils.isNull(ayh_tag_select)) {
			// 设置tag
			if ("推广".equals(ayh_tag_select)) {
				holder.app_txt_item_tag.setVisibility(View.VISIBLE);
				holder.app_txt_item_tag.setBackgroundResource(getDrawableId("app_tag_bg2"));
				holder.app_txt_item_tag.setTextColor(mContext.getResources().getColor(getColorId("app_color_tag_2")));
				holder.app_txt_item_tag.setText(ayh_tag_select);
				
			} else {
				holder.app_txt_item_tag.setVisibility(View.VISIBLE);
				holder.app_txt_item_tag.setBackgroundResource(getDrawableId("app_tag_bg1"));
				holder.app_txt_item_tag.setTextColor(mContext.getResources().getColor(getColorId("app_color_tag_1")));
				holder.app_txt_item_tag.setText(ayh_tag_select);
			}
		}else{
			// Lowercasing makes "Open" or "OPEN" count as open too.
			if (!StringUtils.isNull(obj.getComment_status())&&"open".equals(obj.getComment_status().toLowerCase())) {
				holder.app_txt_item_tag.setVisibility(View.VISIBLE);
				holder.app_txt_item_tag.setBackgroundResource(getDrawableId("icon_com_bg"));
				holder.app_txt_item_tag.setTextColor(mContext.getResources().getColor(getColorId("app_color_txt_sub")));
				holder.app_txt_item_tag.setText(obj.getComment_count() + "跟帖");
			}else{
				holder.app_txt_item_tag.setVisibility(View.GONE);
			}
		}
		
		String ayh_open_type = obj.getAyh_open_type();
		String ayh_open_url_app = obj.getAyh_open_url_app();
		// The start icon appears only when both an open type and an app URL are set and the URL
		// does not contain the host literal tested here.
		if (!StringUtils.isNull(ayh_open_type) && !StringUtils.isNull(ayh_open_url_app) && ayh_open_url_app.indexOf("portal.example")<0) {
			// 显示开始图标
			holder.app_img_item_start.setVisibility(View.VISIBLE);
			// The model rides on the icon's tag, so the listener reads it back from the clicked
			// view instead of capturing it.
			holder.app_img_item_start.setTag(obj);
			holder.app_img_item_start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CategoryModel c = (CategoryModel) v.getTag();
					startItem(c);
				}
			});
		} else {
			holder.app_img_item_start.setVisibility(View.GONE);
		}
	
		convertView.setTag(obj);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CategoryModel o = (CategoryModel) v.getTag();
				clickObj(o);
			}
		});
		return convertView;
	}

	@Override
	public void onEmptyViewClick() {
		super.onEmptyViewClick();
		showTip();
	}
	
	/**
	 * Shows the panels and removes the list from the layout with GONE. The null check skips both
	 * when init has not yet found the panel view.
	 */
	public void showTip(){
		if(app_plate_tip_root!=null){
			app_plate_tip_root.setVisibility(View.VISIBLE);
			getPullToRefreshListView().setVisibility(View.GONE);
		}
	}

	 /**
	  * Hides the soft keyboard through the window token of the given view, and only when a view
	  * and an activity exist and the input method manager reports itself active.
	  */
	 private void hideKeyboard(View view) {
	        if (view != null && getActivity() != null) {
	            InputMethodManager imm = (InputMethodManager) getActivity()
	                    .getSystemService(Context.INPUT_METHOD_SERVICE);
	            if (imm != null && imm.isActive()) {
	                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	            }
	        }
	}
	
	
}
