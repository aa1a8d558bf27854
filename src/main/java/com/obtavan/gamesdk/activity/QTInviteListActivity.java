package com.obtavan.gamesdk.activity;

import java.util.List;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.framework.BasePullToRefreshSwipListActivity;
import com.obtavan.gamesdk.model.HeadInfoModel;
import com.obtavan.gamesdk.model.StringModel;
import com.obtavan.gamesdk.model.UserModel;
import com.obtavan.gamesdk.network.BaseRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.QTRequestHandler;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.obtavan.gamesdk.widget.swiplistview.QTSwipeListView;

public class QTInviteListActivity extends BasePullToRefreshSwipListActivity {
	public final int MSG_DELETE_SUCCESS = 2000;
	
	String invitedIds = "";
	String confirmIds = "";

	@Override
	protected void init() {
		super.init();
		
		int hasNoticeWidth = (int)getResources().getDimension(ResourceUtil.getDimenId(mContext, "qt_sidrbar_width"));
		if(ObtaVan.QTScreenOrientation.equals("portrait")){
			((QTSwipeListView)getListView()).setOffsetLeft(ObtaVan.layoutW - convertDpToPixel(80) - hasNoticeWidth);
		}else{
			int bottomBarHeight = (int)getResources().getDimension(ResourceUtil.getDimenId(mContext, "qt_tab_height"));
			((QTSwipeListView)getListView()).setOffsetLeft(ObtaVan.layoutW - convertDpToPixel(80) - hasNoticeWidth - bottomBarHeight);
		}
		((QTSwipeListView)getListView()).setOnItemClickListener(null);
	}
	

	@Override
	protected boolean isSameObj(Object oldObj, Object newObj) {
		return ((UserModel)oldObj).getUserid().equals(((UserModel)newObj).getUserid());
	}
	
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					getLayoutId("qt_list_item_friends"), null, false);
			holder = new ViewHolder();
			holder.qt_img_item_icon = (ImageView)convertView.findViewById(getId("qt_img_item_icon"));
			holder.qt_txt_item_title = (TextView)convertView.findViewById(getId("qt_txt_item_title"));
			holder.qt_txt_item_subtitle = (TextView)convertView.findViewById(getId("qt_txt_item_subtitle"));
			holder.qt_btn_item_func = (Button)convertView.findViewById(getId("qt_btn_item_func"));
			holder.qt_txt_delete = (TextView)convertView.findViewById(getId("qt_txt_delete"));
			convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
		
		if (mObjects != null && position < mObjects.size()) {
			UserModel model = (UserModel)mObjects.get(position);
			
			String nameStr = getString(ResourceUtil.getStringId(this, "qt_string_nickname_tip"));
			holder.qt_txt_item_title.setText(nameStr + model.getNickname());
			
			holder.qt_txt_item_subtitle.setText("" + model.getReason());
			
			ImageLoader.getInstance().displayImage(model.getFace_url(), holder.qt_img_item_icon, circularOptions);
			holder.qt_img_item_icon.setTag(""+model.getUserid());
			holder.qt_img_item_icon.setOnClickListener(mFaceClick);
			
			holder.qt_txt_delete.setTag(String.valueOf(position));
			holder.qt_txt_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = StringUtils.str2Int((String)v.getTag(), -1);
					if(index >= 0){
						deleteItem(index);
					}
				}
			});
			
			if("0".equals(model.getType())){
				holder.qt_btn_item_func.setVisibility(View.VISIBLE);
				if(("#"+confirmIds).indexOf("#"+model.getUserid()+"#") >= 0){
					holder.qt_btn_item_func.setText(ResourceUtil.getStringId(this, "qt_string_accepted"));
					holder.qt_btn_item_func.setBackgroundResource(getDrawableId("qt_btn_bg_unclickable"));
					holder.qt_btn_item_func.setClickable(false);
				}else{
					holder.qt_btn_item_func.setText(ResourceUtil.getStringId(this, "qt_string_accept"));
					holder.qt_btn_item_func.setBackgroundResource(getDrawableId("qt_btn_bg"));
					holder.qt_btn_item_func.setTag(""+model.getUserid());
					holder.qt_btn_item_func.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String fid = (String)v.getTag();
							sendMessage(SHOW_PROGRESS);

							String str = "fid=" + fid;

							final String params = str;
							String upStr = "";
							try {
								upStr = DESUtil.des3encrypt(params, Config.RANDOM_KEY);
							} catch (Exception e) {
								e.printStackTrace();
								upStr = "";
							}

							QTRequestExecutor.doAsync(new QTRequestHandler(RequestConstant.getFriendConfirmUrl(), upStr) {

								@Override
								public void onSuccess(String response) {
									dismissDialog();
									Object responseContain = BaseRequest
											.parseBaseObject(response,
													StringModel.class, null, this);

									if (responseContain != null) {
										HeadInfoModel head = BaseRequest.getInstance()
												.getHead();

										if (head.getCode() == 0) {
											String str = ((StringModel)responseContain).getStr();
											if(!StringUtils.isNull(str)){
												if(("#"+confirmIds).indexOf("#"+str+"#") < 0){
													confirmIds += str+"#";
												}
											}
											notifyDatasetChanged();
										} else {
											if(getContext() != null){
												ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "qt_string_already_friend"));
											}
										}
									} else{
										if(getContext() != null){
											ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "qt_string_ask_failed"));
										}
									}
								}

								@Override
								public void onFailure(Throwable t, String strMsg) {
									dismissDialog();
									ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "qt_string_ask_failed"));
								}

							});
						}
					});
				}
				
			}else if("1".equals(model.getType())){
				holder.qt_btn_item_func.setVisibility(View.VISIBLE);
				if(("#"+invitedIds).indexOf("#"+model.getUserid()+"#") >= 0){
					holder.qt_btn_item_func.setText(ResourceUtil.getStringId(this, "qt_string_action_invited"));
					holder.qt_btn_item_func.setBackgroundResource(getDrawableId("qt_btn_bg_unclickable"));
					holder.qt_btn_item_func.setClickable(false);
				}else{
					holder.qt_btn_item_func.setText(ResourceUtil.getStringId(this, "qt_string_invite"));
					holder.qt_btn_item_func.setTag(""+model.getUserid());
					holder.qt_btn_item_func.setBackgroundResource(getDrawableId("qt_btn_bg"));
					holder.qt_btn_item_func.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String fid = (String)v.getTag();
							sendMessage(SHOW_PROGRESS);

							String str = "fid=" + fid;

							final String params = str;
							String upStr = "";
							try {
								upStr = DESUtil.des3encrypt(params, Config.RANDOM_KEY);
							} catch (Exception e) {
								e.printStackTrace();
								upStr = "";
							}

							QTRequestExecutor.doAsync(new QTRequestHandler(RequestConstant.getFriendRequestUrl(), upStr) {

								@Override
								public void onSuccess(String response) {
									dismissDialog();
									Object responseContain = BaseRequest
											.parseBaseObject(response,
													StringModel.class, null, this);

									if (responseContain != null) {
										HeadInfoModel head = BaseRequest.getInstance()
												.getHead();

										if (head.getCode() == 0) {
											String str = ((StringModel)responseContain).getStr();
											if(!StringUtils.isNull(str)){
												if(("#"+invitedIds).indexOf("#"+str+"#") < 0){
													invitedIds += str+"#";
												}
											}
											notifyDatasetChanged();
										} else{
											if(getContext() != null){
												ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "qt_string_could_not_be_edited"));
											}		
										}
									} else{
										if(getContext() != null){
											ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "qt_string_ask_failed"));
										}		
									}
								}

								@Override
								public void onFailure(Throwable t, String strMsg) {
									dismissDialog();
									ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "qt_string_ask_failed"));
								}

							});
						}
					});
				}
				
			}else if("2".equals(model.getType())){
				holder.qt_btn_item_func.setVisibility(View.VISIBLE);
				holder.qt_btn_item_func.setText(ResourceUtil.getStringId(this, "qt_string_isfriended"));
				holder.qt_btn_item_func.setClickable(false);
			}else{
				holder.qt_btn_item_func.setVisibility(View.INVISIBLE);
			}
		} 
		return convertView;
	}
	
	final void deleteItem(final int index){
		if(mObjects != null && index < mObjects.size() && index >= 0){
			sendMessage(SHOW_PROGRESS);

			final String fid = String.valueOf(((UserModel)mObjects.get(index)).getUserid());
			String str = "fid=" + fid;

			final String params = str;
			String upStr = "";
			try {
				upStr = DESUtil.des3encrypt(params, Config.RANDOM_KEY);
			} catch (Exception e) {
				e.printStackTrace();
				upStr = "";
			}

			doAsync(new QTRequestHandler(RequestConstant.getFriendNeglectUrl(), upStr) {

								@Override
								public void onSuccess(String response) {
									dismissDialog();
									
									Object responseContain = BaseRequest
											.parseBaseObject(response,
													StringModel.class, null, this);

									if (responseContain != null) {
										HeadInfoModel head = BaseRequest.getInstance()
												.getHead();

										if (head.getCode() == 0) {
											sendMessage(MSG_DELETE_SUCCESS, fid);
										} else {
											
											ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "qt_string_delete_failed"));
											sendMessage(CLOSE_LOADING, "");
										}
									}else{
										ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "qt_string_delete_failed"));
										sendMessage(CLOSE_LOADING, "");
									}
								}

								@Override
								public void onFailure(Throwable t, String strMsg) {
									dismissDialog();
									ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "qt_string_delete_failed"));
								}

							});
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_DELETE_SUCCESS:
			String fid = (String) msg.obj;
			int index = -1;
			for (int i = 0; mObjects != null && i < mObjects.size(); i++) {
				if (fid != null && fid.equals(String.valueOf(((UserModel)mObjects.get(i)).getUserid()))) {
					index = i;
					break;
				}
			}
			if (index >= 0) {
				((QTSwipeListView)getListView()).closeOpenedItems();
				
				mObjects.remove(index);
			}

			sendMessage(REFRESH_LIST);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefreshTopbar() {
		setTopbarImgBack();
		setTopbarTitle(getString(getStringId("qt_string_new_friend")));
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
		position = position  - getListView().getHeaderViewsCount();
		if (mObjects != null && position < mObjects.size()) {
			mObjects.get(position);
		}
	}
	
	@Override
	public void onPrepareData() {
		doAsync(new QTRequestHandler(this, RequestConstant.getfriendRListUrl(), "post", "") {
			Object responseContain = null;
			@Override
			public void onSuccess(String response) {
				responseContain = BaseRequest.parsePullToRefreshListReturn(
						response, UserModel.class, null, this);
				if (responseContain != null) {
					HeadInfoModel head = BaseRequest.getInstance().getHead();
					if (head.getCode() == 0) {
						List<UserModel> hasData = (List<UserModel>)responseContain;
						if (hasData != null && hasData.size() > 0) {
							if(invitedIds == null){
								invitedIds = "";
							}
							if(confirmIds == null){
								confirmIds = "";
							}
							for(UserModel model:hasData){
								if(!StringUtils.isNull(model.getInviteid())){
									if(model.getInvite_type().equals("1")){
										invitedIds += model.getInviteid();
										invitedIds += "#";
									}else if(model.getInvite_type().equals("0")){
										confirmIds += model.getInviteid();
										confirmIds += "#";
									}
								}
							}
						}
						
						
						notifyContainAddForPullToRefresh(responseContain);
						
						sendMessage(CLOSE_NETWORK_LOADING);
					} else {
						sendMessage(LOAD_DATA_ERROR);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				sendMessage(LOAD_DATA_FAIL);
			}

		});
	}


	class ViewHolder {
		ImageView qt_img_item_icon;
		Button qt_btn_item_func;
		TextView qt_txt_item_title;
		TextView qt_txt_item_subtitle;
		TextView qt_txt_delete;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
