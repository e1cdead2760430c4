/*
 * Wraps one launchable app component as a slidable entry. The constructor builds a launcher intent
 * once. The icon and title are looked up lazily through PackageUtil and cached. A slide records an
 * unlock statistic and then starts that intent. isEmpty guards every lookup and the launch, so an
 * entry with a missing component or a blank package or class name yields no icon or title and
 * ignores slides.
 */
package com.mobile.onelocker.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.service.UpdateStaticticsService;
import com.mobile.onelocker.util.DolphinBuildVariantUtil;
import com.mobile.onelocker.util.PackageUtil;

import java.util.ArrayList;

public class AppScore extends AbsSlidable {
    private final static String TAG = AppScore.class.getSimpleName();

    protected Context mContext;
    protected Drawable mIcon;
    protected String mTitile;
    protected Intent mIntent;
    protected ComponentName mComponentName;

    public AppScore(Context context, ComponentName componentName) {
        // Keeps the application context so a long-lived entry does not hold on to an Activity.
        mContext = context.getApplicationContext();
        mComponentName = componentName;
        mIntent = new Intent();
        mIntent.setComponent(mComponentName);
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mIntent.setAction(Intent.ACTION_MAIN);
        // NEW_TASK is required because the start comes from a non-Activity context; together with
        // RESET_TASK_IF_NEEDED it mirrors how a launcher starts an app.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    public Drawable getIcon() {
        // Cached after the first non-null result; a null lookup is tried again on the next call.
        if (mIcon == null && mContext != null && !isEmpty()) {
            mIcon = PackageUtil.getApplicationIcon(mContext, mComponentName);
        }
        return mIcon;
    }

    public String getTitle() {
        if (mTitile == null && mContext != null && !isEmpty()) {
            mTitile = PackageUtil.getApplicationTitle(mContext, mComponentName);
        }
        return mTitile;
    }

    public int getInfoCount() {
        return 0;
    }

    @Override
    public boolean hasMoreHookItems() {
        return false;
    }

    /**
     * Statistics are updated before the launch; the analytics event fires only for packages that
     * DolphinBuildVariantUtil accepts.
     */
    public void handleSlide(int whatHistory) {
        if (!isEmpty() && mContext != null) {
            UpdateStaticticsService.updateUnlockApp(mContext, mComponentName);
            PackageUtil.launchApplication(mContext, mIntent);
            if (DolphinBuildVariantUtil.isDolphinBrowser(getPrivateString())) {
                BelugaBoostAnalytics.trackEvent("dolphin", "launch_from", "slide");
            }
        }
    }

    /**
     * Returns the package name, or an empty string when the entry is empty.
     */
    public String getPrivateString() {
        if (isEmpty()) {
            return "";
        }
        return mComponentName.getPackageName();
    }

    public ComponentName getComponentName() {
        return mComponentName;
    }

	@Override
	public boolean isEmpty() {
		// Empty when the component is null or either its package or class name is null or blank.
		if (mComponentName == null 
		                || TextUtils.isEmpty(mComponentName.getPackageName())
		                || TextUtils.isEmpty(mComponentName.getClassName())) {
			return true;
		}
		return false;
	}

    @Override
    public ArrayList<IHookItem> getHookItems() {
        return null;
    }

	@Override
	public String getMoreTitle() {
		return null;
	}
}
