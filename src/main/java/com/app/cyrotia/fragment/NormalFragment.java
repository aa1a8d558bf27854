/*
 * Loads a paged post list, ten posts per page, from a url held by the base class. getListData sets
 * isRequesting, shows progress only when the list is empty, and starts an AppRequest. onSuccess
 * parses the posts field into mEntries, fetches image data for display-mode "3" items, then posts
 * a message chosen by page. onFailure shows the server's msg or a default string. Both paths
 * remove progress and reset isRequesting.
 */
package com.app.cyrotia.fragment;

import com.app.cyrotia.base.BasePTRListFragment2;
import com.app.cyrotia.model.CategoryModel;
import com.app.cyrotia.network.AppRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

public class NormalFragment extends BasePTRListFragment2{

	/**
	 * Builds a fragment for one slug, which is passed to the base constructor.
	 */
	public static NormalFragment getInstance(String slug) {
		NormalFragment fragment = new NormalFragment(slug);
		return fragment;
	}

	public NormalFragment(){
		super();
	}
	
	public NormalFragment(String slug){
		super(slug);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isRequesting = false;
		
		// When data is already shown on return, only the spinner is removed; no reload happens.
		if(mObjects!=null&&mObjects.size()>0){
			sendMessage(REMOVE_PROGRESS);//直接显示,
		}
	}

	@Override
	public void onPrepareData() {

		if (mObjects != null && mObjects.size() >= 1) {
			sendMessage(REFRESH_LIST);
			sendMessage(REMOVE_PROGRESS);
		} else {
			getListData(1);
		}
	}

	@Override
	public void getListData(final int page) {
		
		if (isRequesting){
			return;
		}else{
			isRequesting = true;
		}

		if(mObjects==null||mObjects.size()<1){
			// SHOW_PROGRESS is sent only when nothing is shown yet.
			sendMessage(SHOW_PROGRESS);
		}
		
		// Without a url the request is dropped and the progress and flag are reset, so a later
		// call can try again.
		if (StringUtils.isNull(url)) {
			ToastUtil.showToast(getActivity(), "url == null");
			sendMessage(REMOVE_PROGRESS);
			isRequesting = false;
			return;
		}

		getHeadData();
		
		String postStr = "&status=publish"+"&page="+page+"&count=10";
		// A page below 1 still requests page 1; for example, page 0 gives page=1&count=10.
		if(page<1){
			postStr = "&status=publish&page=1"+"&count=10";
		}
		QTRequestExecutor.doAsync(new AppRequest(getActivity(),
				url+postStr, true) {

			@Override
			protected void onSuccess(Map<?, ?> map) {

				if (mEntries != null) {
					mEntries.clear();
				}

				// Only a non-empty posts string adds entries; otherwise mEntries stays cleared.
				String date = (String) map.get("posts");
				if (!StringUtils.isNull(date)) {
					ArrayList<CategoryModel> objs = (ArrayList<CategoryModel>) JsonUtils
							.bindDataList(date, CategoryModel.class);

					if (objs != null && objs.size() > 0) {
						int count = objs.size();
						for (int i = 0; i < count; i++) {
							CategoryModel m = objs.get(i);

							mEntries.add(m);
							
							//根据模式来取的不同处理
							if("3".equals(m.getAyh_post_display_mode())){
								
								String ids1 = m.getAyh_post_tuji_ids1();
								if(!StringUtils.isNull(ids1)){
									getImgDataById(ids1);
								}
								String ids2 = m.getAyh_post_tuji_ids2();
								if(!StringUtils.isNull(ids2)){
									getImgDataById(ids2);
								}
								String ids3 = m.getAyh_post_tuji_ids3();
								if(!StringUtils.isNull(ids3)){
									getImgDataById(ids3);
								}
							}
						}
					}
				}
				
				// Page 1 sends REFRESH, page 0 or below sends REFRESH_DOWN_SUCCESS, and page 2 and
				// above sends REFRESH_UP_SUCCESS.
				if (page == 1) {
					sendMessage(REFRESH);
				} else {
					if(page<=0){
						sendMessage(REFRESH_DOWN_SUCCESS);
					}else{
						sendMessage(REFRESH_UP_SUCCESS);
					}
				}

				sendMessage(REMOVE_PROGRESS);
				isRequesting = false;
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				if (mContext != null) {
					if (map != null && map.get("msg") != null) {
						ToastUtil.showToast(mContext,
								"" + map.get("msg"));
					} else {
						ToastUtil.showToast(mContext, ResourceUtil.getStringId(mContext,
								"qt_string_request_failure"));
					}
				}

				sendMessage(REMOVE_PROGRESS);
				isRequesting = false;
			}
		});
	}

}
