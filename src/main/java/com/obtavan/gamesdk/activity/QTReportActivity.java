/*
 * Lets the user pick report reasons from a list read out of the SDK configuration and submit a
 * report about the target named by the "targetid" and "targetvalue" intent extras. onCreate parses
 * the "report" entry of the config into ReportModel items and preselects the first one. Taps
 * toggle ids in the currentId string. The top bar button calls doReport, which posts an encrypted
 * request and closes the screen once it succeeds.
 */
package com.obtavan.gamesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.framework.BasePullToRefreshActivity;
import com.obtavan.gamesdk.model.ReportModel;
import com.obtavan.gamesdk.model.SdkConfigModel;
import com.obtavan.gamesdk.network.QTPostRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Map;

public class QTReportActivity extends BasePullToRefreshActivity {

	SdkConfigModel mSdkConfigModel;
	/**
	 * Selected reason ids, each wrapped as "###id###" and concatenated, e.g. "###3######5###" for
	 * ids 3 and 5; empty when nothing is selected.
	 */
	private String currentId = "";
	
	private String targetid = "";
	private String targetvalue = "";
	
	@Override
	protected boolean isSameObj(Object obj1, Object obj2) {
		// Returning false means no two entries are ever treated as the same item.
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		isFullActivity = true;
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent != null) {
			targetid = intent.getStringExtra("targetid");
			targetvalue = intent.getStringExtra("targetvalue");
		}
		// Pulling is disabled because the reasons come from local config, not from a paged
		// request.
		getPullToRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
		
		mSdkConfigModel = ObtaVan.getSdkConfig(this);
		if (mSdkConfigModel != null) {
			String reports = JsonUtils.getValue(mSdkConfigModel.getConf0(), "report");
			if (mEntries != null) {mEntries.clear();}
			if (!StringUtils.isNull(reports)){
				mEntries = JsonUtils.bindDataList(reports, ReportModel.class);
				if (mEntries != null && mEntries.size() > 0) {
					// The first reason starts out selected, so submitting without tapping reports
					// it.
					currentId = "###" + ((ReportModel)mEntries.get(0)).getId() + "###";
				}
			}
		}
		
		// Asks for a redraw once the reasons are bound; onPrepareData loads nothing because the
		// data is already here.
		sendMessage(REFRESH);
	}

	@Override
	public void onPrepareData() {
	}

	@Override
	public void onRefreshTopbar() {
		setTopbarImgBack();
		setTopbarTitle(getString(getStringId("qt_string_report")));
		setTopbarFunc(getString(getStringId("qt_string_complete_setting")), new OnClickListener() {
			@Override
			public void onClick(View v) {
				doReport();
			}
		});
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(getLayoutId("qt_list_item_normal"), null, false);
			hold = new ViewHolder();
			hold.qt_img_item_icon = (ImageView) convertView.findViewById(getId("qt_img_item_icon"));
			hold.qt_item_img_flag = (ImageView) convertView.findViewById(getId("qt_item_img_flag"));
			hold.qt_img_item_icon.setVisibility(View.GONE);
			hold.qt_item_img_flag.setVisibility(View.GONE);
			hold.qt_txt_item_title2 = (TextView) convertView.findViewById(getId("qt_txt_item_title2"));
			hold.qt_img_item_func = (ImageView) convertView.findViewById(getId("qt_img_item_func"));
			hold.qt_txt_item_title2.setVisibility(View.VISIBLE);
			hold.qt_img_item_func.setVisibility(View.VISIBLE);
			
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		if (mObjects != null && position < mObjects.size()) {
			ReportModel mModel = (ReportModel) mObjects.get(position);
			hold.qt_txt_item_title2.setText(mModel.getName());
			// Wrapping the id in "###" on both sides keeps id 1 from matching inside "###12###".
			String selid = "###" + mModel.getId() + "###";
			if (currentId.indexOf(selid) >= 0) {
				hold.qt_img_item_func.setImageResource(getDrawableId("qt_icon_selected"));
			} else {
				hold.qt_img_item_func.setImageResource(getDrawableId("qt_icon_unselected"));
			}
		}
		return convertView;
	}
	
	static class ViewHolder {
		ImageView qt_img_item_icon;		// 图标
		ImageView qt_item_img_flag;		// 标志
		TextView qt_txt_item_title2;	// 标题文本
		ImageView qt_img_item_func;		// 功能
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The click position counts list header views, so they are subtracted to index into
		// mObjects.
		int headViewCount = getListView().getHeaderViewsCount();
		if (mObjects != null && position - headViewCount < mObjects.size()) {
			String selId = "###" + ((ReportModel)mObjects.get(position - headViewCount)).getId() + "###";
			if (currentId.indexOf(selId) >= 0) {
				// Deselecting removes the wrapped token, so deselecting every reason leaves
				// currentId empty.
				currentId = currentId.replace(selId, "");
			} else {
				currentId = currentId + selId;
			}
			sendMessage(REFRESH_LIST);
		}
	}

	/**
	 * 提交举报
	 */
	final void doReport() {
		if (StringUtils.isNull(currentId)) {
			ToastUtil.showToast(mContext, getString(getStringId("qt_string_report_type_empty")));
			return;
		}
		// With limit -1 the empty pieces are kept: "###3######5###" splits into "", "3", "", "5",
		// "", and the loop below takes "3".
		String[] ids = currentId.split("###", -1);		// 分割字符
		if (ids == null || ids.length <= 0) {
			ToastUtil.showToast(mContext, getString(getStringId("qt_string_report_type_empty")));
			return;
		}
		// Only one category id is sent: the first one still in currentId, i.e. the earliest
		// selection not yet removed.
		String catid = "";		// 第一个非空id
		for (int i = 0; i < ids.length; i++) {
			if (!StringUtils.isNull(ids[i])) {
				catid = ids[i];
				break;
			}
		}
		sendMessage(SHOW_PROGRESS);		// 显示进度条
		
		String rawStr = "catid=" + catid + "&targetid=" + targetid + "&targetvalue=" + targetvalue;
		String str = "";
		try {
			str = DESUtil.des3encrypt(rawStr, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = RequestConstant.getReportUrl();
		QTPostRequest request = new QTPostRequest(url, str) {

			@Override
			protected void onFailure(Map response) {
				sendMessage(REMOVE_PROGRESS);		// 关闭进度条
				if (response != null && response.get("msg") != null) {
					ToastUtil.showToast(mContext, response.get("msg") + "");
				} else {
					ToastUtil.showToast(mContext, getStringId("qt_string_request_failure"));
				}
			}

			@Override
			protected void onSuccess(Map response) {
				sendMessage(REMOVE_PROGRESS);		// 关闭进度条
				if (response != null && response.get("msg") != null) {
					ToastUtil.showToast(mContext, response.get("msg") + "");
				} else {
					ToastUtil.showToast(mContext, getStringId("qt_string_request_success"));		// 请求成功
				}
				// The screen closes only after a successful report; on failure it stays open so
				// the user can retry.
				finish();
			}
			
		};
		QTRequestExecutor.doAsync(request);
	}
	
}
