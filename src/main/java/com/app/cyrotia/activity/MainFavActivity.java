/*
 * Shows the favorites screen: a title bar with a back icon above a ViewPager holding one
 * FavFragment. onCreate removes the window title before inflating, then initView wires the bar and
 * finds the pager. initFragment then builds the adapter and starts the fragment's data loading.
 * Back, from either the key or the bar icon, finishes the activity. The Handler senders and the
 * by-name resource lookups are helpers, and handleMessage takes no action for any message.
 */
package com.app.cyrotia.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrotia.app.R;
import com.app.cyrotia.adapter.AppFragmentPagerAdapter;
import com.app.cyrotia.base.BaseFragment;
import com.app.cyrotia.fragment.FavFragment;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainFavActivity extends FragmentActivity implements View.OnClickListener{	
	public ImageView app_top_img_back;
	public ImageView app_top_img_func;
	
	private TextView app_top_txt_title;
	
	
	private ViewPager mViewPager;
	
	/**
	 * Handed to the adapter as its page list. initFragment clears it first, so calling it again
	 * does not stack extra pages.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
    /**
     * Created with no Looper argument while the activity is constructed, so it binds to the main
     * thread's Looper. Cases 1 and 2, like every other what value, do nothing.
     */
    public Handler mHandler = new Handler(){
		public void handleMessage (Message msg){//此方法在ui线程运行
			  switch(msg.what) {
			  case 1:
				   break;
			  case 2:
				   break;
			  }
		}        	
	};
    
    /**
     * All three callbacks are empty, so page changes have no effect. This is also why initFragment
     * triggers loading itself.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {		
		}	
		public void onPageScrolled(int arg0, float arg1, int arg2) {		
		}	
		public void onPageScrollStateChanged(int arg0) {		
		}
	};
    
	public void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_normal);	
		initView();
		initFragment();
	}
	
	//初始化导航条部分
	private void initView(){
		
		app_top_txt_title = (TextView) findViewById(R.id.app_top_txt_title);
		app_top_txt_title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// The title string and the title image id are looked up by name through ResourceUtil,
		// while the other views use R ids.
		app_top_txt_title.setText(getStringId("app_fav_title"));
		app_top_txt_title.setVisibility(View.VISIBLE);
		// INVISIBLE hides the image but keeps its space in the bar, with the left-aligned text
		// title shown instead.
		findViewById(getRId("app_top_img_title")).setVisibility(View.INVISIBLE);
		
		app_top_img_back = (ImageView) findViewById(R.id.app_top_img_back);
		app_top_img_back.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				finish();
			}
        });
		
		app_top_img_func = (ImageView) findViewById(R.id.app_top_img_func);
		app_top_img_func.setVisibility(View.INVISIBLE);
		
		
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	}
	private void  initFragment(){
	
		// Clearing and re-adding keeps the list at exactly one page.
		fragments.clear();
		fragments.add(new FavFragment());
		AppFragmentPagerAdapter mAdapetr = new AppFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
		// Index 0 is the only page. Its data load is started by a direct call to onPrepareData,
		// since nothing else triggers it.
		int mCurPosition=0;
		((BaseFragment)fragments.get(mCurPosition)).onPrepareData();
	}
	
	/**
	 * Each overload wraps the arguments in a message obtained from mHandler, so handleMessage
	 * receives them on the main thread.
	 */
	protected final void sendMessage(int what){
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}	
	protected final void sendMessage(int what, int arg1, int arg2){
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
	}
	protected final void sendMessageDelayed(int what, long delayMillis) {
	    mHandler.sendMessageDelayed(mHandler.obtainMessage(what), delayMillis);
	}	
	protected final void sendMessageDelayed(int what, int arg1, int arg2, long delayMillis) {
	    mHandler.sendMessageDelayed(mHandler.obtainMessage(what, arg1, arg2), delayMillis);
	}
	protected final void sendMessage(int what, Object obj){
		mHandler.sendMessage(mHandler.obtainMessage(what, obj));
	}
	protected final void sendMessage(int what, int arg1, int arg2,Object obj){
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
	}
	/**
	 * Drops any queued messages with this what, including delayed ones not yet delivered.
	 */
	protected final void removeMessages(int what){
		mHandler.removeMessages(what);
	}
	
	@Override
	public void onClick(View v) {
				
	}
	
	protected int getRId(String idName){
		// The ""+ concatenation turns a null name into the string "null" instead of throwing here.
		return ResourceUtil.getId(this, ""+idName);
	}
	protected int getLayoutId(String idName){
		return ResourceUtil.getLayoutId(this, ""+idName);
	}
	protected int getStringId(String idName){
		return ResourceUtil.getStringId(this, ""+idName);
	}
	protected int getDrawableId(String idName){
		return ResourceUtil.getDrawableId(this, ""+idName);
	}
	
	protected int getStyleId(String idName){
		return ResourceUtil.getStyleId(this, ""+idName);
	}
	protected int getColorId(String idName){
		return ResourceUtil.getColorId(this, ""+idName);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnVal = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {   
            // Back closes the screen directly and reports the key as handled.
            finish();
        }  
        else{  
            returnVal = super.onKeyDown(keyCode, event);  
        }  
        return returnVal;  
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	}

	@Override  
    public void onResume() {  
        super.onResume();  
        //友盟统计
        MobclickAgent.onResume(this);
    }  

    @Override  
    public void onPause() {  
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    } 
}
