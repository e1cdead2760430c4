/*
 * Shows the editable app list. createView inflates the list view, fills its show list from the
 * current slide mode, derives the pick list from it, and on the first run queues the app-list
 * guide on top. onStart registers a screen receiver and plays push-in at most once; onStop
 * unregisters it and records memory use. finish plays push-out before leaving the stack, and
 * turning the screen off finishes the layer.
 */
package com.mobile.onelocker.layer.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.mobile.core.AppContext;
import com.mobile.onelocker.custom_applist.CustomAppListView;
import com.mobile.onelocker.custom_applist.PageManager;
import com.mobile.onelocker.custom_applist.PickAppGridView;
import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.layer.LayerType;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.manager.SlideListFactoryImpl;
import com.mobile.onelocker.manager.SlideManager;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.onelocker.monitor.applist.CustomAppList;
import com.mobile.onelocker.policy.CustomSlideListFactory;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.track.MemoryTrack;
import com.mobile.onelocker.widget.AppShowGridView;
import com.mobile.screen.locker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义应用列表所在的Layer
 */
public class CustomLayer extends BaseLayer implements ScreenReceiver.OnScreenStateChangedListener {

    private CustomAppListView mCustomAppListView;
    private ScreenReceiver mScreenReceiver;

    // Whether the push-in animation has already been shown
    private boolean hasShowAnim = false;

    public CustomLayer(LayerManager layerManager) {
        super(layerManager);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Only a back key-down reaches the list view, and its return value decides whether the
        // event counts as handled; this method never finishes the layer itself.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                handled = mCustomAppListView.onBackPressed();
            }
        }

        return handled;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart(Object param) {
        if (mScreenReceiver == null) {
            mScreenReceiver = ScreenReceiver.createAndRegister(AppContext.getInstance(), this);
        }
        // Push-in needs the view built and the guide setting off, and since hasShowAnim is never
        // reset it plays at most once per layer instance.
        if (!LockerSettings.shouldShowAppListGuide() && mCustomAppListView != null &&
                !hasShowAnim) {
            mCustomAppListView.animPushIn();
            hasShowAnim = true;
        }
    }

    @Override
    public void finish() {
        if (mCustomAppListView != null) {
            mCustomAppListView.animPushOut();
        }
        super.finish();
    }

    @Override
    public void onStop() {
        MemoryTrack.trackMemoryUsage("applist");
        if (mScreenReceiver != null) {
            ScreenReceiver.unregister(AppContext.getInstance(), mScreenReceiver);
            mScreenReceiver = null;
        }
    }

    @Override
    protected View createView() {
        mCustomAppListView = (CustomAppListView) LayoutInflater.from(AppContext.getInstance())
                .inflate(R.layout.layout_custom_applist, null);

        // Init show and pick app list
        ArrayList<AbsSlidable> showApplist;
        // In CUSTOM mode the show list comes from the saved custom app list; otherwise it is
        // converted from the app layout currently shown on the locker.
        if (SlideManager.getInstance().getCurrentMode() == SlideListFactoryImpl.MODE.CUSTOM) {
            showApplist = CustomSlideListFactory.getShowApplist(CustomAppList.getInstance()
                    .getAppList());
        } else {
            showApplist = PageManager.convert2ArrayList(LockerViewController.getInstance()
                    .getAppLayout().getShowData());
        }
        mCustomAppListView.initShowAppList(showApplist);
        // The pick list is derived from the show list, so it has to be built after it.
        mCustomAppListView.initPickAppList(CustomSlideListFactory.getPickApplist(showApplist));

        // Show app list guide
        if (LockerSettings.shouldShowAppListGuide()) {
            // The flag is cleared at once, so only the first view build that sees it set queues
            // the guide.
            LockerSettings.disableAppListGuide();
            // 在生成show和pick的view后，立即startLayer，view还未测量过
            // 所以改为延迟执行startLayer
            mCustomAppListView.post(new Runnable() {

                @Override
                public void run() {
                    Map<String, Object> data = new HashMap<String, Object>();
                    AppShowGridView appShowGridView = mCustomAppListView.getAppShowView();
                    PickAppGridView pickAppGridView = mCustomAppListView.getAppPickView();
                    // The guide starts only when the show grid has a child at index 2, meaning at
                    // least three children; with fewer, nothing starts, and because the flag is
                    // already cleared, this path does not offer the guide again.
                    if (appShowGridView.getChildAt(2) != null) {
                        data.put(AppListGuideLayer.KEY_APP_SHOW_VIEW, appShowGridView);
                        data.put(AppListGuideLayer.KEY_APP_PICK_VIEW, pickAppGridView);
                        mLayerManager.startLayer(LayerType.LAYER_APP_LIST_GUIDE, data);
                    }
                }
            });
            hasShowAnim = true;
        }
        mCustomAppListView.setHostLayer(this);
        return mCustomAppListView;
    }

    /*
     * (non-Javadoc)
     * @see com.mobile.onelocker.receiver.ScreenReceiver.OnScreenStateChangedListener#onScreenStateChanged(boolean)
     */
    @Override
    public void onScreenStateChanged(boolean isScreenOn) {
        if (!isScreenOn) {
            finish();
        }
    }
}
