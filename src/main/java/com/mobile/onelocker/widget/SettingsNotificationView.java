/*
 * A settings panel for choosing which apps' notifications are monitored, with a guide layout that
 * asks the user to grant notification permission. show makes the panel visible and loads the
 * installed-app list in the background; onSuccess fills the list and hides the spinner. Tapping a
 * row toggles its checkbox and writes the choice to CustomAppDB, NotificationCenter and, for
 * default apps, preferences. The title, Cancel and the Back key all go through onBack, which shows
 * the guide once when permission is missing and otherwise closes the host layer, so setHostLayer
 * must be called first. Turn on requests permission and starts a watcher that records the result
 * once the user leaves the system settings app.
 */
package com.mobile.onelocker.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.core.AppContext;
import com.mobile.onelocker.ad.MopubAds;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.layer.ui.NotificationSettingsLayer;
import com.mobile.onelocker.monitor.watcher.TopTaskWatcher;
import com.mobile.onelocker.notification.NotificationCenter;
import com.mobile.onelocker.notification.NotificationTrackUtil;
import com.mobile.onelocker.notification.adapter.NotificationAppListAdapter;
import com.mobile.onelocker.notification.model.AppItemInfo;
import com.mobile.onelocker.notification.model.DefaultNotifiApp;
import com.mobile.onelocker.notification.model.GetAllAppTask;
import com.mobile.onelocker.util.FastActionGuard;
import com.mobile.screen.locker.R;
import com.mobile.utils.PreferenceUtil;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

public class SettingsNotificationView extends LinearLayout implements View.OnClickListener,
        GetAllAppTask.GetAllAppTaskListener, AdapterView.OnItemClickListener {
    /**
     * Interval handed to the top-task watcher below, which it polls at while running.
     */
    private static final long FAST_QUERY_INTERVAL = 200;// 最快查询间隔
    private static final String TASK_WATCHER_NAME = "ServiceEnableWatcher";

    private NotificationSettingsLayer mHostLayer;
    private ProgressBar mProgressBar;
 
    /** 第一次开启通知权限的引导 界面*/
    private LinearLayout mGuideLayout;
    private TextView mTvTitle;        
    private TextView mCancel;
    private TextView mTurnOn;    
    
    /** 通知列表*/
    private ListView mListView;
    private NotificationAppListAdapter mNotificationAdapter;
    private ArrayList<AppItemInfo> mListAppInfo = null;

    private Animation mAniPushLeftIn;
    private Animation mAniPushRightOut;

    private MopubAds mMopubAds;

    /**
     * The watcher is built with the view but only started by the Turn on button; its callback
     * stops it, so it reports at most once per start.
     */
    private TopTaskWatcher mGetNotificaitonIsEnableTaskWatcher = new TopTaskWatcher(TASK_WATCHER_NAME, FAST_QUERY_INTERVAL,
            new TopTaskWatcher.ComponentChangedListener() {
                @Override
                public void onComponentChanged(ComponentName lastComponetName, ComponentName currentComponentName) {
                    TopTaskWatcher.checkComponentChangedArguments(lastComponetName, currentComponentName);

                    // Only the move from the system settings package to any other package counts;
                    // e.g. settings to launcher is tracked, while settings to settings returns
                    // early.
                    if (lastComponetName != null && currentComponentName != null) {
                        if (!lastComponetName.getPackageName().equals("com.android.settings")) {
                            return;
                        }
                        if (currentComponentName.getPackageName().equals("com.android.settings")) {
                            return;
                        }

                        // The permission state at the moment the user left settings is sent as the
                        // string "true" or "false".
                        NotificationTrackUtil.trackEnableSettingsNotificationView(
                                NotificationCenter.getInstance().hasPermission() ? "true" : "false");// 开启通知权限
                        if (null != mGetNotificaitonIsEnableTaskWatcher) {
                            mGetNotificaitonIsEnableTaskWatcher.stop();
                        }
                    }
                }
            });

    public SettingsNotificationView(Context context) {
        super(context);
    }

    public SettingsNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsNotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private void initAnimations() {
        Context context = getContext();
        // The listener on the slide-out animation has empty callbacks, so hide does nothing when
        // it ends.
        mAniPushRightOut = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
        mAniPushRightOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        mAniPushLeftIn = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
    }

    private void initMopubAds(final Activity act) {

        // The banner view comes from this view's own layout, so setAD is only useful after
        // inflation.
        MoPubView adView = (MoPubView) findViewById(R.id.adview);

        // An existing MopubAds is reused, so a second setAD only sets up the banner again.
        if (this.mMopubAds == null) {
            this.mMopubAds = new MopubAds(act);
        }

        this.mMopubAds.initBannerAds(adView);
    }

    private void destroyMopubAds() {

        if (this.mMopubAds != null) {
            this.mMopubAds.destroyAds();
            // Clearing the field lets a later setAD, after the view is attached again, build a
            // fresh instance.
            this.mMopubAds = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Ads are torn down each time the view leaves the window.
        destroyMopubAds();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initAnimations();
        
        mGuideLayout = (LinearLayout) findViewById(R.id.enable_notification);
        mTvTitle = (TextView) findViewById(R.id.settings_notification_title);
        mCancel = (TextView) findViewById(R.id.cancel);
        mTurnOn = (TextView) findViewById(R.id.turn_on);

        mTvTitle.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mTurnOn.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.app_listview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The spinner stays visible until onSuccess receives a non-null list.
        mProgressBar.setVisibility(VISIBLE);
    }

    public void setAD(Activity act) {
        initMopubAds(act);
    }

    public void setHostLayer(NotificationSettingsLayer l) {
        mHostLayer = l;
    }

    /**
     * The where code tells which control closed the panel: 0 title, 1 Cancel, 2 Back key, and 3
     * (sent from onClick) Turn on; it is only tracked while the guide is showing.
     */
    public void onBack(int where) {
        if(mGuideLayout.getVisibility() == VISIBLE){
            NotificationTrackUtil.trackWhereSettingsNotificationView(where);
        }
        
        // Without permission the first back only switches to the guide; a second back, with the
        // guide visible, closes the host layer. With permission granted the layer closes at once.
        if (!NotificationCenter.getInstance().hasPermission() && mGuideLayout.getVisibility() == GONE) {
            viewStaus(true);
        } else {
            mHostLayer.finish(true);
        }
    }

    private void loadAllAppAsync() {
        GetAllAppTask getAllapps = new GetAllAppTask(getContext(), this);
        // The thread-pool executor lets the load run alongside other AsyncTasks rather than queue
        // behind them on the default serial executor.
        getAllapps.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.settings_notification_title:
                // Only title clicks pass through this rate check; Cancel and Turn on have none.
                if (FastActionGuard.isActionTooFast()) {
                    return;
                }
                onBack(0);
                break;
            case R.id.cancel:
                onBack(1);
                break;
            case R.id.turn_on:
            	NotificationCenter.getInstance().requestPermission();
                NotificationTrackUtil.trackWhereSettingsNotificationView(3);// 开启权限
                // The watcher starts after the permission request, so it sees the user go into
                // settings and come back out.
                mGetNotificaitonIsEnableTaskWatcher.start();
                break;
            default:
                break;
        }
    }

    /**
     * Showing the list does not change the spinner; only the guide branch hides it.
     */
    private void viewStaus(boolean isNeedToShowGuide){
        if(isNeedToShowGuide){
            mListView.setVisibility(View.GONE);
            mGuideLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }else{
            mListView.setVisibility(View.VISIBLE);
            mGuideLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onSuccess(ArrayList<AppItemInfo> list) {
        this.mListAppInfo = list;
        // A null list leaves the spinner running and no adapter or click listener set; onError and
        // onCancelled below do nothing either.
        if (this.mListAppInfo != null) {
            this.mNotificationAdapter = new NotificationAppListAdapter(getContext(), mListAppInfo);
            this.mListView.setAdapter(this.mNotificationAdapter);
            // The item listener is set only after mListAppInfo is filled, which onItemClick
            // indexes by position.
            this.mListView.setOnItemClickListener(this);
                                                           
            mProgressBar.setVisibility(GONE);
        }
    }

    @Override
    public void onError() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row's tag is expected to be the adapter's ViewHolder; the checkbox is read from it
        // directly.
        NotificationAppListAdapter.ViewHolder holder = (NotificationAppListAdapter.ViewHolder) view.getTag();
        CheckBox checkBox = holder.checkBox;

        AppItemInfo appInfo = mListAppInfo.get(position);
        String pkgName = appInfo.getPkgName();

        boolean isDefaultPkgName = DefaultNotifiApp.isContainsPkg(pkgName);

        // The toggle follows the checkbox's on-screen state, and appInfo is then synced from it so
        // recycled rows redraw correctly.
        if (checkBox.isChecked()) {
            //取消选中
            checkBox.setChecked(false);
            appInfo.setChecked(checkBox.isChecked());
            CustomAppDB.deleteInToSelectedDB(pkgName);
            NotificationCenter.getInstance().removeMonitorPackageName(pkgName);

            if (isDefaultPkgName) {
                // Default apps also get a boolean preference keyed by their package name.
                PreferenceUtil.setBoolean(AppContext.getInstance(), null, pkgName, false);
            }
        } else {
            //选中
            checkBox.setChecked(true);
            appInfo.setChecked(checkBox.isChecked());
            CustomAppDB.insertInToSelectedDB(pkgName);
            NotificationCenter.getInstance().addMonitorPackageName(pkgName);

            if (isDefaultPkgName) {
                PreferenceUtil.setBoolean(AppContext.getInstance(), null, pkgName, true);
            }
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_DOWN of the Back key is handled and reported as consumed; its ACTION_UP
        // and all other keys return false.
        boolean isDealed = false;
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();

        switch (action) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        onBack(2);
                        isDealed = true;
                        break;

                    default:
                        break;
                }
                break;
        }
        return isDealed;
    }

    public void show(boolean bAni) {
        // Nothing happens if the panel is already visible; each real show starts a new app-list
        // load.
        if (getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
            if (bAni) {
                this.startAnimation(mAniPushLeftIn);
            }
            
            loadAllAppAsync();// 加载通知的app列表
        }
    }

    public void hide(boolean bAni) {
        if (getVisibility() != View.GONE) {
            if (bAni) {
                // The slide-out animation starts before the view becomes GONE.
                this.startAnimation(mAniPushRightOut);
            }
            this.setVisibility(View.GONE);
        }
    }
}
