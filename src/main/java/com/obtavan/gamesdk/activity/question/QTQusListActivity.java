/*
 * Shows a pull-to-refresh list of questions filtered by flags from the launching intent (own
 * questions, favorites, quality, solved, category). Pages are loaded by getListData, which posts a
 * form-style query to either the general list URL or the favorites URL. Each row can favorite its
 * question through doFavorite. Opening a row records its id so that onUpdateSomeData later
 * refetches only that question through getUpdateData. The favorite and single-item callbacks do
 * not edit the list themselves: they post MSG_FAV_SUCCESS or MSG_UPDATE_ITEM_SUCCESS, and
 * onHandleMessage applies the change and asks for a list refresh.
 */
package com.obtavan.gamesdk.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.framework.BasePullToRefreshActivity;
import com.obtavan.gamesdk.model.QCategoriesModel;
import com.obtavan.gamesdk.model.QuestionListModel;
import com.obtavan.gamesdk.model.ShowImgModel;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 问题列表
 * 
 * @Title: QTQusListActivity.java
 */
public class QTQusListActivity extends BasePullToRefreshActivity {

	/**
	 * 0/1 flags. When myqt is 1 the query forces solved=-1; when only myfav is 1 the favorites
	 * endpoint is used with just a page number. Either flag being 1 also hides the answer preview
	 * in rows.
	 */
	int myqt = 0;
	int myfav = 0;
	private int quality = 0;
	int solved = 0;
	int catid = 1;
	private String title = "";


	/**
	 * Private message codes, handled by the switch in onHandleMessage after the base class has
	 * seen the same message.
	 */
	private final int MSG_FAV_SUCCESS = 2000;
	private final int MSG_UPDATE_ITEM_SUCCESS = 2001;
	/**
	 * A non-empty updateId makes onUpdateSomeData refetch just this question instead of reloading
	 * page 1; it is set by setUpdateId when a row is opened.
	 */
	private String updateId = "";
	/**
	 * Holds the refetched question between the network callback and the MSG_UPDATE_ITEM_SUCCESS
	 * handling; getUpdateData clears it at the start of each request.
	 */
	QuestionListModel updateModel;

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled, so the view lookups run only when a row is inflated; reused rows get
		// their holder back from the tag.
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(
					getLayoutId("qt_list_item_question"), null, false);
			holder = new ViewHolder();
			holder.qt_img_q_user_face = (ImageView) convertView
					.findViewById(getId("qt_img_q_user_face"));
			holder.qt_img_q_answer_best = (ImageView) convertView
					.findViewById(getId("qt_img_q_answer_best"));
			holder.qt_img_q_answer_solved = (ImageView) convertView
					.findViewById(getId("qt_img_q_answer_solved"));
			holder.qt_txt_q_content = (TextView) convertView
					.findViewById(getId("qt_txt_q_content"));
			holder.qt_divider_q_answer = (FrameLayout) convertView
					.findViewById(getId("qt_divider_q_answer"));
			holder.qt_plate_q_answer = convertView
					.findViewById(getId("qt_plate_q_answer"));
			holder.qt_img_q_answer_face = (ImageView) convertView
					.findViewById(getId("qt_img_q_answer_face"));
			holder.qt_txt_q_numpraise = (TextView) convertView
					.findViewById(getId("qt_txt_q_numpraise"));
			holder.qt_txt_q_answer_content = (TextView) convertView
					.findViewById(getId("qt_txt_q_answer_content"));
			holder.qt_img_q_answer_pic = (ImageView) convertView
					.findViewById(getId("qt_img_q_answer_pic"));
			holder.qt_txt_q_numclick = (TextView) convertView
					.findViewById(getId("qt_txt_q_numclick"));
			holder.qt_txt_q_numfav = (TextView) convertView
					.findViewById(getId("qt_txt_q_numfav"));
			holder.qt_plate_q_praise = (LinearLayout) convertView
					.findViewById(getId("qt_plate_q_praise"));
			holder.qt_plate_numfav = (LinearLayout) convertView
					.findViewById(getId("qt_plate_numfav"));
			holder.qt_txt_q_numans = (TextView) convertView
					.findViewById(getId("qt_txt_q_numans"));
			holder.qt_txt_q_numpoint = (TextView) convertView
					.findViewById(getId("qt_txt_q_numpoint"));
			// One ShowImgModel per holder, overwritten on every bind, so the picture's tag always
			// describes the row currently shown.
			holder.mShowImgModel = new ShowImgModel();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mObjects != null && position < mObjects.size()) {
			final QuestionListModel model = (QuestionListModel) mObjects
					.get(position);
			ImageLoader.getInstance().displayImage(model.getFace_url(),
					holder.qt_img_q_user_face, circularOptions);
			holder.qt_txt_q_content.setText(model.getBody());
			holder.qt_txt_q_numclick.setText(model.getNumclick());
			holder.qt_txt_q_numfav.setText(model.getNumfavorite());
			// The click handler reads the question id back from this tag and turns it into a
			// string for doFavorite.
			holder.qt_plate_q_praise.setTag(model.getId());
			holder.qt_plate_q_praise
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String qid = "" + v.getTag();
							doFavorite(qid);
						}

					});
			holder.qt_txt_q_numans.setText(model.getNumanswer());
			holder.qt_txt_q_numpoint.setText(model.getPoint());

			// The answer preview appears only when the question has an answerer id and the list is
			// neither own questions nor favorites. For example, with myfav=1 it stays hidden even
			// when answeruid is set.
			if (!StringUtils.isNull(model.getAnsweruid()) && "1".equals("" + myfav) == false
					&& "1".equals("" + myqt) == false) {
				holder.qt_divider_q_answer.setVisibility(View.VISIBLE);
				holder.qt_plate_q_answer.setVisibility(View.VISIBLE);
				// 答案用户头像
				ImageLoader.getInstance().displayImage(
						model.getAnswerfaceurl(), holder.qt_img_q_answer_face,
						circularOptions);
				// mFaceClick gets the answerer's uid from this tag.
				holder.qt_img_q_answer_face.setTag(model.getAnsweruid());
				holder.qt_img_q_answer_face.setOnClickListener(mFaceClick);
				holder.qt_txt_q_numpraise.setText(model.getAnswernumpraise());
				// 回复 内容
				if (!StringUtils.isNull(model.getAnswer())) {
					holder.qt_txt_q_answer_content.setVisibility(View.VISIBLE);
					holder.qt_txt_q_answer_content.setText(model.getAnswer());
				} else {
					holder.qt_txt_q_answer_content.setVisibility(View.GONE);
				}
				// 回复图片
				if (!StringUtils.isNull(model.getAnswerpic1())) {
					holder.qt_img_q_answer_pic.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							model.getAnswerpic1(), holder.qt_img_q_answer_pic,
							picHeightOptions);
					holder.mShowImgModel.setImgs(model.getAnswerpic1());
					holder.mShowImgModel.setContents(model.getAnswer());
					holder.qt_img_q_answer_pic.setTag(holder.mShowImgModel);
					holder.qt_img_q_answer_pic
							.setOnClickListener(mShowImgClick);
				} else {
					holder.qt_img_q_answer_pic.setVisibility(View.GONE);
				}
				// Only the string "1" shows the solved badge; any other value, including null,
				// hides it. Every branch sets visibility both ways because a recycled row keeps
				// its previous state.
				if ("1".equals(model.getSolved())) {
					holder.qt_img_q_answer_solved.setVisibility(View.VISIBLE);
				} else {
					holder.qt_img_q_answer_solved.setVisibility(View.GONE);
				}
			} else {
				// Both the divider and the plate are hidden, so a recycled row that last showed an
				// answered question keeps no stale preview.
				holder.qt_divider_q_answer.setVisibility(View.GONE);
				holder.qt_plate_q_answer.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView qt_img_q_user_face;
		ImageView qt_img_q_answer_best;
		ImageView qt_img_q_answer_solved;
		TextView qt_txt_q_content;
		FrameLayout qt_divider_q_answer;
		View qt_plate_q_answer;
		ImageView qt_img_q_answer_face;
		TextView qt_txt_q_numpraise;
		TextView qt_txt_q_answer_content;
		ImageView qt_img_q_answer_pic;
		TextView qt_txt_q_numclick;
		TextView qt_txt_q_numfav;
		LinearLayout qt_plate_q_praise;
		LinearLayout qt_plate_numfav;
		TextView qt_txt_q_numans;
		TextView qt_txt_q_numpoint;

		ShowImgModel mShowImgModel;
	}

	/**
	 * 是否为相同元素 <br>
	 * 
	 * @param oldObj
	 * @param newObj
	 * @return boolean 返回类型
	 */
	@Override
	protected boolean isSameObj(Object oldObj, Object newObj) {
		// Rows count as the same when their ids are equal; oldObj must have a non-null id.
		return ((QuestionListModel) oldObj).getId().equals(
				((QuestionListModel) newObj).getId());
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Adapter positions include header views, so the header count is subtracted. For example,
		// with one header, position 3 maps to mObjects index 2.
		int headViewSize = getListView().getHeaderViewsCount();
		if (mObjects != null && position - headViewSize < mObjects.size()) {
			String qid = ((QuestionListModel) mObjects.get(position
					- headViewSize)).getId();
			// Recorded before navigating, so that returning to this screen refreshes only the
			// opened question.
			setUpdateId(qid);
			Intent intent = new Intent(this, QTQusAnsListActivity.class);
			intent.putExtra("qid", qid);
			String viewId = QTQusAnsListActivity.class.getName();
			QTMainActivity.getInstance().startIntent(viewId, intent);
		}
	}

	@Override
	public void onPrepareData() {
		// First load: no paging anchors, page 1.
		getListData("", "", 1);
	}

	/**
	 * 加载列表数据 <br>
	 * 
	 * @param pact
	 *            上一页起点
	 * @param pfrom
	 *            下一页起点
	 * @param p
	 *            页码
	 * @return void 返回类型
	 */
	final void getListData(String pact, String pfrom, int p) {
		// SHOW_PROGRESS is sent only while the list is empty. Every response path below ends with
		// -1.
		if (mObjects == null || mObjects.size() <= 0) {
			sendMessage(SHOW_PROGRESS);
		}
		// pact anchors a pull-down refresh and pfrom anchors a load-more. With all defaults and no
		// anchors this gives myqt=0&myfav=0&quality=0&solved=0&catid=1&pact=&pfrom=.
		String aUrl = "myqt=" + myqt + "&myfav=" + myfav + "&quality="
				+ quality + "&solved=" + solved + "&catid=" + catid + "&pact="
				+ pact + "&pfrom=" + pfrom;
		String url = RequestConstant.getQTListActionUrl();
		// myqt is checked first, so if both flags are 1 the own-questions query wins over
		// favorites.
		if (myqt == 1) {
			aUrl = "myqt=" + myqt + "&myfav=" + myfav + "&quality=" + quality
					+ "&solved=-1" + "&catid=" + catid + "&pact=" + pact
					+ "&pfrom=" + pfrom;
		} else if (myfav == 1) {
			aUrl = "p=" + p;
			url = RequestConstant.getQTFavListActionUrl();
		}
		// pact is handed to the task as the action, which json2List passes on to addObjectDatas.
		doAsync(new QTJsonGetListTask(this, url, "post", aUrl, pact) {

			public void json2List(String action, String json) {
				QuestionListModel model = JsonUtils.jsonObjToModel(json,
						QuestionListModel.class);
				// An "alert" error or a body that does not parse stops the refresh animation and
				// adds no rows.
				if (model != null && !"alert".equals(model.getError())) {
					addObjectDatas(model, action);
					// 记录翻页起点
					TextView tv = getLastView();
					// The id stored here is read back in onRefresh as pfrom for the next
					// load-more.
					if (tv != null) {
						tv.setTag(model.getId());
					}
				} else {
					getPullToRefreshListView().onRefreshComplete();
				}
				sendMessage(-1);
			}

			public void failure(String errorMsg) {
				getPullToRefreshListView().onRefreshComplete();
				sendMessage(-1);
			}
		});
	}

	private void doFavorite(String qid) {
		// An empty qid sends no request and shows no progress.
		if (!StringUtils.isNull(qid)) {
			sendMessage(SHOW_PROGRESS);
			String strPostData = "qid=" + qid;
			String urlString = RequestConstant.getQTFavoriteUrl();
			QTRequestExecutor.doAsync(new QTImpl(this, urlString, strPostData,
					qid) {

				@Override
				public void jsonToModel(String qid, String json) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						// The presence of any "error" key counts as failure, whatever its value.
						// On success the qid travels in msg.obj so the handler can find the row.
						if (jsonObject.has("error")) {
							sendMessage(-1);
						} else {
							Message msg = new Message();
							msg.what = MSG_FAV_SUCCESS;
							msg.obj = qid;
							sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendMessage(-1);
					}
				}

				@Override
				public void failure(String str) {
					// The base failure handling runs first, and then the progress is dismissed.
					super.failure(str);
					sendMessage(-1);
				}

			});
		}
	}

	/**
	 * Restores every filter to its default and resets paging. onCreate calls it before reading the
	 * intent, and the top-bar toggle calls it before setting one flag.
	 */
	protected void initUrlParam() {
		myqt = 0;
		myfav = 0;
		quality = 0;
		solved = 0;
		catid = 1;
		initPage();
	}

	@Override
	protected void init() {
		super.init();
		// Pulling from either end is enabled: the header pull refreshes and the footer pull loads
		// more.
		getPullToRefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
		getPullToRefreshListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// A pull-down takes its anchor from the first row's tag, resets paging and passes
				// it as pact. A pull-up takes pfrom from the last row and asks for the next page:
				// page 0 becomes 1, and page 2 becomes 3.
				if (refreshView.isHeaderShown()) {
					// 下拉刷新
					TextView tv = getFirstView();
					String pto = "";
					if (tv != null) {
						pto = "" + tv.getTag();
					}
					initPage();
					getListData(pto, "", 1);
				} else {
					// 上拉加载更多
					TextView tv = getLastView();
					String pfrom = "";
					if (tv != null) {
						pfrom = "" + tv.getTag();

					}
					getListData("", pfrom, getListViewPage() != 0 ? (getListViewPage() + 1) : 1);

				}

			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The defaults are set first, so extras missing from the intent keep the same defaults;
		// title becomes null if the extra is absent.
		initUrlParam();
		Intent intent = getIntent();
		if (intent != null) {
			myqt = intent.getIntExtra("myqt", 0);
			myfav = intent.getIntExtra("myfav", 0);
			quality = intent.getIntExtra("quality", 0);
			solved = intent.getIntExtra("solved", 0);
			catid = intent.getIntExtra("catid", 1);
			title = intent.getStringExtra("title");
		}
	}

	@Override
	public void onRefreshTopbar() {

		setTopbarImgBack();
		setTopbarTitle(title);
		getString(getStringId("qt_capital_on"));
		getString(getStringId("qt_capital_off"));
		// Own or favorites mode gets two top-bar entries. enable is true when solved is 1 or when
		// only favorites is on, and it is passed as the last argument.
		if (myqt == 1 || myfav == 1) {
			String qus = getString(getStringId("qt_string_my_qt"));
			String fav = getString(getStringId("qt_string_my_fav"));
			boolean enable = solved == 1 || (myqt == 0 && myfav == 1);
			setTopbarFunc(qus, fav, new OnclickTyped() {

				@Override
				public void onClick(int type) {
					// Type 1 selects own questions and any other type selects favorites. The reset
					// also returns quality, solved and catid to their defaults.
					initUrlParam();
					if (type == 1) {
						myqt = 1;
					} else {
						myfav = 1;
					}
					// 换了列表: 不留上一种的条目
					mObjects.clear();
					// Because the list is now empty, getListData shows progress while the other
					// list loads.
					mAdapter.notifyDataSetChanged();
					getListData("", "", 1);
				}

			}, enable);

		} else {
			// 判断问题分类是否用户提问问题
			String jsonString = SPUtil.getSP(this,
					"KEY_QUESTION_C_JSON", "");
			@SuppressWarnings("unchecked")
			ArrayList<QCategoriesModel> objlist = (ArrayList<QCategoriesModel>) JsonUtils
					.bindDataList(jsonString, QCategoriesModel.class);
			boolean eable = false;
			if (objlist != null) {
				for (int i = 0; i < objlist.size(); i++) {
					QCategoriesModel model = objlist.get(i);
					if ("1".equals(model.getUser())
							&& model.getId().equals("" + catid)) {
						eable = true;
						break;
					}
				}
			} else {
				return;
			}
			if (eable) {
				String qt_a = getString(getStringId("qt_string_ask"));
				setTopbarFunc(qt_a, new OnclickTyped() {

					@Override
					public void onClick(int type) {
						Intent intent = new Intent(QTQusListActivity.this,
								QTAddQuestionActivity.class);
						QTMainActivity.getInstance().startIntentAdd(
								QTAddQuestionActivity.class.getName(), intent);
					}

				});
			}
		}
	}

	@Override
	public void onUpdateSomeData() {
		super.onUpdateSomeData();
		// No recorded id means a full reload of page 1.
		if (StringUtils.isNull(updateId)) {
			getListData("", "", 1);
		} else {
			getUpdateData(updateId);
		}
	}

	protected void setUpdateId(String updateId) {
		// Raises the base class's updateSomeFlag so the next update pass reaches onUpdateSomeData.
		updateSomeFlag = true;
		this.updateId = updateId;
	}

	private void getUpdateData(String qid) {

		sendMessage(SHOW_PROGRESS);
		String strPostData = "qid=" + qid;
		// Cleared so that a failed request cannot apply a model left over from an earlier one.
		updateModel = null;
		String urlString = RequestConstant.getQTInfoUrl();
		QTRequestExecutor.doAsync(new QTImpl(this, urlString, strPostData) {

			@Override
			public void jsonToModel(String qid, String json) {
				QuestionListModel model = JsonUtils.jsonObjToModel(json,
						QuestionListModel.class);
				// Only a parsed model without an "alert" error is kept; every other path just
				// dismisses the progress.
				if (model != null && !"alert".equals(model.getError())) {
					updateModel = model;
					sendMessage(MSG_UPDATE_ITEM_SUCCESS);
					return;
				}
				sendMessage(-1);
			}

			@Override
			public void failure(String str) {
				super.failure(str);
				sendMessage(-1);
			}

		});
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_FAV_SUCCESS: {
			String qid = (String) msg.obj;
			if (!StringUtils.isNull(qid)) {
				if (mObjects != null && mObjects.size() > 0) {
					int size = mObjects.size();
					for (int i = 0; i < size; i++) {
						if (qid.equals(((QuestionListModel) mObjects.get(i))
								.getId())) {
							QuestionListModel model = ((QuestionListModel) mObjects
									.get(i));
							String numfav = model.getNumfavorite();
							// The count is bumped locally, with a non-numeric count taken as 0:
							// "7" becomes "8", and an empty count becomes "1".
							int num = StringUtils.str2Int(numfav, 0) + 1;
							model.setNumfavorite("" + num);
							break;
						}
					}
					// REFRESH_LIST is sent even when no row has that id.
					sendMessage(REFRESH_LIST);
				}
			}
			break;
		}
		case MSG_UPDATE_ITEM_SUCCESS: {
			if (updateModel != null) {
				if (mObjects != null && mObjects.size() > 0) {
					String id = updateModel.getId();
					int size = mObjects.size();
					for (int i = 0; i < size; i++) {
						QuestionListModel model = (QuestionListModel) mObjects.get(i);
						if (id.equals(model.getId())) {// 用更新后的数据替换这一项
							// The new model is inserted at the old one's index and the old
							// instance is then removed, so the updated question keeps its position
							// in the list.
							mObjects.add(i, updateModel);
							mObjects.remove(model);
							break;
						}
					}
				}
			}
			// The list is refreshed even when no row matched or the fetch produced no model.
			sendMessage(REFRESH_LIST);
			break;
		}

		default:
			break;
		}
	}
}
