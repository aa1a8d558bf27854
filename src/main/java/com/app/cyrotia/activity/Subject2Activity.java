/*
 * Shows one subject's posts in a single-page ViewPager and offers a share panel from the top bar.
 * onCreate reads the "id" and "title" extras, initView wires the title bar and its back and share
 * buttons, and initFragment builds a ZhuanTiFragment from the API address for that id and asks it
 * to prepare its data. Sharing runs in three steps: the share button loads img as a 60x60 bitmap,
 * the load callback stores it in shareBmp and posts MSG_SHARE to mHandler, and handleMessage calls
 * doShare, which opens popSharePlate with the title and share address.
 */
package com.app.cyrotia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrotia.app.R;
import com.app.cyrotia.adapter.AppFragmentPagerAdapter;
import com.app.cyrotia.base.BaseFragment;
import com.app.cyrotia.fragment.ZhuanTiFragment;
import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.share.ShareApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Subject2Activity extends FragmentActivity implements OnClickListener{
	public ImageView app_top_img_back;
	public ImageView app_top_img_share;
	private TextView app_top_txt_title;
	public ImageView app_top_img_title;// 公共主标题图片
	private ViewPager mViewPager;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Set from the "id" extra; getStringExtra returns null when the extra is absent, and a null id
	 * is concatenated into both addresses as the text "null".
	 */
	private String id = "";
	/**
	 * May also become null from the intent; doShare passes it as "" + title, which turns null into
	 * the text "null".
	 */
	private String title = "";
	private String img = "";
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.subject);
		getResources().getDisplayMetrics();
		 Intent  intent = getIntent();
        // Without an intent the fields keep their empty-string defaults.
        if(intent!=null){
        	id = intent.getStringExtra("id");
        	title = intent.getStringExtra("title");
		}
		// initView must run before initFragment, because initFragment sets the adapter on the
		// mViewPager that initView looks up.
		initView();		
		initFragment();

	}
	/**
	 * Holds the most recently created share dialog; each popSharePlate call replaces it.
	 */
	Dialog dialog;
	//显示分享
	final int MSG_SHARE = 1000;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * doShare runs there; only MSG_SHARE is acted on and every other what-code falls to the empty
	 * default branch.
	 */
	public Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHARE:
				doShare();
				break;

			default:
				break;
			}
		}
	};
	private void initView() {
 		// 初始化主标题
		app_top_txt_title = (TextView) findViewById(R.id.app_top_txt_title);
		// With no usable title the bar falls back to the app_subject_title string, looked up by
		// name through getStringId; both branches left-align and show the text the same way.
		if(StringUtils.isNull(title,true)){
			app_top_txt_title.setText(getStringId("app_subject_title")); 
			app_top_txt_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			app_top_txt_title.setVisibility(View.VISIBLE);
		}else{
			app_top_txt_title.setText(title);
			app_top_txt_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			app_top_txt_title.setVisibility(View.VISIBLE);
		}
		// INVISIBLE hides the title image but keeps its space in the layout.
		this.findViewById(R.id.app_top_img_title).setVisibility(View.INVISIBLE);
		app_top_img_back = (ImageView) this.findViewById(R.id.app_top_img_back);
		app_top_img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		app_top_img_share = (ImageView) this.findViewById(R.id.app_top_img_func);
		// Hidden here, so the listener below takes effect only if the view is made visible.
		app_top_img_share.setVisibility(View.INVISIBLE);
		app_top_img_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The bitmap is only kept for sharing, not shown; on failure a toast appears and
				// no panel opens, and a cancelled load does nothing.
				ImageLoader.getInstance().loadImage(img, new ImageSize(60, 60), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						ToastUtil.showToast(Subject2Activity.this, "加载图片失败");
					}
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						shareBmp = arg2;
						// Posting through mHandler defers doShare to a later turn of the handler's
						// message queue instead of calling it inside the loader callback.
						sendMessage(MSG_SHARE);
					}
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	}
	
	/**
	 * Set only by the load-complete callback: null until the first successful load, then the last
	 * loaded bitmap.
	 */
	Bitmap shareBmp = null;
	//按下分享按钮
	private void doShare() {
		// popSharePlate receives an empty title and image path, the subject title as content, the
		// bitmap or null, and the share address for id.
		String subUrl = getShareUrl(id); 
		if(shareBmp!=null){
			popSharePlate("","" + title,"", shareBmp, subUrl);
		}else{
			popSharePlate("","" + title,"", null, subUrl);
		}
	}
	// 获得专题API地址
	private String getSubjectUrl(String name) {		
		// The id is appended as the query value without encoding, so it has to be valid in a URL
		// as it stands.
		String url = "http://www.appsite.example/api/get_series_posts/?id="
				+ name;
		return url;
	}

	// 获得专题分享地址
	private String getShareUrl(String name) {		
		String url = "http://www.appsite.example/series/"
				+ name;
		return url;
	}
	private void initFragment() {
		
		// Clearing first means a repeated call replaces the fragment instead of adding a second
		// page.
		fragments.clear();
		BaseFragment mFragment = new ZhuanTiFragment("",getSubjectUrl(id),"");
		((ZhuanTiFragment) mFragment).isSubject = true;
		
		fragments.add(mFragment);
		AppFragmentPagerAdapter mAdapetr = new AppFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
		((BaseFragment)fragments.get(0)).onPrepareData();
	}

	/**
	 * Each helper fills a pooled Message from obtainMessage with the given fields and queues it on
	 * mHandler, so handleMessage sees them in msg.what, arg1, arg2 and obj.
	 */
	protected final void sendMessage(int what) {
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	protected final void sendMessage(int what, int arg1, int arg2) {
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
	}

	protected final void sendMessageDelayed(int what, long delayMillis) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(what),
				delayMillis);
	}

	protected final void sendMessageDelayed(int what, int arg1, int arg2,
			long delayMillis) {
		mHandler.sendMessageDelayed(
				mHandler.obtainMessage(what, arg1, arg2), delayMillis);
	}

	protected final void sendMessage(int what, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(what, obj));
	}

	protected final void sendMessage(int what, int arg1, int arg2,
			Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
	}

	/**
	 * Drops queued messages with this what-code, for example a delayed MSG_SHARE that has not been
	 * handled yet.
	 */
	protected final void removeMessages(int what) {
		mHandler.removeMessages(what);
	}

	@Override
	public void onClick(View v) {		
	}
	/**
	 * These helpers resolve resources by name at run time through ResourceUtil; "" + idName turns
	 * a null name into the text "null" rather than passing null on.
	 */
	protected int getRId(String idName) {
		return ResourceUtil.getId(this, "" + idName);
	}

	protected int getLayoutId(String idName) {
		return ResourceUtil.getLayoutId(this, "" + idName);
	}

	protected int getStringId(String idName) {
		return ResourceUtil.getStringId(this, "" + idName);
	}

	protected int getDrawableId(String idName) {
		return ResourceUtil.getDrawableId(this, "" + idName);
	}

	protected int getStyleId(String idName) {
		return ResourceUtil.getStyleId(this, "" + idName);
	}

	protected int getColorId(String idName) {
		return ResourceUtil.getColorId(this, "" + idName);
	}
	/**
	 * 弹出微信分享面板（好友 / 朋友圈）
	 */
	public void popSharePlate(String title,String content,String imagePath,Bitmap b, String url) {	
		// The dialog is shown first, and its window attributes are changed afterwards: lp.y comes
		// from ObtaVan.screenH and the width from ObtaVan.layoutW.
		View views = View.inflate(this, getLayoutId("qt_dialog_select_share"), null);
		dialog = new Dialog(this, getStyleId("qt_style_dialog_normal"));
		dialog.setContentView(views);
		dialog.show();
		// The final copies let the anonymous listeners read the arguments; _dialog pins this
		// call's dialog, so a later call that replaces the dialog field does not change which
		// dialog these buttons close.
		final Dialog _dialog = dialog;
		final String _t = title;
		final  String _c = content, 
		_img = imagePath;
		final String	_url = url;
		final Bitmap _b = b;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.y = ObtaVan.screenH;
	    lp.width = ObtaVan.layoutW;
		dialog.getWindow().setAttributes(lp);
		Button qt_btn_pic_shareFriends = (Button) views.findViewById(getRId("qt_btn_share1"));
		qt_btn_pic_shareFriends.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two share buttons differ only in the last wxShare argument, false here and
				// true on the second; "" + _t and "" + _c turn null text into "null". Each share
				// closes the panel afterwards.
				ShareApi shareApi = new ShareApi(Subject2Activity.this, "YOUR_WECHAT_APP_ID");
				shareApi.wxShare(""+_t, ""+_c, _img,_b,_url, false);
				_dialog.dismiss();
			}
		});
        Button qt_btn_pic_shareCircle = (Button) views.findViewById(getRId("qt_btn_share2"));
        qt_btn_pic_shareCircle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareApi shareApi = new ShareApi(Subject2Activity.this, "YOUR_WECHAT_APP_ID");
				shareApi.wxShare(""+_t, ""+_c, _img,_b,_url, true);
				_dialog.dismiss();
			}
		});
        
        // Cancel only closes the panel, without sharing.
        Button qt_btn_pic_cancel = (Button) views.findViewById(getRId("qt_btn_pic_cancel"));
        qt_btn_pic_cancel.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				_dialog.dismiss();
			}
		});      
	}
	/**
	 * All three callbacks are empty; with a single fragment in the adapter there is no other page
	 * to select.
	 */
	public OnPageChangeListener pageListener = new OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
		}
	};	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns true, so the default key handling does not also
		// run; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}	

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are paired with the activity's own lifecycle calls so
		// the analytics library sees each visit to this screen start and end.
		MobclickAgent.onResume(this);      
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
	}
}
