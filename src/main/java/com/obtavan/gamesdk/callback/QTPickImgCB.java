package com.obtavan.gamesdk.callback;

/**
 * 选择图片回调接口
 */
public interface QTPickImgCB {

    /**
     * 选择图片成功的回调
     * @param path 图片路径
     */
    public void onSuccess(String path);

}
