/*
 * Fills a grid with UserModel entries, showing each one's avatar through ImageLoader with the
 * given options, its nickname, and a selection mark when isSelected is set. updateListView swaps
 * in a new list and redraws the grid.
 */
package com.obtavan.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavan.gamesdk.model.UserModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavan.gamesdk.util.ResourceUtil;

import java.util.List;

public class QTGridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Raw list; getView casts each element to UserModel.
     */
    private List objs = null;
    protected DisplayImageOptions options;

    public QTGridViewAdapter(Context context, List objs,DisplayImageOptions options) {
        this.mContext = context;
        this.objs = objs;
        this.options = options;
    }

    @Override
    public int getCount() {
        return objs.size();
    }

    @Override
    public Object getItem(int position) {
        return objs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: views are inflated and looked up once, cached in the tag, and reused for
        // recycled rows.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    ResourceUtil.getLayoutId(mContext,"qt_grid_item_friends"), null);
            viewHolder.qt_grid_img_icon = (ImageView) convertView
                    .findViewById(ResourceUtil.getId(mContext,"qt_grid_img_icon"));
            viewHolder.qt_grid_img_selected = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext,"qt_grid_img_selected"));
            
            viewHolder.qt_grid_txt_name = (TextView) convertView
                    .findViewById(ResourceUtil.getId(mContext,"qt_grid_txt_name"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Guards against a position beyond the current list, in which case the reused row keeps
        // its old content.
        if (objs != null && position < objs.size()) {
            UserModel userModel = (UserModel) objs.get(position);
            ImageLoader.getInstance().displayImage(userModel.getFace_url(), viewHolder.qt_grid_img_icon, options);
            viewHolder.qt_grid_txt_name.setText(""+userModel.getNickname());
            if (userModel.isSelected) {
                viewHolder.qt_grid_img_selected.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE keeps the mark's space, so rows line up whether selected or not.
                viewHolder.qt_grid_img_selected.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Keeps the given list reference as is and asks the grid to rebind every row.
     */
    public void updateListView(List objs) {
        this.objs = objs;
        notifyDataSetChanged();
    }
}
