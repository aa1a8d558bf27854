package com.obtavan.gamesdk.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavan.gamesdk.framework.BasePullToRefreshActivity;
import com.obtavan.gamesdk.model.NoticeListModel;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.widget.AlertDialogTip;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase.Mode;

import java.util.ArrayList;
import java.util.Map;

/**
 * <p>
 * Description: 公告列表
 */
public class QTNoticeListActivity extends BasePullToRefreshActivity {

	private String title = "";

	final void getListData(final int getPage) {
		if (mObjects == null || mObjects.size() <= 0) {
			sendMessage(SHOW_PROGRESS);
		}
		String content = "p=" + getPage;
		Request request = new Request(this, RequestConstant.getNoticeListUrl(), "post", content) {
			@Override
			protected void onSuccess(Map<String, String> result) {
				String response = result.get("data");
				if (!StringUtils.isNull(response)) {
					if (getPage == 1) {
						if (mEntries != null) {
							mEntries.clear();
						}
					}
					ArrayList<NoticeListModel> task = (ArrayList<NoticeListModel>) JsonUtils.bindDataList(response, NoticeListModel.class);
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
		NoticeListModel item;
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(getLayoutId("qt_list_item_notice"), null, false);
			holder = new ViewHolder();
			holder.qt_plate_notice_title = (LinearLayout) convertView.findViewById(getId("qt_plate_notice_title"));
			holder.title = (TextView) convertView.findViewById(getId("qt_txt_notice_title"));
			holder.time = (TextView) convertView.findViewById(getId("qt_txt_notice_time"));
			holder.dec = (TextView) convertView.findViewById(getId("qt_txt_notice_desc"));
			holder.pic = (ImageView) convertView.findViewById(getId("qt_img_notice_pic"));
			holder.body = (TextView) convertView.findViewById(getId("qt_txt_notice_body"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mObjects == null || position >= mObjects.size()) {
			return convertView;
		}
		item = (NoticeListModel) mObjects.get(position);
		holder.title.setText("" + item.getTitle());
		long ltime = StringUtils.str2Long(item.getDtime(), 0L);
		if (ltime < 1) {
			holder.time.setVisibility(View.GONE);
		} else {
			String dtime = DateFormat.format("yyyy/MM/dd kk:mm:ss", ltime * 1000).toString();
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(dtime);
		}

		holder.dec.setText(Html.fromHtml("" + item.getDesc()));
		holder.body.setText(Html.fromHtml("" + item.getBody()));

		if (!StringUtils.isNull(item.getPic1())) {
			holder.pic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(item.getPic1(), holder.pic, rectOptions);
		} else {
			holder.pic.setVisibility(View.INVISIBLE);
		}
		holder.qt_plate_notice_title.setTag(item);
		holder.qt_plate_notice_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeListModel item2 = (NoticeListModel) v.getTag();
				if (item2 == null) {
					return;
				}
				String dtime = DateFormat.format("yyyy/MM/dd kk:mm:ss", StringUtils.str2Long(item2.getDtime(), 0L) * 1000).toString();
				AlertDialogTip
						.getInstance()
						.setData(mContext, item2.getTitle(), dtime, item2.getDesc(), item2.getBody2(), getString(getStringId("qt_string_back")), getString(getStringId("qt_string_sure")), null, null)
						.show();
			}
		});
		return convertView;
	}

	@Override
	protected void init() {
		super.init();
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title");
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
	protected boolean isSameObj(Object o1, Object o2) {
		return ((NoticeListModel) o1).getId().equals(((NoticeListModel) o2).getId());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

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
		LinearLayout qt_plate_notice_title;
		TextView title;
		TextView time;
		TextView dec;
		ImageView pic;
		TextView body;
	}
}
