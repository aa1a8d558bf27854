package com.obtavan.gamesdk.widget.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtavan.gamesdk.util.ResourceUtil;

/**
 * 头部/尾部的加载布局 (qt_pull_to_refresh_header_vertical): 箭头、进度圈、状态文字和更新时间
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private ImageView mHeaderImage;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private TextView mSubHeaderText;

	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;

	// 尾部的箭头朝上
	private final float mBaseRotation;

	public LoadingLayout(Context context, boolean isFooter) {
		super(context);
		mBaseRotation = isFooter ? 180f : 0f;
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "qt_pull_to_refresh_header_vertical"), this);
		mHeaderImage = (ImageView) findViewById(ResourceUtil.getId(context, "qt_pull_to_refresh_image"));
		mHeaderProgress = (ProgressBar) findViewById(ResourceUtil.getId(context, "qt_pull_to_refresh_progress"));
		mHeaderText = (TextView) findViewById(ResourceUtil.getId(context, "qt_pull_to_refresh_text"));
		mSubHeaderText = (TextView) findViewById(ResourceUtil.getId(context, "qt_pull_to_refresh_sub_text"));

		mPullLabel = context.getString(ResourceUtil.getStringId(context, "qt_pull_to_refresh_pull_label"));
		mRefreshingLabel = context.getString(ResourceUtil.getStringId(context, "qt_pull_to_refresh_refreshing_label"));
		mReleaseLabel = context.getString(ResourceUtil.getStringId(context, "qt_pull_to_refresh_release_label"));
		reset();
	}

	void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
		mHeaderImage.setRotation(mBaseRotation);
	}

	void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
		mHeaderImage.setRotation(mBaseRotation + 180f);
	}

	void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderImage.setRotation(mBaseRotation);
		mHeaderProgress.setVisibility(View.GONE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		if (TextUtils.isEmpty(label)) {
			mSubHeaderText.setVisibility(View.GONE);
		} else {
			mSubHeaderText.setText(label);
			mSubHeaderText.setVisibility(View.VISIBLE);
		}
	}
}
