package com.obtavan.gamesdk.widget.pulltorefresh;

/**
 * 头尾加载布局对外可设置的内容
 */
public interface ILoadingLayout {

	/** 设置"上次更新"一行的文字, 空文字时隐藏 */
	public void setLastUpdatedLabel(CharSequence label);
}
