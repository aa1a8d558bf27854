/*
 * Shows a leaderboard screen in one of two modes, chosen in init: a web page when the SDK config
 * holds a rank URL, or a native list with one tab per rank config. In the native mode,
 * onPrepareData reads the config and builds the tabs. goTab then resets the per-tab state, and
 * getListData posts a request whose callback binds the RankModel rows, reads the user's own entry
 * into myRank and queues the content view. onRefresh uses myRank to schedule an up or down overlay
 * animation, fill the footer row and highlight the selected tab. The tab index, the
 * home/around-user flag, myRank and the last rank id are shared by the list, click and resume
 * paths. In the web mode, the nested client classes route links, show progress and turn script
 * alerts and confirms into toasts and dialogs.
 */
package com.obtavan.gamesdk.activity.rank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.QTShowWebActivity;
import com.obtavan.gamesdk.activity.user.QTUserInfoActivity;
import com.obtavan.gamesdk.framework.BasePullToRefreshActivity;
import com.obtavan.gamesdk.model.LoginInfoModel;
import com.obtavan.gamesdk.model.MyRankModel;
import com.obtavan.gamesdk.model.RankConfigModel;
import com.obtavan.gamesdk.model.RankModel;
import com.obtavan.gamesdk.model.SdkConfigModel;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.obtavan.gamesdk.network.ResponseResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * List screen whose rows are rank entries. It also serves as the click listener for the share
 * image and for every row's action button.
 */
public class QTRankPageActivity extends BasePullToRefreshActivity implements View.OnClickListener {
	private ImageView qt_rank_img_share;

	private ImageView qt_rank_img_pic;
	private LinearLayout qt_rank_plate_rank_tab;

	/**
	 * Overlay container that holds the temporary animation images and texts. Tapping it, or the
	 * end of an animation, hides it again.
	 */
	RelativeLayout qt_rank_plate_anim;
	/**
	 * Length in milliseconds of every animator started here, so each animation runs for one
	 * second.
	 */
	private static final long DURATION_MOVE = 1000;

	/**
	 * Image created anew by each overlay effect; hideAnim detaches it before the next effect adds
	 * its own.
	 */
	ImageView animImg1;
	private ImageView animImg2;
	private TextView qt_rank_anim_txt;
	private TextView qt_rank_anim_subtxt;
	private AnimatorSet animation;
	private String bgPicUrl = "";
	/**
	 * RankConfigModel entries, one per tab, indexed by currentIndex. onPrepareData replaces this
	 * list with the parsed config.
	 */
	ArrayList rankConfs = new ArrayList(1);
	/**
	 * Tab views built by createTab, in the same order as rankConfs, so index i in one list matches
	 * index i in the other.
	 */
	private ArrayList rankTabViews = new ArrayList(1);
	/**
	 * False means the first page of the rank from the home endpoint; true means the entries around
	 * the user from the user endpoint. The action button on the user's own row flips it.
	 */
	boolean isUserRank = false;
	/**
	 * Selected tab, used to index rankConfs and rankTabViews and to pick the unit and pk mode
	 * shown on each row.
	 */
	int currentIndex = 0;
	/**
	 * Rank id of the selected tab. onRefresh appends it to the preference key that stores the last
	 * seen place.
	 */
	private String currentRankId = "0";
	boolean isNeedFoot = false;
	/**
	 * Id of the logged-in user, compared with each row's uid to find the user's own row.
	 */
	String uid = "";
	private LoginInfoModel mInfo;
	/**
	 * The user's own entry, parsed from the "my" field of a home-rank response. goTab clears it,
	 * and the around-user request sends its score and place.
	 */
	MyRankModel myRank;
	private View headerView;
	private View footView;

	/**
	 * Private message codes queued through sendMessageDelayed and dispatched in onHandleMessage.
	 */
	private final int MSG_RANK_ANIM_UP = 3001;
	private final int MSG_RANK_ANIM_DOWN = 3002;
	private final int MSG_RANK_HIDE_ANIM = 3003;

	/**
	 * Rank id of the most recent request. updateListData repeats the request with it, and onResume
	 * treats an empty value as nothing loaded yet.
	 */
	private String currentRid = "";
	SdkConfigModel mSdkConfigModel;
	WebView mWebView;
	MyWebViewClient mMyWebViewClient;
	MyWebChromeClient mMyWebChromeClient;
	/**
	 * Rank page address read from conf5. When it is non-empty the web view is used and
	 * onPrepareData skips the native list.
	 */
	String rankUrl = "";

	/**
	 * Ties the overlay's lifetime to the animation: once the AnimatorSet ends, the images are
	 * removed and the overlay is hidden.
	 */
	private Animator.AnimatorListener myAnimatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			hideAnim();
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setNeedEmptyView(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean isSameObj(Object model1, Object model2) {
		// Returning false means no two rank rows are ever reported as the same object.
		return false;
	}

	/**
	 * ViewHolder
	 */
	class ViewHolder {
		ImageView qt_rank_img_user_face;
		RelativeLayout qt_rank_plate_user_head;
		ImageView qt_rank_img_user_head;

		TextView qt_rank_txt_user_ranknum;
		ImageView qt_rank_img_user_ranknum;
		Button qt_btn_rank_action;

		TextView qt_txt_rank_name;
		TextView qt_txt_rank_userid;
		TextView qt_txt_rank_score;

		FrameLayout qt_rank_item_divider;
	}

	/**
	 * Picks the divider for the row at position, then delegates the binding. Places "1" and "2"
	 * and the last row get no divider. For example, with five rows ranked 1 to 5, only the rows at
	 * positions 2 and 3 show one. A position outside mObjects returns the view unbound.
	 */
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(getLayoutId("qt_list_item_rank"), null, false);
		}
		boolean isNeedDivider = false;
		if (mObjects != null && position < mObjects.size()) {
			RankModel model = (RankModel) mObjects.get(position);
			if ("1".equals(model.getPlace()) || "2".equals(model.getPlace()) || position == mObjects.size() - 1) {
				isNeedDivider = false;
			} else {
				isNeedDivider = true;
			}
			convertView = getItemView(model, convertView, isNeedDivider);
		}
		return convertView;
	}

	/**
	 * Binds one RankModel into a row view. It is shared by the list rows and by the footer that
	 * onRefresh builds from the user's own entry. Places 1 to 3 show a badge image, and only place
	 * 1 also shows the head image. Any other place hides the badge with INVISIBLE, so its space
	 * stays, and shows the place as text instead.
	 */
	protected View getItemView(RankModel model, View convertView, boolean isNeedDivider) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(getLayoutId("qt_list_item_rank"), null, false);
		}
		ViewHolder holder;
		if (convertView.getTag() == null) {
			holder = new ViewHolder();
			holder.qt_rank_img_user_face = (ImageView) convertView.findViewById(getId("qt_rank_img_user_face"));
			holder.qt_rank_plate_user_head = (RelativeLayout) convertView
					.findViewById(getId("qt_rank_plate_user_head"));
			holder.qt_rank_img_user_head = (ImageView) convertView.findViewById(getId("qt_rank_img_user_head"));
			holder.qt_rank_txt_user_ranknum = (TextView) convertView.findViewById(getId("qt_rank_txt_user_ranknum"));
			holder.qt_rank_img_user_ranknum = (ImageView) convertView.findViewById(getId("qt_rank_img_user_ranknum"));
			holder.qt_btn_rank_action = (Button) convertView.findViewById(getId("qt_btn_rank_action"));

			holder.qt_txt_rank_name = (TextView) convertView.findViewById(getId("qt_txt_rank_name"));
			holder.qt_txt_rank_userid = (TextView) convertView.findViewById(getId("qt_txt_rank_userid"));
			holder.qt_txt_rank_score = (TextView) convertView.findViewById(getId("qt_txt_rank_score"));
			holder.qt_rank_item_divider = (FrameLayout) convertView.findViewById(getId("qt_rank_item_divider"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (model != null) {
			ImageLoader.getInstance().displayImage(model.getFace_url(), holder.qt_rank_img_user_face, circularOptions);
			// The uid is stored in the face image's tag so that mFaceClick can tell which user was
			// tapped.
			holder.qt_rank_img_user_face.setTag(model.getUid());
			holder.qt_rank_img_user_face.setOnClickListener(mFaceClick);

			if ("1".equals(model.getPlace())) {
				holder.qt_rank_plate_user_head.setVisibility(View.VISIBLE);
				holder.qt_rank_img_user_head.setVisibility(View.VISIBLE);
				holder.qt_rank_img_user_ranknum.setVisibility(View.VISIBLE);
				holder.qt_rank_img_user_ranknum.setImageResource(getDrawableId("qt_icon_ranknum1"));
			} else if ("2".equals(model.getPlace())) {
				holder.qt_rank_plate_user_head.setVisibility(View.VISIBLE);
				holder.qt_rank_img_user_head.setVisibility(View.GONE);
				holder.qt_rank_img_user_ranknum.setVisibility(View.VISIBLE);
				holder.qt_rank_img_user_ranknum.setImageResource(getDrawableId("qt_icon_ranknum2"));
			} else if ("3".equals(model.getPlace())) {
				holder.qt_rank_plate_user_head.setVisibility(View.VISIBLE);
				holder.qt_rank_img_user_head.setVisibility(View.GONE);
				holder.qt_rank_img_user_ranknum.setVisibility(View.VISIBLE);
				holder.qt_rank_img_user_ranknum.setImageResource(getDrawableId("qt_icon_ranknum3"));
			} else {
				holder.qt_rank_plate_user_head.setVisibility(View.GONE);
				holder.qt_rank_img_user_head.setVisibility(View.GONE);
				holder.qt_rank_img_user_ranknum.setVisibility(View.INVISIBLE);
				holder.qt_rank_txt_user_ranknum.setText(model.getPlace() + "");
			}

			if (isNeedDivider) {
				holder.qt_rank_item_divider.setVisibility(View.VISIBLE);
			} else {
				holder.qt_rank_item_divider.setVisibility(View.INVISIBLE);
			}

			holder.qt_txt_rank_name.setText("" + model.getNickname());
			// Text is the current tab's unit, a colon and the score; for example, a unit "Points"
			// with score 120 gives "Points:120". This needs rankConfs to hold an entry at
			// currentIndex.
			holder.qt_txt_rank_score.setText(((RankConfigModel) rankConfs.get(currentIndex)).getUnit() + ":"
					+ model.getScore());
			// On the user's own row, the button toggles between the two list modes, so its label
			// reflects the mode currently shown.
			if (uid.equals(model.getUid())) {
				holder.qt_btn_rank_action.setBackgroundResource(getDrawableId("qt_btn_bg2"));
				if (isUserRank) {
					holder.qt_btn_rank_action.setText(getStringId("qt_string_action_see_all"));
				} else {
					holder.qt_btn_rank_action.setText(getStringId("qt_string_action_see_user"));
				}
			} else {
				holder.qt_btn_rank_action.setBackgroundResource(getDrawableId("qt_btn_bg"));
				// pkmode is parsed with a default of 0, so a missing or non-numeric value gives
				// the "see" label rather than the pk label.
				if (StringUtils.str2Int(((RankConfigModel) rankConfs.get(currentIndex)).getPkmode(), 0) > 0) {
					holder.qt_btn_rank_action.setText(getStringId("qt_string_action_pk"));
				} else {
					holder.qt_btn_rank_action.setText(getStringId("qt_string_action_see"));
				}
			}
			// The button's tag carries the row's uid; onClick reads it back to choose between the
			// own-row toggle and the actions on other users.
			holder.qt_btn_rank_action.setTag("" + model.getUid());
			holder.qt_btn_rank_action.setOnClickListener(this);
		}
		return convertView;
	}

	/**
	 * Rebuilds the tab strip from scratch, clearing both the views and rankTabViews first so the
	 * two lists stay in step. Each tab has weight 1, so the tabs share the strip's width equally.
	 * Each tab's tag holds its index as a string.
	 */
	private void createTab() {
		if (rankConfs != null && rankConfs.size() > 0) {
			if (rankTabViews == null) {
				rankTabViews = new ArrayList(1);
			}
			rankTabViews.clear();
			qt_rank_plate_rank_tab.removeAllViews();
			int size = rankConfs.size();
			for (int i = 0; i < size; i++) {
				RankConfigModel model = (RankConfigModel) rankConfs.get(i);
				View tabV = mLayoutInflater.inflate(getLayoutId("qt_rank_tab"), null, false);
				TextView qt_rank_tab_txt_title = (TextView) tabV.findViewById(getId("qt_rank_tab_txt_title"));
				TextView qt_rank_tab_txt_subtitle = (TextView) tabV.findViewById(getId("qt_rank_tab_txt_subtitle"));
				// Title and subtitle both start as the rank name; onRefresh later replaces the
				// selected tab's title with the user's place.
				qt_rank_tab_txt_title.setText(model.getName());
				qt_rank_tab_txt_subtitle.setText(model.getName());

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				lp.weight = 1;
				qt_rank_plate_rank_tab.addView(tabV, lp);
				tabV.setTag(String.valueOf(i));
				tabV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int index = StringUtils.str2Int((String) v.getTag(), 0);
						// Taps are ignored while a load is running or on the tab already selected.
						// isRefreshing is set before the request, so a second tap cannot start
						// another load.
						if (!isRefreshing && currentIndex != index) {
							isRefreshing = true;
							currentIndex = index;
							goTab(((RankConfigModel) rankConfs.get(index)).getId());
						}
					}
				});

				rankTabViews.add(tabV);
			}
		}
	}

	/**
	 * Switches to another rank. It returns to the home list and clears myRank so that the previous
	 * tab's place cannot drive the animation or the footer. It also hides the overlay and the
	 * footer before requesting the new rank's rows.
	 */
	final void goTab(String rankId) {
		isUserRank = false;
		currentRankId = rankId;
		myRank = null;
		if (qt_rank_plate_anim != null) {
			qt_rank_plate_anim.setVisibility(View.GONE);
		}

		isNeedFoot = false;
		if (footView != null && getListView().getFooterViewsCount() > 0) {
			footView.setVisibility(View.GONE);
			// Hiding alone is paired with a negative top padding equal to the footer's height,
			// which pulls its content out of view. onRefresh sets the padding back to 0 when the
			// footer is shown.
			footView.setPadding(0, -footView.getHeight(), 0, 0);
		}
		getListData(rankId);
	}

	/**
	 * Posts the request for the rows of one rank. In the home mode it asks for page 1 and also
	 * parses the "my" field into myRank. In the around-user mode it needs myRank and sends its
	 * score and place; with myRank null, no request is made and the list is left as it was. A
	 * non-empty row list is bound and the content view is queued after 500 ms; any failure,
	 * invalid JSON or empty list binds null and queues the empty view instead.
	 */
	private void getListData(String _rankId) {
		currentRid = _rankId;
		if (isUserRank) {
			if (myRank != null) {
				// For example, rank id 7 with score 350 and place 12 gives
				// "rid=7&score=350&place=12".
				String request = "rid=" + _rankId + "&score=" + myRank.getScore() + "&place=" + myRank.getPlace();
				doAsync(new QTRequestExecutor(QTRankPageActivity.this, RequestConstant.getUserRankUrl(), "post",
						request) {

					@Override
					public void onDataReady(ResponseResult data) {
						if (data.getResultType() == ResponseResult.RESULT_SUCCESS) {
							if (StringUtils.isJSONValid(data.getContent())) {
								ArrayList ray = JsonUtils.bindDataList(data.getContent(), RankModel.class);
								if (ray != null && ray.size() > 0) {
									bindData(ray);
									sendMessageDelayed(HANDLE_SHOWCONTENT, 500);
									return;
								}
							}
						}
						bindData(null);
						sendMessageDelayed(HANDLE_SHOWEMPTY, 500);
					}
				});
			}
		} else {
			String request = "rid=" + _rankId + "&p=1";
			doAsync(new QTRequestExecutor(QTRankPageActivity.this, RequestConstant.getHomeRankUrl(), "post", request) {

				@Override
				public void onDataReady(ResponseResult data) {
					if (data.getResultType() == ResponseResult.RESULT_SUCCESS) {
						if (StringUtils.isJSONValid(data.getContent())) {
							ArrayList ray = JsonUtils.bindDataList(data.getContent(), RankModel.class);
							if (ray != null && ray.size() > 0) {
								bindData(ray);
								try {
									// If the "my" field is missing or cannot be parsed, the
									// exception is printed, myRank keeps its earlier value and the
									// rows are still shown.
									myRank = (MyRankModel) JsonUtils.bindData(JsonUtils.getValue(data.getContent(),
											"my"), MyRankModel.class);
								} catch (Exception e) {
									e.printStackTrace();
								}
								sendMessageDelayed(HANDLE_SHOWCONTENT, 500);
								return;
							}
						}
					}
					bindData(null);
					sendMessageDelayed(HANDLE_SHOWEMPTY, 500);
				}
			});
		}
	}

	/**
	 * Repeats the last request with currentRid, keeping the current mode and myRank, without the
	 * resets done by goTab. It runs through the static doAsync with mContext and handles the
	 * results exactly as getListData does.
	 */
	private void updateListData() {
		if (isUserRank) {
			if (myRank != null) {
				String request = "rid=" + currentRid + "&score=" + myRank.getScore() + "&place=" + myRank.getPlace();
				QTRequestExecutor.doAsync(new QTRequestExecutor(mContext, RequestConstant.getUserRankUrl(),
						"post", request) {

					@Override
					public void onDataReady(ResponseResult data) {
						if (data.getResultType() == ResponseResult.RESULT_SUCCESS) {
							if (StringUtils.isJSONValid(data.getContent())) {
								ArrayList ray = JsonUtils.bindDataList(data.getContent(), RankModel.class);
								if (ray != null && ray.size() > 0) {
									bindData(ray);
									sendMessageDelayed(HANDLE_SHOWCONTENT, 500);
									return;
								}
							}
						}
						bindData(null);
						sendMessageDelayed(HANDLE_SHOWEMPTY, 500);
					}
				});
			}
		} else {
			String request = "rid=" + currentRid + "&p=1";
			QTRequestExecutor.doAsync(new QTRequestExecutor(mContext, RequestConstant.getHomeRankUrl(),
					"post", request) {

				@Override
				public void onDataReady(ResponseResult data) {
					if (data.getResultType() == ResponseResult.RESULT_SUCCESS) {
						if (StringUtils.isJSONValid(data.getContent())) {
							ArrayList ray = JsonUtils.bindDataList(data.getContent(), RankModel.class);
							if (ray != null && ray.size() > 0) {
								bindData(ray);
								try {
									myRank = (MyRankModel) JsonUtils.bindData(JsonUtils.getValue(data.getContent(),
											"my"), MyRankModel.class);
								} catch (Exception e) {
									e.printStackTrace();
								}
								sendMessageDelayed(HANDLE_SHOWCONTENT, 500);
								return;
							}
						}
					}
					bindData(null);
					sendMessageDelayed(HANDLE_SHOWEMPTY, 500);
				}
			});
		}
	}

	/**
	 * Hides the overlay and detaches both animation images. removeView is given whichever images
	 * were created last, even if they are not in the container at that moment.
	 */
	final void hideAnim() {
		if (qt_rank_plate_anim != null) {
			qt_rank_plate_anim.setVisibility(View.GONE);
			try {
				if (animImg1 != null) {
					qt_rank_plate_anim.removeView(animImg1);
				}
				if (animImg2 != null) {
					qt_rank_plate_anim.removeView(animImg2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rank-up effect: one image starts half the container height below the centre and rises to
	 * half the height above it over DURATION_MOVE, fading as it goes. The height comes from the
	 * static QTMainActivity.containerH.
	 */
	private void doUPAnim() {
		hideAnim();
		if (myRank != null) {
			int containerH = QTMainActivity.containerH;
			qt_rank_plate_anim.setVisibility(View.VISIBLE);
			// The place is substituted into the format string, and the result is rendered as HTML,
			// so the string may carry markup.
			String str = String.format(getString(getStringId("qt_string_rank_up_txt")), myRank.getPlace());
			qt_rank_anim_txt.setText(Html.fromHtml(str));
			qt_rank_anim_subtxt.setText(getStringId("qt_string_rank_up_subtxt"));

			animImg1 = new ImageView(mContext);
			animImg1.setImageResource(getDrawableId("qt_anim_up_img_1"));
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rp.addRule(RelativeLayout.CENTER_IN_PARENT);
			qt_rank_plate_anim.addView(animImg1, rp);

			animation = new AnimatorSet();
			ValueAnimator y1Animator = (ValueAnimator) ObjectAnimator.ofFloat(animImg1, "translationY", containerH / 2,
					-containerH / 2);
			y1Animator.setDuration(DURATION_MOVE);
			y1Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float curTranslationY = (Float) animation.getAnimatedValue();
					// Alpha is computed from the current offset v as 255 * (1 - v / (-h/2)) / 2.
					// With h = 800: at v = 400 this is 255 * 2 / 2 = 255, at v = 0 it is 127, and
					// at v = -400 it is 0. The image is therefore opaque at the bottom and
					// transparent at the top.
					animImg1.setImageAlpha((int) (255 * (1 - curTranslationY / (-containerH / 2)) / 2));
				}
			});

			animation.play(y1Animator);

			animation.addListener(myAnimatorListener);
			animation.start();
		}
	}

	/**
	 * Rank-down effect: two centred images slide left together over one second. animImg2 is added
	 * first, so animImg1, added later, is drawn above it.
	 */
	private void doDownAnim() {
		hideAnim();
		if (myRank != null) {
			qt_rank_plate_anim.setVisibility(View.VISIBLE);
			String str = String.format(getString(getStringId("qt_string_rank_down_txt")), myRank.getPlace());
			qt_rank_anim_txt.setText(Html.fromHtml(str));
			qt_rank_anim_subtxt.setText(getStringId("qt_string_rank_down_subtxt"));

			animImg1 = new ImageView(mContext);
			animImg1.setImageResource(getDrawableId("qt_anim_down_img_1"));

			animImg2 = new ImageView(mContext);
			animImg2.setImageResource(getDrawableId("qt_anim_down_img_2"));

			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rp.addRule(RelativeLayout.CENTER_IN_PARENT);
			qt_rank_plate_anim.addView(animImg2, rp);

			rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rp.addRule(RelativeLayout.CENTER_IN_PARENT);
			qt_rank_plate_anim.addView(animImg1, rp);

			int containerH = qt_rank_plate_anim.getHeight();
			// Distances are based on the tab strip's width. For example, a width of 720 gives
			// contentW = 360, so animImg1 moves from 360 to 0 and animImg2 moves from 520 (160 +
			// 360) to 160 (32 + 128) while fading from 1 to 0.
			int containerW = qt_rank_plate_rank_tab.getRight() - qt_rank_plate_rank_tab.getLeft();
			int contentW = containerW / 2;
			animation = new AnimatorSet();
			ValueAnimator x1Animator = (ValueAnimator) ObjectAnimator.ofFloat(animImg1, "translationX", contentW, 0);
			x1Animator.setDuration(DURATION_MOVE);

			ValueAnimator x2Animator = (ValueAnimator) ObjectAnimator.ofFloat(animImg2,
					"translationX", 160 + contentW,
					32 + 128);
			x2Animator.setDuration(DURATION_MOVE);

			ValueAnimator a2Animator = (ValueAnimator) ObjectAnimator.ofFloat(animImg2, "alpha", 1, 0);
			a2Animator.setDuration(DURATION_MOVE);

			// All three animators start together and share the same duration, so they end together
			// and the listener clears the overlay once.
			animation.play(x1Animator).with(x2Animator).with(a2Animator);

			animation.addListener(myAnimatorListener);
			animation.start();
		}
	}

	/**
	 * Shown when the user at place 1 taps their own button. No animator is started, so the overlay
	 * stays until it is tapped or another effect calls hideAnim.
	 */
	private void doShowFirst() {
		hideAnim();
		qt_rank_plate_anim.setVisibility(View.VISIBLE);
		qt_rank_anim_txt.setText(getStringId("qt_string_rank_first_txt"));
		qt_rank_anim_subtxt.setText(getStringId("qt_string_rank_first_subtxt"));

		animImg1 = new ImageView(mContext);
		animImg1.setImageResource(getDrawableId("qt_icon_first_img"));

		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		qt_rank_plate_anim.addView(animImg1, rp);
	}

	/**
	 * Looks up the overlay views, reads the logged-in user's id and disables pull-to-refresh. Any
	 * exception during this setup is printed and swallowed. It then looks for a rank page address
	 * under the nested keys "rank" and "url" of conf5; when one is found, it sets rankUrl and
	 * starts the web view instead of the native list.
	 */
	@Override
	protected void init() {
		super.init();
		LogDebugger.info(TAG, "QTRankPageActivity init ");
		try {
			qt_rank_plate_anim = (RelativeLayout) rootView.findViewById(getId("qt_rank_plate_anim"));
			qt_rank_plate_anim.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					qt_rank_plate_anim.setVisibility(View.GONE);
				}
			});
			qt_rank_img_share = (ImageView) rootView.findViewById(getId("qt_rank_img_share"));
			qt_rank_img_share.setOnClickListener(this);
			qt_rank_anim_txt = (TextView) rootView.findViewById(getId("qt_rank_anim_txt"));
			qt_rank_anim_subtxt = (TextView) rootView.findViewById(getId("qt_rank_anim_subtxt"));

			mInfo = ObtaVan.getLoginInfo(mContext);
			uid = mInfo.getUserid();

			getPullToRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ObtaVan.getSdkConfig(this) != null) {
			String conf5 = ObtaVan.getSdkConfig(this).getConf5();
			if (!StringUtils.isNull(conf5)) {
				String url = JsonUtils.getValue(conf5, "rank");
				if (!StringUtils.isNull(url)) {
					rankUrl = JsonUtils.getValue(url, "url");
					if (!StringUtils.isNull(rankUrl)) {
						initWebView();
					}
				}
			}
		}
	}

	protected void initWebView() {
		mWebView = (WebView) rootView.findViewById(getId("qt_rank_web"));
		mWebView.setVisibility(View.VISIBLE);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置渲染速度
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		mWebView.addJavascriptInterface(this, "obtavan");

		mMyWebViewClient = new MyWebViewClient(this);
		mWebView.setWebViewClient(mMyWebViewClient);
		mMyWebChromeClient = new MyWebChromeClient(this);
		mWebView.setWebChromeClient(mMyWebChromeClient);

		mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示小模块
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 设置滚动接条风格
		mWebView.setScrollbarFadingEnabled(true); // 设置滚动条是否有渐隐渐现效果

		mWebView.loadUrl(rankUrl);
	}

	/**
	 * Runs the native list only when no rank URL is configured. The SDK config is read once,
	 * guarded by mSdkConfigModel: conf2 gives the header picture, "pic1" by default or "pic2" in
	 * portrait, and conf3 gives the rank configs that build the tabs. Each call then goes to the
	 * first rank config.
	 */
	@Override
	public void onPrepareData() {
		if (StringUtils.isNull(rankUrl)) {
			if (mSdkConfigModel == null && ObtaVan.getSdkConfig(this) != null) {
				mSdkConfigModel = ObtaVan.getSdkConfig(this);
				String config2 = mSdkConfigModel.getConf2();
				bgPicUrl = JsonUtils.getValue(config2, "pic1");
				if (ObtaVan.QTScreenOrientation.equals("portrait")) {
					bgPicUrl = JsonUtils.getValue(config2, "pic2");
				}
				rankConfs = (ArrayList<RankConfigModel>) JsonUtils.bindDataList(mSdkConfigModel.getConf3(),
						RankConfigModel.class);

				ImageLoader.getInstance().displayImage(bgPicUrl, qt_rank_img_pic, picHeightOptions);
				createTab();
			}
			if (rankConfs != null && rankConfs.size() > 0) {
				goTab(((RankConfigModel) rankConfs.get(0)).getId());
			}
		}
	}

	/**
	 * super runs first, so the base class handles its own message codes before the rank overlay
	 * codes are checked.
	 */
	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_RANK_ANIM_UP:
			doUPAnim();
			break;
		case MSG_RANK_ANIM_DOWN:
			doDownAnim();
			break;
		case MSG_RANK_HIDE_ANIM:
			if (qt_rank_plate_anim != null) {
				qt_rank_plate_anim.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Compares the user's place with the place stored for this rank under "qt_ranking_" plus
	 * currentRankId, with 0 when nothing is stored. This only happens on the home list and only
	 * when myRank is loaded. A place of 0 triggers nothing. Stored 5, now 8: down animation and 8
	 * is saved. Stored 5, now 3: up animation and 3 is saved. Stored 0, now 4: up animation and 4
	 * is saved. Stored 5, now 5: no animation and no write.
	 */
	@Override
	protected void onRefresh() {
		if (!isUserRank && myRank != null) {
			String key = "qt_ranking_" + currentRankId;
			int preRnak = SPUtil.getSP(mContext, key, 0);
			int currentRank = StringUtils.str2Int(myRank.getPlace(), 0);
			if (currentRank != 0) {
				if (currentRank > preRnak && preRnak != 0) {
					// rank dropped: send down anim
					sendMessageDelayed(MSG_RANK_ANIM_DOWN, 600);
					SPUtil.setSP(mContext, key, currentRank);
				} else if (preRnak == 0 || currentRank < preRnak) {
					// first rank or rank rose: send up anim
					sendMessageDelayed(MSG_RANK_ANIM_UP, 600);
					SPUtil.setSP(mContext, key, currentRank);
				}
			}
		}
		// The footer shows the user's own row, built from myRank and the login info, only when
		// isNeedFoot is set and the user has a place other than "0". It is bound with no divider
		// through the same getItemView as the list rows.
		if (isNeedFoot && footView != null && myRank != null && !myRank.getPlace().equals("0")) {
			RankModel model = new RankModel();
			model.setPlace(myRank.getPlace());
			model.setScore(myRank.getScore());
			model.setFace_url(mInfo.getUserface());
			model.setUid(mInfo.getUserid());
			model.setNickname(mInfo.getUsername());
			footView = getItemView(model, footView, false);
			footView.setVisibility(View.VISIBLE);
			footView.setPadding(0, 0, 0, 0);
		} else {
			if (footView != null && getListView().getFooterViewsCount() > 0) {
				footView.setVisibility(View.GONE);
				footView.setPadding(0, -footView.getHeight(), 0, 0);
			}
		}
		super.onRefresh();
		// The empty-list toast is checked after super.onRefresh, once mObjects reflects the latest
		// bind.
		if (mObjects == null || mObjects.size() <= 0) {
			ToastUtil.showToast(mContext, getString(getStringId("qt_string_listview_empty2")));
		}
		// Restyles every tab. The selected tab gets the tab background and black text, and when
		// the user is ranked its title shows the user's place with the subtitle visible. Every
		// other tab gets the half-transparent background and its rank name, with the subtitle
		// hidden.
		if (rankTabViews != null && currentIndex < rankTabViews.size()) {
			int size = rankTabViews.size();
			for (int i = 0; i < size; i++) {
				View childV = (View) rankTabViews.get(i);
				if (i == currentIndex) {
					childV.setBackgroundResource(getDrawableId("qt_rank_tab_bg"));
					TextView qt_rank_tab_txt_title = (TextView) childV.findViewById(getId("qt_rank_tab_txt_title"));
					TextView qt_rank_tab_txt_subtitle = (TextView) childV.findViewById(getId("qt_rank_tab_txt_subtitle"));
					qt_rank_tab_txt_title.setTextColor(mContext.getResources()
							.getColor(getColorId("qt_color_black")));
					qt_rank_tab_txt_subtitle.setTextColor(mContext.getResources().getColor(
							getColorId("qt_color_black")));
					if (myRank != null && !myRank.getPlace().equals("0")) {
						qt_rank_tab_txt_title.setText(myRank.getPlace() + "");
						qt_rank_tab_txt_subtitle.setVisibility(View.VISIBLE);
					}
				} else {
					childV.setBackgroundColor(mContext.getResources().getColor(
							getColorId("qt_color_bg_hlaf_transparent_white")));
					TextView qt_rank_tab_txt_title = (TextView) childV.findViewById(getId("qt_rank_tab_txt_title"));
					TextView qt_rank_tab_txt_subtitle = (TextView) childV.findViewById(getId("qt_rank_tab_txt_subtitle"));
					qt_rank_tab_txt_title.setTextColor(mContext.getResources().getColor(
							getColorId("qt_color_text_title2")));
					qt_rank_tab_txt_title.setText(((RankConfigModel) rankConfs.get(i)).getName());
					qt_rank_tab_txt_subtitle.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The header is inflated only once and holds the header picture and the tab strip, so
	 * qt_rank_img_pic and qt_rank_plate_rank_tab stay null until this runs; createTab and
	 * onPrepareData depend on them. Passing false makes the header and footer non-selectable.
	 */
	@Override
	protected void addListHeaderAndFooter() {
		if (headerView == null) {
			headerView = mLayoutInflater.inflate(getLayoutId("qtranklistheader"), null, false);
			qt_rank_img_pic = (ImageView) headerView.findViewById(getId("qt_rank_img_pic"));
			qt_rank_plate_rank_tab = (LinearLayout) headerView.findViewById(getId("qt_rank_plate_rank_tab"));
		}
		getListView().addHeaderView(headerView, null, false);
		if (footView == null) {
			footView = mLayoutInflater.inflate(getLayoutId("qtranklistfoot"), null, false);
		}
		getListView().addFooterView(footView, null, false);
	}

	@Override
	public void onRefreshTopbar() {
		LoginInfoModel mInfo = ObtaVan.getLoginInfo(mContext);
		setTopbarImgFace(mInfo.getUserface() + "");

		setTopbarFunc();
		String defaultTitle = getString(getStringId("qt_string_name")) + ":" + mInfo.getUsername();
		String defaultSubtitle = getString(getStringId("qt_string_QTID")) + ":" + mInfo.getUserid();
		int titel = getStringId("qt_string_skin_home_title");
		int subTitle = getStringId("qt_string_skin_home_subtitle");
		String title = (titel != 0 && !StringUtils.isNull(getString(titel))) ? getString(titel) : defaultTitle;
		String subtitle = (subTitle != 0 && !StringUtils.isNull(getString(subTitle))) ? getString(subTitle)
				: defaultSubtitle;
		setTopbarTitle2(title, subtitle);
	}

	/**
	 * Share does nothing until myRank has loaded, since the share text and URL come from it. On
	 * the user's own row, place 1 shows the first-place overlay. Any other place flips isUserRank
	 * and reloads the same rank, switching between the top list and the entries around the user.
	 * On another user's row, the current tab's pk mode decides between doShowPK and doShowCard.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == getId("qt_rank_img_share")) {
			if (myRank != null) {
				String shareUrl = StringUtils.getUrlWithShareSuffix(QTRankPageActivity.this, myRank.getShareurl());
				popSharePlate("", myRank.getSharetxt() + "", "", null, shareUrl);
			}
		} else if (id == getId("qt_btn_rank_action")) {
			String myUid = (String) v.getTag();
			if (uid.equals(myUid)) {
				if (myRank != null && "1".equals(myRank.getPlace())) {
					doShowFirst();
				} else {
					if (rankConfs != null && rankConfs.size() > currentIndex) {
						String rankId = ((RankConfigModel) rankConfs.get(currentIndex)).getId();
						isUserRank = !isUserRank;
						getListData(rankId);
					}
				}
			} else {
				// Here rankConfs must hold an entry at currentIndex, since the pk mode and rank id
				// are read from it without the size check used in the branch above.
				if (StringUtils.str2Int(((RankConfigModel) rankConfs.get(currentIndex)).getPkmode(), 0) > 0) {
					// pk
					doShowPK(myUid, ((RankConfigModel) rankConfs.get(currentIndex)).getId());
				} else {
					// 查看
					doShowCard(myUid);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int headerCount = getListView().getHeaderViewsCount();
		if (mObjects != null && position - headerCount < mObjects.size()) {
			String myUid = ((RankModel) mObjects.get(position - headerCount)).getUid();
			LoginInfoModel info = ObtaVan.getLoginInfo(QTRankPageActivity.this);
			if (info.getUserid().equals(myUid)) {
				Intent intent = new Intent(QTRankPageActivity.this, QTUserInfoActivity.class);
				intent.putExtra("uid", myUid);
				QTMainActivity.getInstance().startFullIntent(intent);
			} else {
				doShowCard(myUid);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!StringUtils.isNull(currentRid)) {
			if (mObjects != null && mObjects.size() > 0 || currentIndex != 0) {
				updateListData();
			} else {
				onPrepareData();
			}
		}
	}

	@JavascriptInterface
	public void openBrowser(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static nested client that holds the activity explicitly, to reach its handler messages, web
	 * view and rankUrl.
	 */
	static class MyWebViewClient extends WebViewClient
	{
		final QTRankPageActivity activity;

		MyWebViewClient(QTRankPageActivity qTRankPageActivity)
		{
			this.activity = qTRankPageActivity;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			LogDebugger.info(activity.TAG, "onPageStarted " + url);
			// URLs ending in ".apk", in any letter case, go to the system through openBrowser and
			// show no progress; any other page start shows the progress indicator.
			if (!StringUtils.isNull(url) && url.toLowerCase().endsWith(".apk"))
			{
				activity.openBrowser(url);
			} else
			{
				activity.sendMessage(SHOW_PROGRESS);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// A failed load is replaced by an inline HTML message page, loaded as UTF-8 text into
			// the same web view.
			String errorHtml = "<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" />" + "</head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>";
			activity.mWebView.loadData(errorHtml, "text/html; charset=UTF-8", "UTF-8");
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// A certificate error cancels the load, so the page is not shown.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			activity.sendMessage(REMOVE_PROGRESS);
		}

		/**
		 * Every URL is handled here, and true is returned so the WebView never loads a URL on its
		 * own. If rankUrl is empty, every link counts as part of the rank page. http and https
		 * links load in the same view, and any other scheme goes to the system as ACTION_VIEW.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// pages outside the rank page open in a separate web activity
			if (StringUtils.isNull(activity.rankUrl) || url.startsWith(activity.rankUrl))
			{
				Uri nUri = Uri.parse(url);
				String scheme = nUri.getScheme();
				if (url.startsWith("http:") || url.startsWith("https:"))
				{
					view.loadUrl(url);
				} else
				{
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, nUri);
						// An sms link with a body is split at "?body="; for example,
						// "sms:123?body=Hi%20there" gives the address "sms:123" and the decoded
						// body "Hi there", sent through ACTION_SENDTO. Any failure to start the
						// intent is ignored.
						String[] nBody = url.split("\\?body=");
						if (scheme.equalsIgnoreCase("sms") && nBody.length > 1)
						{
							Uri nSmsUri = Uri.parse(nBody[0]);
							intent = new Intent(Intent.ACTION_SENDTO, nSmsUri);
							intent.putExtra("sms_body", URLDecoder.decode(nBody[1]));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						view.getContext().startActivity(intent);
					} catch (Exception localException)
					{
					}
				}
			} else
			{
				Intent intent = new Intent(activity.mContext, QTShowWebActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "");
				intent.putExtra("needShare", true);
				QTMainActivity.getInstance().startFullIntent(intent);
			}
			return true;
		}

	}

	/**
	 * Resolves every script dialog itself, returning true so that the WebView shows none of its
	 * own. An alert becomes a toast and is closed at once with cancel. A confirm becomes a native
	 * dialog.
	 */
	static class MyWebChromeClient extends WebChromeClient
	{
		final QTRankPageActivity activity;

		MyWebChromeClient(QTRankPageActivity qTRankPageActivity)
		{
			this.activity = qTRankPageActivity;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, final String message, final JsResult result)
		{
			if (message != null)
			{
				ToastUtil.showToast(activity.mContext, message);
			}
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
		{
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
			// Each way of leaving the dialog resolves the JsResult: OK confirms it, while the
			// cancel button and dismissing the dialog both cancel it.
			localBuilder.setTitle(ResourceUtil.getStringId(activity.mContext, "qt_string_pls_confirm")).setMessage(message)
					.setPositiveButton(android.R.string.ok, new ConfirmOkClick(this, result))
					.setNeutralButton(android.R.string.cancel, new ConfirmCancelClick(this, result));

			localBuilder.setOnCancelListener(new ConfirmDialogCancel(this, result));
			localBuilder.show();
			return true;

		}

	}

	/**
	 * Calls confirm on the result, so the page's confirm() call returns true.
	 */
	static class ConfirmOkClick implements DialogInterface.OnClickListener
	{
		final MyWebChromeClient client;
		private final JsResult result;

		ConfirmOkClick(MyWebChromeClient myWebChromeClient, JsResult result)
		{
			this.client = myWebChromeClient;
			this.result = result;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			result.confirm();
		}
	}

	/**
	 * Calls cancel on the result from the cancel button, so the page's confirm() call returns
	 * false.
	 */
	static class ConfirmCancelClick implements DialogInterface.OnClickListener
	{
		final MyWebChromeClient client;
		private final JsResult result;

		ConfirmCancelClick(MyWebChromeClient myWebChromeClient, JsResult result)
		{
			this.client = myWebChromeClient;
			this.result = result;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			result.cancel();
		}
	}

	/**
	 * Handles back or outside-touch dismissal the same way as the cancel button, so the page is
	 * never left waiting for an answer.
	 */
	static class ConfirmDialogCancel implements DialogInterface.OnCancelListener
	{
		final MyWebChromeClient client;
		private final JsResult result;

		ConfirmDialogCancel(MyWebChromeClient myWebChromeClient, JsResult result)
		{
			this.client = myWebChromeClient;
			this.result = result;
		}

		@Override
		public void onCancel(DialogInterface dialog)
		{
			result.cancel();
		}
	}
}
