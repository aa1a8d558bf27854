/*
 * Shows a pull-to-refresh feed of CCListModel posts loaded from the server. A header shows the
 * signed-in user, and each row shows the body, a picture, praise and comment counts, up to three
 * comments and an optional pk panel. Paged loads go through getListData, which puts results at the
 * top or the end depending on the pact it sent, then moves pfrom forward. Praise and single-item
 * fetches post MSG_PRAISE_SUCCESS or MSG_UPDATE_ITEM_SUCCESS to the handler, so the count bump and
 * the item swap on mObjects happen in onHandleMessage. An item click records its id with
 * setUpdateId, and the next onUpdateSomeData fetches just that item; otherwise it fetches the
 * items newer than the first one.
 */
package com.obtavan.gamesdk.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.framework.BasePullToRefreshActivity;
import com.obtavan.gamesdk.model.AsyncQuickNetDataModel;
import com.obtavan.gamesdk.model.CCCommentModel;
import com.obtavan.gamesdk.model.CCListModel;
import com.obtavan.gamesdk.model.LoginInfoModel;
import com.obtavan.gamesdk.model.ShowImgModel;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.QuickProcessNetWork;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.DateFormatUtils;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

public class QTCCListActivity extends BasePullToRefreshActivity{
	/**
	 * Top bar title, read from the "title" intent extra in init; it keeps "" when there is no
	 * intent.
	 */
	private String title = "";
	/**
	 * Handler codes: MSG_PRAISE_SUCCESS carries the praised item's id in msg.obj, while
	 * MSG_UPDATE_ITEM_SUCCESS carries nothing and relies on updateModel.
	 */
	private final int MSG_PRAISE_SUCCESS = 1000;
	private final int MSG_UPDATE_ITEM_SUCCESS = 1001;
	/**
	 * Header widgets are created once in addListHeaderAndFooter and kept in these fields.
	 */
	private View headerView;
	private ImageView qt_cc_img_toppic;
	private ImageView qt_cc_img_icon;
	private TextView qt_cc_txt_name;
	private TextView qt_cc_txt_qid;
	
	@Override
	protected void init() {
		super.init();
		Intent intent = getIntent();
		if(intent != null){
			title = intent.getStringExtra("title");
		}
		initPage();
		// Pulling down fetches the items newer than the first one, pulling up the page after the last.
		getPullToRefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
		getPullToRefreshListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh(PullToRefreshBase refreshView) {
				if(refreshView.isHeaderShown()){
					// An empty list sends pfrom "" with pact "1"; otherwise the first item's id
					// marks where newer items begin. For example, a first id of "42" gives
					// getListData("1", "42").
					getListData("1", mObjects.size() > 0 ? ((CCListModel)mObjects.get(0)).getId() : "");
				}else{
					// pfrom here is the field stored by setPfrom after the last successful load,
					// so pulling up carries on from that point.
					getListData("", pfrom);
				}
			}
		});
	}
	
	@Override
	public void onRefreshTopbar() {
		setTopbarImgBack();
		setTopbarTitle(title);
		// The add button opens QTAddCCActivity through the main activity's startFullIntent.
		setTopbarFunc(getDrawableImg(getDrawableId("qt_icon_add_cc")), new PublicTopbarFuncClick() {
			@Override
			public void onPublicTopbarFuncClick() {
				Intent intent = new Intent(mContext, QTAddCCActivity.class);
				QTMainActivity.getInstance().startFullIntent(intent);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag is already in place when the base creation step
		// runs.
		setNeedEmptyView(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_PRAISE_SUCCESS:{
			String id = (String)msg.obj;
			if(!StringUtils.isNull(id) && mObjects != null && mObjects.size() > 0){
				int s = mObjects.size();
				for(int i = 0 ;i < s ;i++){
					// Only the first entry with a matching id is bumped.
					if(id.equals(((CCListModel)mObjects.get(i)).getId())){
						CCListModel ccm = (CCListModel)mObjects.get(i);
						// 0 is passed as str2Int's fallback; a stored count of "12" becomes "13".
						int numpraise = StringUtils.str2Int(ccm.getNumpraise(), 0);
						numpraise += 1;
						ccm.setNumpraise(numpraise+"");
						break;
					}
				}
				// The list is redrawn here only when an id arrived and the list has entries;
				// doPraise sends its own REFRESH_LIST either way.
				sendMessage(REFRESH_LIST);
			}
			break;}
		case MSG_UPDATE_ITEM_SUCCESS:
			// updateModel was set by getUpdateData's callback just before this message was posted.
			if(updateModel != null && mObjects != null && mObjects.size() > 0){
				String id = updateModel.getId();
				int s = mObjects.size();
				for(int i = 0; i < s ; i++){
					CCListModel lo = (CCListModel)mObjects.get(i);
					if(id.equals(lo.getId())){
						// Inserting at i pushes the old entry to i+1, and removing it then leaves
						// the fresh model at i, so the row keeps its place. The loop stops at
						// once, so the change in size does not matter. If no id matches, the list
						// stays as it is.
						mObjects.add(i, updateModel);
						mObjects.remove(lo);
						break;
					}
				}
			}
			sendMessage(REFRESH_LIST);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// position counts the list's header views; with one header, position 1 maps to mObjects
		// index 0.
		int headerCount = getListView().getHeaderViewsCount();
		if(mObjects != null && position-headerCount < mObjects.size()){
			CCListModel ccm = (CCListModel)mObjects.get(position-headerCount);
			String cid = ccm.getId();
			// This sets updateSomeFlag and stores the id. The next onUpdateSomeData then
			// re-fetches only this item through getUpdateData instead of reloading the list.
			setUpdateId(cid);
			// Passes the tapped post's fields to QTCCComListActivity as extras, with the post id
			// under "cid".
			Intent intent = new Intent(QTCCListActivity.this, QTCCComListActivity.class);
			intent.putExtra("cid", cid);
			intent.putExtra("face_url", ccm.getFace_url());
			intent.putExtra("uid", ccm.getUid());
			intent.putExtra("nickname", ccm.getNickname());
			intent.putExtra("body", ccm.getBody());
			intent.putExtra("pic1", ccm.getPic1());
			intent.putExtra("dtime", ccm.getDtime()); 
			intent.putExtra("numcomment", ccm.getNumcomment());
			QTMainActivity.getInstance().startFullIntent(intent);
		}
	}

	@Override
	protected boolean isSameObj(Object newobj, Object oldobj) {
		// Two entries count as the same when their ids match, whatever their other fields.
		return ((CCListModel)newobj).getId().equals(((CCListModel)oldobj).getId());
	}
	
	@Override
	protected void addListHeaderAndFooter() {
		// The header is inflated and filled only on the first call; later calls add the same view
		// again.
		if(headerView == null){
			headerView = mLayoutInflater.inflate(getLayoutId("qtcclist_header"), null, false);
			qt_cc_img_toppic =  (ImageView) headerView.findViewById(getId("qt_cc_img_toppic"));
			qt_cc_img_icon =  (ImageView) headerView.findViewById(getId("qt_cc_img_icon"));
			qt_cc_txt_name =  (TextView) headerView.findViewById(getId("qt_cc_txt_name"));
			qt_cc_txt_qid =  (TextView) headerView.findViewById(getId("qt_cc_txt_qid"));
			String conf2 = ObtaVan.getSdkConfig(this).getConf2();
			String imgurl = JsonUtils.getValue(conf2, "pic1");
			// Portrait screens use the "pic2" image from conf2, and every other orientation uses
			// "pic1".
			if(ObtaVan.QTScreenOrientation.equals("portrait")){
				imgurl = JsonUtils.getValue(conf2, "pic2");
			}
			ImageLoader.getInstance().displayImage(imgurl, qt_cc_img_toppic, picHeightOptions);
			LoginInfoModel lo = ObtaVan.getLoginInfo(mContext);
			qt_cc_txt_name.setText(lo.getUsername());
			qt_cc_txt_qid.setText("QTID:"+lo.getUserid());
			ImageLoader.getInstance().displayImage(lo.getUserface(), qt_cc_img_icon, circularOptions);
			// The user id travels in the tag for mFaceClick, the same way each row's face carries
			// its uid.
			qt_cc_img_icon.setTag(lo.getUserid());
			qt_cc_img_icon.setOnClickListener(mFaceClick);
		}
		// Added with no data object and as not selectable.
		getListView().addHeaderView(headerView, null, false);
	}
	
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated and their subviews cached in a ViewHolder, and recycled rows reuse
		// it. Because rows are recycled, the branches below set both the visible and the hidden
		// state, or empty text, so nothing from an earlier item stays on screen.
		if(convertView == null){
			convertView = mLayoutInflater.inflate(getLayoutId("qt_list_item_cc"), null, false);
			holder = new ViewHolder();
			holder.qt_cc_img_face = (ImageView) convertView.findViewById(getId("qt_cc_img_face"));
			holder.qt_cc_txt_name = (TextView) convertView.findViewById(getId("qt_cc_txt_name"));
			holder.qt_cc_txt_content = (TextView) convertView.findViewById(getId("qt_cc_txt_content"));
			holder.qt_cc_img_pic = (ImageView) convertView.findViewById(getId("qt_cc_img_pic"));
			holder.qt_cc_txt_time = (TextView) convertView.findViewById(getId("qt_cc_txt_time"));
			holder.qt_cc_plate_praise = (LinearLayout) convertView.findViewById(getId("qt_cc_plate_praise"));
			holder.qt_cc_txt_num_praise = (TextView) convertView.findViewById(getId("qt_cc_txt_num_praise"));
			holder.qt_cc_txt_num_comm = (TextView) convertView.findViewById(getId("qt_cc_txt_num_comm"));
			holder.qt_cc_plate_comm = (LinearLayout) convertView.findViewById(getId("qt_cc_plate_comm"));
			holder.qt_cc_txt_comm1 = (TextView) convertView.findViewById(getId("qt_cc_txt_comm1"));
			holder.qt_cc_txt_comm2 = (TextView) convertView.findViewById(getId("qt_cc_txt_comm2"));
			holder.qt_cc_txt_comm3 = (TextView) convertView.findViewById(getId("qt_cc_txt_comm3"));
			holder.qt_cc_plate_pk = (LinearLayout) convertView.findViewById(getId("qt_cc_plate_pk"));
			holder.qt_cc_img_cface = (ImageView) convertView.findViewById(getId("qt_cc_img_cface"));
			holder.qt_cc_txt_pktext = (TextView) convertView.findViewById(getId("qt_cc_txt_pktext"));
			holder.qt_cc_img_dface = (ImageView) convertView.findViewById(getId("qt_cc_img_dface"));
			holder.qt_cc_img_pk_result = (ImageView) convertView.findViewById(getId("qt_cc_img_pk_result"));
			// One ShowImgModel per row, refilled on each bind and attached as the picture's click
			// tag.
			holder.mShowImgModel = new ShowImgModel();
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(mObjects != null && position < mObjects.size() ){
			CCListModel ccm = (CCListModel)mObjects.get(position);
			ImageLoader.getInstance().displayImage(ccm.getFace_url(), holder.qt_cc_img_face, circularOptions);
			holder.qt_cc_img_face.setTag(ccm.getUid());
			holder.qt_cc_img_face.setOnClickListener(mFaceClick);
			holder.qt_cc_txt_name.setText(ccm.getNickname());
			// The body is rendered as HTML; an empty body clears text left over from a recycled
			// row.
			if(!StringUtils.isNull(ccm.getBody())){
				holder.qt_cc_txt_content.setText(Html.fromHtml(ccm.getBody()));
			}else{
				holder.qt_cc_txt_content.setText("");
			}
			String img_url = ccm.getPic1();
			if(StringUtils.isNull(img_url)){
				holder.qt_cc_img_pic.setVisibility(View.GONE);
			}else{
				holder.qt_cc_img_pic.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(img_url, holder.qt_cc_img_pic, picHeightOptions);
				// The row's ShowImgModel gets this item's image and body before it is attached as
				// the tag that mShowImgClick receives.
				holder.mShowImgModel.setImgs(img_url);
				holder.mShowImgModel.setContents(ccm.getBody());
				holder.qt_cc_img_pic.setTag(holder.mShowImgModel);
				holder.qt_cc_img_pic.setOnClickListener(mShowImgClick);
			}
			String tmpdtime = DateFormatUtils.getDTime(ccm.getDtime());
			holder.qt_cc_txt_time.setText(tmpdtime);
			holder.qt_cc_txt_num_praise.setText(ccm.getNumpraise());
			// The listener reads the model from the tag at click time, so a recycled row praises
			// the item it currently shows.
			holder.qt_cc_plate_praise.setTag(ccm);
			holder.qt_cc_plate_praise.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CCListModel ccm = (CCListModel)v.getTag();
					doPraise(ccm);
				}
			});
			holder.qt_cc_txt_num_comm.setText(ccm.getNumcomment());
			ArrayList<CCCommentModel> ms = ccm.getComms();
			LogDebugger.info("getItemView ", "p " +position+" ms.size() "+(ms != null ? ms.size() : 0));
			// At most the first three comments are shown: three or more fill every line, two hide
			// the third, and one hides the second and third. Each line is the getComHtmlStr prefix
			// followed by the comment body, parsed as HTML.
			if(ms != null && ms.size() > 0){
				int s = ms.size();
				holder.qt_cc_plate_comm.setVisibility(View.VISIBLE);
				if(s >= 3){
					holder.qt_cc_txt_comm1.setVisibility(View.VISIBLE);
					holder.qt_cc_txt_comm2.setVisibility(View.VISIBLE);
					holder.qt_cc_txt_comm3.setVisibility(View.VISIBLE);
					CCCommentModel cm1 = ms.get(0);
					String str1 = getComHtmlStr(cm1.getNickname(), cm1.getCnickname()) + cm1.getBody();
					holder.qt_cc_txt_comm1.setText(Html.fromHtml(str1));
					CCCommentModel cm2 = ms.get(1);
					String str2 = getComHtmlStr(cm2.getNickname(), cm2.getCnickname()) + cm2.getBody();
					holder.qt_cc_txt_comm2.setText(Html.fromHtml(str2));
					CCCommentModel cm3 = ms.get(2);
					String str3 = getComHtmlStr(cm3.getNickname(), cm3.getCnickname()) + cm3.getBody();
					holder.qt_cc_txt_comm3.setText(Html.fromHtml(str3));
				}else if(s == 2){
					holder.qt_cc_txt_comm1.setVisibility(View.VISIBLE);
					holder.qt_cc_txt_comm2.setVisibility(View.VISIBLE);
					holder.qt_cc_txt_comm3.setVisibility(View.GONE);
					CCCommentModel cm1 = ms.get(0);
					String str1 = getComHtmlStr(cm1.getNickname(), cm1.getCnickname()) + cm1.getBody();
					holder.qt_cc_txt_comm1.setText(Html.fromHtml(str1));
					CCCommentModel cm2 = ms.get(1);
					String str2 = getComHtmlStr(cm2.getNickname(), cm2.getCnickname()) + cm2.getBody();
					holder.qt_cc_txt_comm2.setText(Html.fromHtml(str2));
				}else if(s == 1){
					holder.qt_cc_txt_comm1.setVisibility(View.VISIBLE);
					holder.qt_cc_txt_comm2.setVisibility(View.GONE);
					holder.qt_cc_txt_comm3.setVisibility(View.GONE);
					CCCommentModel cm1 = ms.get(0);
					String str1 = getComHtmlStr(cm1.getNickname(), cm1.getCnickname()) + cm1.getBody();
					holder.qt_cc_txt_comm1.setText(Html.fromHtml(str1));
				}
			}else{
				// With no comments, the whole panel and each of its lines are hidden.
				holder.qt_cc_plate_comm.setVisibility(View.GONE);
				holder.qt_cc_txt_comm1.setVisibility(View.GONE);
				holder.qt_cc_txt_comm2.setVisibility(View.GONE);
				holder.qt_cc_txt_comm3.setVisibility(View.GONE);
			}
			String type = ccm.getType();
			// The pk panel appears only for type "1" with a non-empty desc. desc is read as JSON
			// for the result, both faces, both user ids and pktext.
			if("1".equals(type) && !StringUtils.isNull(ccm.getDesc())){
				holder.qt_cc_plate_pk.setVisibility(View.VISIBLE);
				String desc = ccm.getDesc();
				String result = JsonUtils.getValue(desc, "result");
				String cuserface = JsonUtils.getValue(desc, "cuserface");
				String duserface = JsonUtils.getValue(desc, "duserface");
				String cuid = JsonUtils.getValue(desc, "cuid");
				String duid = JsonUtils.getValue(desc, "duid");
				String pktext = JsonUtils.getValue(desc, "pktext");
				// A result of "0" shows the fail icon, and any other value shows the win icon.
				if("0".equals(result)){
					holder.qt_cc_img_pk_result.setImageResource(getDrawableId("qt_icon_pk_fail"));
				}else{
					holder.qt_cc_img_pk_result.setImageResource(getDrawableId("qt_icon_pk_win"));
				}
				ImageLoader.getInstance().displayImage(cuserface, holder.qt_cc_img_cface, circularOptions);
				holder.qt_cc_img_cface.setTag(cuid);
				holder.qt_cc_img_cface.setOnClickListener(mFaceClick);
				ImageLoader.getInstance().displayImage(duserface, holder.qt_cc_img_dface, circularOptions);
				holder.qt_cc_img_dface.setTag(duid);
				holder.qt_cc_img_dface.setOnClickListener(mFaceClick);
				if(!StringUtils.isNull(pktext)){
					holder.qt_cc_txt_pktext.setText(Html.fromHtml(pktext));
				}else{
					holder.qt_cc_txt_pktext.setText("");
				}
			}else{
				holder.qt_cc_plate_pk.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Builds the comment prefix: format1 with only the commenter's nickname when cnickname is
	 * empty, otherwise format2 with both names. The caller appends the comment body.
	 */
	private String getComHtmlStr(String nickname, String cnickname){
		String tmphtml = "";
		if(StringUtils.isNull(cnickname)){
			tmphtml = String.format(getString(getStringId("qt_string_replay_format1")), nickname);
		}else{
			tmphtml = String.format(getString(getStringId("qt_string_replay_format2")), nickname,cnickname);
		}
		return tmphtml;
	}
	
	/**
	 * Posts "cid=<id>" to the praise URL. On success the count is bumped in place through
	 * MSG_PRAISE_SUCCESS instead of reloading the list. A null model does nothing.
	 */
	final void doPraise(CCListModel ccm){
		if(ccm != null){
			sendMessage(SHOW_PROGRESS);
			String cid = ccm.getId();
			String postBody = "cid="+cid;
			// A final copy, so the anonymous callback can capture the id.
			final String cid_f = ccm.getId();
			QTRequestExecutor.doAsync(new QuickProcessNetWork(RequestConstant.getCCPraiseUrl(), postBody){
				@Override
				protected void onSuccessPost(AsyncQuickNetDataModel netModel) {
					// Status 0 is success. For any other status, the server's message is shown.
					if(netModel.getStatus() == 0){
						Message msg = mQTHandler.obtainMessage(MSG_PRAISE_SUCCESS, cid_f);
						mQTHandler.sendMessage(msg);
					}else{
						sendMessage(WHAT_ERROR_TIP, netModel.getMessage());
					}
					// REFRESH_LIST is sent after a success, a failure status or a network error
					// alike.
					sendMessage(REFRESH_LIST);
				}
				@Override
				protected void onErrorPost(String data) {
					sendMessage(REFRESH_LIST);
				}
			});
		}
	}
	
	
	@Override
	public void onPrepareData() {
		// Empty pact and pfrom request the first page.
		getListData("", "");
	}
	
	final void getListData(String pact, String pfrom){
		// SHOW_PROGRESS is sent only while the list has no items. REFRESH_LIST is sent at the
		// end of every path.
		if(mObjects == null || mObjects.size()<= 0){
			sendMessage(SHOW_PROGRESS);
		}
		// p is always sent empty; pact and pfrom come from the caller.
		String postBody = "p=&pact="+pact+"&pfrom="+pfrom;
		// pact is given to the request as its tag and read back in onSuccessPost, so the callback
		// knows which direction it is answering.
		doAsync(new QuickProcessNetWork(QTCCListActivity.this, RequestConstant.getCCListActionUrl(), "post", postBody, pact){
			@Override
			protected void onSuccessPost(AsyncQuickNetDataModel netModel) {
				String nowPact = (String)netModel.getTag();
				if(netModel.getStatus() == 0){
					String data = JsonUtils.getValue(netModel.getData());
					if(!StringUtils.isNull(data)){
						// A parse failure is dropped and leaves the list unchanged; REFRESH_LIST
						// below still runs.
						try {
							ArrayList<CCListModel> ms = JSON.parseObject(data, new TypeReference<ArrayList<CCListModel>>(){});
							// Results for pact "1" go to the top and all others to the end. Either
							// way, pfrom then moves to getObjectsLast for the next pull-up.
							if("1".equals(nowPact)){
								addItemData2First(ms);
							}else{
								addItemData2End(ms);
							}
							setPfrom(getObjectsLast());
						} catch (Exception e) {}
					}
				}
				sendMessage(REFRESH_LIST);
			}
			
			protected void onErrorPost(String data) { 
				sendMessage(REFRESH_LIST);
			};
		});
	}
	
	/**
	 * Holds the model fetched by getUpdateData until onHandleMessage swaps it into mObjects.
	 */
	CCListModel updateModel;
	/**
	 * Id recorded by setUpdateId. While it is empty, onUpdateSomeData loads newer items instead.
	 */
	private String updateId = "";
	private void getUpdateData(String id) { 
		sendMessage(SHOW_PROGRESS);
		String postBody = "cid="+id;
		// Cleared first, so a model from an earlier fetch is not applied if this one yields
		// nothing.
		updateModel = null;
		QTRequestExecutor.doAsync(new QuickProcessNetWork(RequestConstant.getCCInfoUrl(), postBody){
			@Override
			protected void onSuccessPost(AsyncQuickNetDataModel netModel) {
				if(netModel.getStatus() == 0){
					String data = JsonUtils.getValue(netModel.getData());
					if(!StringUtils.isNull(data)){
						updateModel = JSON.parseObject(data, new TypeReference<CCListModel>(){});
					}
					// MSG_UPDATE_ITEM_SUCCESS is posted only when the status is 0 and the data
					// parsed into a model.
					if(updateModel != null){
						sendMessage(MSG_UPDATE_ITEM_SUCCESS);
					}
				}
				sendMessage(REFRESH_LIST);
			}
			
			protected void onErrorPost(String data) {
				sendMessage(REFRESH_LIST);
			};
		});
	}

	@Override
	public void onUpdateSomeData() {
		super.onUpdateSomeData();
		// With no pending id, it fetches the items newer than the first one and stores pact "1"
		// and that id in the paging fields. An empty list gets a full first load instead.
		if(StringUtils.isNull(updateId)){
			if(mObjects != null && mObjects.size() > 0){
				pfrom = ((CCListModel)mObjects.get(0)).getId();
				pact = "1";
				getListData(pact, pfrom);
			}else{
				getListData("", "");
			}
		}else{
			getUpdateData(updateId);
			// Cleared after use, so the following update goes back to fetching newer items.
			updateId = "";
		}
	}
	
	protected void setUpdateId(String updateId) {
		updateSomeFlag = true;
		this.updateId = updateId;
	}

	/**
	 * Caches a row's subviews, so getItemView calls findViewById only when it inflates a new row.
	 */
	class ViewHolder{
		ImageView qt_cc_img_face;
		TextView qt_cc_txt_name;
		TextView qt_cc_txt_content;
		ImageView qt_cc_img_pic;
		TextView qt_cc_txt_time;
		LinearLayout qt_cc_plate_praise;
		TextView qt_cc_txt_num_praise;
		TextView qt_cc_txt_num_comm;
		LinearLayout qt_cc_plate_comm;
		TextView qt_cc_txt_comm1;
		TextView qt_cc_txt_comm2;
		TextView qt_cc_txt_comm3;
		LinearLayout qt_cc_plate_pk;
		ImageView qt_cc_img_cface;
		TextView qt_cc_txt_pktext;
		ImageView qt_cc_img_dface;
		ImageView qt_cc_img_pk_result;
		ShowImgModel mShowImgModel;
	}
	
}
