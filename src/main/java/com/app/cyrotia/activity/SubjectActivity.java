/*
 * Shows one subject's posts in a single-page ViewPager built from a TestFragment and offers a
 * share panel from the top bar. onCreate reads the "name", "title" and "img" extras and turns name
 * into the API address kept in url before initView and initFragment run, so the fragment is built
 * with that address and the title. Sharing goes from the share button's image load, through
 * shareBmp and an MSG_SHARE message on mHandler, to doShare, which opens popSharePlate with the
 * share address for name.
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
import com.app.cyrotia.fragment.TestFragment;
import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.share.ShareApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.ArrayList;

public class SubjectActivity extends FragmentActivity implements OnClickListener{
	public ImageView app_top_img_back;
	public ImageView app_top_img_share;
	private TextView app_top_txt_title;  
	private ViewPager mViewPager;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Computed once in onCreate from name; without an intent it stays empty and the fragment
	 * receives an empty address.
	 */
	private String url = "";
	private String name = "";
	private String title = "";
	private String img = "";
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.subject);
		getResources().getDisplayMetrics();
		 Intent  intent = getIntent();
        if(intent!=null){
        	name = intent.getStringExtra("name");
        	// url is worked out here, before initFragment, so the fragment is built with the final
        	// address; a null name is concatenated as the text "null".
        	url = getSubjectUrl(name);
        	title = intent.getStringExtra("title");
        	img = intent.getStringExtra("img");
		}
		initView();		
		initFragment();

	}
	/**
	 * Reassigned on each popSharePlate call. Each panel's buttons dismiss the dialog created with
	 * that panel.
	 */
	Dialog dialog;
	//显示分享
	final int MSG_SHARE = 1000;
	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity; only
	 * MSG_SHARE leads to doShare, and every other what-code is ignored.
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
		};
	};
	private void initView() {
 		// 初始化主标题
		app_top_txt_title = (TextView) findViewById(R.id.app_top_txt_title);
		// Only when StringUtils.isNull(title) is false does the bar get text, and then it is the
		// fixed text on the next line rather than the passed title; otherwise the layout's own
		// text stays.
		if(!StringUtils.isNull(title)){
			app_top_txt_title.setText("示例专题报道"); 
		}
		app_top_img_back = (ImageView) this.findViewById(R.id.app_top_img_back);
		app_top_img_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		app_top_img_share = (ImageView) this.findViewById(R.id.app_top_img_func);
		// A tap loads img as a 60x60 bitmap; the share panel opens only after a successful load, a
		// failed load shows a toast, and a cancelled one does nothing.
		app_top_img_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ImageLoader.getInstance().loadImage(img, new ImageSize(60, 60), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						
					}
					
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						ToastUtil.showToast(SubjectActivity.this, "加载图片失败");
					}
					
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {						
						 shareBmp = arg2;
						// Posting through mHandler defers doShare to a later turn of the handler's
						// queue rather than running it inside the loader callback.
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
	 * Null until the first successful load, then the last loaded bitmap; only the load-complete
	 * callback writes it.
	 */
	Bitmap shareBmp = null;
	//按下分享按钮
	private void doShare() {
		// The share address uses name, so with name "abc" the panel shares the series path ending
		// in "/abc".
		String subUrl = getShareUrl(name); 
		if(shareBmp!=null){
			popSharePlate("","" + title,"", shareBmp, subUrl);
		}else{
			popSharePlate("","" + title,"", null, subUrl);
		}
	}
	// 获得专题API地址
	private String getSubjectUrl(String name) {		
		// name goes into the path without encoding, followed by the json query, so it has to be
		// valid in a URL as it stands.
		String url = "http://www.appsite.example/series/"
				+ name + "/?json=get_posts";
		return url;
	}

	// 获得专题分享地址
	private String getShareUrl(String name) {		
		String url = "http://www.appsite.example/series/"
				+ name ;
		return url;
	}

	private void initFragment() {
		
		// Clearing first means a repeated call replaces the fragment instead of adding a second
		// page.
		fragments.clear();
		BaseFragment mFragment = new TestFragment(url,title);
		((TestFragment) mFragment).isSubject = true;
		
		fragments.add(mFragment);
		AppFragmentPagerAdapter mAdapetr = new AppFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
		((BaseFragment)fragments.get(0)).onPrepareData();
	}

	/**
	 * Each helper fills a pooled Message from obtainMessage with the given fields and queues it on
	 * mHandler for handleMessage.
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
	 * Drops queued messages with this what-code, such as a delayed MSG_SHARE that has not run yet.
	 */
	protected final void removeMessages(int what) {
		mHandler.removeMessages(what);
	}

	@Override
	public void onClick(View v) {		
	}
	/**
	 * Resources are resolved by name at run time through ResourceUtil; "" + idName turns a null
	 * name into the text "null".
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
		// The panel is shown first, and its position and width are then taken from ObtaVan and
		// applied to the live window.
		View views = View.inflate(this, getLayoutId("qt_dialog_select_share"), null);
		dialog = new Dialog(this, getStyleId("qt_style_dialog_normal"));
		dialog.setContentView(views);
		dialog.show();
		final Dialog _dialog = dialog;
		// The final copies let the anonymous listeners below read the method's arguments.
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
				// Both share buttons call wxShare the same way except for the last argument, false
				// here and true on the second; "" + _t and "" + _c turn null text into "null".
				ShareApi shareApi = new ShareApi(SubjectActivity.this, "YOUR_WECHAT_APP_ID");
				shareApi.wxShare(""+_t, ""+_c, _img,_b,_url, false);
				_dialog.dismiss();
			}
		});
        Button qt_btn_pic_shareCircle = (Button) views.findViewById(getRId("qt_btn_share2"));
        qt_btn_pic_shareCircle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareApi shareApi = new ShareApi(SubjectActivity.this, "YOUR_WECHAT_APP_ID");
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
	 * All three callbacks are empty; the adapter holds a single fragment, so there is no other
	 * page to select.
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
		// Back finishes the activity and returns true so the default key handling does not also
		// run; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}	

	/**
	 * Only passes the change on to the superclass, so the activity adds no handling of its own.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
	}
}
