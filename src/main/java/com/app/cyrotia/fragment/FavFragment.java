/*
 * Lists the saved favourites, reading them on a background thread straight from the same JSON file
 * FavUtils writes. Pull-to-refresh is off and the list reloads on every onResume, so items
 * unfavourited elsewhere are gone on return. isRequesting prevents overlapping loads; the runnable
 * fills mEntries and then posts REFRESH and REMOVE_PROGRESS to the base class.
 */
package com.app.cyrotia.fragment;

import com.app.cyrotia.base.BasePTRListFragment2;
import com.app.cyrotia.config.AppConfig;
import com.app.cyrotia.model.CategoryModel;
import com.app.cyrotia.wight.ptrlist.PullToRefreshBase;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.util.FileUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.StringUtils;

import java.util.ArrayList;

public class FavFragment extends BasePTRListFragment2{
	@Override
	protected void init() {
		super.init();
		setEmptyViewImg(getDrawableId("icon_empty_bg"));
		getPullToRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
		setNeedEmptyView(true);
	}

	@Override
	public void onEmptyViewClick() {// 没数据时点击空白页关闭本页
		getActivity().finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared before reloading so a flag left set from an earlier visit cannot block this
		// load.
		isRequesting = false;

		getListData(1);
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
	public void getListData(final int page) {
		
		if (isRequesting){
			return;
		}

		// Favourites are one page, so any later page only sends REFRESH_LIST.
		if (page != 1) {
			// 收藏只有一页
			sendMessage(REFRESH_LIST);
		}else{
			isRequesting = true;

			QTRequestExecutor.doAsync(new Runnable() {
				@Override
				public void run() {
					if (mEntries != null) {
						mEntries.clear();
					}
					//取收藏信息
					String cacheFile = AppConfig.cacheFile
							+ "/fav/favdata";
					// Same path FavUtils writes to, built from AppConfig.cacheFile, which
					// initConfig must already have set.
					String cacheStr = FileUtil.readFile(cacheFile);
					mEntries = JsonUtils
							.bindDataList(cacheStr, CategoryModel.class);

					if (mEntries!=null&&mEntries.size()>0) {
						int count = mEntries.size();
						for (int i = 0; i < count; i++) {
							// Items with display mode "3" also get image data fetched for each
							// non-empty tuji id field through getImgDataById.
							CategoryModel m = (CategoryModel) mEntries.get(i);
							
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
							
					sendMessage(REFRESH);
					sendMessage(REMOVE_PROGRESS);
					// Reset last, after both messages are posted, so a new load can start.
					isRequesting = false;
						
				}
			});
			
		}
	}
}
