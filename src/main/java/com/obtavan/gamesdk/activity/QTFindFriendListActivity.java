package com.obtavan.gamesdk.activity;

import java.util.List;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.user.QTUserInfoActivity;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.framework.BasePullToRefreshActivity;
import com.obtavan.gamesdk.model.HeadInfoModel;
import com.obtavan.gamesdk.model.InviteListModel;
import com.obtavan.gamesdk.model.StringModel;
import com.obtavan.gamesdk.network.BaseRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.QTRequestHandler;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.obtavan.gamesdk.widget.pulltorefresh.PullToRefreshBase.Mode;

public class QTFindFriendListActivity extends BasePullToRefreshActivity {
	
	public static final int UPLOAD_CONTACTS = 1000;
	public static final int GET_LIST_DATA = 1001;
	
	String invitedIds = "";
	
	String saveStr = "";
	String uid = "";
	boolean isCheckUpdate = false;
	int requestType = 0;
	private String title = "";
	String qid = "";
	
	@Override
	protected void init() {
		super.init();
		initUrlParam();
		
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title");
			requestType = intent.getIntExtra("type", 0);
			qid = intent.getStringExtra("qid");
		}
		if (title == null) {
			title = getString(getStringId("qt_string_invite_title"));
		}
		
		isCheckUpdate = false;
		uid = ObtaVan.getLoginInfo(mContext).getUserid();
		
		getPullToRefreshListView().setMode(Mode.DISABLED);
	}
	
	protected void initUrlParam() {
		initPage();

	}
	
	@Override
	protected boolean isSameObj(Object oldObj, Object newObj) {
		return false;
	}
	
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					getLayoutId("qt_list_item_normal3"), null, false);
			holder = new ViewHolder();
			holder.qt_img_item_icon = (ImageView)convertView.findViewById(getId("qt_img_item_icon"));
			holder.qt_txt_item_title = (TextView)convertView.findViewById(getId("qt_txt_item_title"));
			holder.qt_txt_item_subtitle = (TextView)convertView.findViewById(getId("qt_txt_item_subtitle"));
			holder.qt_txt_item_subtitle.setSingleLine(false);
			holder.qt_btn_item_func = (Button)convertView.findViewById(getId("qt_btn_item_func"));
			holder.qt_img_item_func = (ImageView)convertView.findViewById(getId("qt_img_item_func"));
			convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
		
		if (mObjects != null && position < mObjects.size()) {
			InviteListModel model = (InviteListModel)mObjects.get(position);
			
			ImageLoader.getInstance().displayImage(model.getFace_url(), holder.qt_img_item_icon, circularOptions);
			holder.qt_img_item_icon.setTag(""+model.getUserid());
			holder.qt_img_item_icon.setOnClickListener(mFaceClick);
			
			String nickname = StringUtils.isNull(model.getNickname(), true) ? "" : model.getNickname();
			holder.qt_txt_item_title.setText(nickname);
			
			holder.qt_txt_item_subtitle.setText(model.getReason());
		
			holder.qt_img_item_func.setVisibility(View.GONE);
			holder.qt_btn_item_func.setVisibility(View.VISIBLE);
			
			if(!StringUtils.isNull(model.getUserid()) && ("#"+invitedIds).indexOf("#"+model.getUserid()+"#") >= 0){
				holder.qt_btn_item_func.setText(ResourceUtil.getStringId(this, "qt_string_action_invited"));
				holder.qt_btn_item_func.setBackgroundResource(getDrawableId("qt_btn_bg_unclickable"));
				holder.qt_btn_item_func.setClickable(false);
			}else{
				holder.qt_btn_item_func.setText(getStringId("qt_string_invite"));
				holder.qt_btn_item_func.setBackgroundResource(getDrawableId("qt_btn_bg"));
				holder.qt_btn_item_func.setClickable(true);
				
				holder.qt_btn_item_func.setTag(model);
				holder.qt_btn_item_func.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						InviteListModel model = (InviteListModel)v.getTag();
						if(model != null){
							if(model.getType().equals("0")){
								String title = getString(getStringId("qt_string_come_on"));
								String phoneStr = model.getStxt();
								String sharelink = model.getSlink();
								
								String nickname = "";
								
								// look up the text stored after ",phone," up to the next "#" in the saved contacts
								if(!StringUtils.isNull(saveStr) && !StringUtils.isNull(model.getPhone())){
									if(saveStr.indexOf(","+model.getPhone()+",") >= 0){
										try {
											int endIndex = saveStr.indexOf(","+model.getPhone()+",");
											int startNIndex = saveStr.substring(0, endIndex).lastIndexOf("#");
											int endNIndex = saveStr.indexOf("#", endIndex);
											if(startNIndex >= 0 && endIndex >= 0){
												nickname = saveStr.substring(startNIndex+1,endIndex);
												
												nickname = saveStr.substring(endIndex+(","+model.getPhone()+",").length(),endNIndex);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								
								if(StringUtils.isNull(nickname) && !StringUtils.isNull(model.getPhone())) {
									popInviteDialog("", title, phoneStr, sharelink);
								} else {
									popInviteDialog(nickname, title, phoneStr, sharelink);
								}
							}else if(model.getType().equals("1")){
								if("0".equals(""+requestType) || "1".equals(""+requestType)){
									doInviteAddFriend(model.getUserid());
								}else if("2".equals(""+requestType) || "3".equals(""+requestType))
								{
									doInviteAsk(qid, model.getUserid());
								}
							}
						}
						
					}
				});
				
			}
		} 
		return convertView;
	}
	
	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case UPLOAD_CONTACTS:
			if(msg.obj != null){
				uploadContacts((String)msg.obj);
			}
			break;
		case GET_LIST_DATA:
			getListData();
			break;
		default:
			break;

		}
	}
	
	@Override
	public void onRefreshTopbar() {
		setTopbarImgBack();
		setTopbarTitle(title);
		final String text1 = getString(getStringId("qt_string_invite_in_game"));
		final String text2 = getString(getStringId("qt_string_invite_out_game"));
		boolean isVisible = false;
		if(requestType == 1 || requestType == 3){
			isVisible = true;
		}
		setTopbarFunc(text1, text2, new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 游戏里的玩家 (1/3) 与全部联系人 (0/2) 之间切换
				requestType = (requestType / 2) * 2 + (isChecked ? 1 : 0);
				getListData();
			}
		}, isVisible);

	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		position = position  - getListView().getHeaderViewsCount();
		if (mObjects != null && position < mObjects.size()) {
			String uid = ((InviteListModel)mObjects.get(position)).getUserid();
			if(!StringUtils.isNull(uid)){
				Intent intent = new Intent(mContext, QTUserInfoActivity.class);
						intent.putExtra("uid", uid);
				QTMainActivity.getInstance().startFullIntent(intent);
			}
		}
	}
	
	@Override
	public void onPrepareData() {
		getListData();
		
		if(!isCheckUpdate){
			QTRequestExecutor.doAsync(new Runnable() {
				@Override
				public void run() {
					isCheckUpdate = true;
					String contacts = readContacts();
					if(!StringUtils.isNull(contacts)){
						BaseRequest.getInstance().saveString = contacts;
						sendMessage(UPLOAD_CONTACTS, contacts);
					}
				}
			});
		}
	}

	private void getListData() {
		if (mObjects == null || mObjects.size() <= 0) {
			sendMessage(SHOW_PROGRESS);
		}

		String str = "type=" + requestType;

		final String params = str;
		String upStr = "";
		try {
			upStr = DESUtil.des3encrypt(params, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			upStr = "";
		}

		doAsync(new QTRequestHandler(this, RequestConstant.getFindPlayerListUrl(), "post", upStr) {
			Object responseContain = null;
			
			@Override
			public void onSuccess(String response) {
				
				responseContain = BaseRequest.parsePullToRefreshListReturn(response, InviteListModel.class, null, this);
				if (responseContain != null) {
					HeadInfoModel head = BaseRequest.getInstance().getHead();
					if (head.getCode() == 0) {
						List<InviteListModel> hasData = (List<InviteListModel>)responseContain;
						if (hasData != null && hasData.size() > 0) {
							if(invitedIds == null){
								invitedIds = "";
							}
							for(InviteListModel model:hasData){
								if(!StringUtils.isNull(model.getInviteid())){
									invitedIds += model.getInviteid();
									invitedIds += "#";
								}
							}
						}
						
						saveStr = BaseRequest.getInstance().saveString;
						notifyContainAddForPullToRefresh(responseContain);
					} else if(head.getCode() == Config.RETURN_EX_UID_ERROR){
						ObtaVan.showUIDError(head, QTFindFriendListActivity.this);
					} else {
						sendMessage(LOAD_DATA_ERROR);
					}
				}else{
					ToastUtil.showToast(mContext, ResourceUtil.getStringId(mContext, "qt_string_unknown_error"));
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				sendMessage(LOAD_DATA_FAIL);
			}
		});
	}
	
	/**
	 * 读通讯录 (ContactsContract): #名字,号码,原号码#名字,号码,原号码#
	 */
	final String readContacts() {
		StringBuilder sb = new StringBuilder("#");
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String name = cursor.getString(0) == null ? "" : cursor.getString(0).replaceAll("[,#]", " ");
				String raw = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[,#]", " ");
				String phone = raw.replaceAll("[^0-9]", "");
				if (phone.length() == 13 && phone.startsWith("86")) {
					phone = phone.substring(2);
				}
				if (!StringUtils.isNull(phone)) {
					sb.append(name).append(",").append(phone).append(",").append(raw).append("#");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sb.length() > 1 ? sb.toString() : "";
	}
	
	public void uploadContacts(String contacts) {
		if (StringUtils.isNull(contacts) || StringUtils.isNull(uid)) {
			return;
		}

		String str = "data=" + contacts;

		final String params = str;
		String upStr = "";
		try {
			upStr = DESUtil.des3encrypt(params, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			upStr = "";
		}

		LogDebugger.info("uploadContacts", "upStr length "
				+ contacts.length());
		

		QTRequestExecutor.doAsync(new QTRequestHandler(RequestConstant.getContactUploadUrl(), upStr) {

							@Override
							public void onSuccess(String response) {
								Object responseContain = BaseRequest.parseBaseObject(response, StringModel.class, null, this);
								if (responseContain != null) {
									HeadInfoModel head = BaseRequest.getInstance().getHead();
									if (head.getCode() == 0) {
										SPUtil.setSP(mContext, Config.KEY_READ_CONTACTS_TAG, true);
										getListData();
									}
								}
							}

							@Override
							public void onFailure(Throwable t, String strMsg) {

							}
						});
	}
	
	protected void doInviteAddFriend(final String userid) {
		if(StringUtils.isNull(userid)){
			ToastUtil.showToast(mContext, "fid == null");
			return;
		}
		
		String str = "fid=" + userid;

		final String params = str;
		String upStr = "";
		try {
			upStr = DESUtil.des3encrypt(params, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			upStr = "";
		}
		
		sendMessage(SHOW_PROGRESS);
		
		QTRequestExecutor.doAsync(new QTRequestHandler(RequestConstant.getFriendRequestUrl(), upStr) {

							@Override
							public void onSuccess(String response) {
								dismissDialog();
								Object responseContain = BaseRequest.parseBaseObject(response, StringModel.class, null, this);
								if (responseContain != null) {
									HeadInfoModel head = BaseRequest.getInstance().getHead();
									if (head.getCode() == 0) {
										if (getContext() != null) {
											ToastUtil.showToast(getContext(),
													ResourceUtil.getStringId(getContext(), "qt_string_invite_success"));
										}
										
										if(!StringUtils.isNull(userid)){
											if(invitedIds == null){
												invitedIds = "";
											}
											if(("#"+invitedIds).indexOf("#"+userid+"#") < 0){
												invitedIds += userid;
												invitedIds += "#";
											}
										}
										notifyDatasetChanged();
									}
								}
							}

							@Override
							public void onFailure(Throwable t, String strMsg) {
								dismissDialog();
								if (getContext() != null) {
									ToastUtil.showToast(getContext(),
											ResourceUtil.getStringId(getContext(), "qt_string_send_failure"));
								}
							}
						});
	}
	
	final void doInviteAsk(String qid, final String userid) {
		if(StringUtils.isNull(userid)){
			return;
		}
		
		sendMessage(SHOW_PROGRESS);
		
		String str = "qid=" + qid + "&fid=" + userid;

		final String params = str;
		String upStr = "";
		try {
			upStr = DESUtil.des3encrypt(params, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			upStr = "";
		}

		
		QTRequestExecutor.doAsync(new QTRequestHandler(RequestConstant.getQTInviteUrl(), upStr) {

							@Override
							public void onSuccess(String response) {
								dismissDialog();
								Object responseContain = BaseRequest.parseBaseObject(response, StringModel.class, null, this);

								if (responseContain != null) {
									HeadInfoModel head = BaseRequest.getInstance().getHead();
									if (head.getCode() == 0) {
										if (getContext() != null) {
											ToastUtil.showToast(getContext(),
													ResourceUtil.getStringId(getContext(), "qt_string_invite_success"));
										}
										
										if(!StringUtils.isNull(userid)){
											if(invitedIds == null){
												invitedIds = "";
											}
											if(("#"+invitedIds).indexOf("#"+userid+"#") < 0){
												invitedIds += userid;
												invitedIds += "#";
											}
										}
										notifyDatasetChanged();
									} else {
										if (getContext() != null) {
											ToastUtil.showToast(getContext(), head.getMessage());
										}
									}
								}
							}

							@Override
							public void onFailure(Throwable t, String strMsg) {
								dismissDialog();
								if (getContext() != null) {
									ToastUtil.showToast(getContext(),
											ResourceUtil.getStringId(getContext(), "qt_string_send_failure"));
								}
							}
						});
	}
	
	
	class ViewHolder {
		ImageView qt_img_item_icon;
		Button qt_btn_item_func;
		TextView qt_txt_item_title;
		TextView qt_txt_item_subtitle;
		ImageView qt_img_item_func;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
