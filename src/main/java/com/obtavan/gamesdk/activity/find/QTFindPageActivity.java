/*
 * Shows the discovery menu as a list of FindModel rows and routes a tap on a row, chosen by the
 * row's id, to the matching screen. The menu is read from the "find" key of the SDK config's conf5
 * JSON; only when that yields no entries is it fetched from the discovery URL. In both cases a row
 * with id "4" is appended when the stored qt_user_istui flag is "1" or "2". Four fields hold
 * values read from SharedPreferences by updateCCData. They drive the avatar badge on row "1" and
 * the status text on row "4", and onResume and updateUI reload them before posting REFRESH_LIST.
 */
package com.obtavan.gamesdk.activity.find;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.QTFindFriendListActivity;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.framework.BasePullToRefreshActivity;
import com.obtavan.gamesdk.model.FindModel;
import com.obtavan.gamesdk.model.LoginInfoModel;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase.Mode;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * 发现页
 *
 */
public class QTFindPageActivity extends BasePullToRefreshActivity {
	/**
	 * Copies of stored values, refreshed by updateCCData: ccnum, ccid and ccface together decide
	 * whether row "1" shows its badge, and c2cIsTui picks the text on row "4".
	 */
	int ccnum = 0;
	String ccid = "";
	String ccface = "";
	String c2cIsTui = "";
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
        	// The holder is kept in the view's tag, so findViewById runs once per inflated row and
        	// recycled rows reuse it.
        	convertView = mLayoutInflater.inflate(getLayoutId("qt_list_item_normal2"), null, false);
            holder = new ViewHolder(this);
            holder.qt_item_img_icon = (ImageView) convertView.findViewById(getId("qt_item_img_icon"));
            holder.qt_item_txt_name = (TextView) convertView.findViewById(getId("qt_item_txt_name"));
            holder.qt_item_txt_dec = (TextView) convertView.findViewById(getId("qt_item_txt_dec"));
            
            holder.qt_item_plate_func = (RelativeLayout) convertView.findViewById(getId("qt_item_plate_func"));
            holder.qt_item_img_func = (ImageView) convertView.findViewById(getId("qt_item_img_func"));
            holder.qt_item_img_func_flag = (ImageView) convertView.findViewById(getId("qt_item_img_func_flag"));
            
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        if(mObjects != null && position < mObjects.size()){
        	FindModel model = (FindModel) mObjects.get(position);
        	// The drawable name is built from the id, e.g. id "2" looks up qt_icon_find_2. It is
        	// used only when the model has no link, and only when such a drawable exists (id above
        	// 0).
        	int resId = getDrawableId("qt_icon_find_"+model.getId());
        	if(!StringUtils.isNull(model.getLink())){
				ImageLoader.getInstance().displayImage(model.getLink(), holder.qt_item_img_icon, circularOptions);
			}else{
				if(resId > 0){
					holder.qt_item_img_icon.setImageResource(resId);
				}
			}
        	
	        if("1".equals(model.getId())){
	        	LogDebugger.info(TAG, "ccnum "+ccnum);
	        	// The badge needs all three values: e.g. ccnum 3 with an empty ccface hides the
	        	// whole plate.
	        	if(ccnum > 0 && !StringUtils.isNull(ccid) && !StringUtils.isNull(ccface)){
	        		holder.qt_item_plate_func.setVisibility(View.VISIBLE);
		        	ImageLoader.getInstance().displayImage(ccface, holder.qt_item_img_func, circularOptions);
		        	holder.qt_item_img_func_flag.setVisibility(View.VISIBLE);
	        	}else{
	        		holder.qt_item_plate_func.setVisibility(View.GONE);
	        	}
	        	holder.qt_item_txt_dec.setVisibility(View.GONE);
	        }else if("4".equals(model.getId())){
	        	holder.qt_item_plate_func.setVisibility(View.GONE);
        		holder.qt_item_txt_dec.setVisibility(View.VISIBLE);
        		// "1" shows the joined text in red and "2" the unjoined text in the subtext
        		// colour; other values set no text here.
        		if("1".equals(c2cIsTui)){
        			holder.qt_item_txt_dec.setText(getStringId("qt_string_c2c_joined"));
        			holder.qt_item_txt_dec.setTextColor(mContext.getResources().getColor(getColorId("qt_color_red")));
        		}else if("2".equals(c2cIsTui)){
        			holder.qt_item_txt_dec.setText(getStringId("qt_string_c2c_unjoin"));
        			holder.qt_item_txt_dec.setTextColor(mContext.getResources().getColor(getColorId("qt_color_subtext")));
        		}
	        }else{
	        	holder.qt_item_plate_func.setVisibility(View.GONE);
        		holder.qt_item_txt_dec.setVisibility(View.GONE);
	        }
	        
	        // Concatenating with "" turns a null name into the text "null".
	        holder.qt_item_txt_name.setText(""+model.getName());
        }
		return convertView;
	}

	@Override
	protected boolean isSameObj(Object item1, Object item2) {
		return false;
	}

	@Override
	protected void init() {
		super.init();
		// Pull-to-refresh is switched off; the list is redrawn through the messages sent from
		// onResume, updateUI and onPrepareData instead.
		getPullToRefreshListView().setMode(Mode.DISABLED);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long l) {
		// ListView positions count header rows, so the header count is subtracted to index
		// mObjects: with one header, a tap at position 3 opens mObjects item 2.
		int itemNumberNoHead = getListView().getHeaderViewsCount();
        if (mObjects != null && (position - itemNumberNoHead) < mObjects.size()){
			FindModel model = (FindModel) mObjects.get((position - itemNumberNoHead));
			if("1".equals(model.getId())){
				// Clearing the stored count before opening the list means row "1" has no badge
				// when the user comes back.
				resetCCData();
				Intent intent = new Intent(mContext, QTCCListActivity.class);
				intent.putExtra("title", model.getName());
				QTMainActivity.getInstance().startIntent("QTCCListActivity", intent);
			}else if("2".equals(model.getId())){
				Intent intent = new Intent(mContext, QTCaptureActivity.class);  
	            QTMainActivity.getInstance().startIntent("QTCaptureActivity", intent);
			}else if("3".equals(model.getId())){
				// When the stored KEY_READ_CONTACTS_TAG flag is true, the friend list opens at
				// once with type 0. Otherwise a dialog is shown first, and confirming it opens the
				// list with type 1.
				boolean firstRun = SPUtil.getSP(mContext, "KEY_READ_CONTACTS_TAG", false);
				final String title = model.getName();
				if(firstRun){
					Intent intent = new Intent(mContext, QTFindFriendListActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("title", title);
					QTMainActivity.getInstance().startIntent("QTFindFriendListActivity",intent);
				}else{
					showAlertDialog(getString(getStringId("qt_string_info")), getString(getStringId("qt_string_info_content")), new AlertDialogCallback() {
						@Override
						public void onPositive() {
							Intent intent = new Intent(mContext, QTFindFriendListActivity.class);
							intent.putExtra("type", 1);
							intent.putExtra("title", title);
							QTMainActivity.getInstance().startIntent("QTFindFriendListActivity",intent);
						}
					});
				}
			}else if("4".equals(model.getId())){
				// The page is marked for an update before the dialog opens. onUpdateSomeData here
				// calls updateUI, which rereads qt_user_istui and redraws row "4".
				setUpdateSome(true);
				ObtaVan.qt_showC2CDialog(this, true);
			}
		}
	
		
	}
	
	class ViewHolder {
		final QTFindPageActivity activity;
		ImageView qt_item_img_icon;
		TextView qt_item_txt_name;
		TextView qt_item_txt_dec;
		
		RelativeLayout qt_item_plate_func;
		ImageView   qt_item_img_func;
		ImageView   qt_item_img_func_flag;
		ViewHolder(QTFindPageActivity activity){
			this.activity = activity;
		}
	}


	/**
	 * Only the count is reset, both in memory and in storage; ccid and ccface are kept, so the
	 * badge condition fails on ccnum alone.
	 */
	public void resetCCData() {
		ccnum = 0;
		SPUtil.setSP(this, "KEY_MSG_CC_NUM", 0);
		sendBroadcastUpdateUI();
	}
	
	public void updateCCData() {
		// The defaults 0, "" and "0" mean missing keys hide the badge and leave row "4" without
		// status text.
		ccnum = SPUtil.getSP(this, "KEY_MSG_CC_NUM", 0);
		ccid = SPUtil.getSP(this, "KEY_MSG_CC_ID", "");
		ccface = SPUtil.getSP(this, "KEY_MSG_CC_USER_FACE", "");
		c2cIsTui = SPUtil.getSP(this, "qt_user_istui", "0");
	}
	
	@Override
	public void onResume() {
    	super.onResume();
    	updateCCData();
    	// A redraw is posted only once entries exist; onPrepareData handles the first load.
    	if(mObjects != null && mObjects.size() > 0){
    		sendMessage(REFRESH_LIST);
    	}
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
		
		updateCCData();
		sendMessage(REFRESH_LIST);
	}
	
	@Override
	public void onUpdateSomeData() {
		super.onUpdateSomeData();
		updateUI();
	}
	
	@Override
	public void onPrepareData() {
		// The flag is read first because it decides whether the id "4" row is appended below.
		c2cIsTui = SPUtil.getSP(this, "qt_user_istui", "0");
		// The progress indicator is shown only when nothing is on screen yet.
		if(mObjects == null || mObjects.size() <= 0)
			sendMessage(SHOW_PROGRESS);
		
		// The config menu takes priority. mEntries is replaced by the parsed list, so rows from an
		// earlier load are dropped.
		String menu = JsonUtils.getValue(ObtaVan.getSdkConfig(mContext).getConf5(), "find");
    	if(!StringUtils.isNull(menu)){
    		if(mEntries != null){
    			mEntries.clear();
    		}
    		mEntries = JsonUtils.bindDataList(menu, FindModel.class);
    	}
    	
		if(mEntries == null || mEntries.size() <= 0){
			doAsync(new Request(this, RequestConstant.getHomeDiscoveryUrl(),
					 "post", "") {
						 @Override
						protected void onSuccess(Map rs) {
							 // On success REFRESH is posted only when data is non-empty, but
							 // REMOVE_PROGRESS is posted in either case.
							 String data = (String) rs.get("data");
							 if(!StringUtils.isNull(data)){
								 if(mEntries != null){
					     			mEntries.clear();
					     		 }
					     		 mEntries = JsonUtils.bindDataList(data, FindModel.class);
					     		 
					     		 
					     		if(mEntries != null && mEntries.size() > 0){
									// Same rule as the config branch: the extra row is added only
									// after a non-empty parse and only for flag "1" or "2".
									if("1".equals(c2cIsTui) || "2".equals(c2cIsTui)){
										FindModel model = new FindModel();
										model.setId("4");
										model.setName(mContext.getString(getStringId("qt_string_c2c_name")));
										mEntries.add(model);
									}
								 }
					     		sendMessage(REFRESH);
							 }
							 sendMessage(REMOVE_PROGRESS);
						}
				
			 });
		}else{
			if(mEntries != null && mEntries.size() > 0){
				if("1".equals(c2cIsTui) || "2".equals(c2cIsTui)){
					FindModel model = new FindModel();
					model.setId("4");
					model.setName(mContext.getString(getStringId("qt_string_c2c_name")));
					mEntries.add(model);
				}
			}
    		sendMessage(REFRESH);
    		sendMessage(REMOVE_PROGRESS);
		}
	}

	@Override
	public void onRefreshTopbar() {
		// Title and subtitle default to "name:username" and "QTID:userid". A skin string replaces
		// each one when its resource exists (id not 0) and its text is non-empty.
		LoginInfoModel model = ObtaVan.getLoginInfo(mContext);
    	
    	setTopbarImgFace(""+model.getUserface());
    	setTopbarFunc();
    	String title = ""+getString(getStringId("qt_string_name"))+":"+model.getUsername();
    	String subtitle = ""+getString(getStringId("qt_string_QTID"))+":"+model.getUserid();
    	
    	int titleId = getStringId("qt_string_skin_home_title");
    	int subtitleId = getStringId("qt_string_skin_home_subtitle");
        	
		if( titleId != 0 && !StringUtils.isNull(getString(titleId))){
			title = getString(titleId);
		} 
        	
		if( subtitleId != 0 && !StringUtils.isNull(getString(subtitleId))){
			subtitle = getString(subtitleId);
		} 
        	
		setTopbarTitle2(title, subtitle);
	}

}
