/*
 * Shows one question and its answers in a pull-to-refresh list, and lets the user praise answers,
 * mark a best answer, favorite the question and open follow-up screens. onCreate reads the
 * question id from the intent and starts the base page flow. onPrepareData calls getListData(1),
 * whose response fills mQuestionsModel and the answer list mObjects; the resulting messages lead
 * to onRefresh, which fills the question header and top bar. Favorite, praise, solve and
 * single-answer reload post on QTRequestExecutor threads and report back through message codes
 * handled in onHandleMessage. setUpdate records what to reload when the base calls
 * onUpdateSomeData, and isExpend/expending coordinate the header slide animation with its
 * MSG_ANIMATION_END relayout.
 */
package com.obtavan.gamesdk.activity.question;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import com.alibaba.fastjson.JSON;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.QTFindFriendListActivity;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.QTReportActivity;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.config.Constant;
import com.obtavan.gamesdk.framework.BasePullToRefreshActivity;
import com.obtavan.gamesdk.model.AnswerListModel;
import com.obtavan.gamesdk.model.PageModel;
import com.obtavan.gamesdk.model.QuestionsModel;
import com.obtavan.gamesdk.model.ShowImgModel;
import com.obtavan.gamesdk.network.AsycRequest;
import com.obtavan.gamesdk.network.NetWorkModule;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.ListUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.ShakeAnimationUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener;

public class QTQusAnsListActivity extends BasePullToRefreshActivity implements View.OnClickListener {
	/**
	 * Private message codes handled in onHandleMessage. That method calls super first and then
	 * switches on these values, so a value shared with a base-class code would run both handlers.
	 */
	private final int MSG_ANIMATION_END = 2000;
	private final int MSG_SOLVE_SUCCESS = 2001;
	private final int MSG_ANS_PRAISE_SUCCESS = 2002;
	private final int MSG_FAVORITE_SUCCESS = 2003;
	private final int MSG_UPDATE_ITEM_SUCCESS = 2004;
	/**
	 * Top-bar title: starts as the intent's "title" extra and is replaced in onRefresh by the
	 * answer-count text or the empty-question text.
	 */
	private String title = "";
	/**
	 * Question id from the intent; sent with every list request and used as the report target and
	 * the solve target.
	 */
	String qid = "";
	/**
	 * True while the question list is slid down. toggleList flips it and onResume recomputes it by
	 * comparing the tops of qt_plate_ask_content and qt_plate_asklist.
	 */
	private boolean isExpend = false;
	private LinearLayout qt_plate_ask_expend;
	private LinearLayout qt_plate_asklist;
	private RelativeLayout qt_plate_ask_action1, qt_plate_ask_action2;
	private TextView qt_txt_ask_action1, qt_txt_ask_action2;
	private ImageView qt_img_ask_expend;
	private ImageView qt_img_ask_face;
	private ImageView qt_img_q_ask_pic;
	private TextView qt_txt_ask_name;
	private TextView qt_txt_ask_id;
	private TextView qt_txt_ask_point;
	private TextView qt_txt_ask_title;
	private TextView qt_txt_q_ask_report;
	private TextView qt_txt_ask_content;
	private LinearLayout qt_plate_ask_simple;
	private LinearLayout qt_plate_ask_action;
	private ScrollView qt_plate_ask_content;
	/**
	 * Null until a list response carries question_info; each such response replaces it, and
	 * onRefresh does nothing while it is null.
	 */
	QuestionsModel mQuestionsModel;
	/**
	 * Recomputed in every onRefresh by comparing the question's uid with the logged-in user id; it
	 * picks the second action and the top-bar button.
	 */
	private boolean isAuthor = false;
	/**
	 * Only inflated in landscape, where the question widgets live in this list header instead of
	 * rootView.
	 */
	private View headerView = null;
	/**
	 * Solve mode. sloveClick sets it, list rows then shake, and the next tap on a real answer
	 * sends doSolve with that answer instead of opening its detail.
	 */
	boolean sloveing = false;
	/**
	 * Blocks toggleList from starting a second slide until MSG_ANIMATION_END clears it.
	 */
	private boolean expending = false;
	/**
	 * Values for updateType. Any other value, including the initial empty string, makes
	 * onUpdateSomeData reload a single answer.
	 */
	private final String UPDATE_TYPE_QUS = "0";
	private final String UPDATE_TYPE_ANS = "1";
	/**
	 * Written together by setUpdate and read by onUpdateSomeData when the base asks for fresh
	 * data.
	 */
	private String updateType = "";
	private String updateId = "";
	/**
	 * Top-bar action for readers who are not the author; onRefresh installs it next to the
	 * favorite icon.
	 */
	private OnClickListener favoriteClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mQuestionsModel != null) {
				doFavorite(mQuestionsModel.getId());
			}
		}
	};

	/**
	 * Posts the question id to the favorite URL on a background thread. On success
	 * MSG_FAVORITE_SUCCESS flips the local isfavorite flag, so nothing is refetched. The server's
	 * errmsg is toasted whether the call succeeded or not, and an empty qid sends nothing.
	 */
	final void doFavorite(final String qid) {
		if (!StringUtils.isNull(qid)) {
			sendMessage(SHOW_PROGRESS);
			final String url = RequestConstant.getQTFavoriteUrl();
			final String parame = "qid=" + qid;
			QTRequestExecutor.doAsync(new Runnable() {
				public void run() {
					try {
						String result = NetWorkModule.httpPost(url, parame);
						LogDebugger.info("doFavorite", "result=" + result);
						if (!StringUtils.isNull(result)) {
							try {
								JSONObject json = new JSONObject(result);
								if (json != null) {
									boolean bl_success = json.optBoolean("success");
									String errmsg = json.optString("errmsg");
									if (bl_success) {
										sendMessage(MSG_FAVORITE_SUCCESS);
									}
									ToastUtil.showToast(mContext, errmsg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Sent in finally so the progress started by SHOW_PROGRESS ends on success, on
						// failure and on exceptions.
						sendMessage(Constant.MSG_PROGRESS_END);
					}
				}
			});
		}
	}

	/**
	 * 同意答案
	 * 
	 * @param aid
	 */
	final void doPraise(final String aid) {
		// An empty aid sends nothing. The aid rides in the success message so the handler can bump
		// the count of that one answer.
		if (!StringUtils.isNull(aid)) {
			sendMessage(SHOW_PROGRESS);
			final String url = RequestConstant.getAnsPraiseUrl();
			final String parame = "aid=" + aid;
			QTRequestExecutor.doAsync(new Runnable() {
				public void run() {
					try {
						String result = NetWorkModule.httpPost(url, parame);
						LogDebugger.info("doPraise", "result=" + result);
						if (!StringUtils.isNull(result)) {
							try {
								JSONObject json = new JSONObject(result);
								if (json != null) {
									boolean bl_success = json.optBoolean("success");
									String errmsg = json.optString("errmsg", "");
									if (bl_success) {
										// The handler adds one to this answer's local count
										// instead of reloading the list.
										sendMessage(MSG_ANS_PRAISE_SUCCESS, aid);
									}
									ToastUtil.showToast(mContext, errmsg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						sendMessage(Constant.MSG_PROGRESS_END);
					}
				}
			});
		}
	}

	/**
	 * 解决问题
	 * 
	 * @param qid
	 * @param bestid
	 */
	private void doSolve(final String qid, final String bestid) {
		// Unlike favorite and praise, the solve parameters are 3DES-encrypted with
		// Config.RANDOM_KEY before posting. If encryption throws, _sParams stays empty and the
		// post is made with an empty body.
		if (!StringUtils.isNull(qid)) {
			sendMessage(SHOW_PROGRESS);
			final String url = RequestConstant.getQTSolveUrl();
			String sParams = "qid=" + qid + "&bestid=" + bestid;
			String _sParams = "";
			try {
				_sParams = DESUtil.des3encrypt(sParams, Config.RANDOM_KEY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final String parame = _sParams;
			QTRequestExecutor.doAsync(new Runnable() {
				public void run() {
					try {
						String result = NetWorkModule.httpPost(url, parame);
						LogDebugger.info("doSolve", "result=" + result);
						if (!StringUtils.isNull(result)) {
							try {
								JSONObject json = new JSONObject(result);
								if (json != null) {
									boolean bl_success = json.optBoolean("success");
									String errmsg = json.optString("errmsg", "");
									if (bl_success) {
										// On success onPrepareData reloads page 1, so the solved
										// state and the best-answer mark come back from the
										// server.
										sendMessage(MSG_SOLVE_SUCCESS);
									}
									ToastUtil.showToast(mContext, errmsg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						sendMessage(Constant.MSG_PROGRESS_END);
					}
				}
			});
		}
	}

	/**
	 * Distance the question list slides down when expanding: the content area's height minus the
	 * action bar and the expand icon. Example: content top 100, bottom 600 (h = 500), action bar
	 * 80, icon 40 gives dy = 380. All views must be laid out, otherwise the heights are 0.
	 */
	private int getExpendDy() {
		int dy = 0;
		int t = qt_plate_ask_content.getTop();
		int b = qt_plate_ask_content.getBottom();
		int h = b - t;
		int h2 = qt_plate_ask_action.getHeight();
		int h3 = qt_img_ask_expend.getHeight();
		dy = h - h2 - h3;
		return dy;
	}

	final void getListData(int index) {
		// SHOW_PROGRESS goes out only while nothing is listed yet. MSG_PROGRESS_END is still sent from
		// the callback's finally on every path.
		if (mObjects == null || mObjects.size() <= 0) {
			sendMessage(SHOW_PROGRESS);
		}
		String sParams = "";
		// A page index of zero or below is sent as p=1. Example: index 0 gives "qid=…&p=1", and
		// index 3 gives "&p=3".
		if (index > 0) {
			sParams = "qid=" + qid + "&p=" + index;
		} else {
			sParams = "qid=" + qid + "&p=" + 1;
		}
		String url = RequestConstant.getAnsListActionUrl();
		doAsync(new AsycRequest(this, url, "post", sParams, index) {

			@Override
			public void onResult(String function, String params, int result_code, String result) throws JSONException {
				try {
					LogDebugger.info("AsycRequest", "params=" + params + "result_code=" + result_code + "result=" + result);
					// result_code 1 is the success path; any other code goes to the error branch
					// below.
					if (result_code == 1) {
						JSONObject json = null;

						json = new JSONObject(result);
						if (json != null) {
							JSONObject questionInfo = json.optJSONObject("question_info");
							if (questionInfo != null) {
								// question_info is optional per response. When present it replaces
								// mQuestionsModel through parseData and queues MSG_PREPARE_DATE so
								// the header is redrawn.
								QuestionsModel mQuestionModel = JSON.parseObject(questionInfo.toString(), QuestionsModel.class);
								if (mQuestionModel != null) {
									mQuestionsModel = mQuestionModel.parseData();
									sendMessage(MSG_PREPARE_DATE);
								}
							}
							JSONObject pageInfo = json.optJSONObject("pageinfo");
							PageModel pageModel = JSON.parseObject(pageInfo.toString(), PageModel.class);
							// The first response, and any first page, replace the list. Later
							// pages are appended through inflateDataList with the parsed answers.
							if (mObjects == null) {
								mObjects = ListUtils.getCopyList(pageModel.getObjects(), AnswerListModel.class);
							} else {
								if (pageModel != null) {
									if (pageModel.isFirstPage()) {// 第一页
										mObjects = ListUtils.getCopyList(pageModel.getObjects(), AnswerListModel.class);
									} else {
										inflateDataList(ListUtils.getCopyList(pageModel.getObjects(), AnswerListModel.class), true);
									}
								}
							}
							sendMessage(MSG_PREPARE_DATE);
							// Hands the page model to the base through MSG_SUCCESS after the list
							// data is in place.
							sendMessage(Constant.MSG_SUCCESS, pageModel);
						} else {
							ToastUtil.showToast(mContext, getString(getStringId("qt_string_error_json")));
						}
					} else {
						// Only when nothing is listed yet: the empty view gets the error
						// background, and in landscape the question header is moved into it so the
						// question stays visible. The base's jsonDesc is toasted in every failure
						// case.
						if (mObjects == null || mObjects.size() <= 0) {
							if (mEmptyView != null) {
								mEmptyView.setBackgroundDrawable(getDrawableImg(getDrawableId("qt_pic_error_bg")));
								if ("landscape".equals(ObtaVan.QTScreenOrientation)) {
									mEmptyView.addView(headerView, ViewGroup.LayoutParams.FILL_PARENT, mEmptyView.getLayoutParams().height);
									headerView.setBackgroundDrawable(getDrawableImg(getDrawableId("qt_pic_error_bg")));
								}
							}
							sendMessage(MSG_PREPARE_ACTIVITY);
						}
						ToastUtil.showToast(mContext, jsonDesc);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sendMessage(Constant.MSG_PROGRESS_END);
				}
			}
		});

	}

	/**
	 * Refetches one answer by id. updateModel is cleared first so a stale model from an earlier
	 * call is never swapped in. On success the parsed answer is stored and MSG_UPDATE_ITEM_SUCCESS
	 * replaces the matching row on the handler side.
	 */
	private void getUpdateData(String id) {
		sendMessage(SHOW_PROGRESS);
		final String url = RequestConstant.getAnsDetailUrl();
		final String parame = "aid=" + id;
		updateModel = null;
		QTRequestExecutor.doAsync(new Runnable() {
			public void run() {
				try {
					String result = NetWorkModule.httpPost(url, parame);
					LogDebugger.info("getUpdateData", "result=" + result);
					if (!StringUtils.isNull(result)) {
						try {
							JSONObject json = new JSONObject(result);
							if (json != null) {
								boolean bl_success = json.optBoolean("success");
								String errmsg = json.optString("errmsg", "");
								if (bl_success) {
									JSONObject answer_info = json.optJSONObject("answer_info");
									AnswerListModel info = JSON.parseObject(answer_info.toString(), AnswerListModel.class);
									updateModel = info == null ? null : info.parseData();
									sendMessage(MSG_UPDATE_ITEM_SUCCESS);
								}
								ToastUtil.showToast(mContext, errmsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sendMessage(Constant.MSG_PROGRESS_END);
				}
			}
		});
	}

	/**
	 * Flags the base for an update and records which kind of reload onUpdateSomeData should do;
	 * called just before leaving for another screen.
	 */
	private void setUpdate(String id, String type) {
		setUpdateSome(true);
		updateType = type;
		updateId = id;
	}

	@Override
	protected void addListHeaderAndFooter() {
		// Landscape only: the header is inflated once, since headerView stays non-null, and added
		// as a non-selectable list header. init then binds the question widgets from it.
		if ("landscape".equals(ObtaVan.QTScreenOrientation)) {
			if (headerView == null) {
				try {
					headerView = mLayoutInflater.inflate(getLayoutId("qtqusanslist_header"), null, false);
					getListView().addHeaderView(headerView, null, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Enters solve mode; REFRESH_LIST redraws the rows so getItemView starts shaking them as a cue
	 * to pick the best answer.
	 */
	OnClickListener sloveClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			sloveing = true;
			sendMessage(REFRESH_LIST);
		}
	};

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(getLayoutId("qt_list_item_answers"), null, false);
			holder = new ViewHolder();
			holder.qt_img_q_answer_face = (ImageView) convertView.findViewById(getId("qt_img_q_answer_face"));
			holder.qt_img_q_best = (ImageView) convertView.findViewById(getId("qt_img_q_best"));
			holder.qt_txt_q_numpraise = (TextView) convertView.findViewById(getId("qt_txt_q_numpraise"));
			holder.qt_plate_q_numpraise = (LinearLayout) convertView.findViewById(getId("qt_plate_q_numpraise"));
			holder.qt_txt_q_answer_name = (TextView) convertView.findViewById(getId("qt_txt_q_answer_name"));
			holder.qt_txt_q_answer_content = (TextView) convertView.findViewById(getId("qt_txt_q_answer_content"));
			holder.qt_img_q_answer_pic = (ImageView) convertView.findViewById(getId("qt_img_q_answer_pic"));
			holder.qt_txt_q_answer_img_tip = (TextView) convertView.findViewById(getId("qt_txt_q_answer_img_tip"));
			holder.qt_plate_q_answer_face = (LinearLayout) convertView.findViewById(getId("qt_plate_q_answer_face"));
			holder.qt_plate_q_answer_content = (LinearLayout) convertView.findViewById(getId("qt_plate_q_answer_content"));
			holder.qt_txt_q_answer_empty = (TextView) convertView.findViewById(getId("qt_txt_q_answer_empty"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mObjects != null && position < mObjects.size()) {
			AnswerListModel item = (AnswerListModel) mObjects.get(position);
			// The best-answer badge shows only when this answer's id equals the question's bestid.
			if (mQuestionsModel != null && item.getId().equals(mQuestionsModel.getBestid())) {
				holder.qt_img_q_best.setVisibility(View.VISIBLE);
			} else {
				holder.qt_img_q_best.setVisibility(View.GONE);
			}
			// A row whose answer has no id is a placeholder: it shows only the empty-answer text.
			// Tapping it leads to answering in onItemClick.
			if (StringUtils.isNull(item.getId())) {
				holder.qt_plate_q_answer_face.setVisibility(View.GONE);
				holder.qt_plate_q_answer_content.setVisibility(View.GONE);
				holder.qt_txt_q_answer_empty.setVisibility(View.VISIBLE);
			} else {
				holder.qt_plate_q_answer_face.setVisibility(View.VISIBLE);
				holder.qt_plate_q_answer_content.setVisibility(View.VISIBLE);
				holder.qt_txt_q_answer_empty.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(item.getFace_url(), holder.qt_img_q_answer_face, circularOptions);
				holder.qt_img_q_answer_face.setTag(item.getUid());
				holder.qt_img_q_answer_face.setOnClickListener(mFaceClick);
				holder.qt_txt_q_numpraise.setText(item.getNumpraise());
				// The answer id is stored in the tag and read back on click, so a recycled row
				// praises the answer it shows now.
				holder.qt_plate_q_numpraise.setTag(item.getId());
				holder.qt_plate_q_numpraise.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String id = (String) v.getTag();
						doPraise(id);
					}
				});
				holder.qt_txt_q_answer_name.setText(item.getNickname());
				if (!StringUtils.isNull(item.getBody())) {
					holder.qt_txt_q_answer_content.setVisibility(View.VISIBLE);
					holder.qt_txt_q_answer_content.setText(item.getBody());
				} else {
					holder.qt_txt_q_answer_content.setVisibility(View.GONE);
				}
				if (!StringUtils.isNull(item.getPic1_url())) {
					holder.qt_txt_q_answer_img_tip.setVisibility(View.VISIBLE);
				} else {
					holder.qt_txt_q_answer_img_tip.setVisibility(View.GONE);
				}
				// Runs on every bind, so the shared shake flag follows sloveing and leaving solve
				// mode stops the shaking on the next redraw.
				if (sloveing) {
					ShakeAnimationUtil.setShakeFalg(true);
					ShakeAnimationUtil.shakeAnimation(convertView);
				} else {
					ShakeAnimationUtil.setShakeFalg(false);
				}
			}
		}
		return convertView;
	}

	@Override
	protected void init() {
		super.init();
		if ("landscape".equals(ObtaVan.QTScreenOrientation)) {
			initView(headerView);
		} else {
			initView(rootView);
		}
		getPullToRefreshListView().setMode(Mode.BOTH);
		getPullToRefreshListView().setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				int p_v = 0;
				if (mObjects != null) {
					// Next page from the loaded count with integer division. Example: if PageSize
					// were 10, 20 or 25 loaded answers both give 2 + 1 = 3.
					p_v = mObjects.size() / Config.PageSize + 1;
				}
				if (refreshView.isHeaderShown()) {
					getListData(1);
				} else if (refreshView.isFooterShown()) {
					getListData(p_v);
				}

			}
		});
	}

	@Override
	protected void initObjects() {
		super.initObjects();
		if (mObjects != null && mObjects.size() > 0) {
			AnswerListModel model = (AnswerListModel) mObjects.get(0);
			if (StringUtils.isNull(model.getId())) {
				mObjects.clear();
			}
		}
	}

	/**
	 * Any id missing from the given layout yields a null field. Listeners are attached only to the
	 * widgets that were found, and all of them route to this activity's onClick.
	 */
	protected void initView(View layout) {
		if (layout != null) {
			qt_plate_ask_simple = (LinearLayout) layout.findViewById(getId("qt_plate_ask_simple"));
			qt_img_ask_face = (ImageView) layout.findViewById(getId("qt_img_ask_face"));
			qt_txt_ask_title = (TextView) layout.findViewById(getId("qt_txt_ask_title"));
			qt_plate_ask_expend = (LinearLayout) layout.findViewById(getId("qt_plate_ask_expend"));
			qt_img_ask_expend = (ImageView) layout.findViewById(getId("qt_img_ask_expend"));
			qt_txt_ask_content = (TextView) layout.findViewById(getId("qt_txt_ask_content"));
			qt_img_q_ask_pic = (ImageView) layout.findViewById(getId("qt_img_q_ask_pic"));
			qt_txt_q_ask_report = (TextView) layout.findViewById(getId("qt_txt_q_ask_report"));
			qt_plate_asklist = (LinearLayout) layout.findViewById(getId("qt_plate_asklist"));
			qt_plate_ask_action = (LinearLayout) layout.findViewById(getId("qt_plate_ask_action"));
			qt_txt_ask_action1 = (TextView) layout.findViewById(getId("qt_txt_ask_action1"));
			qt_plate_ask_action1 = (RelativeLayout) layout.findViewById(getId("qt_plate_ask_action1"));
			qt_txt_ask_action2 = (TextView) layout.findViewById(getId("qt_txt_ask_action2"));
			qt_plate_ask_action2 = (RelativeLayout) layout.findViewById(getId("qt_plate_ask_action2"));
			qt_plate_ask_content = (ScrollView) layout.findViewById(getId("qt_plate_ask_content"));
			qt_txt_ask_name = (TextView) layout.findViewById(getId("qt_txt_ask_name"));
			qt_txt_ask_id = (TextView) layout.findViewById(getId("qt_txt_ask_id"));
			qt_txt_ask_point = (TextView) layout.findViewById(getId("qt_txt_ask_point"));
			if (qt_plate_ask_simple != null) {
				qt_plate_ask_simple.setOnClickListener(this);
			}
			if (qt_txt_q_ask_report != null) {
				qt_txt_q_ask_report.setOnClickListener(this);
			}
			if (qt_plate_ask_expend != null) {
				qt_plate_ask_expend.setOnClickListener(this);
			}
			if (qt_plate_ask_content != null) {
				qt_plate_ask_content.setOnClickListener(this);
			}
			if (qt_plate_ask_action1 != null) {
				qt_plate_ask_action1.setOnClickListener(this);
			}
			if (qt_plate_ask_action2 != null) {
				qt_plate_ask_action2.setOnClickListener(this);
			}
		}
	}

	@Override
	protected boolean isSameObj(Object obj1, Object obj2) {
		return ((AnswerListModel) obj1).getId().equals(((AnswerListModel) obj2).getId());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == getId("qt_txt_q_ask_report")) {
			Intent reportIntent = new Intent(mContext, QTReportActivity.class);
			// The report target is type "1" with the question id as value.
			reportIntent.putExtra("targetid", "1");
			reportIntent.putExtra("targetvalue", "" + qid);
			QTMainActivity.getInstance().startFullIntent(reportIntent);
		} else if (id == getId("qt_plate_ask_action1")) {
			// 根据手机通讯录判断当前是否有手机好友
			boolean isEmpty = SPUtil.getSP(mContext, "KEY_READ_CONTACTS_TAG", false);
			// With the contacts flag set, the friend list opens directly with type 2 for this
			// question. Otherwise an alert is shown, and confirming it opens a custom-scheme URI
			// through ACTION_VIEW.
			if (isEmpty) {
				Intent intent = new Intent(mContext, QTFindFriendListActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("qid", qid);
				QTMainActivity.getInstance().startIntent("QTInviteListActivity", intent);
			} else {
				final String title = getString(this.getStringId("qt_string_info"));
				final String message = getString(this.getStringId("qt_string_info_content"));
				showAlertDialog(title, message, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String sCustomUrl = "qtkc://invite/findfriendlist";
						Uri uri = Uri.parse(sCustomUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
			}

		} else if (id == getId("qt_plate_ask_action2")) {
			// An author of an unsolved question opens the add-detail screen with the current text,
			// picture, description and points, and an author of a solved one only gets a toast. A
			// non-author opens the answer screen. Every case ends with setUpdate, so the whole
			// page reloads on return.
			if (mQuestionsModel != null) {
				if (isAuthor) {
					if ("0".equals(mQuestionsModel.getSolved())) {
						String qid = mQuestionsModel.getId();
						Intent intent = new Intent(this, QTQusAsk2Activity.class);
						intent.putExtra("qid", qid);
						intent.putExtra("title", mQuestionsModel.getBody());
						intent.putExtra("picUrl", mQuestionsModel.getPic1_url());
						intent.putExtra("desc", mQuestionsModel.getDesc());
						intent.putExtra("point", mQuestionsModel.getPoint());
						QTMainActivity.getInstance().startFullIntent(intent);
					} else {
						String msg = getString(getStringId("qt_string_solve_question_ok"));
						ToastUtil.showToast(mContext, msg);
					}
				} else {
					String qid = mQuestionsModel.getId();
					Intent intent = new Intent(this, QTQusAnsActivity.class);
					intent.putExtra("qid", qid);
					intent.putExtra("title", mQuestionsModel.getBody());
					QTMainActivity.getInstance().startFullIntent(intent);
				}
				setUpdate(qid, UPDATE_TYPE_QUS);
			}
		} else if (id == getId("qt_plate_ask_simple") || id == getId("qt_plate_ask_content") || id == getId("qt_plate_ask_expend")) {
			toggleList();

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if ("landscape".equals(ObtaVan.QTScreenOrientation)) {
			setNeedEmptyView(false);
		}
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			qid = intent.getStringExtra("qid");
			title = intent.getStringExtra("title");
		}
		initPage();
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		// Clears the animation's translation and lays the list out at its final position directly,
		// so it stays there after the animator ends. Drawable level 1 marks expanded and level 0
		// marks collapsed.
		case MSG_ANIMATION_END:
			int t = qt_plate_ask_content.getTop();
			int l = qt_plate_ask_content.getLeft();
			int r = qt_plate_ask_content.getRight();
			int b = qt_plate_ask_content.getBottom();
			ViewHelper.setTranslationY(qt_plate_asklist, 0);
			qt_plate_asklist.clearAnimation();
			if (isExpend) {
				// Example: content from 100 to 600 with dy 380 places the list from 480 to 980.
				qt_plate_asklist.layout(l, t + getExpendDy(), r, b + getExpendDy());
			} else {
				qt_plate_asklist.layout(l, t, r, b);
			}
			if (isExpend) {
				qt_img_ask_expend.getDrawable().setLevel(1);
			} else {
				qt_img_ask_expend.getDrawable().setLevel(0);
			}
			expending = false;
			break;
		case MSG_SOLVE_SUCCESS:
			onPrepareData();
			break;
		// Finds the praised answer by id and increments its count locally. Example: "7" becomes
		// "8", and a non-numeric count falls back to 0 and becomes "1".
		case MSG_ANS_PRAISE_SUCCESS: {
			if (msg.obj != null) {
				String aid = (String) msg.obj;
				if (!StringUtils.isNull(aid) && mObjects != null && mObjects.size() > 0) {
					int count = mObjects.size();
					for (int i = 0; i < count; i++) {
						AnswerListModel model = (AnswerListModel) mObjects.get(i);
						if (aid.equals(model.getId())) {
							String praise = model.getNumpraise();
							int _praise = StringUtils.str2Int(praise, 0) + 1;
							model.setNumpraise(String.valueOf(_praise));
							sendMessage(REFRESH_LIST);
							break;
						}
					}
				}
			}
		}
			break;
		// Flips "0" and "1" locally; onRefresh then swaps the top-bar icon to match.
		case MSG_FAVORITE_SUCCESS:
			if (mQuestionsModel != null) {
				if ("0".equals(mQuestionsModel.getIsfavorite())) {
					mQuestionsModel.setIsfavorite("1");
				} else {
					mQuestionsModel.setIsfavorite("0");
				}
				onRefresh();
			}

			break;
		// Swaps in place: inserting at i shifts the old answer to i+1, then it is removed by
		// object, so the row keeps its position. REFRESH_LIST is sent even when no row matched.
		case MSG_UPDATE_ITEM_SUCCESS:
			if (updateModel != null && mObjects != null && mObjects.size() > 0) {
				String id = updateModel.getId();
				int count = mObjects.size();
				for (int i = 0; i < count; i++) {
					AnswerListModel model = (AnswerListModel) mObjects.get(i);
					if (id.equals(model.getId())) {
						mObjects.add(i, updateModel);
						mObjects.remove(model);
						break;
					}
				}
			}
			sendMessage(REFRESH_LIST);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		int headerCount = this.getListView().getHeaderViewsCount();
		if (mObjects != null && position - headerCount < mObjects.size()) {
			AnswerListModel item = (AnswerListModel) mObjects.get((position - headerCount));
			String id = item.getId();
			// Tapping the placeholder row opens the answer screen for non-authors. Both authors
			// and non-authors get a full reload queued.
			if (StringUtils.isNull(id)) {
				if (mQuestionsModel != null) {
					if (!isAuthor) {
						String qid = mQuestionsModel.getId();
						Intent intent = new Intent(this, QTQusAnsActivity.class);
						intent.putExtra("qid", qid);
						intent.putExtra("title", mQuestionsModel.getBody());
						QTMainActivity.getInstance().startFullIntent(intent);
					}
					setUpdate(qid, UPDATE_TYPE_QUS);
				}
			} else {
				// In solve mode the flag is cleared first and the list redrawn to stop shaking,
				// then this answer is posted as the best answer.
				if (sloveing) {
					sloveing = false;
					sendMessage(REFRESH_LIST);
					doSolve(qid, id);
				} else {
					// Records only this answer, so returning from the detail screen reloads just
					// its row through getUpdateData.
					setUpdate(item.getId(), UPDATE_TYPE_ANS);
					Intent intent = new Intent(this, QTQusAnsDetailActivity.class);
					intent.putExtra("title", mQuestionsModel.getBody());
					intent.putExtra("answer", item);
					QTMainActivity.getInstance().startFullIntent(intent);
				}
			}
		}

	}

	@Override
	public void onPrepareData() {
		getListData(1);
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		if (mQuestionsModel != null) {
			String numanswer = mQuestionsModel.getNumanswer();
			if (!"0".equals(numanswer)) {
				String format = getString(getStringId("qt_string_ask_ansnum"));
				String answernum = String.format(format, mQuestionsModel.getNumanswer());
				title = answernum;
				setTopbarTitle(title);
			} else {
				title = getString(getStringId("qt_string_ask_empty"));
				setTopbarTitle(title);
			}
			ImageLoader.getInstance().displayImage(mQuestionsModel.getFace_url(), qt_img_ask_face, circularOptions);
			qt_img_ask_face.setTag(mQuestionsModel.getUid());
			qt_img_ask_face.setOnClickListener(mFaceClick);
			qt_txt_ask_title.setText(mQuestionsModel.getBody());
			qt_txt_ask_title.setMovementMethod(new ScrollingMovementMethod());// 设置文本超过边框时做滚动，移动
			LogDebugger.info("qt_txt_ask_content", "" + mQuestionsModel.getDesc());
			qt_txt_ask_content.setVisibility(View.VISIBLE);// 都显示出来，有的为空，则不显示内容
			if (!StringUtils.isNull(mQuestionsModel.getDesc())) {
				qt_txt_ask_content.setText(mQuestionsModel.getDesc());
			} else {
				qt_txt_ask_content.setText("");
			}
			String picUrl = mQuestionsModel.getPic1_url();
			if (!StringUtils.isNull(picUrl)) {
				qt_img_q_ask_pic.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(picUrl, qt_img_q_ask_pic, picHeightOptions);
				ShowImgModel imgModel = new ShowImgModel();
				imgModel.setImgs(picUrl);
				imgModel.setContents(mQuestionsModel.getBody());
				qt_img_q_ask_pic.setTag(imgModel);
				qt_img_q_ask_pic.setOnClickListener(mShowImgClick);
			}
			if (qt_plate_ask_expend != null) {
				qt_plate_ask_expend.setVisibility(View.VISIBLE);
			}
			// Compares the question's uid with the logged-in user id; a null uid here would throw.
			isAuthor = mQuestionsModel.getUid().equals(ObtaVan.getLoginInfo(mContext).getUserid());

			if (isAuthor) {
				qt_txt_ask_action2.setText(getStringId("qt_string_add_ask_question"));
				// The solve button appears only for an unsolved question whose first row is a real
				// answer rather than the placeholder.
				if ("0".equals(mQuestionsModel.getSolved())) {// 未解决问题
					if (mObjects != null && mObjects.size() > 0) {
						AnswerListModel answerModel = (AnswerListModel) mObjects.get(0);
						if (!StringUtils.isNull(answerModel.getId())) {
							String solveQus = getString(getStringId("qt_string_solve_question"));
							setTopbarFunc(solveQus, sloveClick);
						}
					}
				} else {
					String solveQus = getString(getStringId("qt_string_solve_question_ok"));
					setTopbarFunc(solveQus, null);
				}

			} else {
				qt_txt_ask_action2.setText(getStringId("qt_string_add_question"));
				Drawable drawable = getDrawableImg(getDrawableId("qt_btn_fav"));
				// The filled favorite icon shows when isfavorite is "1", and the default icon
				// shows otherwise.
				if ("1".equals(mQuestionsModel.getIsfavorite())) {
					drawable = getDrawableImg(getDrawableId("qt_icon_numfav_c"));
				}
				setTopbarFunc(drawable, favoriteClick);
			}
			qt_txt_ask_name.setText(mQuestionsModel.getNickname());
			qt_txt_ask_id.setText("(ID:" + mQuestionsModel.getId() + ")");
			String point = getString(getStringId("qt_string_point_tip"));
			qt_txt_ask_point.setText(point + ":" + mQuestionsModel.getPoint());
		}
	}

	@Override
	public void onRefreshTopbar() {
		setTopbarImgBack();
		setTopbarTitle(title);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (qt_plate_ask_content != null) {
			int top1 = qt_plate_ask_content.getTop();
			int top2 = qt_plate_asklist.getTop();
			isExpend = top1 != top2;
			if (isExpend) {
				sendMessage(MSG_ANIMATION_END);
			}
		}
	}

	@Override
	public void onUpdateSomeData() {
		super.onUpdateSomeData();
		if (UPDATE_TYPE_QUS.equals(updateType)) {
			initPage();
			getListData(1);
		} else {
			getUpdateData(updateId);
		}
	}

	/**
	 * Ignores taps while a slide is running. Equal tops force the collapsed state whatever the
	 * flag says. Expanding slides by getExpendDy, and collapsing slides by the negative gap
	 * between the two tops. The flag is flipped right after start, so MSG_ANIMATION_END sees the
	 * new state.
	 */
	protected void toggleList() {
		if (!expending) {
			expending = true;
			if (animation != null) {
				animation.cancel();
			}
			animation = new AnimatorSet();
			int dy = 0;
			int t1 = qt_plate_ask_content.getTop();
			int t2 = qt_plate_asklist.getTop();
			if (t1 == t2) {
				isExpend = false;
			}
			if (isExpend) {
				dy = qt_plate_ask_content.getTop() - qt_plate_asklist.getTop();
			} else {
				dy = getExpendDy();
			}
			LogDebugger.info("toggleList", "dy" + dy);
			// A single target value animates translationY from its current value, which
			// MSG_ANIMATION_END leaves at 0, to dy over 1000 ms with deceleration.
			ValueAnimator slideMeLeftAnimator = ObjectAnimator.ofFloat(qt_plate_asklist, "translationY", new float[] { dy });
			slideMeLeftAnimator.setDuration(1000);
			slideMeLeftAnimator.setInterpolator(new DecelerateInterpolator());
			animation.play(slideMeLeftAnimator);
			animation.addListener(myAnimatorListener);
			animation.start();
			isExpend = !isExpend;
		}
	}

	/**
	 * Replaced on each toggle; the previous set is cancelled first.
	 */
	public AnimatorSet animation = new AnimatorSet();

	/**
	 * Only the end callback acts: it posts MSG_ANIMATION_END so the relayout and the expending
	 * reset happen in the message handler.
	 */
	Animator.AnimatorListener myAnimatorListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animator) {
		}

		@Override
		public void onAnimationEnd(Animator animator) {
			sendMessage(MSG_ANIMATION_END);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	};

	/**
	 * Child views of one answer row, cached in the row's tag by getItemView.
	 */
	class ViewHolder {
		ImageView qt_img_q_answer_face, qt_img_q_answer_pic, qt_img_q_best;
		TextView qt_txt_q_numpraise, qt_txt_q_answer_name, qt_txt_q_answer_content, qt_txt_q_answer_img_tip, qt_txt_q_answer_empty;
		LinearLayout qt_plate_q_numpraise, qt_plate_q_answer_face, qt_plate_q_answer_content;
	}

	/**
	 * Filled by getUpdateData on its worker thread and read in MSG_UPDATE_ITEM_SUCCESS to replace
	 * the matching row.
	 */
	AnswerListModel updateModel;
}
