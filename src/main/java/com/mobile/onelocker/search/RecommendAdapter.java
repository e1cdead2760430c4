/*
 * Binds speed-dial sites to item views for a grid owned by a SearchLayer. The list's last element
 * is expected to be the plus entry that GetAllMostVisitedTask appends. A long press on a real site
 * turns on delete mode, which every row shows. changeDeleteIconStatus() turns it off. Adding or
 * removing a site updates the in-memory list, the database and the icon file, and then refreshes
 * the views. The layer is told to open the add layout when the plus entry is tapped, and is told
 * the list state when delete mode starts or when only the plus entry remains.
 */
package com.mobile.onelocker.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.core.AppContext;
import com.mobile.onelocker.layer.ui.SearchLayer;
import com.mobile.onelocker.manager.MostVisitedManager;
import com.mobile.onelocker.model.BuiltInSpeedDialSite;
import com.mobile.onelocker.model.ISpeedDialSite;
import com.mobile.onelocker.monitor.mostvisited.MostVisitedDB;
import com.mobile.onelocker.setting.picks.PicksDownLoadUtil;
import com.mobile.onelocker.util.FastActionGuard;
import com.mobile.onelocker.util.LockPatternHelper;
import com.mobile.onelocker.widget.LockSecurityUtils;
import com.mobile.screen.locker.R;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    private List<ISpeedDialSite> mList;
    private LayoutInflater mInfater;
    private SearchLayer mLayer;

    /**
     * Delete-mode flag shared by all rows; while it is true, taps on items are ignored and each
     * real site shows its delete badge.
     */
    private boolean mIsOnLongClick;

    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public ImageView delete;
        public ImageView cover;

        /**
         * Recycled views may have been bound in the other mode, so both branches set visibility of
         * the badge and cover and the text colour.
         */
        public void changeDeleteIconStatus(boolean needToShow, boolean isPlusIcon) {
            if (needToShow && !isPlusIcon) {
                delete.setVisibility(View.VISIBLE);
                cover.setVisibility(View.GONE);
                name.setTextColor(AppContext.getInstance().getResources()
                        .getColor(R.color.white));
            } else {
                delete.setVisibility(View.GONE);
                cover.setVisibility(View.VISIBLE);
                name.setTextColor(AppContext.getInstance().getResources()
                        .getColorStateList(R.color.back_text_selector));
            }
        }

        /**
         * Called after changeDeleteIconStatus so that, for the plus entry, it overrides the cover
         * shown by the else branch there.
         */
        public void changeCoverIconStatus(boolean isPlusIcon) {
            if (isPlusIcon) {
                cover.setVisibility(View.GONE);
                cover.setEnabled(false);
            }
        }

        public ViewHolder(View view) {
            icon = (ImageView)view.findViewById(R.id.icon);
            name = (TextView)view.findViewById(R.id.name);
            delete = (ImageView)view.findViewById(R.id.icon_delete);
            cover = (ImageView)view.findViewById(R.id.cover);
        }
    }

    public RecommendAdapter(Context context, List<ISpeedDialSite> list, SearchLayer layer) {
        mList = list;
        mInfater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayer = layer;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view without a tag has no holder, so it is inflated again instead of being
        // reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInfater.inflate(R.layout.search_recommend_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final ISpeedDialSite info = (ISpeedDialSite)getItem(position);

        holder.name.setText(info.getTitle());
        info.displayIcon(holder.icon);
        holder.changeDeleteIconStatus(mIsOnLongClick, info.isPlusIcon());
        holder.changeCoverIconStatus(info.isPlusIcon());

        // Listeners are set again on every bind because a recycled view still holds closures over
        // the item it showed before.
        setOnClickListener(convertView, info);
        setOnLongClickListener(convertView, info);

        return convertView;
    }

    private void setOnClickListener(View view, final ISpeedDialSite info) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // FastActionGuard drops taps that come too quickly, and in delete mode a tap
                // neither opens a site nor opens the add layout.
                if (!FastActionGuard.isActionTooFast() && !mIsOnLongClick) {
                    if (info.isPlusIcon()) {
                        SearchTrackUtil.trackEnterAddLayout();
                        mLayer.changeLayoutStatus(true);
                    } else {
                        // The browser launch is handed over as a Runnable, together with whether
                        // the lock mode is secure and the default unlock tips.
                        LockPatternHelper.execute(new Runnable() {
                            @Override
                            public void run() {
                                PicksDownLoadUtil.gotoBrowser(AppContext.getInstance(),
                                        info.getUrl(), null,
                                        2);
                            }
                        }, LockSecurityUtils.isLockModeSecure(),
                        LockPatternHelper.getUnlockTipsDefault());
                    }
                }
            }

        });
        // The holder is always present here because getView sets the tag before it calls this
        // method.
        ViewHolder holder = (ViewHolder)view.getTag();
        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeItemInfo(info);
            }

        });
    }

    private void setOnLongClickListener(View view, final ISpeedDialSite info) {
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (!info.isPlusIcon()) {
                    SearchTrackUtil.trackLongClickWebNum();
                    mIsOnLongClick = true;
                    notifyDataSetChanged();
                    mLayer.changeListViewStatus(true);
                }

                // Returning false leaves the press unconsumed, so the click that follows still
                // fires; the click handler ignores it because mIsOnLongClick is already true.
                return false;
            }

        });
    }

    /**
     * Leaves delete mode and rebinds every row so that the badges are hidden again.
     */
    public void changeDeleteIconStatus() {
        mIsOnLongClick = false;
        notifyDataSetChanged();
    }

    public void addItemInfo(String url, String name) {
        SearchTrackUtil.trackAddOperation(url);
        ISpeedDialSite info = new BuiltInSpeedDialSite(name, url, false);
        MostVisitedDB.insertMostVisitedInfo(info);
        // The icon is drawn from the site's name and saved at the site's own icon path, the same
        // path removeItemInfo deletes.
        Bitmap bitmap = MostVisitedManager.createDrawCircle(info.getIconFilePath(), name);
        MostVisitedManager.saveSpeedDialSiteIcon(info.getIconFilePath(), bitmap, false);
        // Inserting at size minus one keeps the plus entry last: with [a, b, plus] the index is 2,
        // which gives [a, b, new, plus].
        int size_tmp = mList.size() - 1;
        mList.add(size_tmp, info);
        notifyDataSetChanged();
    }

    public void removeItemInfo(ISpeedDialSite info) {
        SearchTrackUtil.trackDeleteWebNum();
        // The site is removed from the list by equality, before its icon file and its database
        // row, which is keyed by URL, are deleted.
        mList.remove(info);
        MostVisitedManager.deleteSpeedDialSiteIcon(info.getIconFilePath());
        MostVisitedDB.deleteMostVisitedInfo(info.getUrl());
        // This counts the sites left besides the plus entry. For example, removing a from [a,
        // plus] leaves size 1, which gives 0, and the layer is told that the list state is off.
        int size_tmp = mList.size() - 1;
        if (size_tmp == 0) {
            mLayer.changeListViewStatus(false);
        }
        notifyDataSetChanged();
    }
}
