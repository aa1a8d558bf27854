package com.app.cyrotia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotia.app.R;
import com.app.cyrotia.adapter.AppFragmentPagerAdapter;
import com.app.cyrotia.base.BaseFragment;
import com.app.cyrotia.config.AppConfig;
import com.app.cyrotia.fragment.NormalFragment;
import com.app.cyrotia.fragment.SearchFragment;
import com.app.cyrotia.fragment.ShowWebViewFragment;
import com.app.cyrotia.model.ChannelItem;
import com.app.cyrotia.model.UserCategoryModel;
import com.app.cyrotia.network.AppRequest;
import com.app.cyrotia.wight.ColumnHorizontalScrollView;
import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.a.extend.QTOutActivity;
import com.obtavan.gamesdk.callback.QTQuitCallback;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.share.ShareApi;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

/**
 * 应用首页
 *
 */
public class HomeActivity extends FragmentActivity implements OnClickListener {

	/**
	 * These are shared statics. They hold 300 until onCreate reads the display metrics.
	 */
	public static int screenW = 300;
	public static int screenH = 300;

	LinearLayout app_tab_plate_top;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	LinearLayout ll_more_columns;

	private ImageView func;
	public ImageView shade_left;
	public ImageView shade_right;
	public ImageView back;

	private TextView title;

	RelativeLayout rl_column;
	private ViewPager mViewPager;
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	private int columnSelectIndex = 0;
	private int mItemWidth = 0;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	private boolean isExit = false;//标识用户是否有退出意愿

	private final int MESSAGE_EXIT = 1000;
	private final int MESSAGE_UPDATE = 1001;
	private final int MESSAGE_LOAD_DATA = 1002;

	public final String CUSTOM_FIELDS = "";

	String saveCsStr = "";
	String loadCsStr = "";
	/**
	 * All tab and page rebuilds run through this handler, which is created on the UI thread, so
	 * the network callback never touches views directly.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_EXIT:
				isExit = false;
				break;
			case MESSAGE_UPDATE:
				initData();
				initTabColumn();
				initFragment();
				break;
			case MESSAGE_LOAD_DATA:
				startLoadData();
				break;
			default:
				break;
			}
		}
	};
	final String GAME_CENTER = "游戏中心";
	public OnPageChangeListener pageListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);

			// The size check avoids an out-of-range index while the fragment list is being
			// rebuilt.
			if (fragments != null && fragments.size() > position) {
				Fragment fragment = fragments.get(position);
				if (null != fragment && (fragment instanceof SearchFragment)) {
					((BaseFragment) fragment).onPrepareData();
				} else if (null != fragment
						&& (fragment instanceof BaseFragment)) {
					((BaseFragment) fragment).onPrepareData();
				}
			}
			selectTab(position);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppConfig.initConfig(this);
		// 与 MainActivity 相同: 初始化 SDK, 其中包括图片加载 (列表的图片要用)
		ObtaVan.registerGame(this, "10034", "portrait", false, true);
		 
		this.setContentView(R.layout.home);

		// 获取当前屏幕大小,分辨率
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;

		// This must be read before initTabColumn, which multiplies by it.
		mItemWidth = getResources().getDimensionPixelSize(
				R.dimen.app_text_size);

		initView();

		loadCategories();
	}

	private void loadCategories() {
		String url1 = "http://www.appsite.example/api/get_category_index";
		QTRequestExecutor.doAsync(new AppRequest(this, url1, true) {

			@Override
			protected void onSuccess(Map<?, ?> response) {
				String categories = JsonUtils.getValue((String) response
						.get("content"), "categories");
				// An empty or missing categories value keeps the previous loadCsStr, but the tabs
				// are still built.
				if (!StringUtils.isNull(categories)) {
					loadCsStr = categories;
				}

				sendMessage(MESSAGE_LOAD_DATA);
			}

			// On failure no tabs or pages are built; the user is told the network failed.
			@Override
			protected void onFailure(Map<?, ?> response) {
				ToastUtil.showToast(HomeActivity.this, ResourceUtil.getStringId(HomeActivity.this, "qt_string_networkerrorinfo"));
			}

		});

	}

	private void startLoadData() {
		initData();
		initTabColumn();
		initFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Rebuild only if the saved categories differ from those last read by initData and a
		// category load has already succeeded. Before that first load, the network callback does
		// the build.
		String updateStr = SPUtil.getSP(this, "USER_SAVE_CATEGORIES",
				"");
		if (!StringUtils.isNull(updateStr) && !updateStr.equals(saveCsStr)
				&& !StringUtils.isNull(loadCsStr)) {
			sendMessage(MESSAGE_UPDATE);
		}
		

		// 友盟统计（访问统计与启动统计）
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// 友盟统计（启动统计）
		MobclickAgent.onPause(this);
	}

	private void initData() {
		saveCsStr = SPUtil.getSP(this, "USER_SAVE_CATEGORIES", "");

		ArrayList<UserCategoryModel> saveCs = (ArrayList<UserCategoryModel>) JsonUtils
				.bindDataList(saveCsStr, UserCategoryModel.class);

		// When nothing is saved, or the saved JSON yields no entries, a default list is built and
		// stored. The game centre is added third only if the loaded category text contains its
		// title.
		if (null == saveCs || saveCs.size() < 1) {
			saveCs = new ArrayList<UserCategoryModel>(1);
			UserCategoryModel cm;
			String mystr = "[";// 创建默认栏目数据
			cm = new UserCategoryModel();
			cm.setSlug("tou_tiao");
			cm.setTitle("头条");
			cm.setUsed("1");
			saveCs.add(cm);
			// Every entry except the last is followed by a comma, so the stored string stays a
			// valid JSON array.
			mystr += cm.getJSONObject() + ",";

			cm = new UserCategoryModel();
			cm.setSlug("tuijian");
			cm.setTitle("推荐");
			cm.setUsed("1");
			saveCs.add(cm);
			mystr += cm.getJSONObject() + ",";

			// 加上游戏中心的说明
			if (loadCsStr.indexOf(GAME_CENTER) > -1) {
				cm = new UserCategoryModel();
				cm.setSlug("game_center");
				cm.setTitle(GAME_CENTER);
				cm.setUsed("1");
				saveCs.add(cm);
				mystr += cm.getJSONObject() + ",";
			}

			cm = new UserCategoryModel();
			cm.setSlug("zhuanti_tuijian");
			cm.setTitle("专题推荐");
			cm.setUsed("1");
			saveCs.add(cm);
			mystr += cm.getJSONObject() + ",";

			cm = new UserCategoryModel();
			cm.setSlug("kuwan");
			cm.setTitle("酷玩");
			cm.setUsed("1");
			saveCs.add(cm);
			mystr += cm.getJSONObject();

			mystr += "]";
			saveCsStr = mystr;
			
			SPUtil.setSP(this, "USER_SAVE_CATEGORIES", "" + mystr);
		}

		// 能走到这步来的啊，那saveCs里肯定至少有一个元素。

		// 加上游戏中心的说明
		boolean needSave = false;
		// When the loaded categories no longer mention the game centre, only the first saved entry
		// with that title is removed.
		if (loadCsStr.indexOf(GAME_CENTER) < 0) {
			int s = saveCs.size();
			for (int i = 0; i < s; i++) {
				if (GAME_CENTER.equals(saveCs.get(i).getTitle())) {
					needSave = true;
					saveCs.remove(i);
					break;
				}
			}
		} else {
			// When the loaded categories mention the game centre and no saved entry has it, it is
			// inserted at index USE_DEFAULT_NUM. This only runs with more than three saved entries.
			// For example, [头条,推荐,专题推荐,酷玩] becomes [头条,推荐,游戏中心,专题推荐,酷玩].
			if (saveCs.size() > 3 && !hasGameCenter(saveCs)) {// 如果还没有游戏中心。
				needSave = true;
				UserCategoryModel cm = new UserCategoryModel();
				cm.setSlug("game_center");
				cm.setTitle(GAME_CENTER);
				cm.setUsed("1");
				saveCs.add(USE_DEFAULT_NUM, cm);
			}
		}

		if (needSave) {
			// 保存到SP
			String mystr = "[";
			if (saveCs != null && saveCs.size() > 0) {
				int size = saveCs.size();
				for (int i = 0; i < size; i++) {
					mystr += saveCs.get(i).getJSONObject().toString();
					// No comma after the final entry, so the array stays valid JSON.
					if (i == size - 1) {// 最后一个
					} else {
						mystr += ",";
					}
				}
			}
			mystr += "]";
			SPUtil.setSP(this, "USER_SAVE_CATEGORIES", "" + mystr);
			saveCsStr = mystr;
		}

		int size = saveCs.size();
		if (userChannelList == null) {
			userChannelList = new ArrayList<ChannelItem>();
		} else {
			userChannelList.clear();
		}

		// Ids and order are 1-based. Only the first channel gets 1 as its last argument; every
		// other channel gets 0.
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				userChannelList.add(new ChannelItem(i + 1,
						saveCs.get(i).getTitle(), saveCs.get(i).getSlug(),
						i + 1, 1));
			} else {
				userChannelList.add(new ChannelItem(i + 1,
						saveCs.get(i).getTitle(), saveCs.get(i).getSlug(),
						i + 1, 0));
			}
		}

	}

	private boolean hasGameCenter(ArrayList<UserCategoryModel> list) {
		for (UserCategoryModel m : list) {
			if (GAME_CENTER.equals(m.getTitle())) {
				return true;
			}
		}
		return false;
	}

	private void initView() {
		app_tab_plate_top = (LinearLayout) findViewById(R.id.app_tab_plate_top);

		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		shade_left = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);
		ll_more_columns = (LinearLayout) findViewById(R.id.ll_more_columns);
		ll_more_columns.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						ManageCategoriesActivity.class);
				startActivity(intent);
			}
		});

		// 搜索按钮
		func = (ImageView) findViewById(R.id.app_top_img_func);
		func.setImageResource(R.drawable.btn_search);
		func.setOnClickListener(this);

		title = (TextView) findViewById(R.id.app_top_txt_title);

		// 收藏按钮
		back = (ImageView) findViewById(R.id.app_top_img_back);
		back.setImageResource(R.drawable.btn_fav);
		back.setOnClickListener(this);

		mAdapetr = new AppFragmentPagerAdapter(getSupportFragmentManager(),
				fragments);

		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	AppFragmentPagerAdapter mAdapetr;

	/**
	 * 初始化首页分类栏目
	 */
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		mColumnHorizontalScrollView.setParam(this, screenW,
				mRadioGroup_content, shade_left, shade_right,
				ll_more_columns, rl_column);
		for (int i = 0; i < count; i++) {
			// Tab width is the text-size dimension times the name length plus two. For example, 40
			// px and "头条" (2 chars) give 40 × 4 = 160 px.
			int w = mItemWidth
					* (userChannelList.get(i).getName().length() + 2);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(this);
			columnTextView.setTextAppearance(this, R.style.main_top_txt);
			columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			columnTextView.setId(i);
			columnTextView.setText(userChannelList.get(i).getName());
			// This tab title gets the red colour list; all other tabs use the normal one.
			if ("限免返利".equals(userChannelList.get(i).getName())) {
				columnTextView.setTextColor(getResources().getColorStateList(
						R.color.tab_text_color_red));
			} else {
				columnTextView.setTextColor(getResources().getColorStateList(
						R.color.tab_text_color));
			}
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
				columnTextView.setClickable(false);
			}
			// Selecting a tab here only moves the pager. The page listener then calls selectTab
			// and prepares that page's data.
			columnTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v) {
							localView.setClickable(true);
							localView.setSelected(false);
						} else {
							localView.setClickable(false);
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
			// Each call marks tab 0 as selected and resets columnSelectIndex to 0.
			selectTab(0);
		}

		// With a single channel the whole tab strip is hidden.
		if (count == 1) {
			app_tab_plate_top.setVisibility(View.GONE);
		} else {
			app_tab_plate_top.setVisibility(View.VISIBLE);
		}
	}

	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int k = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			// This scroll offset centres the tab on screen. For example, left 400, width 160 and
			// screenW 720 give 400 + 80 − 360 = 120. The measured width is 0 until layout has run.
			int i2 = l + k / 2 - screenW / 2;
			mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
		}

		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}

	/**
	 * This is both the game centre's slot index and the number of leading pages that initFragment
	 * keeps.
	 */
	public final int USE_DEFAULT_NUM = 2;

	private void initFragment() {
		int start = 0;
		// Pages 0 and 1 are kept as they are and only the later ones are rebuilt. So the first two
		// entries of userChannelList are taken to still match the existing pages. For example,
		// with 5 pages, indices 4, 3 and 2 are removed, leaving 2.
		if (fragments != null && fragments.size() > USE_DEFAULT_NUM) {// 如果是在别的页面修改了栏目顺序。

			// The pager is moved to page 0 before later pages are removed, so the current item is
			// never one that is being dropped.
			mViewPager.setCurrentItem(0);

			int size = fragments.size();
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			while (size > USE_DEFAULT_NUM) {
				BaseFragment f = (BaseFragment) fragments.get(size - 1);
				if (f.isAdded()) {// 第一次布局前的页面还没加进来
					ft.remove(f);
				}
				fragments.remove(size - 1);
				size = fragments.size();
			}
			ft.commit();
			start = USE_DEFAULT_NUM;
		} else {
			fragments.clear();
		}
		// The adapter is told about the shorter list before new pages are appended, then told
		// again once they are added.
		mAdapetr.notifyDataSetChanged();

		int count = userChannelList.size();
		for (int i = start; i < count; i++) { // 增加Frament。
			BaseFragment fragment = null;
			if (GAME_CENTER.equals(userChannelList.get(i).getName())) {
				fragment = new ShowWebViewFragment(
						"http://u.360.cn/lite/portal.php?flag=nohead&s=qch_np_lm_132099");
			} else {
				fragment = new NormalFragment(userChannelList.get(i).getSlug());
			}
			fragments.add(fragment);
		}
		mAdapetr.notifyDataSetChanged();

		((BaseFragment) fragments.get(0)).onPrepareData();
	}

	public void onReLoad() {
		if (fragments != null && columnSelectIndex < fragments.size()) {
			Fragment fragment = fragments.get(columnSelectIndex);
			if (null != fragment && (fragment instanceof BaseFragment)) {
				((BaseFragment) fragment).onReLoad();
			}
		}
	}

	Dialog dialog;

	/**
	 * 分享弹出框
	 * 
	 * @param title
	 * @param content
	 * @param imagePath
	 * @param b
	 * @param url
	 */
	public void popSharePlate(final String title, final String content,
			final String imagePath, final Bitmap b, final String url) {
		View view = View.inflate(this,
				getLayoutId("qt_dialog_select_share"), null);
		dialog = new Dialog(this, getStyleId("qt_style_dialog_normal"));
		dialog.setContentView(view);
		dialog.show();
		final Dialog _dialog = dialog;
		final String _t = title;
		final String _c = content;
		final String _img = imagePath;
		final String _url = url;
		final Bitmap _b = b;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.y = ObtaVan.screenH;
		lp.width = ObtaVan.layoutW;
		dialog.getWindow().setAttributes(lp);
		Button button1 = (Button) view.findViewById(getRId("qt_btn_share1"));
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShareApi shareApi = new ShareApi(HomeActivity.this,"YOUR_WECHAT_APP_ID");
				// The two share buttons differ only in the final flag passed to wxShare. Prefixing
				// "" turns a null title or content into the text "null".
				shareApi.wxShare(""+_t, ""+_c, _img, _b, _url,false);
				_dialog.dismiss();
			}
		});
		Button button2 = (Button) view.findViewById(getRId("qt_btn_share2"));
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShareApi shareApi = new ShareApi(HomeActivity.this,"YOUR_WECHAT_APP_ID");
				shareApi.wxShare(""+_t, ""+_c, _img, _b, _url,true);
				_dialog.dismiss();
			}
		});
		Button button3 = (Button) view
				.findViewById(getRId("qt_btn_pic_cancel"));
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				_dialog.dismiss();
			}
		});
	}

	protected int getRId(String idName) {
		return ResourceUtil.getId(this, ""+idName);
	}

	protected int getLayoutId(String idName) {
		return ResourceUtil.getLayoutId(this, ""+idName);
	}

	protected int getStringId(String idName) {
		return ResourceUtil.getStringId(this, ""+idName);
	}

	protected int getDrawableId(String idName) {
		return ResourceUtil.getDrawableId(this, ""+idName);
	}

	protected int getStyleId(String idName) {
		return ResourceUtil.getStyleId(this, ""+idName);
	}

	protected int getColorId(String idName) {
		return ResourceUtil.getColorId(this, ""+idName);
	}

	/**
	 * These helpers post to mHandler, so the work runs on the UI thread in queue order.
	 */
	protected final void sendMessage(int what) {
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	protected final void sendMessage(int what, int arg1, int arg2) {
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
	}

	protected final void sendMessageDelayed(int what, long delayMillis) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(what), delayMillis);
	}

	protected final void sendMessageDelayed(int what, int arg1, int arg2,
			long delayMillis) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(what, arg1, arg2),
				delayMillis);
	}

	protected final void sendMessage(int what, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(what, obj));
	}

	protected final void sendMessage(int what, int arg1, int arg2, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
	}

	protected final void removeMessages(int what) {
		mHandler.removeMessages(what);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.app_top_img_func == id) {
			Intent intent = new Intent(this, MainSearchActivity.class);
			startActivity(intent);
		} else if (R.id.app_top_img_back == id) {
			Intent intent = new Intent(this, MainFavActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not finish directly. It opens QTOutActivity, and that activity's callback
		// finishes this one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, QTOutActivity.class);
			QTOutActivity.setMainActivity(new QTQuitCallback() {
				@Override
				public void onStartQuit() {
					HomeActivity.this.finish();
				}
			});
			startActivity(intent);
			
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			dialog = new Dialog(this, R.style.app_style_aboutdialog);
			View view = View.inflate(this, getLayoutId("dialog_about"), null);

			// 分享应用的详情
			final String title = getString(getStringId("app_string_share_title"));
			final String content = getString(getStringId("app_string_share_content"));
			view.findViewById(getRId("app_btn_share")).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) { 
							Bitmap b = BitmapFactory.decodeResource(getResources(),getDrawableId("share_icon"));
							popSharePlate(title, content, "", b, "http://www.gameportal.example/web/game/g/10034");
						}
					});
			dialog.setContentView(view);
			dialog.show();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Back and Menu are always consumed. Only other keys reach the default handling.
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onDestroy() {
		// The list is emptied and the adapter notified before the activity is torn down.
		if (fragments != null) {
			fragments.clear();
			if (null != mAdapetr) {
				mAdapetr.notifyDataSetChanged();
			}
		}
		super.onDestroy();
	}
}
