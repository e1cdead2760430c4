/*
 * Extends an app entry with up to three hook items built from the app's history entries. One
 * instance exists per component, kept in a static map. Construction registers the instance as a
 * listener on the history manager for its package and starts an asynchronous query. Each onChange
 * rebuilds the hook items from the stored histories, pads them with three built-in default
 * bookmarks and replaces the list as a whole. requestRefreshHookItems starts another asynchronous
 * query.
 */
package com.mobile.onelocker.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.monitor.history.DolphinHistory;
import com.mobile.onelocker.monitor.history.DolphinHistoryManager;
import com.mobile.onelocker.track.PrivacyTracker;
import com.mobile.onelocker.util.PackageUtil;
import com.mobile.screen.locker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DolphinAppScore extends AppScore implements DolphinHistoryManager.DolphinHistoryListener {
	/**
	 * Upper bound on hook items; also the capacity of the default list.
	 */
	private final static int MAX_HOOK_ITEM_SHOW_COUNT = 3;
	
	/**
	 * Instances are never removed, so each stays registered as a history listener for the life of
	 * the process.
	 */
	private static Map<ComponentName, DolphinAppScore> sInstances;

	private ArrayList<IHookItem> mHookItems;
	private DolphinHistoryManager mDolphinHistoryManager;
	private ArrayList<IHookItem> mDefaultHookItems;
	
	/**
	 * Synchronized so two callers cannot create separate instances for the same component.
	 */
	public synchronized static DolphinAppScore getInstance(Context context, ComponentName componentName) {
		if (sInstances == null) {
			sInstances = new HashMap<ComponentName, DolphinAppScore>();
		}
		DolphinAppScore instance = sInstances.get(componentName);
		if (instance == null) {
			instance = new DolphinAppScore(context, componentName);
			sInstances.put(componentName, instance);
		}
		return instance;
	}
	
	private DolphinAppScore(Context context, ComponentName componentName) {
		super(context, componentName);
		
		// Empty until the first onChange, so getHookItems never returns null.
		mHookItems = new ArrayList<IHookItem>(0);
		// componentName must be non-null here, since its package name selects the history manager.
		mDolphinHistoryManager = DolphinHistoryManager.getInstance(mContext, componentName.getPackageName());
		mDolphinHistoryManager.addDolphinHistoryListener(this);
		mDolphinHistoryManager.queryHistoriesAsync();
	}

    /**
     * Built on the first onChange and reused afterwards; each icon drawable must be a
     * BitmapDrawable or the cast throws.
     */
    private void initDefaultHookItemsIfNeeded() {
        if (mDefaultHookItems == null) {
            Resources resources = mContext.getResources();
            mDefaultHookItems = new ArrayList<IHookItem>(MAX_HOOK_ITEM_SHOW_COUNT);
            mDefaultHookItems.add(new HistoryHookItem(
                    mContext,
                    new DolphinHistory(
                            resources.getString(R.string.bookmark_title_facebook),
                            resources.getString(R.string.bookmark_url_facebook),
                            ((BitmapDrawable) resources.getDrawable(R.drawable.icon_facebook)).getBitmap()),
                    mComponentName.getPackageName()));
            mDefaultHookItems.add(new HistoryHookItem(
                    mContext,
                    new DolphinHistory(
                            resources.getString(R.string.bookmark_title_yahoo),
                            resources.getString(R.string.bookmark_url_yahoo),
                            ((BitmapDrawable) resources.getDrawable(R.drawable.icon_yahoo)).getBitmap()),
                    mComponentName.getPackageName()));
            mDefaultHookItems.add(new HistoryHookItem(
                    mContext,
                    new DolphinHistory(
                            resources.getString(R.string.bookmark_title_google),
                            resources.getString(R.string.bookmark_url_google),
                            ((BitmapDrawable) resources.getDrawable(R.drawable.icon_google)).getBitmap()),
                    mComponentName.getPackageName()));
        }
    }
	
	@Override
	public void onChange() {
		initDefaultHookItemsIfNeeded();
		final List<DolphinHistory> histories = mDolphinHistoryManager.getHistories();
		final ArrayList<IHookItem> slidables = new ArrayList<IHookItem>(MAX_HOOK_ITEM_SHOW_COUNT);
		int historyIndex;
		// Takes histories in stored order up to the limit. With one history the list becomes that
		// history followed by the first two defaults; with none it is the three defaults.
		for (historyIndex = 0; historyIndex < histories.size() && historyIndex < MAX_HOOK_ITEM_SHOW_COUNT; ++historyIndex) {
			slidables.add(new HistoryHookItem(mContext, histories.get(historyIndex), mComponentName.getPackageName()));
		}
		int defaultHookItemIndex = 0;
		// Continues from historyIndex, so defaults only fill the slots the histories left empty.
		for (;historyIndex < MAX_HOOK_ITEM_SHOW_COUNT && defaultHookItemIndex < mDefaultHookItems.size(); ++historyIndex, ++defaultHookItemIndex) {
		    slidables.add(mDefaultHookItems.get(defaultHookItemIndex));
		}
		// Assigning a fresh list rather than editing the old one leaves lists already returned by
		// getHookItems unchanged.
		mHookItems = slidables;
	}

	@Override
	public Drawable getIcon() {
		return super.getIcon();
	}

	@Override
	public String getTitle() {
		return super.getTitle();
	}

	@Override
	public void handleSlide(int whatHistory) {
		super.handleSlide(whatHistory);
	}

	@Override
	public ArrayList<IHookItem> getHookItems() {
		return mHookItems;
	}

	/**
	 * Hook item that shows one history entry and opens its URL in the owning app when selected.
	 */
	private static class HistoryHookItem implements IHookItem {
		private Context mContext;
		private DolphinHistory mHistory;
		private String mPackageName;
		
		private HistoryHookItem(Context context, DolphinHistory history, String packageName) {
			mContext = context;
			mHistory = history;
			mPackageName = packageName;
		}

		@Override
		public View getView(View convertView, ViewGroup parent) {
			View result = convertView;
			// Inflates only when there is no view to reuse; in both cases the icon and title are
			// rebound.
			if (result == null) {
				result = LayoutInflater.from(mContext).inflate(R.layout.hook_item_layout_history, parent, false);
			}
			ImageView ivFavicon = (ImageView) result.findViewById(R.id.hook_item_icon);
			if (mHistory.icon != null) {
				ivFavicon.setImageBitmap(mHistory.icon);
			} else {
				// Falls back to a default icon for entries with no bitmap.
				ivFavicon.setImageResource(R.drawable.icon_default);
			}
			TextView tvTitile = (TextView) result.findViewById(R.id.hook_item_title);
			tvTitile.setText(mHistory.title);
			return result;
		}

		@Override
		public int getViewType() {
			// Every history item reports the same view type, so views can be recycled between
			// them.
			return 0;
		}

		@Override
		public void onSelected() {
			BelugaBoostAnalytics.trackEvent("dolphin", "launch_from", "hooks");
			PrivacyTracker.trackEvent("dolphin", "hook", mHistory.title);
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(mHistory.url));
			// Restricting the intent to the package makes the URL open in this app rather than any
			// handler of ACTION_VIEW.
			intent.setPackage(mPackageName);
			PackageUtil.launchApplication(mContext, intent);
		}
	}

	@Override
	protected void onRefreshHookItems() {
		mDolphinHistoryManager.queryHistoriesAsync();
	}

}
