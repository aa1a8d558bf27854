/*
 * Shows one user's profile card and lets the viewer act on it. getUserInfo posts the encrypted uid
 * to the user-info endpoint and stores the parsed UserModel in mUserModel. onRefresh then builds
 * the card from that model, and onRefreshTopbar sets the top-bar action from the same model. The
 * card takes one of three shapes, chosen by comparing the model's user id with myUid and reading
 * its is_friend flag: the signed-in user's own card, a friend's card, or a stranger's card. Adding
 * and deleting a friend each go through their own encrypted request, and onHandleMessage toggles
 * the face image with a generated QR code.
 */
package com.obtavan.gamesdk.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.QTMyQusListActivity;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.framework.BaseActivity;
import com.obtavan.gamesdk.model.RankConfigModel;
import com.obtavan.gamesdk.model.UserModel;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.DCodeUtils;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.DateFormatUtils;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ManifestUtil;
import com.obtavan.gamesdk.util.RandomUtil;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

public class QTUserInfoActivity extends BaseActivity implements OnClickListener
{
	/**
	 * onRefresh fills this in once a model exists and onRefreshTopbar reads it; before the first
	 * load it stays empty.
	 */
	private String title = "";
	
	private LinearLayout qt_user_plate_tools;
	private ImageView qt_user_img_face,qt_user_img_action1,qt_user_img_action2,qt_user_img_action3;
	private LinearLayout qt_user_plate_sex,qt_user_plate_content,qt_user_plate_mine,qt_user_plate_mine_dcode;
	private ImageView qt_user_img_sex;
	private TextView qt_user_txt_age,qt_user_txt_constellation,qt_user_txt_relation;
	private Button qt_btn_logout;
	/**
	 * uid is the profile being viewed, read from the "uid" intent extra; myUid is the signed-in
	 * user's id and is compared with the model's user id to detect the user's own card.
	 */
	private String uid = "";
	private String myUid = "";
	/**
	 * Null until the first successful fetch; onRefresh, onRefreshTopbar and the face toggle all
	 * check it for null first, so none of them draws anything before data arrives.
	 */
	UserModel mUserModel;
	private TextView qt_card_txt_tag1,qt_card_txt_tag2,qt_card_txt_tag3,qt_card_txt_tag4,qt_card_txt_tag5,qt_card_txt_tag6;
	
	/**
	 * Private message code handled by onHandleMessage; a face tap sends it, and so does the second
	 * action icon when canPk is false.
	 */
	public static final int SHOW_FACE_OR_DCODE = 1000;
	
	/**
	 * @Title: getUserInfo
	 * @Description: 获取用户信息
	 * @return void
	 */
	public void getUserInfo()
	{
		
		// Progress is requested before the request is built; the body is "uid=<uid>" passed
		// through DESUtil.des3encrypt with Config.RANDOM_KEY. A null uid concatenates as the text
		// "null".
		sendMessage(SHOW_PROGRESS);
		String requestUrl = RequestConstant.getUserInfoUrl();
		String reqString = "uid="+uid;
		try 
		{
			reqString = DESUtil.des3encrypt(reqString,Config.RANDOM_KEY);
		} 
		catch (Exception e)
		{
			// If encryption throws, the request is still sent, with an empty body.
			reqString = "";
			e.printStackTrace();
		}
		QTRequestExecutor requestExecutor = new QTRequestExecutor(requestUrl, reqString)
		{
			@Override
			public void onQTRequestSuccess(String result)
			{
				
				try
				{
					// If checkoutResult throws, the response is rejected: the error message
					// carries the exception text and mUserModel keeps its previous value.
					result = JsonUtils.checkoutResult(result);
				}
				catch(Exception e)
				{
					result = "";
					e.printStackTrace();
					sendMessage(MSG_LOAD_DATA_ERROR,e.getMessage());
					return;
				}
				sendMessage(MSG_LOAD_DATA_SUCCESS);
				LogDebugger.info(TAG,"getUserInfo="+result);
				// The old model is cleared before parsing, so a response that parses to null
				// leaves the model null and sends no refresh message.
				mUserModel = null;
				mUserModel = (UserModel) JsonUtils.fromJsonOne(result, UserModel.class);
				
				if(mUserModel != null)
				{
					sendMessage(MSG_LOAD_DATA_REFRESH);
				}
			}
			@Override
			public void onQTRequestError(int statuscode, String msg)
			{
				LogDebugger.warn(TAG,"onQTRequestError..errMsg="+msg);
				sendMessage(MSG_LOAD_DATA_ERROR,msg);
			}
		};
		doAsync(requestExecutor);
	}
	
	
	/**
	 * @Title: getItemTextView
	 * @Description: 获取item View
	 * @param title
	 * @param content
	 * @return View
	 */
	public View getItemTextView(String title,String content)
	{
		
		// Inflates a two-text row with no parent; the caller adds it to qt_user_plate_content with
		// its own layout params.
		View txt_item_view = mLayoutInflater.inflate(getLayoutId("qt_txt_item_normal"), null,false);
		TextView qt_txt_item_1 = (TextView) txt_item_view.findViewById(getId("qt_txt_item_1"));
		TextView qt_txt_item_2 = (TextView) txt_item_view.findViewById(getId("qt_txt_item_2"));
		
		qt_txt_item_1.setText(title);
		qt_txt_item_2.setText(content);
		return txt_item_view;
	}
	
	/**
	 * @Title: getItemTextView
	 * @Description: 获取item View1
	 * @param title
	 * @param content
	 * @param tips
	 * @return View
	 */
	public View getItemTextView(String title,String content,String tips)
	{
		
		// Works like the two-argument row, but uses a layout with a third text for a side note;
		// here that note holds the rank score.
		View txt_item_view = mLayoutInflater.inflate(getLayoutId("qt_txt_item_normal2"), null,false);
		TextView qt_txt_item_1 = (TextView) txt_item_view.findViewById(getId("qt_txt_item_1"));
		TextView qt_txt_item_2 = (TextView) txt_item_view.findViewById(getId("qt_txt_item_2"));
		TextView qt_txt_item_3 = (TextView) txt_item_view.findViewById(getId("qt_txt_item_3"));
		
		qt_txt_item_1.setText(title);
		qt_txt_item_2.setText(content);
		qt_txt_item_3.setText(tips);
		return txt_item_view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Set ahead of super.onCreate, so any use of it inside the base onCreate already sees
		// true.
		super.isFullActivity = true;
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null)
		{
			// getStringExtra returns null when the extra is missing, which leaves uid null rather
			// than empty.
			uid = intent.getStringExtra("uid");
		}
		myUid = ObtaVan.getLoginInfo(mContext).getUserid();
		
	}


	@Override
	protected void init() 
	{
		// super.init runs first, and rootView is used right after it to look up the views.
		super.init();
		qt_user_plate_tools = (LinearLayout) rootView.findViewById(getId("qt_user_plate_tools"));
		qt_user_img_face = (ImageView)rootView.findViewById(getId("qt_user_img_face"));
		//获取功能模块
		qt_user_img_action1 = (ImageView) rootView.findViewById(getId("qt_user_img_action1"));
		qt_user_img_action2 = (ImageView) rootView.findViewById(getId("qt_user_img_action2"));
		//判断展示对战按钮或二维码
		if(canPk)
		{
			// canPk is inherited; the second action shows the battle icon when it is true and the
			// QR icon otherwise, and onClick branches on the same flag.
			qt_user_img_action2.setImageResource(getDrawableId("qt_icon_card_action2"));
		}
		else
		{
			qt_user_img_action2.setImageResource(getDrawableId("qt_icon_dcode"));
		}
		
		qt_user_img_action3 = (ImageView) rootView.findViewById(getId("qt_user_img_action3"));
		//获取性别和年龄等信息
		qt_user_plate_sex = (LinearLayout)rootView.findViewById(getId("qt_user_plate_sex"));
		qt_user_img_sex = (ImageView)rootView.findViewById(getId("qt_user_img_sex"));
		qt_user_txt_age = (TextView)rootView.findViewById(getId("qt_user_txt_age"));
		qt_user_txt_constellation = (TextView)rootView.findViewById(getId("qt_user_txt_constellation"));
		qt_user_plate_content = (LinearLayout)rootView.findViewById(getId("qt_user_plate_content"));
		qt_user_plate_mine = (LinearLayout)rootView.findViewById(getId("qt_user_plate_mine"));
		qt_user_plate_mine_dcode = (LinearLayout)rootView.findViewById(getId("qt_user_plate_mine_dcode"));
		qt_btn_logout = (Button)rootView.findViewById(getId("qt_btn_logout"));
		qt_user_img_action1.setOnClickListener(this);
		qt_user_img_action2.setOnClickListener(this);
		qt_user_img_face.setOnClickListener(this);
		qt_user_plate_mine_dcode.setOnClickListener(this);
		qt_btn_logout.setOnClickListener(this);
		// The logout button starts hidden, and nothing in this class makes it visible.
		qt_btn_logout.setVisibility(View.GONE);
		//判断是否是好友
		qt_user_txt_relation = (TextView) rootView.findViewById(getId("qt_user_txt_relation"));
		//标签
		qt_card_txt_tag1 = (TextView) rootView.findViewById(getId("qt_card_txt_tag1"));
		qt_card_txt_tag2 = (TextView) rootView.findViewById(getId("qt_card_txt_tag2"));
		qt_card_txt_tag3 = (TextView) rootView.findViewById(getId("qt_card_txt_tag3"));
		qt_card_txt_tag4 = (TextView) rootView.findViewById(getId("qt_card_txt_tag4"));
		qt_card_txt_tag5 = (TextView) rootView.findViewById(getId("qt_card_txt_tag5"));
		qt_card_txt_tag6 = (TextView) rootView.findViewById(getId("qt_card_txt_tag6"));
		
	}


    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
	@Override
	public void onClick(View v) 
	{
		// Views are matched by comparing ids against names resolved through getId; a view not
		// listed here is ignored.
		int curViewId = v.getId();
		if(curViewId == getId("qt_user_img_action1"))
		{
			//查看该用户的所有问答
			Intent action1Intent = new Intent(QTUserInfoActivity.this, QTMyQusListActivity.class);
        	// uid+"" turns a null uid into the text "null" instead of passing null.
        	action1Intent.putExtra("uid", uid+"");
        	startActivity(action1Intent);
		}
		else if(curViewId == getId("qt_user_img_face"))
		{
			sendMessage(SHOW_FACE_OR_DCODE);
		}
		else if (curViewId == getId("qt_user_img_action2"))
		{
			if(canPk)
			{
				//对战
				
				doShowPK(uid, "");
			}
			else
			{
				//显示二维码
				sendMessage(SHOW_FACE_OR_DCODE);
			}
		}
		else if(curViewId == getId("qt_user_plate_mine_dcode"))
		{
			//点击显示我的名片二维码
			Intent intent = new Intent(QTUserInfoActivity.this, QTUserDcodeActivity.class);
			// mUserModel is passed as it stands, so a tap before data loads sends a null user.
			intent.putExtra("user", mUserModel);
			startActivity(intent);
		}
		else if(curViewId == getId("qt_btn_logout"))
		{
			//退出登录
			ObtaVan.qt_logout(QTUserInfoActivity.this,null);
			// Logout also closes the main activity when one is registered, and then this screen
			// finishes.
			if(QTMainActivity.getInstance() != null)
			{
				QTMainActivity.getInstance().doClose();
			}
			finish();
		}
	}
	
	/**
	 * dcodeImg caches the generated QR bitmap after its first successful creation; isface tracks
	 * which image the face view shows and starts true.
	 */
	private Bitmap dcodeImg;
	boolean isface = true;
	
	@Override
	protected void onHandleMessage(Message msg) 
	{
		switch (msg.what) {
		case SHOW_FACE_OR_DCODE:
			//切换显示头像或二维码
			if(mUserModel != null)
			{
				// The flag flips before drawing, so the first tap shows the QR code and the second
				// restores the face. If QR creation throws, dcodeImg stays null and the face stays
				// on screen, yet isface is now false, so the next tap redraws the face.
				isface=!isface;
				if(isface)
				{
					ImageLoader.getInstance().displayImage(mUserModel.getFace_url(), qt_user_img_face,circularOptions);
				}
				else
				{
					if(dcodeImg == null)
					{
						try 
						{
							// The u code falls back to the market code when it is empty, the same
							// fallback the share link in onRefresh uses, so the QR code and the
							// share carry the same URL.
							String a_code = ManifestUtil.getMarketCode(QTUserInfoActivity.this);
							String u_code = ManifestUtil.getUCode(mContext);
							if(StringUtils.isNull(u_code))
							{
								u_code = a_code;
							}
							String url = RequestConstant.getUserUrl(Config.getAPPID(QTUserInfoActivity.this), u_code, mUserModel.getUserid());
							// The bitmap is sized to the face view's width and height at the time
							// of the first toggle, and is reused afterwards.
							dcodeImg = DCodeUtils.Create2DCode(url+"", qt_user_img_face.getWidth(), qt_user_img_face.getHeight());
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
					if(dcodeImg != null)
					{
						qt_user_img_face.setImageBitmap(dcodeImg);
					}
				}
			}
				break;
	
			default:
				break;
		}
	}

	/**删除好友**/
	protected void doDeleteFriend(final String fid)
	{
		// An empty fid is rejected with a toast before any request or progress message is sent.
		if(StringUtils.isNull(fid))
		{
			ToastUtil.showToast(mContext, "fid == null");
			return;
		}
		String requestUrl = RequestConstant.getFriendDeleteUrl();
		String reqString = "fid="+fid;
		try 
		{
			reqString = DESUtil.des3encrypt(reqString,Config.RANDOM_KEY);
		} 
		catch (Exception e)
		{
			reqString = "";
			e.printStackTrace();
		}
		// Here progress is shown after encryption, unlike in getUserInfo; an encryption failure
		// again sends an empty body.
		sendMessage(SHOW_PROGRESS);
		QTRequestExecutor requestExecutor = new QTRequestExecutor(requestUrl, reqString)
		{
			@Override
			public void onQTRequestSuccess(String result)
			{
				sendMessage(MSG_LOAD_DATA_SUCCESS);
				// A success callback only means a response came back; the status field inside it
				// decides between success and showing the server's message.
				int status = JsonUtils.getStatus(result);
				if(status == RequestConstant.NET_SUCCESS)
				{
					ToastUtil.showToast(mContext, "删除好友成功！", Toast.LENGTH_SHORT);
					// Both cache entries are overwritten with empty strings, the key for this
					// screen being its simple class name, and the inherited updateSomeFlag is set
					// before the screen finishes.
					getCache().putCache(RequestConstant.URL_FRIENDLIST, "");
					getCache().putCache(QTUserInfoActivity.this.getClass().getSimpleName(), "");
					updateSomeFlag = true;
					finish();
				}
				else
				{
					String msg  = JsonUtils.getNodeValue(result, JsonUtils.MSG);
					ToastUtil.showToast(mContext, msg);
				}
			}
			@Override
			public void onQTRequestError(int statuscode, String msg)
			{
				LogDebugger.warn(TAG,"onQTRequestError..errMsg="+msg);
				sendMessage(MSG_LOAD_DATA_ERROR,msg);
			}
		};
		QTRequestExecutor.doAsync(requestExecutor);
	}
	
	/**加为好友**/
	@Override
	protected void doInviteFriend(final String fid)
	{
		if(StringUtils.isNull(fid))
		{
			ToastUtil.showToast(mContext, "fid == null");
			return;
		}
		String requestUrl = RequestConstant.getFriendRequestUrl();
		String reqString = "fid="+fid;
		try 
		{
			reqString = DESUtil.des3encrypt(reqString,Config.RANDOM_KEY);
		} 
		catch (Exception e)
		{
			reqString = "";
			e.printStackTrace();
		}
		sendMessage(SHOW_PROGRESS);
		QTRequestExecutor requestExecutor = new QTRequestExecutor(requestUrl, reqString)
		{
			@Override
			public void onQTRequestSuccess(String result)
			{
				sendMessage(MSG_LOAD_DATA_SUCCESS);
				int status = JsonUtils.getStatus(result);
				if(status == RequestConstant.NET_SUCCESS)
				{
					// On success the server's own message is shown, the relation text switches to
					// the request-sent string and action3's listener is removed, so the invite
					// cannot be sent twice from this card.
					String msg  = JsonUtils.getNodeValue(result, JsonUtils.MSG);
					ToastUtil.showToast(mContext, msg, Toast.LENGTH_SHORT);
					qt_user_txt_relation.setText(getString(getStringId("qt_string_isfriendreq")));
					qt_user_img_action3.setBackgroundResource(getDrawableId("qt_icon_dialog_refresh"));
					qt_user_img_action3.setImageResource(getDrawableId("qt_icon_dialog_refresh"));
					qt_user_img_action3.setOnClickListener(null);
				}
				else
				{
					String msg  = JsonUtils.getNodeValue(result, JsonUtils.MSG);
					ToastUtil.showToast(mContext, msg);
				}
			}
			@Override
			public void onQTRequestError(int statuscode, String msg)
			{
				// Unlike the other requests, an error here is not logged before the error message
				// is sent.
				sendMessage(MSG_LOAD_DATA_ERROR,msg);
			}
		};
		QTRequestExecutor.doAsync(requestExecutor);
	}
	


	
	@Override
	public void onPrepareData() 
	{
		// Fetches only when no model is held, so preparing again after a load sends no request.
		if(mUserModel == null)
		{
			getUserInfo();
		}
	}
	
	@Override
	public void onUpdateSomeData()
	{
		super.onUpdateSomeData();
		// Only the signed-in user's own card is fetched again; a friend or stranger card keeps the
		// loaded model.
		if(mUserModel != null && myUid.equals(mUserModel.getUserid()))
		{
			getUserInfo();
		}
	}


	@Override
	public void onRefresh() 
	{
			if(mUserModel != null)
			{
				// Everything below runs only with a model; title is set here so the top-bar
				// message sent at the end can show it.
				LogDebugger.info(TAG, mUserModel.getFace_url()+"");
				title = getString(getStringId("qt_string_user_info_title"));
				ImageLoader.getInstance().displayImage(mUserModel.getFace_url(), qt_user_img_face,circularOptions);
				// On the user's own card the relation text becomes a red share link and the tools
				// row is hidden.
				if(myUid.equals(mUserModel.getUserid()))
				{
					//自己
					qt_user_txt_relation.setVisibility(View.VISIBLE);
					qt_user_txt_relation.setText(getString(getStringId("qt_string_share_card2wx")));
					qt_user_txt_relation.setTextColor(mContext.getResources().getColor(getColorId("qt_color_red")));
					qt_user_txt_relation.setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							//详细分享
							String a_code = ManifestUtil.getMarketCode(mContext);
							String u_code = ManifestUtil.getUCode(mContext);
							if(StringUtils.isNull(u_code))
							{
								u_code = a_code;
							}
							String stitle = "" + mUserModel.getNickname();
							String stxt = mUserModel.getStxt();
							if(StringUtils.isNull(stxt))
							{
								stxt = mUserModel.getNickname();
							}
							String url = RequestConstant.getUserUrl(Config.getAPPID(mContext), u_code, mUserModel.getUserid());
							popSharePlate(stitle, stxt, "", null, url);
						}
					});
					
					qt_user_plate_tools.setVisibility(View.GONE);
				}
				else
				{
					//好友或陌生人
					qt_user_plate_tools.setVisibility(View.VISIBLE);
					// The viewed uid is stored as action3's tag, and the delete and add listeners
					// read it back. An is_friend of "1" chooses delete; anything else, including
					// null, chooses add.
					qt_user_img_action3.setTag(uid);
					if("1".equals(mUserModel.getIs_friend()))
					{
						qt_user_txt_relation.setVisibility(View.VISIBLE);
						qt_user_txt_relation.setText(getString(getStringId("qt_string_isfriended")));

						qt_user_img_action3.setImageResource(getDrawableId("qt_icon_card_action4"));
						qt_user_img_action3.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								//删除好友
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(QTUserInfoActivity.this);
								alertDialog.setTitle(getString(getStringId("qt_string_confirm_title")));
								alertDialog.setMessage(getString(getStringId("qt_string_confirm_delete")));
								alertDialog.setPositiveButton(getString(getStringId("qt_string_confirm_ok")), new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										String tag = qt_user_img_action3.getTag()+"" ;
										doDeleteFriend(tag);
									}
								});
								alertDialog.setNegativeButton(getString(getStringId("qt_string_confirm_cancel")), null);
								alertDialog.show();
								
							}
						});
					}
					else
					{
						qt_user_txt_relation.setVisibility(View.VISIBLE);
						qt_user_txt_relation.setText(getString(getStringId("qt_string_isstranger")));
						qt_user_img_action3.setImageResource(getDrawableId("qt_icon_card_action3"));
						qt_user_img_action3.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								//加好友逻辑
								String tag = qt_user_img_action3.getTag()+"" ;
								doInviteFriend(tag);
							}
						});
					}
				}
				//性别
				if("0".equals(mUserModel.getSex()))
				{
					// A sex value of "0" picks the male assets; any other value, including null,
					// picks the female ones.
					qt_user_plate_sex.setBackgroundResource(getDrawableId("qt_icon_sex_bg_man"));
					qt_user_img_sex.setImageResource(getDrawableId("qt_icon_sex_man"));
				}
				else
				{
					qt_user_plate_sex.setBackgroundResource(getDrawableId("qt_icon_sex_bg_woman"));
					qt_user_img_sex.setImageResource(getDrawableId("qt_icon_sex_woman"));
				}
				// Age is cleared first and only set when a positive birthday gives a non-negative
				// age.
				qt_user_txt_age.setText(""+"");
				// The birthday is in seconds, hence the multiply by 1000L; with 0 as the fallback,
				// a missing or unparsable value skips both age and constellation.
				long birthday = StringUtils.str2Long(mUserModel.getBirthday(), 0);
				if(birthday > 0)
				{
					//当前年份
					Calendar calendar = Calendar.getInstance();   
					// The current year is read before the same calendar is moved to the birthday.
					int current_year = calendar.get(Calendar.YEAR);   
					//将自定义时间戳转换成日历
					calendar.setTimeInMillis(birthday*1000L);
					
					String[] arr_constellation = mContext.getResources().getStringArray(ResourceUtil.getArrayId(mContext, "qt_arrays_constellation"));
					String constellation = DateFormatUtils.date2Constellation(calendar, arr_constellation);
					qt_user_txt_constellation.setText(constellation);
					

					//年龄
					int age = current_year - calendar.get(Calendar.YEAR);  
					Calendar now = Calendar.getInstance();
					// Age is the year difference, reduced by one when this year's birthday is
					// still ahead. Example: born month 8 day 20, and today is month 5 day 10, 34
					// years later: 34 becomes 33; on month 8 day 20 it stays 34.
					if(now.get(Calendar.MONTH) < calendar.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < calendar.get(Calendar.DAY_OF_MONTH)))
					{
						age--;
					}
					if(age >= 0)
					{
						qt_user_txt_age.setText(String.valueOf(age));
					}
				}
				
				LinearLayout.LayoutParams glp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				// Rows get full width and wrap height; dividers get full width and a height of one
				// pixel.
				LinearLayout.LayoutParams glp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
				
				if(qt_user_plate_content != null)
				{
					// Rows are cleared first so that a second refresh does not append a duplicate
					// set.
					qt_user_plate_content.removeAllViews();
				}
				
				//昵称ID
				String str_nickname = getString(getStringId("qt_string_user_info_name"));
						
				qt_user_plate_content.addView(getItemTextView(str_nickname, mUserModel.getNickname()+"("+mUserModel.getUserid()+")"), glp1);
				View divider1 = mLayoutInflater.inflate(getLayoutId("qt_divider"), null,false);
				qt_user_plate_content.addView(divider1, glp2);
			
				//游戏排名
				String str_rank = getString(getStringId("qt_string_user_info_rank"));
				String rank_json = mUserModel.getRank();
				// place and score are read from the rank JSON string. An empty or "0" place
				// switches to the no-rank text, while the score tip is built either way.
				String place  = JsonUtils.getValue(rank_json, "place");
				String score = JsonUtils.getValue(rank_json, "score");
				
				String rank_content = String.format(getString(getStringId("qt_string_user_info_rank1")), place);
				
				if(StringUtils.isNull(place) || "0".equals(place))
				{
					rank_content = getString(getStringId("qt_string_user_info_rank1_null"));
				}
				String rank_tips = getString(getStringId("qt_string_tip_score"))+score;
				
				if(ObtaVan.getSdkConfig(QTUserInfoActivity.this) != null)
				{
					// When the SDK config exists and its conf3 list is not empty, the first
					// entry's unit replaces the default score label; for example, a unit of
					// "Points" and a score of 120 give "Points:120".
					ArrayList<RankConfigModel> mRankList =  (ArrayList<RankConfigModel>) JsonUtils.bindDataList(ObtaVan.getSdkConfig(QTUserInfoActivity.this).getConf3(), RankConfigModel.class);
					if(mRankList != null && mRankList.size()>0)
					{
						RankConfigModel model = mRankList.get(0);
						rank_tips = model.getUnit()+":"+score;
					}
				}
				
				qt_user_plate_content.addView(getItemTextView(str_rank, rank_content,rank_tips), glp1);
				View divider2 = mLayoutInflater.inflate(getLayoutId("qt_divider"), null,false);
				qt_user_plate_content.addView(divider2, glp2);
				//我的二维码?
				if(myUid.equals(mUserModel.getUserid()))
				{
					// The user's own card also adds the personal code row and shows the mine
					// plate; other cards hide that plate.
					qt_user_plate_mine.setVisibility(View.VISIBLE);
					String str_mine = getString(getStringId("qt_string_signal_mine"));
					String mcode = mUserModel.getCode();
					qt_user_plate_content.addView(getItemTextView(str_mine, mcode), glp1);
				}
				else
				{
					qt_user_plate_mine.setVisibility(View.GONE);
				}
				
				//添加一个分割线结束
				View divider3 = mLayoutInflater.inflate(getLayoutId("qt_divider"), null,false);
				qt_user_plate_content.addView(divider3, glp2);
				

				String jsonTag = mUserModel.getTags();
				try
				{
					// Tags are a JSON array, and index i fills tag view i+1. Indexes past 5 are
					// ignored, and an empty item leaves its slot unchanged rather than shifting
					// later tags forward. A parse error stops the loop and keeps the tags already
					// shown.
					JSONArray jsonArray = new JSONArray(jsonTag);
					int len = jsonArray.length();
					for(int i=0;i<len;i++)
					{
						String item = jsonArray.getString(i);
						
						if(StringUtils.isNull(item))
						{
							continue;
						}
						else
						{
							// One is added to RandomUtil.getRandomNum(6), and the result is
							// appended to "qt_icon_tagbg" to pick each tag's background drawable.
							int rndnum = RandomUtil.getRandomNum(6)+1;

							if(i==0)
							{
								qt_card_txt_tag1.setVisibility(View.VISIBLE);
								qt_card_txt_tag1.setText(" "+item+" ");
								qt_card_txt_tag1.setBackgroundResource(getDrawableId("qt_icon_tagbg"+rndnum));
							}
							else if(i==1)
							{
								qt_card_txt_tag2.setVisibility(View.VISIBLE);
								qt_card_txt_tag2.setText(" "+item+" ");
								qt_card_txt_tag2.setBackgroundResource(getDrawableId("qt_icon_tagbg"+rndnum));
							}
							else if(i==2)
							{
								qt_card_txt_tag3.setVisibility(View.VISIBLE);
								qt_card_txt_tag3.setText(" "+item+" ");
								qt_card_txt_tag3.setBackgroundResource(getDrawableId("qt_icon_tagbg"+rndnum));
							}
							else if(i==3)
							{
								qt_card_txt_tag4.setVisibility(View.VISIBLE);
								qt_card_txt_tag4.setText(" "+item+" ");
								qt_card_txt_tag4.setBackgroundResource(getDrawableId("qt_icon_tagbg"+rndnum));
							}
							else if(i==4)
							{
								qt_card_txt_tag5.setVisibility(View.VISIBLE);
								qt_card_txt_tag5.setText(" "+item+" ");
								qt_card_txt_tag5.setBackgroundResource(getDrawableId("qt_icon_tagbg"+rndnum));
							}
							else if(i==5)
							{
								qt_card_txt_tag6.setVisibility(View.VISIBLE);
								qt_card_txt_tag6.setText(" "+item+" ");
								qt_card_txt_tag6.setBackgroundResource(getDrawableId("qt_icon_tagbg"+rndnum));
							}
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// The top bar is refreshed last, after title has been set.
				sendMessage(REFRESH_TOPBAR);
			}
	}

	@Override
	public void onRefreshTopbar() 
	{
		// The title comes from the field onRefresh sets, so a call before data arrives shows an
		// empty title and no function button.
		setTopbarImgBack();
		setTopbarTitle(title);
		if(mUserModel != null)
		{
			if(myUid.equals(mUserModel.getUserid()))
			{
				//跳转到设置
				setTopbarFunc(getString(getStringId("qt_string_user_setting")),new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						// updateSomeFlag is set as settings opens; the intent goes through the
						// main activity's startFullIntent when that activity exists, and starts
						// directly otherwise.
						Intent intent = new Intent(QTUserInfoActivity.this,QTUserSettingActivity.class);
						updateSomeFlag = true;
						intent.putExtra("user", mUserModel);
						if(QTMainActivity.getInstance() == null)
						{
							startActivity(intent);
						}
						else
						{
							QTMainActivity.getInstance().startFullIntent(intent);
						}
					}
				});
			}
			else
			{
				// A friend's card gets a remove action; a stranger's card gets no top-bar function
				// here.
				if("1".equals(mUserModel.getIs_friend()))
				{
					//alert 删除好友
					setTopbarFunc(getString(getStringId("qt_string_menu_remove")), new OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							//删除好友
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(QTUserInfoActivity.this);
							alertDialog.setTitle(getString(getStringId("qt_string_confirm_title")));
							alertDialog.setMessage(getString(getStringId("qt_string_confirm_delete")));
							alertDialog.setPositiveButton(getString(getStringId("qt_string_confirm_ok")), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									// This dialog deletes by the model's user id rather than by
									// the uid tag that the action3 dialog uses.
									String tag = mUserModel.getUserid()+"" ;
									doDeleteFriend(tag);
								}
							});
							alertDialog.setNegativeButton(getString(getStringId("qt_string_confirm_cancel")), null);
							alertDialog.show();
						}
					});
				}
			}
		}
	}
}
