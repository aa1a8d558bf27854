/*
 * Shows one topic: a header with the series image and a row of group chips, above a list of posts
 * fetched 40 at a time with pull-to-refresh turned off. A successful response sets mSeriesModel
 * and sorts the posts by group display order. It copies the posts into mEntries, records the first
 * index of each new group in subjectTitles, and fires image-set requests for posts in display mode
 * "3". updateHead builds the chips from subjectTitles, and each chip scrolls the list to its
 * group. getListData keeps the one-request-at-a-time isRequesting rule.
 */
package com.app.cyrotia.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.cyrotia.base.BasePTRListFragment2;
import com.app.cyrotia.model.CategoryModel;
import com.app.cyrotia.model.SeriesModel;
import com.app.cyrotia.network.AppRequest;
import com.app.cyrotia.wight.FixGridLayout;
import com.app.cyrotia.wight.ptrlist.PullToRefreshBase;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class ZhuanTiFragment extends BasePTRListFragment2{

	private ArrayList<SubjectObj> subjectTitles = new ArrayList<>(1);
	
	/**
	 * Leaves isSubject unchanged and myComparator null; only the three-argument constructor sets
	 * them.
	 */
	public ZhuanTiFragment() {
		super();
	}

	public ZhuanTiFragment(String slug, String url, String headUrl) {
		super(slug, url, headUrl);
		isSubject = true;
		myComparator = new MyComparator();
	}

	/**
	 * Forwards to the three-argument constructor, so the fragment is built in subject mode with
	 * its comparator.
	 */
	public static ZhuanTiFragment getInstance(String slug, String url, String headUrl) {
		ZhuanTiFragment f = new ZhuanTiFragment( slug,  url,  headUrl);
		return f;
	}
	
	@Override
	protected void init() {
		super.init();
		getPullToRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED); //进去后 直接显示  并不需要刷新
		// The group titles are kept here, like the posts: the first response often arrives before
		// the view is made. Responses append to them, skipping any order already present.
		if (subjectTitles == null) {
			subjectTitles = new ArrayList<>(1);
		}
	}
	
	
	private View zhuantiHead;
    private ImageView subject_head_img;
	private FixGridLayout subject_head_plate;
	
	@Override
	public void addListHeaderAndFooter() {
		super.addListHeaderAndFooter();
		
		// The null check adds the header only once, even if this method runs again.
		if (zhuantiHead == null) {
			zhuantiHead = mLayoutInflater.inflate(getLayoutId("subject_head"), null, false);
			// Added as a non-selectable header, so it counts in getHeaderViewsCount, which the
			// chip clicks add to their target row.
			getListView().addHeaderView(zhuantiHead, null, false);
			subject_head_img = (ImageView) zhuantiHead.findViewById(getRId("subject_head_img"));
			subject_head_plate = (FixGridLayout) zhuantiHead.findViewById(getRId("subject_head_plate"));
		}		
	}

	@Override
	public void updateHead() {
		super.updateHead();
        
        // Nothing is drawn until a response has set the series and addListHeaderAndFooter has
        // found the chip container.
        if (mSeriesModel == null ||  subject_head_plate == null) 
        	return;
        
		String imgurl = mSeriesModel.getIcon();
		ImageLoader.getInstance().displayImage("http://www.media-site.example/" + imgurl, subject_head_img, rectOptions);

		// Old chips are removed first, so repeated calls rebuild the row instead of appending to
		// it.
		subject_head_plate.removeAllViews();
		if (subjectTitles.isEmpty()) {
			subject_head_plate.setVisibility(View.GONE);
		} else {
			TextView txt;
			String key, val;
            int size = subjectTitles.size();
			for (int i = 0; i < size; i++) {
				key = subjectTitles.get(i).key;
				// Text up to and including the first ")" is dropped; with no ")" indexOf gives -1
				// and the whole title stays, e.g. "2)Intro" becomes "Intro".
				key = key.substring(key.indexOf(")") + 1);
				if (key.length() < 4) { // 如果字符串的长度小于4 那么前后添加空格
					key = "  " + key + "  ";
				}
				val = subjectTitles.get(i).value;

				txt = (TextView) mLayoutInflater.inflate(
						getLayoutId("subject_head_item"), null, false);
				txt.setText(key);
				// The tag holds the group's first post index as text. Clicking selects that post's
				// row, below the list's header rows, or the first post if it does not parse.
				txt.setTag(val);
				txt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = StringUtils.str2Int(
								(String) v.getTag(), 0);
						getListView().setSelection(pos + getListView().getHeaderViewsCount());
					}
				});
				subject_head_plate.addView(txt);
			}
		}
		
	}

    private MyComparator myComparator;
    private SeriesModel mSeriesModel;
    
	@Override
	public void onResume() {
		super.onResume();
		
		if (mObjects != null && mObjects.size() > 0) {
			sendMessage(REMOVE_PROGRESS);
		} 
	}
	
	
	@Override
	public void onPrepareData() {
		if (mObjects != null && mObjects.size() >= 1) {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			sendMessage(REMOVE_PROGRESS);
		} else {
			getListData(1);
		}
	}
	
	
	@Override
    public void getListData(final int page){
		if (!isRequesting) {
			isRequesting = true;
			if ( mObjects == null || mObjects.size() < 1 ) {	
				sendMessage(SHOW_PROGRESS);
			} 
			
			if ( StringUtils.isNull(url) ) {
				ToastUtil.showToast(getActivity(), "url == null");
				sendMessage(REMOVE_PROGRESS);
				isRequesting = false;
				return;
			}
			
			
			String postStr = "&page="+page+"&count=40";
			if (page < 1) {
				postStr = "&page="+1+"&count=40";
			}
			QTRequestExecutor.doAsync(new AppRequest(getActivity(),
					url + postStr, true) {
				@Override
				protected void onSuccess(Map<?, ?> map) {					
					// The series object sits inside the "content" string and is parsed only when
					// present, so an earlier mSeriesModel survives a response without one.
					String cont = (String) map.get("content");
					String series = JsonUtils.getValue(cont, "series");
					if (!StringUtils.isNull(series)) {
						mSeriesModel = (SeriesModel) JsonUtils.bindData(series, SeriesModel.class);
					}
					
					if (mEntries != null) {
						mEntries.clear();
					}
					
					String date = (String) map.get("posts");
					if (!StringUtils.isNull(date)) {
						ArrayList<CategoryModel> objs = (ArrayList<CategoryModel>) JsonUtils.bindDataList(date, CategoryModel.class);
						if (objs != null && objs.size() > 0) {
							// Sorting by group display order puts each group's posts together; the
							// sort is stable, so posts sharing an order keep their response order.
							Collections.sort(objs, myComparator);
							int size = objs.size();
							for (int i = 0; i < size; i++) {
								final CategoryModel obj = objs.get(i);
								mEntries.add(obj);
								if (!StringUtils.isNull(obj.getAyh_zhuanti_group_title())) {
									String title = obj.getAyh_zhuanti_group_title();
									String order = obj.getAyh_zhuanti_group_display_order();
									// The index i counts posts of this sorted response, so orders
									// "1", "1", "2" give chips pointing to rows 0 and 2; when two
									// titles share an order, the first one seen wins.
									int tSize = subjectTitles.size();
									boolean needAdd = true;
									for (int t = 0; t < tSize && needAdd; t++) {
										if (subjectTitles.get(t).order.equals(order)) {
											needAdd = false;
										}
									}
									if (needAdd) {
										subjectTitles.add(new SubjectObj(title, ""+i, order));
									}
								}
								
								
								// Each post in display mode "3" fires up to three extra
								// getImgDataById requests, one per non-empty id set.
								if ("3".equals(obj.getAyh_post_display_mode())) {
									String postTuJiIds = obj.getAyh_post_tuji_ids1();
									if (!StringUtils.isNull(postTuJiIds)) {
										getImgDataById(postTuJiIds);
									}
									
									
									
									postTuJiIds = obj.getAyh_post_tuji_ids2();
									if (!StringUtils.isNull(postTuJiIds)) {
										getImgDataById(postTuJiIds);
									}
									
									postTuJiIds = obj.getAyh_post_tuji_ids3();
									if (!StringUtils.isNull(postTuJiIds)) {
										getImgDataById(postTuJiIds);
									}
									
								}
								
								
								
							}
						}
						
					}
					
					// Page 1 is a full refresh, page 0 or below a pull-down result and anything
					// higher a pull-up result, even though every page below 1 was requested as
					// page 1.
					if (page == 1) {
						sendMessage(REFRESH);
					} else if (page <= 0) {
						sendMessage(REFRESH_DOWN_SUCCESS);
					} else {
						sendMessage(REFRESH_UP_SUCCESS);
					}
					sendMessage(REMOVE_PROGRESS);
					isRequesting = false;
				}

				@Override
				protected void onFailure(Map<?, ?> map) {
					// With no context the request and result go to the inherited failedRequest and
					// failedResult fields, and isRequesting stays set.
					if (ZhuanTiFragment.this.mContext == null) {
						failedRequest = this;
						failedResult = map;
						return;
					}
					if (ZhuanTiFragment.this.mContext != null) {
						if (map == null || map.get("msg") == null) {
							ToastUtil.showToast(
									ZhuanTiFragment.this.mContext,
									ResourceUtil
											.getStringId(ZhuanTiFragment.this.mContext,
													"qt_string_request_failure"));

						} else {
							ToastUtil.showToast(ZhuanTiFragment.this.mContext, "" + map.get("msg"));
						}
					}
					sendMessage(REMOVE_PROGRESS);
					isRequesting = false;
				}

			});

		} 
	}

	
	/**
	 * One header chip: key is the group title as received, value the row index as text, and order
	 * the display order used to match duplicates.
	 */
	public class SubjectObj {
		public SubjectObj(String k, String v, String o) {
			key = k;
			value = v;
			order = o;
		}
		String key = "";
		String value = "";
		String order = "";
	}
	
	
	/**
	 * Orders posts by group display order as text, so "10" sorts before "9".
	 */
	public class MyComparator implements Comparator<CategoryModel> {

		@Override
		public int compare(CategoryModel o1, CategoryModel o2) {
			return o1.getAyh_zhuanti_group_display_order().compareTo(o2.getAyh_zhuanti_group_display_order());
		}
 
	}
	
}
