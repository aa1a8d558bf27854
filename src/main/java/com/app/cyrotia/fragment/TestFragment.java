/*
 * Loads a paged list of published posts into the inherited pull-to-refresh list. onPrepareData
 * redraws rows it already holds or asks for page 1. getListData sends one request at a time,
 * guarded by the shared isRequesting flag. A success replaces mEntries with the parsed posts and
 * posts a refresh message chosen by page, while a failure shows a toast; both clear isRequesting
 * unless the failure arrives with no context.
 */
package com.app.cyrotia.fragment;

import com.app.cyrotia.base.BasePTRListFragment;
import com.app.cyrotia.model.CategoryModel;
import com.app.cyrotia.network.AppRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

public class TestFragment extends BasePTRListFragment {

	public TestFragment(String url, String title) {
		this.url = url;
		this.title = title;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Clearing the flag on resume lets getListData run again even if a request started before
		// the pause never called back.
		isRequesting = false;
		if (mObjects != null && mObjects.size() > 0) {
			sendMessage(REMOVE_PROGRESS);
		} 
	}
	
	
	@Override
	public void onPrepareData() {
		// Rows already held, e.g. when the fragment is shown again, are redrawn instead of fetched
		// again.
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
		// Calls made while a request is outstanding are dropped, not queued.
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
			
			String postStr = "&status=publish&page="+page+"&count=10";
			// Page 0 or below is requested as page 1 but is still reported below as a pull-down
			// refresh.
			if (page < 1) {
				postStr = "&status=publish&page="+1+"&count=10";
			}
			QTRequestExecutor.doAsync(new AppRequest(getActivity(),
					url + postStr, true) {
				@Override
				protected void onSuccess(Map<?, ?> map) {	
					// The old entries are cleared even when the response has no posts, so an empty
					// answer leaves mEntries empty.
					if (mEntries != null) {
						mEntries.clear();
					}
					
					String date = (String) map.get("posts");
					if (!StringUtils.isNull(date)) {
						mEntries = (ArrayList<CategoryModel>) JsonUtils.bindDataList(date, CategoryModel.class);
					}
					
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
					// Without a context no toast can be shown, so the request and its result are
					// stored in the inherited failedRequest and failedResult fields and the method
					// returns with isRequesting still set.
					if (TestFragment.this.mContext == null) {
						failedRequest = this;
						failedResult = map;
						return;
					}
					if (TestFragment.this.mContext != null) {
						if (map == null || map.get("msg") == null) {
							ToastUtil.showToast(
									TestFragment.this.mContext,
									ResourceUtil
											.getStringId(TestFragment.this.mContext,
													"qt_string_request_failure"));

						} else {
							ToastUtil.showToast(TestFragment.this.mContext, "" + map.get("msg"));
						}
					}
					sendMessage(REMOVE_PROGRESS);
					isRequesting = false;
				}

			});

		} 
	}


}
