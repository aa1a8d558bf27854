package com.obtavan.gamesdk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * QTGridViewAdapter 的列表项控件
 */
class ViewHolder {
    ImageView qt_grid_img_icon;
    ImageView qt_grid_img_selected;
    TextView qt_grid_txt_name;
}
