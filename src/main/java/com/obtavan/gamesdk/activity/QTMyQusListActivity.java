package com.obtavan.gamesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.framework.BasePullToRefreshActivity;
import com.obtavan.gamesdk.model.QuestionListModel;
import com.obtavan.gamesdk.network.QTPostRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase;

import java.util.Map;

public class QTMyQusListActivity extends BasePullToRefreshActivity {

	private int myqt = 1;
	private int myfav = 0;
	private int quality = 0;
	private int solved = 0;
	private int catid = 6;
	private String title = "";	// 标题
	String uid = "";
	String invitedIds = "";
	
	@Override
	protected boolean isSameObj(Object obj1, Object obj2) {
		return (((QuestionListModel) obj1).getId()).equals(((QuestionListModel) obj2).getId());
	}
	
	@Override
	protected void init() {
		super.init();
		getPullToRefreshListView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		getPullToRefreshListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多: 从最后一条之后取
				getListData("", "" + getLastView().getTag());
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		isFullActivity = true;
		isSingleActivity = true;
		super.onCreate(savedInstanceState);
		initPage();
		Intent intent = getIntent();
		if (intent != null) {
			uid = intent.getStringExtra("uid");
		}
		title = getString(getStringId("qt_string_inivte_ask_qus"));
	}

	@Override
	public void onPrepareData() {
		getListData("", "");
	}

	@Override
	public void onRefreshTopbar() {
		setTopbarImgBack();
		setTopbarTitle(title);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(getLayoutId("qt_list_item_normal2"), null, false);
			hold = new ViewHolder();
			
			hold.qt_item_img_icon = (ImageView) convertView.findViewById(getId("qt_item_img_icon"));
			hold.qt_item_txt_name = (TextView) convertView.findViewById(getId("qt_item_txt_name"));
			hold.qt_item_btn_func = (Button) convertView.findViewById(getId("qt_item_btn_func"));
			
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		if (mObjects != null && position < mObjects.size()) {
			QuestionListModel mModel = (QuestionListModel) mObjects.get(position);
			ImageLoader.getInstance().displayImage(mModel.getFace_url(), hold.qt_item_img_icon, this.circularOptions);		// 图标
			hold.qt_item_txt_name.setSingleLine(false);
			hold.qt_item_txt_name.setText(mModel.getBody());		// 描述
			if (("#" + invitedIds).indexOf("#" + mModel.getId() + "#") >= 0) {
				hold.qt_item_btn_func.setText(ResourceUtil.getStringId(this, "qt_string_action_invited"));
				hold.qt_item_btn_func.setBackgroundResource(getDrawableId("qt_btn_bg_unclickable"));
				hold.qt_item_btn_func.setClickable(false);
			} else {
				hold.qt_item_btn_func.setText(ResourceUtil.getStringId(this, "qt_string_invite"));		// 邀请
				hold.qt_item_btn_func.setBackgroundResource(getDrawableId("qt_btn_bg"));
				hold.qt_item_btn_func.setVisibility(View.VISIBLE);
				hold.qt_item_btn_func.setTag(mModel.getId());
				hold.qt_item_btn_func.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						doInviteAsk((String) v.getTag(), uid);
					}
				});
			}
		}
		return convertView;
	}
	
	static class ViewHolder {
		ImageView qt_item_img_icon;		// 图标
		TextView qt_item_txt_name;		// 提问内容
		Button qt_item_btn_func;		// 邀请/已邀请
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (mObjects != null) {
			mObjects.size();
		}
	}

	/**
	 * 发起邀请
	 * @param qid				提问ID
	 * @param fid				游戏用户ID
	 */
	final void doInviteAsk(String qid, String fid) {
		if (StringUtils.isNull(fid) || StringUtils.isNull(qid)) {
			ToastUtil.showToast(mContext, "fid==null");
			return;
		}
		sendMessage(SHOW_PROGRESS);		// 显示进度条
		
		String rawStr = "qid=" + qid + "&fid=" + fid;
		String str = "";
		try {
			str = DESUtil.des3encrypt(rawStr, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = RequestConstant.getQTInviteUrl();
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
				invitedIds = invitedIds + qid + "#";		// 保存已邀请Id
				sendMessage(REFRESH_LIST);		// 刷新条目
				if (response != null && response.get("msg") != null) {
					ToastUtil.showToast(mContext, response.get("msg") + "");
				} else {
					ToastUtil.showToast(mContext, getStringId("qt_string_request_success"));		// 请求成功
				}
				sendMessage(REMOVE_PROGRESS);		// 关闭进度条
			}
			
		};
		QTRequestExecutor.doAsync(request);
	}

	/**
	 * 获取邀请提问信息列表
	 */
	final void getListData(String infoOffset, String infoNum) {
		if (mObjects == null || mObjects.size() <= 0) {
			sendMessage(SHOW_PROGRESS);		// 显示进度条
		}
		String post = "myqt=" + myqt + "&myfav=" + myfav + "&quality=" + quality
				+ "&solved=" + solved + "&catid="+ catid + "&pact=" + infoOffset + "&pfrom=" + infoNum;
		doAsync(new QTJsonGetListTask(this, RequestConstant.getQTListActionUrl(), "post", post, infoOffset) {

			public void json2List(String action, String json) {
				QuestionListModel model = JsonUtils.jsonObjToModel(json, QuestionListModel.class);
				if (model != null) {
					addObjectDatas(model, action);
				}
				sendMessage(-1);
			}

			public void failure(String errorMsg) {
				sendMessage(-1);
			}
		});
	}

}
