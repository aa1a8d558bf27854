/*
 * Shows the logged-in user's PK records as a list and opens a record's result screen when a row is
 * tapped. onPrepareData and the MSG_UPDATE_UI message both call getListData, which posts the
 * encrypted user id and merges the returned PKListModel list into the base class's mObjects
 * according to the seek type. getItemView then draws each row from mObjects, and onItemClick maps
 * the tapped position back to mObjects by subtracting the list's header views.
 */
package com.obtavan.gamesdk.activity.message;

import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.QTPKResultActivity;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.framework.BasePullToRefreshActivity;
import com.obtavan.gamesdk.model.PKListModel;
import com.obtavan.gamesdk.network.QTAsyncHttpResponseHandler;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.DateFormatUtils;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase.Mode;

public class QTPKListActivity extends BasePullToRefreshActivity{
    private String title = "";
	
	/**
	 * Message code handled in onHandleMessage, where it triggers a reload with seek type 0.
	 */
	final int MSG_UPDATE_UI = 1000;
	
    /**
     * Returns false for every pair, so no two PK records are ever reported as the same item.
     */
    @Override
	protected boolean isSameObj(Object obj, Object newobj) {
		return false;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    };
    
    /**
     * Reads the title after the base setup, then turns pull-to-refresh off, so the list only loads
     * through onPrepareData or MSG_UPDATE_UI.
     */
    @Override
    protected void init() {
    	super.init();    	
    	Intent intent = this.getIntent();
        if (intent != null)
        {
            title = intent.getStringExtra("title");
        }
        initPage();
        getPullToRefreshListView().setMode(Mode.DISABLED);
    }

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_UPDATE_UI:
			getListData(0);
			break;
		}
	}

    @Override
    public void onPrepareData() {
        getListData(1);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
		QTPKListActivity.ViewHolder holder = null;
		// Tip and time views are made visible once, when the row is first inflated; a recycled row
		// keeps that state.
		if(convertView == null){
			convertView = mLayoutInflater.inflate(getLayoutId("qt_list_item_pk"),null,false);
			holder = new QTPKListActivity.ViewHolder();
			holder.qt_img_item_icon = (ImageView)convertView.findViewById(getId("qt_img_item_icon"));
			holder.qt_txt_item_title = (TextView)convertView.findViewById(getId("qt_txt_item_title"));
			holder.qt_img_item_tip = (ImageView)convertView.findViewById(getId("qt_img_item_tip"));
			holder.qt_txt_item_time = (TextView)convertView.findViewById(getId("qt_txt_item_time"));
			
			holder.qt_img_item_tip.setVisibility(View.VISIBLE);
			holder.qt_txt_item_time.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}else{
			holder = (QTPKListActivity.ViewHolder)convertView.getTag();
		}
		// A recycled row is returned unchanged when its position is past the loaded data.
		if(mObjects == null || position >= mObjects.size())
			return convertView;
		PKListModel pkListModel = (PKListModel) mObjects.get(position);
		ImageLoader.getInstance().displayImage(pkListModel.getUserface(), holder.qt_img_item_icon, circularOptions);
		// The user id is stored as the icon's tag so the shared mFaceClick listener can tell whose
		// face was tapped.
		holder.qt_img_item_icon.setTag(pkListModel.getUserid());
		holder.qt_img_item_icon.setOnClickListener(mFaceClick);
		holder.qt_txt_item_title.setText(Html.fromHtml(pkListModel.getPktext()));
		holder.qt_txt_item_time.setText(DateFormatUtils.getDTime(pkListModel.getDtime()));
		// Only a result of exactly "0" shows the fail icon; any other value, null included, shows
		// the win icon.
		if("0".equals(pkListModel.getResult())){
			holder.qt_img_item_tip.setImageResource(getDrawableId("qt_icon_pk_fail"));	
		}else{
			holder.qt_img_item_tip.setImageResource(getDrawableId("qt_icon_pk_win"));
		}
		
		return convertView;
	}
	
	@Override
    public void onRefreshTopbar() {
		setTopbarImgBack();
		setTopbarTitle(title);
    }
	
    /**
     * ViewHolder for listview
     */
	class ViewHolder {
		ImageView qt_img_item_icon;
		TextView qt_txt_item_title;
		ImageView qt_img_item_tip;
		TextView qt_txt_item_time;
	}


	/**
	 * The progress indicator appears only while the list is still empty, so reloads over existing
	 * rows happen without it.
	 */
	private void getListData(final int seektype) {
		if(mObjects == null || mObjects.size() <= 0)
			sendMessage(SHOW_PROGRESS);
		
		StringBuilder sbRequest2 = new StringBuilder("uid=");
		sbRequest2.append(ObtaVan.getLoginInfo(this).getUserid());
		String authcode = "";
		// If encryption throws, authcode stays "" and the request is still sent with it.
		try {
			authcode = DESUtil.des3encrypt(sbRequest2.toString(), Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	doAsync(new QTAsyncHttpResponseHandler(QTPKListActivity.this,
				RequestConstant.getPkListUrl(),
				"post", authcode, seektype){
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(String jsonstr) {
						super.onSuccess(jsonstr);
						// SEEK_ADDTOP prepends the rows and scrolls to index headercount - 1; the
						// other seek types append, replace or load the list, and an unrecognised
						// type adds nothing.
						if(seektype == RequestConstant.SEEK_ADDTOP){
							addDataToListHead((List<PKListModel>) datalist2, null);
							int headercount = getListView().getHeaderViewsCount();
							int listindex = headercount - 1;
							setListFirstItem(listindex);
						}else{
							if(seektype == RequestConstant.SEEK_ADDBOTTOM){
								addDataToListFoot((List<PKListModel>) datalist2, null);
							}else if(seektype == RequestConstant.SEEK_CHANGEDATA){
								changeListDataList((List<PKListModel>) datalist2, null);								
							}else if(seektype == RequestConstant.SEEK_RETURNDATA){
								getDataToList((List<PKListModel>) datalist2, null);
							}		
						}	

						sendMessage(QT_FLAG_HIDELOADING);
					}
					@Override
					public void onFailure(Throwable error, String content, boolean netfail) {
						super.onFailure(error, content, netfail);
						sendMessage(QT_FLAG_HIDELOADING);
						// The network tip is shown only when the failure was reported as a network
						// failure.
						if(netfail){
							sendMessage(QT_FLAG_SHOWNETTIP);
						}
					}
				});
	}
	
    @Override
	public void onItemClick(final AdapterView parent, View view, int position, long id) {				
		int headercount = getListView().getHeaderViewsCount();
    	// Positions count header views, so with one header the row at position 1 is mObjects item
    	// 0.
    	if(mObjects == null || position - headercount >= mObjects.size())
			return;
		PKListModel pkListModel = (PKListModel) mObjects.get(position - headercount);
		Intent intent = new Intent(mContext, QTPKResultActivity.class);
		intent.putExtra("pkid", pkListModel.getPkid());
		QTMainActivity.getInstance().startFullIntent(intent);
	}
}
