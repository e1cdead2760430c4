/*
 * Shows the stored notifications over the locker and lets the user open or remove them by swiping,
 * or clear them all with a staggered slide-out. After inflation it reads dimensions, loads the
 * enter and exit animations, and wires a swipe-dismiss touch listener to the list. The list's
 * adapter reads data from the NotificationCenter singleton and sorts it. show() plays an enter
 * animation and subscribes to EventBus so onEvent can reload the adapter, and hide() unsubscribes.
 * Tapping the title, finishing clear-all or emptying the list by swiping calls finish() on the
 * host layer, while a successful open hides the locker, so setHostLayer must be called before any
 * of these paths run.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.crashlytics.android.Crashlytics;
import com.mobile.onelocker.event.NotificationDataEvent;
import com.mobile.onelocker.layer.ui.NotificationCenterLayer;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.notification.NotificationCenter;
import com.mobile.onelocker.notification.NotificationData;
import com.mobile.onelocker.notification.NotificationTrackUtil;
import com.mobile.onelocker.track.BehaviorTrack;
import com.mobile.onelocker.track.PrivacyTracker;
import com.mobile.onelocker.util.AnimationUtil;
import com.mobile.onelocker.util.FastActionGuard;
import com.mobile.screen.locker.R;
import com.mobile.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 显示在Locker之上的通知中心UI，通过EventBus接收NotificationDataEvent刷新列表。
 */
public class NotificationCenterView extends FrameLayout implements View.OnClickListener {

    /**
     * Values accepted by show(int); any other value makes the view visible with no enter
     * animation.
     */
    public static final int ANIMATION_TYPE_PUSH_LEFT_IN = 0x00;
    public static final int ANIMATION_TYPE_FADE_IN      = 0x01;

    /**
     * Preference key counting how many times the first-row hint bounce has played; the count
     * persists across showings.
     */
    private static final String PREF_KEY_LIST_ITEM_BOUNCE_COUNT = "pref_key_list_item_bounce_count";
    /**
     * Milliseconds in 24 hours, used by relativeDays to turn a time difference into whole days.
     */
    private static final long ONE_DAY_IN_MILLIS = 86400000L;
    /**
     * The hint plays only while the stored count is below this, so counts 0, 1 and 2 trigger it
     * and 3 stops it.
     */
    private static final int LIST_ITEM_BOUNCE_MAX_COUNT = 3;

    /**
     * Receives finish() calls and stays null until setHostLayer is called.
     */
    private NotificationCenterLayer mHostLayer;

    private Animation mAniFadeIn;
    private Animation mAniPushLeftIn;
    private Animation mAniPushRightOut;

    private EventBus mEventBus;
    private NotificationCenter mNotificationCenter;

    private View mTitle;
    private View mBtnClear;
    private ListView mListView;
    private NotificationAdapter mAdapter;

    /**
     * Pixel distance for both the hint bounce and the tap bounce, read in initConstants.
     */
    private int mBounceDistance;
    /**
     * Per-row length of the clear-all slide-out, also used as the gap between row start times and
     * to size the final delay.
     */
    private int mRemoveItemAnimationTime;

    /**
     * Starts the hint as soon as the fade-in ends. The stored count is bumped whenever the hint is
     * posted, even if the list then has no row to bounce.
     */
    private Animation.AnimationListener mFadeInEnterAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            int count = getListItemBounceCount();
            if (count < LIST_ITEM_BOUNCE_MAX_COUNT) {
                post(mBounceFirstListItemRunnable);
                setListItemBounceCount(count + 1);
            }
        }
    };

    /**
     * Uses the same count limit as the fade-in listener, but posts the bounce 200 ms later instead
     * of at once.
     */
    private Animation.AnimationListener mPushLeftEnterAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            int count = getListItemBounceCount();
            if (count < LIST_ITEM_BOUNCE_MAX_COUNT) {
                //需要等PushLeftIn的Animation结束之后再执行列表Item的Bounce
                postDelayed(mBounceFirstListItemRunnable, 200);
                setListItemBounceCount(count + 1);
            }
        }
    };

    /**
     * Nudges the first visible row and flashes its open indicator to hint that rows can be swiped;
     * does nothing when the list has no visible child.
     */
    private Runnable mBounceFirstListItemRunnable = new Runnable() {
        @Override
        public void run() {
            View listItem = mListView.getChildAt(0);
            if (listItem != null) {
                View listItemSwipeLayout = listItem.findViewById(R.id.swipe_layout);
                if (listItemSwipeLayout != null) {
                    AnimationUtil.bounceView(listItemSwipeLayout, mBounceDistance);
                }
                View tvOpen = listItem.findViewById(R.id.tv_open);
                if (tvOpen != null) {
                    AnimationUtil.alphaInOutView(tvOpen);
                }
            }
        }
    };


    public NotificationCenterView(Context context) {
        super(context);
    }

    public NotificationCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In layout-preview edit mode, the singleton, resources and list wiring are all skipped.
        if (!isInEditMode()) {
            mNotificationCenter = NotificationCenter.getInstance();
            // show() and hide() use the animations and EventBus handle set up here, so neither may
            // be called before inflation finishes.
            initConstants();
            initAnimations();
            initViews();
        }
    }

    private void initConstants() {
        Resources res = getResources();
        mBounceDistance = res.getDimensionPixelOffset(R.dimen.bounce_notification_item_distance);
        mRemoveItemAnimationTime = res.getInteger(R.integer.config_swipe_left_to_dismiss_AnimTime);
    }

    private void initAnimations() {
        Context context = getContext();

        mAniPushLeftIn = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
        mAniPushLeftIn.setAnimationListener(mPushLeftEnterAnimationListener);

        mAniFadeIn = AnimationUtils.loadAnimation(context, R.anim.alpha_show);
        mAniFadeIn.setAnimationListener(mFadeInEnterAnimationListener);

        // The exit animation has no listener; hide() does not wait for it to end.
        mAniPushRightOut = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
    }

    private void initViews() {
        mTitle = findViewById(R.id.title);
        mBtnClear = findViewById(R.id.btn_clear_all);
        mTitle.setOnClickListener(this);
        mBtnClear.setOnClickListener(this);


        mListView = (ListView) findViewById(R.id.notification_list);
        // The touch listener finds each row's sliding content and its two side indicators by the
        // ids set below, and reports swipes and taps through these callbacks.
        SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(mListView, new SwipeDismissListViewTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss(int position) {
                        // Every row may be swiped away.
                        return true;
                    }

                    @Override
                    public void onDismiss(ListView listView, int[] reverseSortedPositions, boolean toRight) {
                        boolean actionSuccess = false;
                        for (int position : reverseSortedPositions) {
                            NotificationData notificationData = (NotificationData) mAdapter.getItem(position);
                            // getItem returns null for an out-of-range position; such a position
                            // is logged and skipped.
                            if (notificationData == null) {
                                Crashlytics.logException(new Exception("onDismiss: item is null"));
                                continue;
                            }
                            mAdapter.remove(position);

                            if (toRight) {
                                // A right swipe opens the notification. Once one open succeeds,
                                // later rows in the same batch are removed without being opened.
                                if (!actionSuccess) actionSuccess = notificationData.onOpenNotification();
                                BehaviorTrack.getInstance().markBehavior(27);
                            } else {
                                BehaviorTrack.getInstance().markBehavior(26);
                                PrivacyTracker.trackEvent("notification", "remove_item", notificationData.getPackageName());
                                if ("com.mobile.onelocker.fakeapp.news".equals(notificationData.getPackageName())) {
                                    NotificationTrackUtil.trackNewsRemove();
                                }
                            }
                            // The item is also dropped from the shared center, so the next
                            // refreshData does not bring the row back.
                            NotificationCenter.getInstance().removeNotificationData(notificationData);
                            BelugaBoostAnalytics.trackEvent("notification", "handle_item", toRight?"open":"remove");
                        }
                        mAdapter.notifyDataSetChanged(); //必须手动调用一下

                        // A successful open hides the locker; otherwise an emptied list closes the
                        // center. finish() is posted, so it runs after this callback and the list
                        // update.
                        if (actionSuccess) {
                            LockerViewController.getInstance().hideLocker();
                        } else {
                            if (mAdapter.isEmpty()) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mHostLayer.finish();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onClick(View listItem, View leftIndicator) {
                        // A tap only bounces the row and flashes its left indicator, hinting at a
                        // swipe; no item is opened.
                        if (listItem != null) {
                            AnimationUtil.bounceView(listItem, mBounceDistance);
                            BelugaBoostAnalytics.trackEvent("notification", "handle_item", "click");
                            BehaviorTrack.getInstance().markBehavior(25);
                        }
                        if (leftIndicator != null) {
                            AnimationUtil.alphaInOutView(leftIndicator);
                        }
                    }
                });
        // These ids must exist in item_notification; the adapter also resets the two indicator
        // views in getView.
        touchListener.setSwipingLayout(R.id.swipe_layout);
        touchListener.setLeftIndicatorLayout(R.id.tv_open);
        touchListener.setRightIndicatorLayout(R.id.tv_delete);
        mListView.setOnTouchListener(touchListener);
        mListView.setOnScrollListener(touchListener.makeScrollListener());

        mAdapter = new NotificationAdapter(getContext());
        mListView.setAdapter(mAdapter);

        // Only the handle is fetched here; show() and hide() register and unregister.
        mEventBus = EventBus.getDefault();
    }

    @Override
    public void onClick(View v) {
        // Returns early when FastActionGuard reports the action as too fast, so such taps do
        // nothing.
        if (FastActionGuard.isActionTooFast()) {
            return;
        }

        switch (v.getId()) {
            case R.id.title:
                BehaviorTrack.getInstance().markBehavior(23);
                mHostLayer.finish();
                break;
            case R.id.btn_clear_all:
                BehaviorTrack.getInstance().markBehavior(24);
                trackClickClear();
                // The delay is computed before the animations start. For example, with 3 visible
                // rows and a 300 ms per-row time, rows start at 0, 300 and 600 ms and the data is
                // cleared at 900 ms.
                int timeNeededAfterUnLock = calculateRemoveAllItemsAnimationTime();
                animateRemoveAllItems();
                // The adapter, the shared center and the host layer are cleared and finished only
                // after the staggered delay, not while the rows are still being animated.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.clear();
                        mAdapter.notifyDataSetChanged();
                        mNotificationCenter.clearNotificationDatas();
                        mHostLayer.finish();
                    }
                }, timeNeededAfterUnLock);
                break;
        }
    }

    /**
     * Always returns false; this view takes no action on back.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Logs the row count, then logs a removal event for every item in the adapter, not just the
     * visible rows. The news package also gets its own event.
     */
    private void trackClickClear() {
        int count = mAdapter.getCount();
        BelugaBoostAnalytics.trackEvent("notification", "click_clear", String.valueOf(count));
        for (int i = 0; i < count; i++) {
            NotificationData data = (NotificationData) mAdapter.getItem(i);
            String pkg = data.getPackageName();
            PrivacyTracker.trackEvent("notification", "remove_item", pkg);
            if ("com.mobile.onelocker.fakeapp.news".equals(pkg)) {
                NotificationTrackUtil.trackNewsRemove();
            }
        }
    }
    public void setHostLayer(NotificationCenterLayer hostLayer) {
        mHostLayer = hostLayer;
    }

    /**
     * @param animationType 该视图显示时的Animation类型
     */
    public void show(int animationType) {
        // With an unknown animation type the view still shows, but no listener fires, so the
        // bounce hint is not played either.
        setVisibility(VISIBLE);
        switch (animationType) {
            case ANIMATION_TYPE_PUSH_LEFT_IN:
                startAnimation(mAniPushLeftIn);
                break;
            case ANIMATION_TYPE_FADE_IN:
                startAnimation(mAniFadeIn);
                break;
        }

        //注册EventBus
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }

        // A news impression is counted only when the top sorted row is news.
        if (mAdapter.hasNotificationDataNewsItem()) {
            NotificationTrackUtil.trackNewsShow();
        }
    }

    /**
     * Unregistering stops a hidden view from reloading on NotificationDataEvent; the isRegistered
     * check keeps repeated hide() calls from failing.
     */
    public void hide() {
        startAnimation(mAniPushRightOut);
        setVisibility(GONE);
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
    }



    /**
     * Stored through PreferenceUtil with a null file name argument and a default of 0.
     */
    private int getListItemBounceCount() {
        return PreferenceUtil.getInt(getContext(), null, PREF_KEY_LIST_ITEM_BOUNCE_COUNT, 0);
    }

    private void setListItemBounceCount(int count) {
        PreferenceUtil.setInt(getContext(), null, PREF_KEY_LIST_ITEM_BOUNCE_COUNT, count);
    }

    /**
     * Only on-screen children are counted, so rows scrolled out of view add no time; for example,
     * 4 visible rows at 250 ms give 1000 ms.
     */
    private int calculateRemoveAllItemsAnimationTime() {
        int childCount = mListView.getChildCount();
        return mRemoveItemAnimationTime * childCount;
    }

    /**
     * Each visible row needs its own Animation instance because each has a different start offset.
     * fillAfter keeps every row at its end state until the delayed clear rebuilds the list.
     */
    private void animateRemoveAllItems() {
        int childCount = mListView.getChildCount();
        List<Animation> animations = new ArrayList<Animation>();
        int startOffset = 0;
        for (int i = 0; i < childCount; i++) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_left_to_dismiss);
            animation.setStartOffset(startOffset);
            animation.setFillAfter(true);
            animations.add(animation);
            startOffset += mRemoveItemAnimationTime;
        }

        // All animations are started together; their start offsets, not the call order, create the
        // stagger.
        for (int i = 0; i < childCount; i++) {
            View child = mListView.getChildAt(i);
            child.startAnimation(animations.get(i));
        }
    }

    /**
     * Called by EventBus while the view is registered. Types 0 and 2 reload and re-sort the list;
     * every other type is ignored.
     */
    public void onEvent(NotificationDataEvent event) {
        switch (event.type) {
            case 0:
            case 2:
                mAdapter.refreshData();
                break;
            default:
                break;
        }
    }


    /**
     * Serves the center's notification list, sorted by mComparator. Swipe removals and clear-all
     * change only mNotifications, while refreshData replaces it with a new list from the center.
     */
    private static class NotificationAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Resources mResources;
        private NotificationCenter mNotificationCenter;

        private List<NotificationData> mNotifications;

        /**
         * HH:mm with a US locale gives 24-hour times such as 09:05 whatever the device locale is.
         */
        private SimpleDateFormat mTimeFormat;
        /**
         * Reused by every relativeDays call to find today's midnight.
         */
        private Calendar mCalendar;

        private NotificationAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mResources = context.getResources();
            mNotificationCenter = NotificationCenter.getInstance();
            // mComparator is a field initializer, which runs before the constructor body, so
            // sorting here already has a comparator.
            mNotifications = getSortedNotificationDatas();
            mTimeFormat = new SimpleDateFormat("HH:mm", Locale.US);
            mCalendar = Calendar.getInstance();
        }

        /**
         * 只检查排序后的第一条数据是否为新闻
         */
        private boolean hasNotificationDataNewsItem() {
            if (mNotifications.isEmpty()) {
                return false;
            } else {
                return "com.mobile.onelocker.fakeapp.news".equals(mNotifications.get(0).getPackageName());
            }
        }

        /**
         * Runs on NotificationDataEvent; it replaces the list and redraws the rows.
         */
        private void refreshData() {
            mNotifications = getSortedNotificationDatas();
            notifyDataSetChanged();
        }

        private List<NotificationData> getSortedNotificationDatas() {
            List<NotificationData> list = mNotificationCenter.getNotificationDatas();
            // Collections.sort reorders the list the center returned in place.
            Collections.sort(list, mComparator);
            return list;
        }

        @Override
        public int getCount() {
            return mNotifications.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null, which onDismiss checks for.
            return position >= 0 && position < mNotifications.size() ?
                    mNotifications.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Returns -1 for a position outside the list.
            return position >= 0 && position < mNotifications.size() ?
                    mNotifications.get(position).getId() : -1;
        }

        /**
         * Out-of-range positions are ignored; callers still have to call notifyDataSetChanged
         * themselves.
         */
        public void remove(int location) {
            if (location >= 0 && location < mNotifications.size()) {
                mNotifications.remove(location);
            }
        }

        public void clear() {
            mNotifications.clear();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row is inflated and its holder is stored under
            // R.id.view_holder, while a reused row gets its holder back from that tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_notification, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(R.id.view_holder, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.view_holder);
            }

            NotificationData notificationData = (NotificationData) getItem(position);
            if (notificationData != null) {
                notificationData.displayIconAsync(holder.ivIcon);
                // Rows with a message body use the frame with title, message and time; other rows
                // use the frame with title and time only. Both frames' visibility is set every
                // time, so a recycled row never shows the previous row's frame.
                if (notificationData.hasMessageBody()) {
                    holder.frameMode1.setVisibility(View.GONE);
                    holder.frameMode2.setVisibility(View.VISIBLE);
                    holder.tvTitle2.setText(notificationData.getTitle());
                    holder.tvMessage2.setText(notificationData.getMessage());
                    holder.tvWhen2.setText(formatTime(notificationData.getWhen()));
                } else {
                    holder.frameMode2.setVisibility(View.GONE);
                    holder.frameMode1.setVisibility(View.VISIBLE);
                    holder.tvTitle1.setText(notificationData.getTitle());
                    holder.tvWhen1.setText(formatTime(notificationData.getWhen()));
                }
                // Reset on every bind because rows are reused, so each bound row starts with both
                // swipe indicators invisible.
                holder.tvOpen.setAlpha(0f);
                holder.tvDelete.setAlpha(0f);
            }
            return convertView;
        }


        private static class ViewHolder {

            private ImageView ivIcon;

            private ViewGroup frameMode1;
            private ViewGroup frameMode2;

            private TextView tvTitle1;
            private TextView tvWhen1;

            private TextView tvTitle2;
            private TextView tvMessage2;
            private TextView tvWhen2;

            private TextView tvOpen;
            private TextView tvDelete;

            private ViewHolder(View rootView) {
                ivIcon = (ImageView) rootView.findViewById(R.id.app_icon);
                frameMode1 = (ViewGroup) rootView.findViewById(R.id.frame_mode1);
                frameMode2 = (ViewGroup) rootView.findViewById(R.id.frame_mode2);

                tvTitle1 = (TextView) rootView.findViewById(R.id.title_mode1);
                tvWhen1 = (TextView) rootView.findViewById(R.id.when_mode1);

                tvTitle2 = (TextView) rootView.findViewById(R.id.title_mode2);
                tvMessage2 = (TextView) rootView.findViewById(R.id.message_mode2);
                tvWhen2 = (TextView) rootView.findViewById(R.id.when_mode2);

                tvOpen = (TextView) rootView.findViewById(R.id.tv_open);
                tvDelete = (TextView) rootView.findViewById(R.id.tv_delete);
            }
        }

        /**
         * Times at or after today's midnight show as HH:mm, yesterday shows the one-day string,
         * and earlier days show the count string; for example, a relative day of -3 gives the
         * more-days string with 3.
         */
        private String formatTime(long when) {
            String formatString;
            int relativeDay = relativeDays(when);
            if (relativeDay < 0) {
                int ago = -relativeDay;
                if (ago > 1) {
                    formatString = mResources.getString(
                            R.string.notification_item_time_more_days_ago, ago);
                } else {
                    formatString = mResources.getString(
                            R.string.notification_item_time_one_day_ago);
                }
            } else {
                formatString = mTimeFormat.format(new Date(when));
            }
            return formatString;
        }

        /**
         * Returns 0 for any time at or after today's midnight and a negative day count otherwise.
         * Integer division truncates toward zero, hence the -1: one hour before midnight gives 0 -
         * 1 = -1 (yesterday), and exactly 24 hours before gives -1 - 1 = -2.
         */
        private int relativeDays(long when) {
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);

            int days = 0;
            long closerTime = mCalendar.getTimeInMillis();

            if (when < closerTime) {
                days = (int) ((when - closerTime) / ONE_DAY_IN_MILLIS - 1);
            }
            return days;
        }

        private Comparator<NotificationData> mComparator = new Comparator<NotificationData>() {
            @Override
            public int compare(NotificationData lhs, NotificationData rhs) {
                int l_priority = lhs.getPriority();
                int r_priority = rhs.getPriority();
                if (l_priority < r_priority) {
                    return -1;
                } else if (l_priority > r_priority) {
                    return 1;
                } else {
                    long l_when = lhs.getWhen();
                    long r_when = rhs.getWhen();
                    return l_when < r_when ? 1 : (l_when > r_when ? -1 : 0);
                }
            }
        };
    }
}
