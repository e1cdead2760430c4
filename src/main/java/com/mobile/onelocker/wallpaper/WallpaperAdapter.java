/*
 * Feeds a list of wallpapers to a list view two per row. It inflates a row layout holding two
 * ThumbnailsView cells and binds each cell to its wallpaper. Constructing the adapter resets the
 * download manager singleton, and rows are recycled through a ViewHolder stored as the row's tag.
 */
package com.mobile.onelocker.wallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobile.screen.locker.R;

import java.util.List;

public class WallpaperAdapter extends BaseAdapter {

    private Context mContext;
    private List<Wallpaper> mList;
    private WallpaperSettingsView mView;
    private int mListSize = 0;

    public WallpaperAdapter(Context context, WallpaperSettingsView view) {
        mContext = context;
        mView = view;
        WallpaperDownloadManager.getInstance().reset();
    }

    public WallpaperSettingsView getWallpaperSettingsView() {
        return mView;
    }

    public void setData(List<Wallpaper> list) {
        mList = list;
        // The cached size is used for the right-cell bound check in bindWallpaper and changes only
        // through setData.
        mListSize = (mList != null ? mList.size() : 0);
    }

    @Override
    public int getCount() {
        // The row count rounds up: 5 wallpapers give ceil(2.5) = 3 rows, the last with an empty
        // right cell.
        return (mList != null ? (int) Math.ceil(mList.size() / (float) 2) : 0);
    }

    @Override
    public Object getItem(int position) {
        return (mList != null ? mList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no data set, getView returns null.
        View view = null;
        if (mList != null) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.wallpaper_two_thumnails, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindWallpaper(position, holder);
            view = convertView;
        }
        return view;
    }

    private void bindWallpaper(int position, ViewHolder viewHolder) {
        // each row shows two wallpapers side by side
        int index = position * 2;
        Wallpaper leftWallpaper = (Wallpaper) getItem(index);
        viewHolder.imageViewLeft.bindWallpaper(leftWallpaper, this);
        index = index + 1;
        // For an odd-length list, the last row's right cell gets the shared NullWallpaper instead
        // of reading past the end. Example: with 5 items, row 2 has left index 4, and its right
        // index 5 is not below 5.
        if (index < mListSize) {
            Wallpaper rightWallpaper = (Wallpaper) getItem(index);
            viewHolder.imageViewRight.bindWallpaper(rightWallpaper, this);
        } else {
            viewHolder.imageViewRight.bindWallpaper(NullWallpaper.INSTANCE, this);
        }
    }

    /**
     * Keeps the two cells found in the row layout, so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        ThumbnailsView imageViewLeft;
        ThumbnailsView imageViewRight;

        private ViewHolder(View rootView) {
            imageViewLeft = (ThumbnailsView) rootView.findViewById(R.id.imageview_left);
            imageViewRight = (ThumbnailsView) rootView.findViewById(R.id.imageview_right);
        }
    }

}
