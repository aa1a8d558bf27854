package com.obtavan.gamesdk.activity.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.QTInviteListActivity;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.QTShowWebActivity;
import com.obtavan.gamesdk.framework.BasePullToRefreshActivity;
import com.obtavan.gamesdk.model.LoginInfoModel;
import com.obtavan.gamesdk.model.MsgListModel;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.ManifestUtil;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase.Mode;

import java.util.ArrayList;
import java.util.Map;

/**
 * description 消息首页
 */
public class QTMsgPageActivity extends BasePullToRefreshActivity {

	int num1 = 0;
	int num2 = 0;
	int num3 = 0;
	int num4 = 0;
	int num5 = 0;
	int num6 = 0;
	int num7 = 0;

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		MsgListModel item;
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(getLayoutId("qt_list_item_normal"), null, false);
			holder = new ViewHolder();
			holder.qt_item_img_icon = (ImageView) convertView.findViewById(getId("qt_img_item_icon"));
			holder.qt_txt_item_title = (TextView) convertView.findViewById(getId("qt_txt_item_title"));
			holder.qt_txt_item_subtitle = (TextView) convertView.findViewById(getId("qt_txt_item_subtitle"));
			holder.qt_item_img_flag = (ImageView) convertView.findViewById(getId("qt_item_img_flag"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mObjects != null && position < mObjects.size()) {
			item = (MsgListModel) mObjects.get(position);
			holder.qt_txt_item_title.setText("" + item.getName());
			String str = "";
			if ("7".equals(item.getId())) {
				if (num7 > 0 || StringUtils.isNull(item.getDesc())) {
					str = String.format(getString(getStringId("qt_string_new_pk_dec")), "" + num7);
					holder.qt_txt_item_subtitle.setText(str);
				} else {
					holder.qt_txt_item_subtitle.setText(item.getDesc());
				}
			} else if ("6".equals(item.getId())) {
				if (num6 > 0 || StringUtils.isNull(item.getDesc())) {
					str = String.format(getString(getStringId("qt_string_new_friend_dec")), "" + num6);
					holder.qt_txt_item_subtitle.setText(str);
				} else {
					holder.qt_txt_item_subtitle.setText(item.getDesc());
				}
			} else {
				if ("1".equals(item.getId())) {
					str = SPUtil.getSP(mContext, "KEY_MSG_NOTICE_STR", "");
				} else if ("2".equals(item.getId())) {
					str = SPUtil.getSP(mContext, "KEY_MSG_INVITE_ASK_STR", "");
				} else if ("3".equals(item.getId())) {
					str = SPUtil.getSP(mContext, "KEY_MSG_ASK_STR", "");
				} else if ("4".equals(item.getId())) {
					str = SPUtil.getSP(mContext, "KEY_MSG_UPDATE_STR", "");
				} else if ("5".equals(item.getId())) {
					str = SPUtil.getSP(mContext, "KEY_MSG_MSG_STR", "");
				}
				if (!StringUtils.isNull(str)) {
					holder.qt_txt_item_subtitle.setText(str);
				} else {
					holder.qt_txt_item_subtitle.setText("" + item.getDesc());
				}
			}
			int resId = getDrawableId("qt_icon_msg_" + item.getId());
			int num = 0;
			if ("1".equals(item.getId())) {
				resId = getApplicationInfo().icon;
				num = num1;
			} else if ("2".equals(item.getId())) {
				resId = getDrawableId("qt_icon_msg_2");
				num = num2;
			} else if ("3".equals(item.getId())) {
				resId = getDrawableId("qt_icon_msg_3");
				num = num3;
			} else if ("4".equals(item.getId())) {
				resId = getDrawableId("qt_icon_msg_4");
				num = num4;
			} else if ("5".equals(item.getId())) {
				resId = getDrawableId("qt_icon_msg_5");
				num = num5;
			} else if ("6".equals(item.getId())) {
				resId = getDrawableId("qt_icon_friend");
				num = num6;
			} else if ("7".equals(item.getId())) {
				resId = getDrawableId("qt_icon_msg_6");
				num = num7;
			}
			if (!StringUtils.isNull(item.getLink())) {
				ImageLoader.getInstance().displayImage(item.getLink(), holder.qt_item_img_icon, circularOptions);

			} else if (resId > 0) {
				if ("1".equals(item.getId())) {
					try {
						if (icon == null) {
							icon = BitmapFactory.decodeResource(mContext.getResources(), resId);
						}
						if (icon != null) {
							circularOptions.getDisplayer().display(icon, holder.qt_item_img_icon);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					holder.qt_item_img_icon.setImageResource(resId);
				}
			}
			if (num > 0) {
				holder.qt_item_img_flag.setVisibility(View.VISIBLE);
			} else {
				holder.qt_item_img_flag.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	@Override
	protected void init() {
		super.init();
		getPullToRefreshListView().setMode(Mode.DISABLED);
		updateUI();
	}

	protected boolean isSameObj(MsgListModel o1, MsgListModel o2) {
		return o1.getId().equals(o2.getId());
	}

	@Override
	protected boolean isSameObj(Object o1, Object o2) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int headNum = getListView().getHeaderViewsCount();
		MsgListModel item2 = null;
		if (mObjects != null && position - headNum < mObjects.size()) {
			item2 = (MsgListModel) mObjects.get(position - headNum);
		} else {
			return;
		}
		if ("1".equals(item2.getId())) {
			SPUtil.setSP(this, "KEY_MSG_NOTICE_NUM", 0);
			num1 = 0;
			Intent intent = new Intent(mContext, QTNoticeListActivity.class);
			intent.putExtra("title", item2.getName());
			QTMainActivity.getInstance().startIntent("QTNoticeListActivity", intent);
		} else if ("2".equals(item2.getId())) {
			SPUtil.setSP(this, "KEY_MSG_INVITE_ASK_NUM", 0);
			num2 = 0;
			Intent intent = new Intent(mContext, QTMsgListActivity.class);
			intent.putExtra("title", item2.getName());
			intent.putExtra("type", "1");
			QTMainActivity.getInstance().startFullIntent(intent);
		} else if ("3".equals(item2.getId())) {
			SPUtil.setSP(this, "KEY_MSG_ASK_NUM", 0);
			num3 = 0;
			Intent intent = new Intent(mContext, QTMsgListActivity.class);
			intent.putExtra("title", item2.getName());
			intent.putExtra("type", "2");
			QTMainActivity.getInstance().startFullIntent(intent);
		} else if ("4".equals(item2.getId())) {
			SPUtil.setSP(this, "KEY_MSG_UPDATE_NUM", 0);
			num4 = 0;
			String version = ManifestUtil.getApkVersionName(this);
			String d = "v" + version;
			String url = RequestConstant.getWebUpdateUrl(mContext, d);
			Intent intent = new Intent(mContext, QTShowWebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", "" + item2.getName());
			QTMainActivity.getInstance().startFullIntent(intent);
		} else if ("5".equals(item2.getId())) {
			SPUtil.setSP(this, "KEY_MSG_MSG_NUM", 0);
			num5 = 0;
			Intent intent = new Intent(mContext, QTMsgListActivity.class);
			intent.putExtra("title", item2.getName());
			intent.putExtra("type", "0");
			QTMainActivity.getInstance().startFullIntent(intent);
		} else if ("6".equals(item2.getId())) {
			SPUtil.setSP(this, "KEY_MSG_INVITE_NUM", 0);
			num6 = 0;
			Intent intent = new Intent(mContext, QTInviteListActivity.class);
			QTMainActivity.getInstance().startIntent("QTInviteListActivity", intent);
		} else if ("7".equals(item2.getId())) {
			SPUtil.setSP(this, "KEY_MSG_PK_NUM", 0);
			String other = String.format(getString(getStringId("qt_string_new_pk_dec")), "" + num7);
			num7 = 0;
			Intent intent = new Intent(mContext, QTPKListActivity.class);
			intent.putExtra("title", other);
			QTMainActivity.getInstance().startIntent("QTPKListActivity", intent);
		}
		sendBroadcastUpdateUI();
	}

	// 首次进入，取最新本地消息提醒，发出请求
	@Override
	public void onPrepareData() {

		if (mObjects == null || mObjects.size() <= 0) {
			sendMessage(SHOW_PROGRESS);
		}
		String msgJson = JsonUtils.getValue(ObtaVan.getSdkConfig(mContext).getConf5(), "msg");
		if (!StringUtils.isNull(msgJson)) {
			if (mEntries != null) {
				mEntries.clear();
			}
			mEntries = (ArrayList<MsgListModel>) JsonUtils.bindDataList(msgJson, MsgListModel.class);
			if (canPk) {
				MsgListModel pk = new MsgListModel();
				pk.setId("7");
				pk.setName(getString(getStringId("qt_string_new_pk")));
				pk.setDesc("");
				mEntries.add(0, pk);
			}
		}
		if (mEntries == null || mEntries.size() <= 0) {
			Request rq = new Request(QTMsgPageActivity.this, RequestConstant.getHomeMessageUrl(), "post", "") {
				@Override
				protected void onSuccess(Map<String, String> map) {
					String response = map.get("data");
					if (!StringUtils.isNull(response)) {
						if (mEntries != null) {
							mEntries.clear();
						}
						mEntries = (ArrayList<MsgListModel>) JsonUtils.bindDataList(response, MsgListModel.class);
						if (mEntries != null && mEntries.size() > 0) {
							MsgListModel friend = new MsgListModel();
							friend.setId("6");
							friend.setName(getString(getStringId("qt_string_new_friend")));
							friend.setDesc("");
							mEntries.add(friend);
							if (canPk) {
								MsgListModel pk = new MsgListModel();
								pk.setId("7");
								pk.setName(getString(getStringId("qt_string_new_pk")));
								pk.setDesc("");
								mEntries.add(0, pk);
							}
						}
						sendMessage(REFRESH);
					}
					sendMessage(REMOVE_PROGRESS);
				}
			};
			doAsync(rq);
		} else {
			sendMessage(REFRESH);
			sendMessage(REMOVE_PROGRESS);
		}
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		updateUI();
	}

	@Override
	public void onRefreshTopbar() {
		LoginInfoModel lod = ObtaVan.getLoginInfo(mContext);
		setTopbarImgFace("" + lod.getUserface());
		setTopbarFunc();
		String title1 = getString(getStringId("qt_string_name")) + ":" + lod.getUsername();
		String title2 = getString(getStringId("qt_string_QTID")) + ":" + lod.getUserid();
		int titleId = getStringId("qt_string_skin_home_title");
		int subtitleId = getStringId("qt_string_skin_home_subtitle");
		if (titleId != 0 && !StringUtils.isNull(getString(titleId))) {
			title1 = getString(titleId);
		}
		if (subtitleId != 0 && !StringUtils.isNull(getString(subtitleId))) {
			title2 = getString(subtitleId);
		}

		setTopbarTitle2(title1, title2);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mObjects != null && mObjects.size() > 0) {
			sendMessage(REFRESH_LIST);
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		num1 = SPUtil.getSP(this, "KEY_MSG_NOTICE_NUM", 0);
		num2 = SPUtil.getSP(this, "KEY_MSG_INVITE_ASK_NUM", 0);
		num3 = SPUtil.getSP(this, "KEY_MSG_ASK_NUM", 0);
		num4 = SPUtil.getSP(this, "KEY_MSG_UPDATE_NUM", 0);
		num5 = SPUtil.getSP(this, "KEY_MSG_MSG_NUM", 0);
		num6 = SPUtil.getSP(this, "KEY_MSG_INVITE_NUM", 0);
		num7 = SPUtil.getSP(this, "KEY_MSG_PK_NUM", 0);
		if (mObjects == null || mObjects.size() <= 0) {
			return;
		}
		MsgListModel item;
		int rsize = mObjects.size();
		for (int i = 0; i < rsize; i++) {
			item = (MsgListModel) mObjects.get(i);
			int num = 0;
			if ("1".equals(item.getId())) {
				num = num1;
			} else if ("2".equals(item.getId())) {
				num = num2;
			} else if ("3".equals(item.getId())) {
				num = num3;
			} else if ("4".equals(item.getId())) {
				num = num4;
			} else if ("5".equals(item.getId())) {
				num = num5;
			} else if ("6".equals(item.getId())) {
				num = num6;
			} else if ("7".equals(item.getId())) {
				num = num7;
			}
			if (num > 0) {
				mObjects.remove(item);
				mObjects.add(0, item);
			}
		}
		sendMessage(REFRESH_LIST);
	}
	Bitmap icon;

	class ViewHolder {
		ImageView qt_item_img_icon;
		TextView qt_txt_item_title;
		TextView qt_txt_item_subtitle;
		ImageView qt_item_img_flag;
	}
}
