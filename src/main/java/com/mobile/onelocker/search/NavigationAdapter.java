package com.mobile.onelocker.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobile.onelocker.widget.NavigationItemView;
import com.mobile.screen.locker.R;

import java.util.ArrayList;

/**
 * One navigation row (category icon and three links) per NavigationInfo.
 */
public class NavigationAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final ArrayList<NavigationInfo> mList;

    public NavigationAdapter(Context context, ArrayList<NavigationInfo> list) {
        mInflater = LayoutInflater.from(context);
        mList = list == null ? new ArrayList<NavigationInfo>() : list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigationItemView view = (NavigationItemView) convertView;
        if (view == null) {
            view = (NavigationItemView) mInflater.inflate(R.layout.search_navigation_item, parent, false);
        }
        view.bindView(mList.get(position));
        return view;
    }
}
