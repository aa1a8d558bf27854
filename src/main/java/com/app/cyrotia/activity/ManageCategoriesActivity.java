package com.app.cyrotia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyrotia.app.R;
import com.app.cyrotia.base.BaseActivity;
import com.app.cyrotia.model.UserCategoryModel;
import com.app.cyrotia.network.AppRequest;
import com.app.cyrotia.wight.FixGridLayout;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lets the user move categories between a personal grid (saveCs) and the full grid (allCs); the
 * personal list is persisted under the "USER_SAVE_CATEGORIES" preference.
 */
public class ManageCategoriesActivity extends BaseActivity {
	protected ArrayList<UserCategoryModel> allCs = new ArrayList<UserCategoryModel>(1);
	protected ArrayList<UserCategoryModel> saveCs = new ArrayList<UserCategoryModel>(1);
	protected ArrayList<String> unuseIds = new ArrayList<String>(1);
	FixGridLayout app_fixgrid_user;
	FixGridLayout app_fixgrid_all;
	protected boolean isRequesting = false;

	/**
	 * Codes run from 1001 to 1005, outside SHOW_PROGRESS, REFRESH and REMOVE_PROGRESS that this
	 * class also sends.
	 */
	public static final int UPDATE_UI = 1000;
	public static final int MSG_GET_UNUSE = UPDATE_UI + 1;
	public static final int MSG_GET_FAIL = UPDATE_UI + 2;
	public static final int MSG_UPDATE_CS = UPDATE_UI + 3;
	public static final int MSG_ADD_CS = UPDATE_UI + 4;
	public static final int MSG_DELETE_CS = UPDATE_UI + 5;

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case MSG_GET_UNUSE:
			updateUnuseCategorys();
			break;
		case MSG_UPDATE_CS:
			updateCategorys();
			break;
		case MSG_GET_FAIL:
			// 取栏目失败: 加载中的提示换成失败提示, 点它重试
			sendMessage(NETWORK_ERROR);
			break;
		case MSG_ADD_CS:
			// While one add or delete is in flight, further taps are dropped; the flag is cleared
			// only in init and at the end of onRefresh.
			if (msg.obj != null && !isRequesting) {
				isRequesting = true;
				addCs((View) msg.obj);
			}
			break;
		case MSG_DELETE_CS:
			if (msg.obj != null && !isRequesting) {
				isRequesting = true;
				deleteCs((View) msg.obj);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		super.init();
		rootView.findViewById(R.id.app_img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		app_fixgrid_user = (FixGridLayout) rootView.findViewById(getId("app_fixgrid_user"));
		app_fixgrid_all = (FixGridLayout) rootView.findViewById(getId("app_fixgrid_all"));
		isRequesting = false;
	}

	@Override
	public void onPrepareData() {
		getAllCategorys();
	}

	@Override
	public void onRefresh() {
		sendMessage(REMOVE_PROGRESS);
		app_fixgrid_user.removeAllViews();
		if (saveCs != null && saveCs.size() > 0) {
			int size = saveCs.size();
			for (int i = 0; i < size; i++) {
				UserCategoryModel obj = saveCs.get(i);
				TextView txt = (TextView) mLayoutInflater.inflate(getLayoutId("item_manage_category"), null, false);
				String title = obj.getTitle();
				// Titles shorter than 4 characters get two spaces on each side, so "AB" becomes "
				// AB  " (6 characters).
				if (title.length() < 4) {
					title = "  " + title + "  ";
				}
				txt.setText(title);
				txt.setTag(obj);
				// Entries with used "1" get the white style and no click listener, so they cannot
				// be moved out of the personal grid.
				if ("1".equals(obj.getUsed())) {
					txt.setTextColor(getResources().getColor(getColorId("qt_color_white")));
					txt.setBackgroundResource(getDrawableId("app_txt_shape_bg2_c"));
				} else {
					txt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendMessage(MSG_DELETE_CS, v);
						}
					});
				}
				app_fixgrid_user.addView(txt);
			}
		}

		app_fixgrid_all.removeAllViews();
		if (allCs != null && allCs.size() > 0) {
			int size = allCs.size();
			for (int i = 0; i < size; i++) {
				UserCategoryModel obj = allCs.get(i);
				TextView txt = (TextView) mLayoutInflater.inflate(getLayoutId("item_manage_category"), null, false);
				String title = obj.getTitle();
				if (title.length() < 4) {
					title = "  " + title + "  ";
				}
				txt.setText(title);
				txt.setTag(obj);
				txt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendMessage(MSG_ADD_CS, v);
					}
				});
				app_fixgrid_all.addView(txt);
			}
		}
		isRequesting = false;
	}

	private void deleteCs(View pv) {
		FixGridLayout row = (FixGridLayout) pv.getParent();
		if (row != null) {
			row.removeView(pv);
		}
		// The same view is reused, so its listener is swapped to perform the opposite move on the
		// next tap.
		pv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(MSG_ADD_CS, v);
			}
		});
		UserCategoryModel obj = (UserCategoryModel) pv.getTag();

		if (saveCs != null && saveCs.size() > 0) {
			for (int i = 0; i < saveCs.size(); i++) {
				// Saved and full entries are matched by slug here, while stopped categories are
				// matched by id.
				if (saveCs.get(i).getSlug().equals(obj.getSlug())) {
					saveCs.remove(i);
				}
			}
		}
		// A deleted category is appended, so it moves to the end of the full list.
		allCs.add(obj);
		SaveCs();
		sendMessage(REFRESH);
	}

	private void addCs(View pv) {
		FixGridLayout row = (FixGridLayout) pv.getParent();
		if (row != null) {
			row.removeView(pv);
		}
		pv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(MSG_DELETE_CS, v);
			}
		});
		UserCategoryModel obj = (UserCategoryModel) pv.getTag();
		app_fixgrid_user.addView(pv);
		if (allCs != null && allCs.size() > 0) {
			for (int i = 0; i < allCs.size(); i++) {
				if (allCs.get(i).getSlug().equals(obj.getSlug())) {
					allCs.remove(i);
				}
			}
		}
		saveCs.add(obj);
		SaveCs();
		sendMessage(REFRESH);
	}

	private void getAllCategorys() {
		if (saveCs == null) {
			saveCs = new ArrayList<UserCategoryModel>(1);
		}
		// The saved list is read from preferences only while the in-memory list is empty, so local
		// edits are not overwritten.
		if (saveCs != null && saveCs.size() < 1) {
			if (saveCs != null) {
				saveCs.clear();
			}
			String saveCsStr = SPUtil.getSP(ManageCategoriesActivity.this, "USER_SAVE_CATEGORIES", "");
			saveCs = (ArrayList<UserCategoryModel>) JsonUtils.bindDataList(saveCsStr, UserCategoryModel.class);
		}
		// Load order: full list, then stopped ids (MSG_GET_UNUSE), then filtering (MSG_UPDATE_CS);
		// the network is used only while allCs is empty.
		if (allCs != null && allCs.size() >= 1) {
			sendMessage(MSG_GET_UNUSE);
		} else {
			sendMessage(SHOW_PROGRESS);
			String url = "http://www.catalog-site.example/api/get_category_index";
			QTRequestExecutor.doAsync(new AppRequest(ManageCategoriesActivity.this, url, true) {
				@Override
				protected void onSuccess(Map<?, ?> map) {
					// The list is cleared before parsing, so an empty "categories" value leaves it
					// empty.
					if (allCs != null) {
						allCs.clear();
					}
					String catsStr = (String) map.get("content");
					String data = JsonUtils.getValue(catsStr, "categories");
					if (!StringUtils.isNull(data)) {
						allCs = (ArrayList<UserCategoryModel>) JsonUtils.bindDataList(data, UserCategoryModel.class);
					}
					ManageCategoriesActivity.this.sendMessage(MSG_GET_UNUSE);
				}

				@Override
				protected void onFailure(Map<?, ?> map) {
					ManageCategoriesActivity.this.sendMessage(MSG_GET_FAIL);
				}
			});
		}
	}

	private void updateUnuseCategorys() {
		if (unuseIds != null && unuseIds.size() >= 1) {
			// Stopped ids are fetched only while none are held; an empty result means a new
			// request next time.
			sendMessage(MSG_UPDATE_CS);
		} else {
			String url = "http://www.catalog-site.example/api/get_page/?id=47147&custom_fields=ayh_stop_cat_list&include=custom_fields";
			QTRequestExecutor.doAsync(new AppRequest(ManageCategoriesActivity.this, url, true) {
				@Override
				protected void onSuccess(Map<?, ?> map) {
					if (unuseIds != null) {
						unuseIds.clear();
					}
					String catsStr = (String) map.get("content");
					String page = JsonUtils.getValue(catsStr, "page");
					String custom_fields = JsonUtils.getValue(page, "custom_fields");
					String ayh_stop_cat_list = JsonUtils.getValue(custom_fields, "ayh_stop_cat_list");
					if (!StringUtils.isNull(ayh_stop_cat_list)) {
						// collect every quoted id from the stopped-category list
						ayh_stop_cat_list = ayh_stop_cat_list.replace("\\", "");
						// Backslashes are removed first so escaped quotes become plain quotes. The
						// search starts at offset 6, and each following pair of quotes encloses
						// one id; for example, "12" and "34" yield 12 and 34. The loop stops when
						// no opening or closing quote remains, and empty ids are skipped.
						int start = ayh_stop_cat_list.indexOf("\"", 6);
						int end = ayh_stop_cat_list.indexOf("\"", start + 1);
						while (start >= 0 && end > 0) {
							String id = ayh_stop_cat_list.substring(start + 1, end);
							start = ayh_stop_cat_list.indexOf("\"", end + 1);
							end = ayh_stop_cat_list.indexOf("\"", start + 1);
							if (!StringUtils.isNull(id)) {
								unuseIds.add(id);
							}
						}
					}
					ManageCategoriesActivity.this.sendMessage(MSG_UPDATE_CS);
				}

				@Override
				protected void onFailure(Map<?, ?> map) {
					ManageCategoriesActivity.this.sendMessage(MSG_GET_FAIL);
				}
			});
		}
	}

	private void updateCategorys() {
		// Filtering runs through QTRequestExecutor rather than in the message handler, and it
		// mutates both lists there.
		QTRequestExecutor.doAsync(new Runnable() {
			@Override
			public void run() {
				if (unuseIds != null && unuseIds.size() > 0) {
					int size = unuseIds.size();
					// drop the stopped categories from both lists
					for (int i = 0; i < size; i++) {
						String id = unuseIds.get(i);
						if (allCs != null && allCs.size() > 0) {
							int asize = allCs.size();
							for (int ai = 0; ai < asize; ai++) {
								// Only the first entry matching each stopped id is removed from
								// each list.
								if (id.equals(allCs.get(ai).getId())) {
									allCs.remove(ai);
									break;
								}
							}
						}
						if (saveCs != null && saveCs.size() > 0) {
							int ssize = saveCs.size();
							for (int si = 0; si < ssize; si++) {
								if (id.equals(saveCs.get(si).getId())) {
									saveCs.remove(si);
									break;
								}
							}
						}
					}
				}
				// remove already saved categories from the full list
				if (saveCs != null) {
					int ssize = saveCs.size();
					for (int si = 0; si < ssize; si++) {
						String slug = saveCs.get(si).getSlug();
						int asize = allCs.size();
						for (int ai = 0; ai < asize; ai++) {
							if (slug.equals(allCs.get(ai).getSlug())) {
								allCs.remove(ai);
								break;
							}
						}
					}
				}

				sendMessage(REFRESH);
			}
		});
	}

	private void SaveCs() {
		// The JSON array is built by hand: an empty list is stored as "[]", and two entries as
		// "[{...},{...}]".
		String saveStr = "[";
		if (saveCs != null && saveCs.size() > 0) {
			int size = saveCs.size();
			for (int i = 0; i < size; i++) {
				saveStr += saveCs.get(i).getJSONObject().toString();
				if (i != size - 1) {
					saveStr += ",";
				}
			}
		}
		saveStr += "]";
		SPUtil.setSP(ManageCategoriesActivity.this, "USER_SAVE_CATEGORIES", "" + saveStr);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
