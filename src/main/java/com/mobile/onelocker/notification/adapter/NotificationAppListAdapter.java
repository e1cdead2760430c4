package com.mobile.onelocker.notification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.onelocker.notification.model.AppItemInfo;
import com.mobile.onelocker.wallpaper.BaseDisplayImageOptionBuilder;
import com.mobile.screen.locker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of the notification app settings: icon, name and whether the app's notifications show on
 * the lock screen. The row's tag is its ViewHolder.
 */
public class NotificationAppListAdapter extends BaseAdapter {
    private static final DisplayImageOptions ICON_OPTIONS = new BaseDisplayImageOptionBuilder()
            .cacheInMemory(true).build();

    private final LayoutInflater mInflater;
    private final ArrayList<AppItemInfo> mList;

    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public CheckBox checkBox;
    }

    public NotificationAppListAdapter(Context context, ArrayList<AppItemInfo> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_layout, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.app_enable);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppItemInfo info = mList.get(position);
        holder.name.setText(info.getAppName());
        holder.checkBox.setChecked(info.isChecked());
        ImageLoader.getInstance().displayImage(info.getIconUrl(), holder.icon, ICON_OPTIONS);
        return convertView;
    }
}
