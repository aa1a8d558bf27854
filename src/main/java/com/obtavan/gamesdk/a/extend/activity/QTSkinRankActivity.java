/*
 * Shows a ranking screen with one tab per PK-enabled rank and a list of ranked players for the
 * selected tab. Setup runs onPrepareData → getSdkConfigs → MSG_GET_CONFIGS in onHandleMessage →
 * createTab → goTab → getListData. Each successful list response replaces mEntries and sends
 * REFRESH and REMOVE_PROGRESS. onRefresh then draws the own-rank footer, the header score and the
 * tab highlight. The fields currentIndex, currentRid, isUserRank, myRank and isNeedFoot carry
 * state between the request callbacks, the row views and the click handlers. close() sets
 * setMIShow(true) before finishing, and onResume sets it back to false.
 */
package com.obtavan.gamesdk.a.extend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.callback.QTStartPKCallback;
import com.obtavan.gamesdk.framework.BasePullToRefreshActivity;
import com.obtavan.gamesdk.model.LoginInfoModel;
import com.obtavan.gamesdk.model.MyRankModel;
import com.obtavan.gamesdk.model.RankConfigModel;
import com.obtavan.gamesdk.model.RankModel;
import com.obtavan.gamesdk.model.SdkConfigModel;
import com.obtavan.gamesdk.network.QTPostRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Map;

/**
 * 排行榜
 */
public class QTSkinRankActivity extends BasePullToRefreshActivity implements OnClickListener {

	private ImageView qt_rank_img_share;
	private TextView qt_rank_anim_txt;
	private TextView qt_rank_anim_subtxt;
	private ImageView animImg1;
	private ImageView animImg2;
	RelativeLayout qt_rank_plate_anim;
	private ImageView qt_rank_head_img_user_face;
	private TextView qt_head_txt_rank_name;
	private TextView qt_head_txt_rank_score;

	private LinearLayout qt_skin_plate_tab;
	private ImageView qt_skin_btn_back;
	private ImageView qt_skin_btn_addf;
	private ImageView qt_skin_btn_pkresult;

	private LoginInfoModel mInfo;
	private View footView;

	/**
	 * Message code sent once a config model with rank data is available; onHandleMessage parses
	 * conf3 and builds the tabs when it arrives.
	 */
	private final int MSG_GET_CONFIGS = 2000;

	SdkConfigModel mSdkConfigModel;
	/**
	 * Rank configurations parsed from the config's conf3 field. currentIndex and the tab view tags
	 * are indices into this list, not into tabViews.
	 */
	ArrayList rankConfs = new ArrayList(1);
	MyRankModel myRank;

	/**
	 * Holds only the tabs whose pkmode is above zero, so a tab's position here can differ from its
	 * index in rankConfs.
	 */
	private ArrayList tabViews = new ArrayList(1);

	/**
	 * Static, so one callback is shared by every instance of this screen; startPK invokes it
	 * before the base handling.
	 */
	static QTStartPKCallback mQTStartPKCallback;
	
	/**
	 * False loads the top list from the home-rank URL. True loads the list around the user's own
	 * rank from the user-rank URL. The own row's action button toggles it, and goTab resets it to
	 * false.
	 */
	boolean isUserRank = false;
	/**
	 * Index into rankConfs of the selected tab; it chooses the unit and pkmode used for rows and
	 * the header score.
	 */
	int currentIndex = 0;

	private String currentRankId = "0";
	/**
	 * Last rid passed to getListData and reused by updateListData. It stays empty until the first
	 * list load, and onResume skips reloading while it is empty.
	 */
	private String currentRid = "";
	/**
	 * Own user id, taken from the login info in init; rows whose uid equals it are treated as the
	 * user's own row.
	 */
	String uid = "";
	/**
	 * True only when a top-list response did not contain the user's own uid, so onRefresh shows
	 * the user's rank in the footer instead.
	 */
	boolean isNeedFoot;

	/**
	 * The rootView cleanup is wrapped in try/catch so that a failure there still reaches finish().
	 */
	final void close() {
		ObtaVan.setMIShow(true);
		if (rootView != null) {
			try {
				rootView.removeAllViews();
				rootView.setBackground(null);
				rootView = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		QTSkinRankActivity.this.finish();
	}

	/**
	 * Does nothing when rankConfs is empty, not even the toast. Example: pkmodes "0", "1", "2"
	 * give tabs tagged "1" and "2"; the first tab's tag 1 becomes currentIndex and its id is
	 * loaded.
	 */
	private void createTab() {
		if (rankConfs != null && rankConfs.size() > 0) {
			if (tabViews == null)
				tabViews = new ArrayList(1);
			tabViews.clear();
			qt_skin_plate_tab.removeAllViews();
			View view = null;
			int count = rankConfs.size();
			RankConfigModel entry;
			for (int i = 0; i < count; i++) {
				entry = (RankConfigModel) rankConfs.get(i);
				// str2Int falls back to 0, so a missing or non-numeric pkmode leaves that rank
				// without a tab.
				if (StringUtils.str2Int(entry.getPkmode(), 0) > 0) {
					view = mLayoutInflater.inflate(getLayoutId("qt_rank_tab"),
							null, false);
					((TextView) view.findViewById(getId("qt_rank_tab_txt_title")))
							.setText(entry.getName());

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					params.weight = 1;
					qt_skin_plate_tab.addView(view, params);
					// The tag stores the rankConfs index; the click handler, onRefresh's highlight
					// loop and the initial selection all read it back.
					view.setTag(String.valueOf(i));

					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							int flag = StringUtils.str2Int("" + v.getTag(), 0);
							// A tap on the already selected tab is ignored. The size check guards
							// against a tag pointing past a rankConfs list replaced since the tabs
							// were built.
							if (currentIndex != flag &&
									rankConfs != null && rankConfs.size() > flag) {
								currentIndex = flag;
								String rankId = ((RankConfigModel) rankConfs
										.get(flag)).getId();
								goTab(rankId);
							}
						}
					});
					tabViews.add(view);
				}
			}
			// When no rank has pkmode above zero, the screen cannot offer anything, so it shows a
			// toast and closes.
			if (tabViews != null && tabViews.size() > 0) {
				int index = StringUtils.str2Int("" + ((View) tabViews.get(0)).getTag(), 0);
				currentIndex = index;
				String rankId = ((RankConfigModel) rankConfs.get(index)).getId();
				goTab(rankId);
			} else {
				ToastUtil.showToast(QTSkinRankActivity.this, "暂无可以pk的排行榜！");
				close();
			}
		}
	}
	
	/**
	 * Overlay shown when the user taps their own action button while in first place. hideAnim runs
	 * first and removes any earlier image, so repeated taps do not stack images in the overlay.
	 */
	private void doShowFirst() {
		hideAnim();
		qt_rank_plate_anim.setVisibility(View.VISIBLE);
		qt_rank_anim_txt
				.setText(getStringId("qt_string_rank_first_txt"));
		qt_rank_anim_subtxt
				.setText(getStringId("qt_string_rank_first_subtxt"));
		animImg1 = new ImageView(mContext);
		animImg1.setImageResource(getDrawableId("qt_icon_first_img"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		qt_rank_plate_anim.addView(animImg1, params);
	}

	/**
	 * In user-rank mode the request needs score and place from myRank, so nothing is requested
	 * while myRank is null. currentRid is still updated in that case.
	 */
	private void getListData(String rankId) {

		currentRid = rankId;
		
		// Each branch parses a different response shape: the user-rank branch binds data directly
		// as a list, and the top-list branch splits it into "myrank" and "toprank".
		if (isUserRank) {

			if (myRank != null) {
				String strPostData = "rid=" + rankId + "&score="
						+ myRank.getScore() + "&place=" + myRank.getPlace();
				doAsync(new Request(this, RequestConstant.getUserRankUrl(), "post",
						strPostData) {

					@Override
					protected void onSuccess(Map object) {

						String strData = (String) object.get("data");
						if (!StringUtils.isNull(strData)) {
							if (mEntries != null)
								mEntries.clear();
							mEntries = JsonUtils
									.bindDataList(strData, RankModel.class);
							isNeedFoot = false;
							sendMessage(REFRESH);
						}

						// This is sent after every successful response, even when data is empty.
						// REFRESH is sent only when the list was replaced.
						sendMessage(REMOVE_PROGRESS);
					}
				});
			}
		} else {
			String strPostData = "rid=" + rankId + "&p=" + 1;
			doAsync(new Request(this, RequestConstant.getHomeRankUrl(), "post",
					strPostData) {

				@Override
				protected void onSuccess(Map object) {

					String strData = (String) object.get("data");
					if (!StringUtils.isNull(strData)) {
						String myRankStr = JsonUtils.getValue(strData,
								"myrank");
						String topRankStr = JsonUtils.getValue(strData,
								"toprank");

						// myRank is replaced by every top-list response; the user-rank branch, the
						// share button and the header score all depend on it.
						myRank = (MyRankModel) JsonUtils.bindData(myRankStr,
								MyRankModel.class);

						if (mEntries != null)
							mEntries.clear();
						mEntries = JsonUtils
								.bindDataList(topRankStr, RankModel.class);
						// Example: uid "42" and toprank uids "1", "5", "9" leave isNeedFoot true,
						// so the footer shows the own rank. If any entry has uid "42", it becomes
						// false. An empty uid or empty list keeps it false.
						isNeedFoot = false;
						// show the own rank in the footer when it is not in the top list
						if (!StringUtils.isNull(uid) && !isUserRank &&
								mEntries != null && mEntries.size() > 0) {
							isNeedFoot = true;
							int count = mEntries.size();
							for (int i=0; i<count; i++) {
								if (uid.equals(((RankModel) mEntries.get(i)).getUid())) {
									isNeedFoot = false;
									break;
								}
							}
						}
						sendMessage(REFRESH);
					}

					sendMessage(REMOVE_PROGRESS);
				}
			});
		}
	}

	private void getSdkConfigs() {
		// This runs only when no config model is held. A later onPrepareData call does nothing
		// while a config model is held.
		if (mSdkConfigModel == null) {
			mSdkConfigModel = ObtaVan.getSdkConfig(this);
			// A stored config is enough only when its conf3 holds data; otherwise the config is
			// fetched from the network.
			if (mSdkConfigModel == null
					|| StringUtils.isNull(mSdkConfigModel.getConf3())) {
				doAsync(new QTPostRequest(RequestConstant.getSdkConfigsUrl(), "") {

					@Override
					protected void onFailure(Map object) {
						// The failure toast and close happen only when no stored model exists at
						// all. With a stored model lacking conf3, a failure sends no message and
						// builds no tabs.
						if (mSdkConfigModel == null) {
							ToastUtil
									.showToast(
											QTSkinRankActivity.this,
											ResourceUtil
													.getStringId(
															QTSkinRankActivity.this,
															"qt_string_networkerrorinfo"));
							close();
						}
					}

					@Override
					protected void onSuccess(Map object) {

						String strData = (String) object.get("data");
						if (!StringUtils.isNull(strData)) {
							boolean is = ObtaVan
									.isChangeSdkConfig(QTSkinRankActivity.this,
											strData);
							if (!is)
								ObtaVan.setSdkConfig(QTSkinRankActivity.this,
										strData);
							// The model is rebuilt from the fetched data even when the stored copy
							// is kept, so this screen always uses the fetched config.
							mSdkConfigModel = (SdkConfigModel) JsonUtils
									.bindData(strData, SdkConfigModel.class);
							sendMessage(MSG_GET_CONFIGS);
						}
					}
				});
			} else {
				// A usable stored config is handled through the same message path as a fetched
				// one, posted with a 500 ms delay.
				sendMessage(MSG_GET_CONFIGS, Long.valueOf(500L));
			}
		}
	}

	/**
	 * Resets every per-tab value before loading, so a footer, user-rank mode or myRank from the
	 * previous tab cannot leak into the new one.
	 */
	final void goTab(String rankid) {
		hideAnim();
		isUserRank = false;
		currentRankId = rankid;
		myRank = null;
		isNeedFoot = false;
		if (footView != null && getListView().getFooterViewsCount() > 0) {
			footView.setVisibility(View.GONE);
			// The footer stays attached to the ListView. GONE plus a negative top padding equal to
			// its height collapses it in place; onRefresh restores padding 0 to show it again.
			footView.setPadding(0, -footView.getHeight(), 0, 0);
		}
		getListData(rankid);
	}
	
	private void hideAnim() {
		if (qt_rank_plate_anim != null) {
			qt_rank_plate_anim.setVisibility(View.GONE);
			try {
				if (animImg1 != null)
					qt_rank_plate_anim.removeView(animImg1);
				if (animImg2 != null)
					qt_rank_plate_anim.removeView(animImg2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置rank界面回调
	 * 
	 * @param pk_Callback
	 */
	public static void setQTStartPKCallback(QTStartPKCallback pk_Callback) {
		mQTStartPKCallback = pk_Callback;
	}

	/**
	 * Reloads the current view from currentRid and the current isUserRank without resetting tab
	 * state; onResume uses it to refresh a list already shown. Its response handling matches
	 * getListData.
	 */
	private void updateListData() {
		if (isUserRank) {

			if (myRank != null) {
				String strPostData = "rid=" + currentRid + "&score="
						+ myRank.getScore() + "&place=" + myRank.getPlace();
				// This differs from getListData by reusing currentRid, the last rid requested.
				QTRequestExecutor.doAsync(new QTPostRequest(RequestConstant.getUserRankUrl(),
						strPostData) {

					@Override
					protected void onSuccess(Map object) {

						String strData = (String) object.get("data");
						if (!StringUtils.isNull(strData)) {
							if (mEntries != null)
								mEntries.clear();
							mEntries = JsonUtils
									.bindDataList(strData, RankModel.class);
							isNeedFoot = false;
							sendMessage(REFRESH);
						}

						sendMessage(REMOVE_PROGRESS);
					}
				});
			}
		} else {
			String strPostData = "rid=" + currentRid + "&p=" + 1;
			QTRequestExecutor.doAsync(new QTPostRequest(RequestConstant.getHomeRankUrl(),
					strPostData) {

				@Override
				protected void onSuccess(Map object) {

					String strData = (String) object.get("data");
					if (!StringUtils.isNull(strData)) {
						String myRankStr = JsonUtils.getValue(strData,
								"myrank");
						String topRankStr = JsonUtils.getValue(strData,
								"toprank");

						myRank = (MyRankModel) JsonUtils.bindData(myRankStr,
								MyRankModel.class);

						if (mEntries != null)
							mEntries.clear();
						mEntries = JsonUtils
								.bindDataList(topRankStr, RankModel.class);
						isNeedFoot = false;
						// show the own rank in the footer when it is not in the top list
						if (!StringUtils.isNull(uid) && !isUserRank &&
								mEntries != null && mEntries.size() > 0) {
							isNeedFoot = true;
							int count = mEntries.size();
							for (int i=0; i<count; i++) {
								if (uid.equals(((RankModel) mEntries.get(i)).getUid())) {
									isNeedFoot = false;
									break;
								}
							}
						}
						sendMessage(REFRESH);
					}
					
					sendMessage(REMOVE_PROGRESS);
				}
			});
		}
	}

	@Override
	protected void addListHeaderAndFooter() {
		// The footer is inflated only once and added as a non-selectable footer; whether it is
		// visible is decided later in onRefresh.
		if (footView == null)
			footView = mLayoutInflater.inflate(
					getLayoutId("qtskinranklistfoot"), null, false);
		getListView().addFooterView(footView, null, false);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					getLayoutId("qtskin_list_item_rank"), null, false);
		}
		if (mObjects != null && position < mObjects.size()) {
			RankModel entry = (RankModel) mObjects.get(position);
			// isBottomLine is false for places "1" and "2" and for the last row. Example: five
			// rows with place "1" at position 0 give false at positions 0 and 4 and true at 1 to
			// 3.
			convertView = getItemView(entry, convertView, "1".equals(
					entry.getPlace()) || "2".equals(
					entry.getPlace()) || position == mObjects.size()-1 ?
					false : true);
		}
		return convertView;
	}
	
	/**
	 * Also used by onRefresh to fill the footer view, so the footer row looks the same as a list
	 * row.
	 */
	protected View getItemView(RankModel entry, View convertView,
			boolean isBottomLine) {

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					getLayoutId("qtskin_list_item_rank"), null, false);
		}

		ViewHolder holder = null;
		// The ViewHolder is cached in the row's tag, so findViewById runs only once per inflated
		// view.
		if (convertView.getTag() == null) {
			holder = new ViewHolder();
			holder.qt_rank_img_user_face = (ImageView) convertView
					.findViewById(getId("qt_rank_img_user_face"));
			holder.qt_rank_txt_user_ranknum = (TextView) convertView.findViewById(getId("qt_rank_txt_user_ranknum"));
			holder.qt_rank_img_user_ranknum = (ImageView) convertView.findViewById(getId("qt_rank_img_user_ranknum"));
			holder.qt_btn_rank_action = (ImageView) convertView
					.findViewById(getId("qt_btn_rank_action"));
			holder.qt_txt_rank_name = (TextView) convertView
					.findViewById(getId("qt_txt_rank_name"));
			holder.qt_txt_rank_userid = (TextView) convertView
					.findViewById(getId("qt_txt_rank_userid"));
			holder.qt_txt_rank_score = (TextView) convertView
					.findViewById(getId("qt_txt_rank_score"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (entry != null) {
			ImageLoader.getInstance().displayImage(entry.getFace_url(),
					holder.qt_rank_img_user_face, circularOptions);
			// mFaceClick reads the uid from this tag.
			holder.qt_rank_img_user_face.setTag(entry.getUid());
			holder.qt_rank_img_user_face.setOnClickListener(mFaceClick);

			// Places 1 to 3 get medal images with the number text cleared. Any other place,
			// including an unparseable one, shows the number over a plain background.
			if ("1".equals(entry.getPlace())) {
				holder.qt_rank_img_user_ranknum.setImageResource(
						getDrawableId("qt_skin_rank_num1"));
				holder.qt_rank_txt_user_ranknum.setText("");
			} else if ("2".equals(entry.getPlace())) {
				holder.qt_rank_img_user_ranknum.setImageResource(
						getDrawableId("qt_skin_rank_num2"));
				holder.qt_rank_txt_user_ranknum.setText("");
			} else if ("3".equals(entry.getPlace())) {
				holder.qt_rank_img_user_ranknum.setImageResource(
						getDrawableId("qt_skin_rank_num3"));
				holder.qt_rank_txt_user_ranknum.setText("");
			} else {
				holder.qt_rank_img_user_ranknum.setImageResource(
						getDrawableId("qt_skin_rank_num_bg"));
				holder.qt_rank_txt_user_ranknum.setText(""+entry.getPlace());
			}
			holder.qt_txt_rank_name.setText("" + entry.getNickname());
			// Example: unit "pts" and score "120" show as "pts:120". This reads rankConfs at
			// currentIndex, so it requires a tab to have been selected.
			String unit = new StringBuilder(String.valueOf(((RankConfigModel) rankConfs
					.get(currentIndex)).getUnit())).append(":")
					.toString();
			holder.qt_txt_rank_score.setText(new StringBuilder(unit).append(
					entry.getScore()).toString());
			// The own row offers "see all" while in user-rank mode and "see" in top-list mode.
			// Tapping it toggles between the two lists.
			if (uid.equals(entry.getUid())) {
				if (isUserRank) {
					holder.qt_btn_rank_action
							.setImageResource(getDrawableId("qt_skin_btn_seeall"));
				} else {
					holder.qt_btn_rank_action
							.setImageResource(getDrawableId("qt_skin_btn_see"));
				}
			} else {
				if (StringUtils.str2Int(((RankConfigModel) rankConfs
						.get(currentIndex)).getPkmode(), 0) > 0) {
					holder.qt_btn_rank_action
							.setImageResource(getDrawableId("qt_skin_btn_pk"));
				} else {
					holder.qt_btn_rank_action
							.setImageResource(getDrawableId("qt_skin_btn_see"));
				}
			}
			// onClick reads this uid to tell the own row from another player's row.
			holder.qt_btn_rank_action.setTag("" + entry.getUid());
			holder.qt_btn_rank_action.setOnClickListener(this);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView qt_rank_img_user_face;
		TextView qt_rank_txt_user_ranknum;
		ImageView qt_rank_img_user_ranknum;
		ImageView qt_btn_rank_action;
		TextView qt_txt_rank_name;
		TextView qt_txt_rank_userid;
		TextView qt_txt_rank_score;
	}
	
	/**
	 * The action button tag carries the row's uid. For the own row, first place shows the overlay
	 * and any other place toggles isUserRank and reloads. Other rows start a PK when the current
	 * rank's pkmode is above zero, and otherwise open a card.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == getId("qt_rank_img_share")) {
			if (myRank != null) {
				String params = StringUtils.getUrlWithShareSuffix(this, myRank.getShareurl());
				popSharePlate("", ""+myRank.getSharetxt(), "", null, params);
			}
		} else if (id == getId("qt_btn_rank_action")) {
			// This local uid shadows the field; this.uid is the user's own id.
			String uid = (String) v.getTag();
			if (this.uid.equals(uid)) {
				if (myRank != null && "1".equals(myRank.getPlace())) {
					doShowFirst();
				} else if (rankConfs != null && rankConfs.size() > currentIndex) {
					String rankId = ((RankConfigModel) rankConfs
							.get(currentIndex)).getId();
					isUserRank = !isUserRank;
					getListData(rankId);
				}
			} else {
				if (StringUtils.str2Int(((RankConfigModel) rankConfs
						.get(currentIndex)).getPkmode(), 0) > 0) {
					doShowPK(uid, ((RankConfigModel) rankConfs
							.get(currentIndex)).getId());
				} else {
					doShowCard(uid);
				}
			}
		} else if (id == getId("qt_skin_btn_back")) {
			close();
		} else if (id == getId("qt_skin_btn_pkresult")) {
			startActivity(new Intent(QTSkinRankActivity.this,
					QTSkinPKListActivity.class));
		} else if (id == getId("qt_skin_btn_addf")) {
			Intent it = new Intent(QTSkinRankActivity.this,
					QTSkinFindFriendListActivity.class);
			it.putExtra("type", 0);
			it.putExtra("title",
					getString(getStringId("qt_string_action_invite")));
			startActivity(it);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		isFullActivity = true;
		isSingleActivity = true;
		setNeedEmptyView(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		super.init();
		LogDebugger.info(TAG, "init ");

		try {

			// The lookups are inside try/catch. If getLoginInfo returns null, the exception at
			// getUserid is caught and uid stays empty, so no row counts as the user's own and no
			// footer is needed.
			qt_rank_plate_anim = (RelativeLayout) rootView
					.findViewById(getId("qt_rank_plate_anim"));
			qt_rank_plate_anim.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (qt_rank_plate_anim != null) {
						qt_rank_plate_anim.setVisibility(View.INVISIBLE);
					}
				}
			});

			qt_rank_img_share = (ImageView) rootView
					.findViewById(getId("qt_rank_img_share"));
			qt_rank_img_share.setOnClickListener(this);
			
			qt_rank_anim_txt = (TextView) rootView
					.findViewById(getId("qt_rank_anim_txt"));
			qt_rank_anim_subtxt = (TextView) rootView
					.findViewById(getId("qt_rank_anim_subtxt"));

			mInfo = ObtaVan.getLoginInfo(mContext);
			uid = mInfo.getUserid();

			// Pull-to-refresh is disabled; reloads come only from tab changes, the action button
			// and onResume.
			getPullToRefreshListView().setMode(
					PullToRefreshBase.Mode.DISABLED);
		} catch (Exception e) {
			e.printStackTrace();
		}

		qt_skin_plate_tab = (LinearLayout) rootView
				.findViewById(getId("qt_skin_plate_tab"));

		qt_rank_head_img_user_face = (ImageView) rootView
				.findViewById(getId("qt_rank_head_img_user_face"));
		qt_rank_head_img_user_face.setTag(uid);
		qt_rank_head_img_user_face.setOnClickListener(mFaceClick);
		qt_head_txt_rank_name = (TextView) rootView
				.findViewById(getId("qt_head_txt_rank_name"));
		qt_head_txt_rank_score = (TextView) rootView
				.findViewById(getId("qt_head_txt_rank_score"));

		if (mInfo != null) {
			ImageLoader.getInstance().displayImage(mInfo.getUserface(),
					qt_rank_head_img_user_face, circularOptions);
			qt_head_txt_rank_name.setText("" + mInfo.getUsername());
		}

		qt_skin_btn_back = (ImageView) rootView
				.findViewById(getId("qt_skin_btn_back"));
		qt_skin_btn_addf = (ImageView) rootView
				.findViewById(getId("qt_skin_btn_addf"));
		qt_skin_btn_pkresult = (ImageView) rootView
				.findViewById(getId("qt_skin_btn_pkresult"));

		qt_skin_btn_back.setOnClickListener(this);
		qt_skin_btn_addf.setOnClickListener(this);
		qt_skin_btn_pkresult.setOnClickListener(this);
	}

	@Override
	protected boolean isSameObj(Object o1, Object o2) {
		// Always returns false, so no two entries are ever reported as the same object.
		return false;
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_GET_CONFIGS:

			// rankConfs is replaced from conf3 each time this message arrives, and createTab
			// rebuilds the tab strip from scratch.
			if (mSdkConfigModel != null) {
				rankConfs = JsonUtils.bindDataList(
						mSdkConfigModel.getConf3(), RankConfigModel.class);
				createTab();
			} else {
				ToastUtil.showToast(
						QTSkinRankActivity.this,
						ResourceUtil.getStringId(QTSkinRankActivity.this,
								"qt_string_networkerrorinfo"));
				close();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// ListView positions include header rows. Example: with one header, position 3 is mObjects
		// index 2. The size check leaves footer taps unhandled.
		int count = getListView().getHeaderViewsCount();
		if (mObjects != null && (position-count) < mObjects.size()) {
			RankModel entry = (RankModel)mObjects.get(position-count);
			doShowCard(entry.getUid());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		// Back is consumed and goes through close() so that setMIShow(true) runs before
		// finishing. Other keys go to the base handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPrepareData() {
		getSdkConfigs();
	}

	@Override
	protected void onRefresh() {
		
		// The footer row is built from myRank's place and score plus the login info's face, id and
		// name. A place of "0" does not show the footer.
		if (isNeedFoot && footView != null && myRank != null &&
				!myRank.getPlace().equals("0")) {
			RankModel entry = new RankModel();
			entry.setPlace(myRank.getPlace());
			entry.setScore(myRank.getScore());
			entry.setFace_url(mInfo.getUserface());
			entry.setUid(mInfo.getUserid());
			entry.setNickname(mInfo.getUsername());
			
			footView = getItemView(entry, footView, false);
			footView.setVisibility(View.VISIBLE);
			footView.setPadding(0, 0, 0, 0);
		} else {
			if (footView != null && getListView().getFooterViewsCount() > 0) {
				footView.setVisibility(View.GONE);
				footView.setPadding(0, -footView.getHeight(), 0, 0);
			}
		}

		// The header shows the score as unit:score for the current rank, or blank when myRank is
		// absent or has no score.
		if (qt_head_txt_rank_score != null) {
			if (myRank == null || StringUtils.isNull(myRank.getScore())) {
				qt_head_txt_rank_score.setText("");
			} else {
				String unit = new StringBuilder(String.valueOf(((RankConfigModel) rankConfs
						.get(currentIndex)).getUnit())).append(":")
						.toString();
				qt_head_txt_rank_score.setText(new StringBuilder(unit).append(
						myRank.getScore()).toString());
			}
		}

		super.onRefresh();
		
		// When the list is empty, a toast replaces the empty view, which onCreate disabled with
		// setNeedEmptyView(false).
		if (mObjects == null || mObjects.size() <= 0) {
			ToastUtil.showToast(mContext, getString(getStringId("qt_string_listview_empty2")));
		}
		
		// The tab whose tag equals currentIndex gets the selected background and black title;
		// every other tab gets the normal background and the second title color.
		if (tabViews != null) {
			int count = tabViews.size();
			for (int i=0;i<count;i++) {
				View v = (View)tabViews.get(i);
				if (((String)v.getTag()).equals(""+currentIndex)) {
					v.setBackgroundResource(getDrawableId("qt_skin_rank_tab_c"));
					((TextView) v.findViewById(getId("qt_rank_tab_txt_title")))
						.setTextColor(mContext.getResources().getColor(
								getColorId("qt_color_black")));
				} else {
					v.setBackgroundResource(getDrawableId("qt_skin_rank_tab_n"));
					((TextView) v.findViewById(getId("qt_rank_tab_txt_title")))
						.setTextColor(mContext.getResources().getColor(
								getColorId("qt_color_text_title2")));
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// An empty currentRid means no list was ever requested, so nothing reloads here. A shown
		// list, or a tab other than index 0, is reloaded in place. Otherwise the config model is
		// cleared so onPrepareData fetches configs and rebuilds the tabs from scratch.
		if (!StringUtils.isNull(currentRid)) {
			if ((mObjects != null && mObjects.size() > 0) || currentIndex != 0) {
				updateListData();
			} else {
				mSdkConfigModel = null;
				onPrepareData();
			}
		}

		// This is the counterpart of close(), which sets it back to true.
		ObtaVan.setMIShow(false);
	}
	
	@Override
	public void startPK() {
		// The static callback is notified before the base PK handling runs.
		if (mQTStartPKCallback != null) {
			mQTStartPKCallback.onStartPK();
		}
		super.startPK();
	}
}
