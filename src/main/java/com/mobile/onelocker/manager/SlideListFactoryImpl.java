/*
 * Picks the slide page list from one of two factories, automatic or custom, and persists the
 * choice in preferences under slide_list_mode. The constructor restores the saved mode and falls
 * back to AUTO when none is stored. setMode saves a new mode, and getListItems delegates to the
 * factory held by the current mode.
 */
package com.mobile.onelocker.manager;

import android.content.Context;
import android.util.SparseArray;

import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.model.Page;
import com.mobile.onelocker.policy.AbsSlideListFactory;
import com.mobile.onelocker.policy.AutoSlideListFactory;
import com.mobile.onelocker.policy.CustomSlideListFactory;
import com.mobile.utils.PreferenceUtil;

public class SlideListFactoryImpl extends AbsSlideListFactory {

    private static final String PRE_MODE = "slide_list_mode";
    private static final String TAG = "SlideListFactoryImpl";

    public enum MODE {
        /**
         * Each constant builds its factory once, when the enum is first used, so every
         * SlideListFactoryImpl shares the same two factory instances.
         */
        AUTO(new AutoSlideListFactory(AppContext.getInstance())),
        CUSTOM(new CustomSlideListFactory(AppContext.getInstance()));

        private final AbsSlideListFactory mSlideList;

        MODE(AbsSlideListFactory slideList) {
            mSlideList = slideList;
        }
    }

    private MODE mCurrentMode = MODE.AUTO;

    public SlideListFactoryImpl(Context context) {
        super(context);
        final String curModeName = PreferenceUtil.getString(
                AppContext.getInstance(),
                null,
                PRE_MODE,
                MODE.AUTO.name());
        LogUtil.d(TAG, "init slide list mode as " + curModeName);
        // valueOf throws IllegalArgumentException if the stored name does not match a constant.
        mCurrentMode = MODE.valueOf(curModeName);
    }

    /**
     * Returns true only when the mode actually changed; in that case the new name is written to
     * preferences. Setting the current mode again writes nothing.
     */
    public boolean setMode(MODE mode) {
        if (mCurrentMode != mode) {
            mCurrentMode = mode;
            PreferenceUtil.setString(
                    AppContext.getInstance(),
                    null,
                    PRE_MODE,
                    mode.name());
            return true;
        }

        return false;
    }

    @Override
    public SparseArray<Page> getListItems(Context context) {
        return mCurrentMode.mSlideList.getListItems(context);
    }

    public MODE getCurrentMode() {
        return mCurrentMode;
    }

}
