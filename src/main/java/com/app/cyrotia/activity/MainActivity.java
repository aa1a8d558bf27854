/*
 * Hosts five bottom tabs, and each tab is an embedded TabMainActivity child started through the
 * ActivityGroup's LocalActivityManager and drawn inside one container. onCreate registers with the
 * ObtaVan SDK and inflates the layout. It must then run initView, initIntent and the first
 * startTab in that order, because startTab needs the container and the intents, and updateTab
 * needs the icon and label views. Each tab intent carries a pair of parallel arrays, names and
 * urls, matched by index. mCurTab is the shared state: startTab writes it and updateTab reads it
 * to highlight one tab. Back opens the SDK's quit screen instead of closing this activity
 * directly.
 */
package com.app.cyrotia.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotia.app.R;
import com.app.cyrotia.config.FavUtils;
import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.a.extend.QTOutActivity;
import com.obtavan.gamesdk.callback.QTQuitCallback;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.util.StringUtils;

//	主界面
public class MainActivity extends ActivityGroup { 
	
	/**
	 * Built once in initIntent and reused on every tab switch. Until then they are null, and
	 * startTab silently ignores a null intent.
	 */
	Intent Tab1Intent;
	Intent Tab2Intent;
	Intent Tab3Intent;
	Intent Tab4Intent;
	Intent Tab5Intent;
	
	/**
	 * These ids serve as the LocalActivityManager keys for the child activities and as the values
	 * compared against mCurTab.
	 */
	public static String TAB_1="tab1";
	public static String TAB_2="tab2";
	public static String TAB_3="tab3";
	public static String TAB_4="tab4";
	public static String TAB_5="tab5";
	
	private RelativeLayout container = null;
	LinearLayout mChannel1;
	LinearLayout mChannel2;
	LinearLayout mChannel3;
	LinearLayout mChannel4;
	LinearLayout mChannel5;
	ImageView mBut1;
	ImageView mBut2;
	ImageView mBut3;
	ImageView mBut4;
	ImageView mBut5;
	TextView mCateText1;
	TextView mCateText2;
	TextView mCateText3;
	TextView mCateText4;
	TextView mCateText5;
	/**
	 * Read in initView. COLOR1 is given to every label when updateTab resets the bar, and COLOR2
	 * only to the current tab's label.
	 */
	private int COLOR1 ;
	private int COLOR2 ;
	/**
	 * Starts empty so that the first startTab(TAB_1, ...) gets past the same-tab check. After any
	 * successful startTab it holds the id of the shown tab.
	 */
	String mCurTab="";
	

	
	/**
	 * Appended to every non-empty feed URL below, so each request also asks for these three custom
	 * fields.
	 */
	public final String CUSTOM_FIELDS = "&custom_fields=ayh_h5_big_start_url,ayh_zhuanti_name,ayh_zhuanti_title";
	
	
	/**
	 * Each names array pairs by index with the urls array that follows it, so the two must keep
	 * equal lengths (4/4, 4/4, 3/3, 3/3, 4/4 here). Both go into the same intent in initIntent.
	 */
	String[] names1 = {"首页","动态","热点","专题"};
	/**
	 * The first entry puts CUSTOM_FIELDS before "&search=", so the URL ends with an empty search
	 * parameter. The other entries select a category by slug.
	 */
	String[] urls1 = {
			"http://www.news-portal.example/?json=get_search_results"+CUSTOM_FIELDS+"&search=", // 推荐
			"http://www.news-portal.example/?json=get_category_posts&slug=hangyedongtai"+CUSTOM_FIELDS, // 动态
			"http://www.news-portal.example/?json=get_category_posts&slug=news"+CUSTOM_FIELDS, // 热点
			"http://www.news-portal.example/?json=get_category_posts&slug=zhuanti_tuijian"+CUSTOM_FIELDS // 专题
	};

	String[] names2 = {"干货","创业","会议","专访"};
	String[] urls2 = {
			"http://www.news-portal.example/?json=get_category_posts&slug=yunyingtuiguang"+CUSTOM_FIELDS, // 干货
			"http://www.news-portal.example/?json=get_category_posts&slug=chuangyexuetang"+CUSTOM_FIELDS, // 创业
			"http://www.news-portal.example/?json=get_category_posts&slug=seminar"+CUSTOM_FIELDS, // 会议
			"http://www.news-portal.example/?json=get_category_posts&slug=zhuanfang"+CUSTOM_FIELDS, // 专访
	};
	
	String[] names3 = {"小游戏(html5)","限免返利","我的收藏"};
	/**
	 * The third entry is an empty string, so whatever reads the urls extra gets "" at index 2.
	 */
	String[] urls3 = {
			"http://www.news-portal.example/?json=get_category_posts&slug=html5"+CUSTOM_FIELDS, // 小游戏
			"http://www.news-portal.example/?json=get_category_posts&slug=fanligame"+CUSTOM_FIELDS, // 限免返利
			"", // 我的收藏
			
	};
	
	String[] names4 = {"笑话段子","开心视频","职场人生"};
	String[] urls4 = {
			"http://www.news-portal.example/?json=get_category_posts&slug=joke"+CUSTOM_FIELDS, // 笑话段子
			"http://www.news-portal.example/?json=get_category_posts&slug=fun_video_games"+CUSTOM_FIELDS, // 开心视频娱乐
			"http://www.news-portal.example/?json=get_category_posts&slug=funstory"+CUSTOM_FIELDS, // 职场人生
			
	};
	
	String[] names5 = {"手游新品","手游榜单","手游视屏","手游攻略"};
	String[] urls5 = {
			"http://www.news-portal.example/?json=get_category_posts&slug=newgames"+CUSTOM_FIELDS, // 手游新品
			"http://www.news-portal.example/?json=get_category_posts&slug=gameboard"+CUSTOM_FIELDS, // 手游榜单
			"http://www.news-portal.example/?json=get_category_posts&slug=gamevideo"+CUSTOM_FIELDS, // 手游视频
			"http://www.news-portal.example/?json=get_category_posts&slug=shouyou_gonglue"+CUSTOM_FIELDS, // 手游攻略
	};

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		
		Config.showDebugLog = true;
        // Runs before setContentView, right after debug logging is enabled on the SDK's Config.
        ObtaVan.registerGame(this, "10034", "portrait", false,true);
        
        setContentView(R.layout.main);
        
        new Build();
		
        // initView must run first so that container and the tab views exist before startTab and
        // updateTab use them.
        initView();
        initIntent();
        // Favorites are initialized before any tab child is created, since the first child starts
        // on the next line.
        FavUtils.initFavs(this);
        // Shows the first tab at launch. This passes the guard only because mCurTab is still "".
        startTab(TAB_1, Tab1Intent);
    }
    
    private void initView(){
    	COLOR1 = this.getResources().getColor(R.color.app_color_tab_txt_n);
		COLOR2 = this.getResources().getColor(R.color.app_color_tab_txt_c);
		
		//主体部分
		container = (RelativeLayout) findViewById(R.id.containerBody);
		//下部栏目按钮
		mBut1 = (ImageView) findViewById(R.id.imageView1);
		mBut2 = (ImageView) findViewById(R.id.imageView2);
		mBut3 = (ImageView) findViewById(R.id.imageView3);
		mBut4 = (ImageView) findViewById(R.id.imageView4);
		mBut5 = (ImageView) findViewById(R.id.imageView5);
		mChannel1 = (LinearLayout) findViewById(R.id.channel1);
		mChannel2 = (LinearLayout) findViewById(R.id.channel2);
		mChannel3 = (LinearLayout) findViewById(R.id.channel3);
		mChannel4 = (LinearLayout) findViewById(R.id.channel4);
		mChannel5 = (LinearLayout) findViewById(R.id.channel5);
		
		//这个可以用个数组Imageview的得了
		mChannel1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTab(TAB_1, Tab1Intent);
			}
		});
		mChannel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTab(TAB_2, Tab2Intent);
			}
		});
		mChannel3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTab(TAB_3, Tab3Intent);
			}
		});
		mChannel4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTab(TAB_4, Tab4Intent);
			}
		});
		mChannel5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTab(TAB_5, Tab5Intent);
			}
		});
		
		//底部栏目文字描述
		mCateText1 = (TextView) findViewById(R.id.textView1);
		mCateText2 = (TextView) findViewById(R.id.textView2);
		mCateText3 = (TextView) findViewById(R.id.textView3);
		mCateText4 = (TextView) findViewById(R.id.textView4);
		mCateText5 = (TextView) findViewById(R.id.textView5);
    }
    
    //设置每个切换页面对应的内容及Intent
    private void initIntent(){
    	//切换部分	
		Tab1Intent = new Intent(this, TabMainActivity.class);
		Tab1Intent.putExtra("names",names1);        
		Tab1Intent.putExtra("urls",urls1);
		Tab2Intent = new Intent(this, TabMainActivity.class);
		Tab2Intent.putExtra("names",names2);        
		Tab2Intent.putExtra("urls",urls2);  
		Tab3Intent = new Intent(this, TabMainActivity.class);
		Tab3Intent.putExtra("names",names3);        
		Tab3Intent.putExtra("urls",urls3);
		Tab4Intent = new Intent(this, TabMainActivity.class);
		Tab4Intent.putExtra("names",names4);        
		Tab4Intent.putExtra("urls",urls4);
		Tab5Intent = new Intent(this, TabMainActivity.class);
		Tab5Intent.putExtra("names",names5);        
		Tab5Intent.putExtra("urls",urls5);
    }
    
    /**
     * Swaps the content area to the given tab. Example: tapping tab 2 while tab 1 shows sets
     * mCurTab to "tab2", clears the container, adds tab 2's view and re-highlights the bar.
     * Tapping tab 2 again returns at the guard and changes nothing.
     */
    private void startTab(String pStr,Intent pIntent){
    	// The guard also covers a call made before initView or initIntent, when container or the
    	// intent is still null.
    	if(StringUtils.isNull(pStr)||mCurTab.equals(pStr)||pIntent==null||container==null)return;
    	mCurTab = pStr;
    	
    	// Clearing first keeps exactly one child view in the container at a time.
    	container.removeAllViews();
    	RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    	// The manager keys the child by pStr, and the child's decor view is added at full size.
    	container.addView(getLocalActivityManager().startActivity(pStr,pIntent).getDecorView(),layoutParam);
    	// Called after mCurTab is updated, because updateTab highlights from that field.
    	updateTab();
    }
    
    /**
     * Resets all five icons and labels to their plain state, then highlights only the tab that
     * matches mCurTab. An id matching none of the five leaves every tab plain.
     */
    private void updateTab(){
    	mBut1.setImageResource(R.drawable.icon_1_n);
    	mBut2.setImageResource(R.drawable.icon_2_n);
    	mBut3.setImageResource(R.drawable.icon_3_n);
    	mBut4.setImageResource(R.drawable.icon_4_n);
    	mBut5.setImageResource(R.drawable.icon_5_n);
    	mCateText1.setTextColor(COLOR1);
    	mCateText2.setTextColor(COLOR1);
    	mCateText3.setTextColor(COLOR1);
    	mCateText4.setTextColor(COLOR1);
    	mCateText5.setTextColor(COLOR1);
    	if(TAB_1.equals(mCurTab)){
    		mBut1.setImageResource(R.drawable.icon_1_c);
    		mCateText1.setTextColor(COLOR2);
    	}else if(TAB_2.equals(mCurTab)){
    		mBut2.setImageResource(R.drawable.icon_2_c);
    		mCateText2.setTextColor(COLOR2);
    	}else if(TAB_3.equals(mCurTab)){
    		mBut3.setImageResource(R.drawable.icon_3_c);
    		mCateText3.setTextColor(COLOR2);
    	}else if(TAB_4.equals(mCurTab)){
    		mBut4.setImageResource(R.drawable.icon_4_c);
    		mCateText4.setTextColor(COLOR2);
    	}else if(TAB_5.equals(mCurTab)){
    		mBut5.setImageResource(R.drawable.icon_5_c);
    		mCateText5.setTextColor(COLOR2);
    	}
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnVal = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {   
			// The quit callback is registered before the quit screen starts, so it is in place
			// when that screen runs. Its onStartQuit is the path by which this activity closes.
			Intent intent = new Intent(this, QTOutActivity.class);
			QTOutActivity.setMainActivity(new QTQuitCallback() {
				@Override
				public void onStartQuit() {
					MainActivity.this.finish();
				}
			});
			// Back returns true here, so the default back handling, which would finish the
			// activity, is skipped.
			this.startActivity(intent);
		} else {
			// Every other key gets the default ActivityGroup handling.
			returnVal = super.onKeyDown(keyCode, event);
		}
		return returnVal;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
