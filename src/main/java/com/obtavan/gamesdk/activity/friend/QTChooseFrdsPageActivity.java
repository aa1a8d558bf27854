package com.obtavan.gamesdk.activity.friend;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obtavan.gamesdk.adapter.QTGridViewAdapter;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.framework.BaseActivity;
import com.obtavan.gamesdk.model.UserModel;
import com.obtavan.gamesdk.network.QTPostRequest;
import com.obtavan.gamesdk.network.RequestConstant;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.EncoderUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 邀请好友: 点好友选中/取消, 顶栏"邀请"把邀请的文字 txt 和链接 content_url 作为私信发给选中的好友
 */
public class QTChooseFrdsPageActivity extends BaseActivity {

	final int MSG_FRIENDS = 1000;
	final int MSG_INVITED = 1001;

	private GridView qt_choose_gridview;
	private QTGridViewAdapter adapter;
	ArrayList mFriends = new ArrayList(1);
	private String txt = "";
	private String content_url = "";

	@Override
	protected void init() {
		super.init();
		Intent intent = getIntent();
		txt = StringUtils.isNull(intent.getStringExtra("txt")) ? "" : intent.getStringExtra("txt");
		content_url = StringUtils.isNull(intent.getStringExtra("content_url")) ? "" : intent.getStringExtra("content_url");
		qt_choose_gridview = (GridView) rootView.findViewById(getId("qt_choose_gridview"));
		adapter = new QTGridViewAdapter(this, mFriends, circularOptions);
		qt_choose_gridview.setAdapter(adapter);
		qt_choose_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				UserModel model = (UserModel) mFriends.get(position);
				model.isSelected = !model.isSelected;
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onPrepareData() {
		sendMessage(SHOW_PROGRESS);
		doAsync(new Request(this, RequestConstant.getFriendListUrl(), "post", "") {
			@Override
			protected void onSuccess(Map rs) {
				sendMessage(MSG_FRIENDS, JsonUtils.bindDataList((String) rs.get("data"), UserModel.class));
				sendMessage(REMOVE_PROGRESS);
			}
		});
	}

	final void doInvite() {
		final ArrayList uids = new ArrayList(1);
		for (int i = 0; i < mFriends.size(); i++) {
			if (((UserModel) mFriends.get(i)).isSelected) {
				uids.add(((UserModel) mFriends.get(i)).getUserid());
			}
		}
		if (uids.size() <= 0) {
			ToastUtil.showToast(mContext, getString(getStringId("qt_string_choose_frds_empty")));
			return;
		}
		sendMessage(SHOW_PROGRESS);
		final String body = EncoderUtil.encode((txt + " " + content_url).trim());
		doAsync(new Runnable() {
			@Override
			public void run() {
				final int[] sent = new int[1];
				for (int i = 0; i < uids.size(); i++) {
					String post = "";
					try {
						post = DESUtil.des3encrypt("fid=" + uids.get(i) + "&body=" + body, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
					}
					new QTPostRequest(RequestConstant.getMsgSendUrl(), post) {
						@Override
						protected void onSuccess(Map<String, String> data) {
							sent[0]++;
						}
					}.run();
				}
				sendMessage(MSG_INVITED, Integer.valueOf(sent[0]));
			}
		});
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FRIENDS:
			mFriends.clear();
			if (msg.obj != null) {
				mFriends.addAll((ArrayList) msg.obj);
			}
			adapter.notifyDataSetChanged();
			if (mFriends.size() <= 0) {
				sendMessage(DATA_EMPTY);
			}
			break;
		case MSG_INVITED:
			sendMessage(REMOVE_PROGRESS);
			ToastUtil.showToast(mContext, String.format(getString(getStringId("qt_string_choose_frds_sent")), "" + msg.obj));
			if (((Integer) msg.obj).intValue() > 0) {
				doBack();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefreshTopbar() {
		setTopbarImgBack();
		setTopbarTitle(getString(getStringId("qt_string_invite_title")));
		setTopbarFunc(getString(getStringId("qt_string_invite")), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doInvite();
			}
		});
	}
}
