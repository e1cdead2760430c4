/*
 * Shows a battery pane, with a percentage label and a bar scaled to the charge, only while
 * LockerSettings.needHideStatusBar() is true. Attaching to a window subscribes to EventBus and,
 * when the setting needs it, registers a BATTERY_CHANGED receiver. Each broadcast becomes a
 * fraction that refreshBatteryInfo applies 200 ms later. A LockerSettingsChangedEvent toggles the
 * receiver and the visibility at runtime, and detaching undoes both registrations.
 */
package com.mobile.onelocker.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.onelocker.event.LockerSettingsChangedEvent;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

public class DeviceInfoPane extends RelativeLayout {
    /**
     * Milliseconds for one repeat of the charging sweep; the next constant is the length of a
     * single level-change animation.
     */
    private static final int CHARGE_ANIMATION_DURATION = 4000;
    private static final int POWER_CHANGE_ANIMATION_DURATION = 100;
    private View mBatteryInfoView;
    private TextView mTvBatteryLevel;
    private View mBatteryLevelProgressView;
    /**
     * The fraction from 0 to 1 that the bar showed last, used as the start of the next
     * non-charging animation. It begins at 0, so the first such update grows the bar from empty.
     */
    private float lastLevel = 0.0f;
    private BroadcastReceiver mBatteryChangedReceiver;

    public DeviceInfoPane(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBatteryInfoView = findViewById(R.id.battery_info);
        mTvBatteryLevel = (TextView) findViewById(R.id.battery_info_level);
        mBatteryLevelProgressView = findViewById(R.id.battery_info_level_progress);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // greenrobot EventBus throws if a subscriber registers twice, so this check keeps a
        // reattach from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (LockerSettings.needHideStatusBar()) {
            registerBatteryChangedReceiver();
        }
        updateViewStatus();
    }

    private void updateViewStatus() {
        boolean hasDeviceInfo = false;
        // 电池
        boolean needBatteryInfo = LockerSettings.needHideStatusBar();
        // Battery info is the only thing that can make the pane visible, so the pane is gone
        // whenever the battery view is.
        hasDeviceInfo |= needBatteryInfo;
        mBatteryInfoView.setVisibility(needBatteryInfo ? VISIBLE : GONE);
        setVisibility(hasDeviceInfo ? VISIBLE : GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        unregisterBatteryChangedReceiver();
    }

    private void registerBatteryChangedReceiver() {
        // A null field marks "not registered", so repeated calls register at most one receiver
        // until unregisterBatteryChangedReceiver clears the field.
        if (mBatteryChangedReceiver == null) {
            if (mBatteryChangedReceiver == null) {
                mBatteryChangedReceiver = new BroadcastReceiver() {
                    public void onReceive(Context context, Intent intent) {
                        int level = intent.getIntExtra("level", 0);
                        int scale = intent.getIntExtra("scale", 100);
                        int status = intent.getIntExtra("status", 0);
                        // For example, level 1 and scale 8 give 0.125, which refreshBatteryInfo
                        // shows as 13%.
                        final float percent = 1.0f * level / scale;
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshBatteryInfo(percent, status);
                            }
                        }, 200);
                    }
                };
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
            // BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state right
            // after registering.
            getContext().registerReceiver(mBatteryChangedReceiver, intentFilter);
        }
    }

    private void unregisterBatteryChangedReceiver() {
        if (mBatteryChangedReceiver != null) {
            try {
                getContext().unregisterReceiver(mBatteryChangedReceiver);
                // The field is cleared only when unregistering succeeds; any error from
                // unregistering is swallowed.
                mBatteryChangedReceiver = null;
            } catch (Throwable e) {
            }
        }
    }

    private void refreshBatteryInfo(float level, int status) {
        // Rounding up makes any partial percent count as the next whole one: 0.125 becomes 12.5
        // and then 13.
        int intLevel = (int) Math.ceil(100.0f * level);
        mTvBatteryLevel.setText(intLevel + "%");
        boolean isCharging = BatteryManager.BATTERY_STATUS_CHARGING == status;
        // 切背景
        BATTERY_STATUS batteryStatus = BATTERY_STATUS.getStatus(intLevel, isCharging);
        mBatteryLevelProgressView.setBackgroundResource(batteryStatus.icon);
        // 切动画
        Animation scaleAnimation = null;
        // While charging below full, the bar sweeps from empty to full every 4 seconds, forever.
        // Otherwise it moves from the last shown fraction to the new one in 100 ms and holds
        // there.
        if (isCharging && level != 1) {
            // 充电中，0-充满
            scaleAnimation = new ScaleAnimation(0, 1f, 1f, 1f);
            scaleAnimation.setDuration(CHARGE_ANIMATION_DURATION);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            scaleAnimation.setRepeatMode(Animation.RESTART);
        } else {
            // 未充电或者已充满，lastLevel-目标电池电量
            scaleAnimation = new ScaleAnimation(lastLevel, level, 1f, 1f);
            scaleAnimation.setDuration(POWER_CHANGE_ANIMATION_DURATION);
            scaleAnimation.setFillAfter(true);
        }
        lastLevel = level;
        mBatteryLevelProgressView.startAnimation(scaleAnimation);
    }

    /**
     * An empty event is ignored. Otherwise the receiver follows needHideStatusBar and the
     * visibility is recomputed.
     */
    public void onEvent(LockerSettingsChangedEvent event) {
        // 盒子设置变化了，更新UI
        if (!event.isEmpty()) {
            // 隐藏状态栏
            if (LockerSettings.needHideStatusBar()) {
                registerBatteryChangedReceiver();
            } else {
                unregisterBatteryChangedReceiver();
            }
            // 处理逻辑
            updateViewStatus();
        }
    }

    public enum BATTERY_STATUS {
        NORMAL(R.drawable.normal_power_inside, 21, 100),
        LOW(R.drawable.low_power_inside, 0, 20),
        CHARGING(R.drawable.charging_power_inside, -1, -1);

        public int icon; // 图标
        public int lowLevel; // 低线
        public int highLevel; // 高线

        private BATTERY_STATUS(int icon, int lowLevel, int highLevel) {
            this.icon = icon;
            this.lowLevel = lowLevel;
            this.highLevel = highLevel;
        }

        /**
         * Both bounds are inclusive, so 20 is LOW and 21 is NORMAL.
         */
        public boolean belongsTo(int level) {
            return level >= lowLevel && level <= highLevel;
        }

        /**
         * When not charging, returns the first value, in declaration order, whose range holds the
         * level, or null if none does.
         */
        public static BATTERY_STATUS getStatus(int level, boolean isCharging) {
            if (!isCharging) {
                for (BATTERY_STATUS status : values()) {
                    if (status.belongsTo(level)) {
                        return status;
                    }
                }
                return null;
            } else {
                return CHARGING;
            }
        }
    }
}
