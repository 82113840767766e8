/*
 * Backs a list with one row layout. setDatas swaps in the list and triggers a refresh, and getView
 * inflates a row only when no recycled view is offered. The ViewHolder constructor stores itself
 * as the row's tag, so later passes read it back before convert fills the row.
 */
package com.eltator.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一行布局的列表适配器，子类在convert里填一行。setDatas后刷新。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final int mLayoutId;
    protected List<T> mDatas = new ArrayList<>();

    public CommonAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public void setDatas(List<T> datas) {
        // Null becomes an empty list, so getCount returns 0 instead of throwing. A non-null list
        // is kept as passed, not copied, so later changes to it show on the next refresh.
        mDatas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            // Relies on the tag set by the ViewHolder constructor on the inflate path above.
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position, convertView);
        return convertView;
    }

    public abstract void convert(ViewHolder holder, T item, int position, View convertView);
}
