package com.app.cyrotia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotia.app.R;
import com.app.cyrotia.adapter.AppFragmentPagerAdapter;
import com.app.cyrotia.base.BaseFragment;
import com.app.cyrotia.config.AppConfig;
import com.app.cyrotia.fragment.FavFragment;
import com.app.cyrotia.fragment.TestFragment;

import java.util.ArrayList;

/**
 * MainActivity 底部一个栏目里的内容: 上面是 "names" 的标签, 下面每个标签一页,
 * 页面是 TestFragment("urls"[i]); 地址为空的是收藏页 FavFragment
 */
public class TabMainActivity extends FragmentActivity {

	private LinearLayout app_indicator;// 标签
	private ViewPager app_pager;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private String[] names;
	private String[] urls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 收藏页读的收藏文件路径来自 AppConfig
		AppConfig.initConfig(this);
		setContentView(R.layout.tab);

		names = getIntent().getStringArrayExtra("names");
		urls = getIntent().getStringArrayExtra("urls");
		initView();
		initFragment();
	}

	private void initView() {
		app_indicator = (LinearLayout) findViewById(R.id.app_indicator);
		app_pager = (ViewPager) findViewById(R.id.app_pager);
		int itemWidth = getResources().getDimensionPixelSize(R.dimen.app_text_size);
		app_indicator.removeAllViews();
		for (int i = 0; i < names.length; i++) {
			TextView tab = new TextView(this);
			tab.setTextAppearance(this, R.style.main_top_txt);
			tab.setBackgroundResource(R.drawable.radio_buttong_bg);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(5, 5, 5, 5);
			tab.setText(names[i]);
			if ("限免返利".equals(names[i])) {
				tab.setTextColor(getResources().getColorStateList(R.color.tab_text_color_red));
			} else {
				tab.setTextColor(getResources().getColorStateList(R.color.tab_text_color));
			}
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					app_pager.setCurrentItem(index);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					itemWidth * (names[i].length() + 2), LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			app_indicator.addView(tab, params);
		}
	}

	private void initFragment() {
		fragments.clear();
		for (int i = 0; i < names.length; i++) {
			if (urls[i].length() == 0) {
				fragments.add(new FavFragment());
			} else {
				fragments.add(new TestFragment(urls[i], names[i]));
			}
		}
		app_pager.setAdapter(new AppFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		app_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((BaseFragment) fragments.get(position)).onPrepareData();
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		((BaseFragment) fragments.get(0)).onPrepareData();
		selectTab(0);
	}

	private void selectTab(int position) {
		for (int i = 0; i < app_indicator.getChildCount(); i++) {
			app_indicator.getChildAt(i).setSelected(i == position);
		}
	}
}
