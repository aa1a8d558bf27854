package com.obtavan.gamesdk.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.question.QTQusAnsListActivity;
import com.obtavan.gamesdk.framework.BasePullToRefreshActivity;
import com.obtavan.gamesdk.model.MsgShowListModel;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.DateFormatUtils;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase.Mode;

import java.util.ArrayList;
import java.util.Map;

/**
 * <p>
 * Description: 消息列表. type "0" 私信 (点开回复), "1" 邀请回答, "2" 问答消息 (点开问题)
 */
public class QTMsgListActivity extends BasePullToRefreshActivity {

	private String title = "";
	private String type = "0";

	final void getListData(final int getPage) {
		if (mObjects == null || mObjects.size() <= 0) {
			sendMessage(SHOW_PROGRESS);
		}
		String content = "type=" + type + "&p=" + getPage;
		Request request = new Request(this, RequestConstant.getMsgListUrl(), "post", content) {
			@Override
			protected void onSuccess(Map<String, String> result) {
				String response = result.get("data");
				if (!StringUtils.isNull(response)) {
					if (getPage == 1) {
						if (mEntries != null) {
							mEntries.clear();
						}
					}
					ArrayList<MsgShowListModel> task = (ArrayList<MsgShowListModel>) JsonUtils.bindDataList(response, MsgShowListModel.class);
					if (task != null && task.size() > 0) {
						mEntries = task;
					}
					sendMessage(REFRESH);
				}
				sendMessage(REMOVE_PROGRESS);
				getPullToRefreshListView().onRefreshComplete();
			}
		};
		doAsync(request);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(getLayoutId("qt_list_item_normal4"), null, false);
			holder = new ViewHolder();
			holder.qt_img_item_icon = (ImageView) convertView.findViewById(getId("qt_img_item_icon"));
			holder.qt_txt_item_title = (TextView) convertView.findViewById(getId("qt_txt_item_title"));
			holder.qt_txt_item_subtitle = (TextView) convertView.findViewById(getId("qt_txt_item_subtitle"));
			holder.qt_txt_item_time = (TextView) convertView.findViewById(getId("qt_txt_item_time"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mObjects == null || position >= mObjects.size()) {
			return convertView;
		}
		MsgShowListModel item = (MsgShowListModel) mObjects.get(position);
		ImageLoader.getInstance().displayImage(item.getFace_url(), holder.qt_img_item_icon, circularOptions);
		holder.qt_img_item_icon.setTag(item.getFid());
		holder.qt_img_item_icon.setOnClickListener(mFaceClick);
		holder.qt_txt_item_title.setText("" + item.getNickname());
		holder.qt_txt_item_subtitle.setText("" + item.getBody());
		holder.qt_txt_item_time.setText(DateFormatUtils.getDTime(item.getDtime()));
		return convertView;
	}

	@Override
	protected void init() {
		super.init();
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title");
			if (!StringUtils.isNull(intent.getStringExtra("type"))) {
				type = intent.getStringExtra("type");
			}
		}
		initPage();
		getPullToRefreshListView().setMode(Mode.BOTH);
		getPullToRefreshListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initPage();
				getListData(getPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListData(getPage);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isFullActivity = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean isSameObj(Object o1, Object o2) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int headNum = getListView().getHeaderViewsCount();
		if (mObjects == null || position - headNum >= mObjects.size()) {
			return;
		}
		MsgShowListModel item = (MsgShowListModel) mObjects.get(position - headNum);
		if ("0".equals(type)) {
			// 回复私信
			Intent intent = new Intent(mContext, QTMsgSendActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("msg", item);
			startActivity(intent);
		} else if (!StringUtils.isNull(item.getQid())) {
			// 问题在主框架里打开
			Intent intent = new Intent(mContext, QTQusAnsListActivity.class);
			intent.putExtra("qid", item.getQid());
			intent.putExtra("title", item.getBody());
			QTMainActivity mainActivity = QTMainActivity.getInstance();
			if (mainActivity != null) {
				mainActivity.startIntent("QTQusAnsListActivity", intent);
				finish();
			}
		}
	}

	@Override
	public void onPrepareData() {
		getListData(1);
	}

	@Override
	public void onRefreshTopbar() {
		setTopbarImgBack();
		setTopbarTitle(title);
	}

	class ViewHolder {
		ImageView qt_img_item_icon;
		TextView qt_txt_item_title;
		TextView qt_txt_item_subtitle;
		TextView qt_txt_item_time;
	}
}
