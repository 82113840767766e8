/*
 * Feeds the user-center menu list: each row shows a label and an icon loaded from a URL, and one
 * row can be drawn as selected. Rows are recycled through a ViewHolder stored as the view tag, so
 * getView only inflates and looks up ids when no old row is passed in. The selected index is kept
 * in mSelectPosition and changed through setSelectPosition, which redraws the list. setData swaps
 * the list without notifying, so the caller must call notifyDataSetChanged itself.
 */
package com.eltator.gamesdk.internal.usercenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

/**
 * Description：个人中心菜单
 */

public class HomeMenuListAdapter extends BaseAdapter {

    private List<PersonalCenterConfig.Data.UiConfig> mList;
    private Context mContext;
    /**
     * -1 means no row is selected; then no position equals it or the index just before it, so
     * every row gets the plain style.
     */
    private int mSelectPosition = -1;

    public HomeMenuListAdapter(Context context, List<PersonalCenterConfig.Data.UiConfig> list) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id can refer to a different item after setData.
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == itemView) {
            itemView = LayoutInflater.from(mContext)
                    .inflate(TwUtils.addRInfo(mContext, "layout", "eltator_list_item_home_menu"),
                            parent, false);
            holder = new ViewHolder();
            holder.imageViewIcon = itemView.findViewById(TwUtils.addRInfo(mContext, "id",
                    "eltator_iv_icon"));
            holder.textViewLabel = itemView.findViewById(TwUtils.addRInfo(mContext, "id",
                    "eltator_tv_label"));
            holder.root = itemView.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_rl_root"));
            holder.viewDivider = itemView.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_view_divider"));
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        // Every field is set again on each call, because a recycled row still shows the previous
        // item's label, icon and style.
        holder.textViewLabel.setText(mList.get(position).getLabel());



        // An icon URL whose path ends in ".gif" is loaded as an animated GIF with the source
        // cached on disk. getIcon must not return null.
        if (String.valueOf(Uri.parse(mList.get(position).getIcon()).getPath()).toLowerCase().endsWith(".gif")) {
            Glide.with(mContext).load(mList.get(position).getIcon()).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageViewIcon);
        } else {
            Glide.with(mContext).load(mList.get(position).getIcon()).into(holder.imageViewIcon);
        }

        // The selected row gets a grey background and no divider, and the row just above it also
        // hides its divider, so no line touches the highlight. With mSelectPosition 3, row 3 is
        // grey without a divider, row 2 is clear without a divider, and every other row is clear
        // with its divider shown.
        if (mSelectPosition == position) {
            holder.root.setBackgroundColor(Color.parseColor("#F4F4F4"));
            holder.viewDivider.setVisibility(View.INVISIBLE);
        } else if (position  == mSelectPosition - 1) {
            holder.root.setBackgroundColor(Color.parseColor("#00000000"));
            holder.viewDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.root.setBackgroundColor(Color.parseColor("#00000000"));
            holder.viewDivider.setVisibility(View.VISIBLE);
        }
        return itemView;
    }

    public void setData(List<PersonalCenterConfig.Data.UiConfig> list) {
        mList = list;
    }

    public List<PersonalCenterConfig.Data.UiConfig> getData() {
        return mList;
    }

    public class ViewHolder {
        ImageView imageViewIcon;
        TextView textViewLabel;
        View root;
        View viewDivider;
    }

    public void setSelectPosition(int position) {
        // Redraws only when the index actually changes, so setting the same row again triggers no
        // refresh.
        if (mSelectPosition != position) {
            mSelectPosition = position;
            notifyDataSetChanged();
        }
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }
}
