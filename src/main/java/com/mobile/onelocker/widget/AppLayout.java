/*
 * Shows the lock screen's slide apps as a vertical LinearLayout of icon views and dims or restores
 * them in response to EventBus events. When SlideManager reports new content through onUpdate, the
 * page data is fetched and padded with empty items when there is more than one page. AppAdapter
 * then flattens it into one list and turns it into fresh child views, after which the parent
 * scroll view renumbers its pages. The fade handlers share a cached range of visible child
 * indices, read lazily from the parent FixedHeightScrollView; recoverAppAlpha clears this range
 * together with mIsFadeOut.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.log.LogUtil;
import com.mobile.log.TimingLogger;
import com.mobile.onelocker.custom_applist.PageManager;
import com.mobile.onelocker.event.DragNotificationFailEvent;
import com.mobile.onelocker.event.DragNotificationSuccessEvent;
import com.mobile.onelocker.event.HookMarkLayerDismissEvent;
import com.mobile.onelocker.event.SlideFailEvent;
import com.mobile.onelocker.event.SlideSuccessEvent;
import com.mobile.onelocker.event.UpdateNotificationIconPositionEvent;
import com.mobile.onelocker.event.UserBehaviorEndEvent;
import com.mobile.onelocker.event.UserBehaviorType;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.SlideManager;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.onelocker.model.EmptySlidable;
import com.mobile.onelocker.model.Page;
import com.mobile.onelocker.util.AnimationUtil;
import com.mobile.onelocker.util.DataUtil;
import com.mobile.onelocker.util.LocationUtil;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AppLayout extends LinearLayout implements SlideManager.SlideContentUpdateListener {

  /**
   * Pages keyed by page number, as returned by SlideManager and possibly padded with empty items.
   */
  private SparseArray<Page> mData;
  
  private AppAdapter mAppAdapter;

  /**
   * -1 means the value has not yet been read from the parent; only recoverAppAlpha resets it to
   * -1, so a range cached during one gesture is reused until recovery.
   */
  private int mFirstVisiblePosition = -1;

  private int mLastVisiblePosition = -1;

  /**
   * Current dimmed state; onSlideOnItem compares against it so that repeated identical events
   * don't restart the animations.
   */
  private boolean mIsFadeOut = false;

  private final int mAnimTime;

  /**
   * Flattens paged data into one position-indexed list and builds a view per position, assuming
   * six items per page.
   */
  private static class AppAdapter {

    private SparseArray<Page> mPages = new SparseArray<Page>();
    
    private ArrayList<AbsSlidable> mData = new ArrayList<AbsSlidable>();

    private Context mContext;

    public AppAdapter(Context context, SparseArray<Page> data) {
      mContext = context;
      refreshData(data);
    }

    public void refreshData(SparseArray<Page> data) {
      // Cleared first so that repeated refreshes don't append duplicates.
      mData.clear();
      mPages = DataUtil.cloneSparseArray(data);
      int size = mPages.size();
      // pages are keyed from 1
      for (int i = 1; i <= size; i++) {        
        // Keys must run from 1 to size without gaps, because a missing page returns null here;
        // pages are appended in order, so positions continue across pages.
        mData.addAll(mPages.get(i).getData());
      }
    }

    public int getCount() {
      return mData.size();
    }

    public AbsSlidable getItem(int position) {
      return mData.get(position);
    }

    public View getView(int position) {
      // Inflates a new view for every position with no recycling, which is why the layout removes
      // all old children before rebuilding.
      View convertView = LayoutInflater.from(mContext).inflate(R.layout.slide_item_layout, null);
      SlideImageView imageView = (SlideImageView) convertView;

      AbsSlidable slidable = getItem(position);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
          mContext.getResources().getDimensionPixelOffset(R.dimen.slide_icon_width),
          mContext.getResources().getDimensionPixelOffset(R.dimen.slide_icon_height));
      imageView.setLayoutParams(layoutParams);
      
      // With six items per page, position 7 is page 2 and page position 2, so its hook stays
      // below; position 4 is page 1 and page position 5, which is above 3, so it shows the hook at
      // the up position.
      int pageNumber = getPageNumberForPosition(position);
      int pagePosition = getPagePosition(pageNumber, position);
      
      imageView.setPosition(position, showHookAtUpPosition(pagePosition));
      // Empty placeholder items get no touch listener, so they show an icon but cannot be slid.
      if (!(slidable instanceof EmptySlidable)) {
        imageView.addTouchListener(slidable);
      }
      imageView.setImageDrawable(slidable.getIcon());
      return convertView;
    }
    
    private boolean showHookAtUpPosition(int pagePosition) {
        return pagePosition > 3;
    }
    
    private int getPagePosition(int pageNumber, int position) {
        // Returns a 1-based index within the page, from 1 to 6.
        return position + 1 - (pageNumber - 1) * 6;
    }
    
    private int getPageTotalPosition(int pageNumber) {
        return mPages.get(pageNumber).getData().size();
    }
    
    private int getPageNumberForPosition(int position) {
        return position / 6 + 1;
    }
  }

  public AppLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Fade animations run at half the configured short animation time.
    mAnimTime = context.getResources().getInteger(R.integer.config_shortAnimTime) / 2;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    TimingLogger timings = new TimingLogger("Locker", "[AppLayout][onFinishInflate]");
    LogUtil.i("EventBus", "[AppLayout][onFinishInflate]");

    // The guard avoids registering twice, which greenrobot EventBus rejects with an exception, if
    // inflation completes again.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
      LogUtil.i("EventBus", "[AppLayout][onFinishInflate] not registered ,register");
    }

    timings.addSplit("bind appLayout");
    timings.dumpToLog();
    
    setOverScrollMode(OVER_SCROLL_NEVER);
  }

  private void initData() {
    mData = SlideManager.getInstance().getShowData();
    // Data is padded with empty items only when there is more than one page; a null or single-page
    // result is used as it is.
    if (mData != null && mData.size() > 1) {
      mData = PageManager.fillEmptyItems(mData);
    }
  }

  private void refreshData() {
        // Old children are removed first because the adapter inflates new views rather than
        // reusing them.
        removeAllViews();
        
        if (mAppAdapter == null) {
          mAppAdapter = new AppAdapter(getContext(), mData);
        } else {
          mAppAdapter.refreshData(mData);
        }
        int count = mAppAdapter.getCount();
        for (int index = 0; index < count; index++) {
          addView(mAppAdapter.getView(index), index);
        }
  }

  @Override
  public void onUpdate() {
    initData();
    refreshData();

    ((FixedHeightScrollView) getParent()).refreshPageNumber();
  }

  public void onEvent(UpdateNotificationIconPositionEvent event) {
    // A negative x means there is no valid icon position, so the event is ignored.
    if (event.iconPositionX < 0) {
      return;
    }

    boolean isFadeOutPosition = LocationUtil.isPositionXCrossFadeOutPosition(event.iconPositionX,
        event.fadeOutPositionX);
    // Passes -1, which matches no child, so no icon is exempted from the fade.
    onSlideOnItem(-1, isFadeOutPosition);
  }

  /**
   * slide on lockerview, make the lockview fade out
   * 
   * @param slidePosition: notification's position
   * @param isFadeOut refer to SlideView's isFadeOut
   */
  public void onSlideOnItem(int slidePosition, boolean isFadeOut) {
    if (mIsFadeOut == isFadeOut) {
      return;
    }
    mIsFadeOut = isFadeOut;

    initVisiblePositionIfNeeded();
    // The end index is inclusive and clamped to the last child.
    int end = Math.min(mLastVisiblePosition, getChildCount() - 1);
    for (int i = mFirstVisiblePosition; i <= end; ++i) {
      View v = getChildAt(i);
      // The item being slid keeps its current alpha.
      if (i == slidePosition) {
        continue;
      }
      // Dimmed icons drop to half opacity, and undimming brings them back to full.
      AnimationUtil.animateViewOfAlpha(v, mIsFadeOut ? 0.5f : 1.0f, mAnimTime, null);
    }
  }

  public void onEvent(SlideSuccessEvent event) {
    if (event.isEmpty()) {
      return;
    }
    animateToTransparent();
  }

  public void onEvent(DragNotificationSuccessEvent event) {
    animateToTransparent();
  }

  /**
   * Unlike onSlideOnItem, this neither checks nor updates mIsFadeOut.
   */
  public void animateToTransparent() {
    initVisiblePositionIfNeeded();
    int count = getChildCount();
    // Uses the cached visible range, reading it from the parent first if it is still unset.
    int end = Math.min(mLastVisiblePosition, count - 1);
    for (int i = mFirstVisiblePosition; i <= end; ++i) {
      View v = getChildAt(i);
      AnimationUtil.animateViewAlphaTransparent(v);
    }
  }

  public void onEvent(SlideFailEvent event) {
    if (event.isEmpty()) {
      return;
    }
    // A failed slide re-enables sliding if it was disabled, then restores every visible icon
    // except the one at the failed slidable's position.
    if (!LockerSettings.isSlideEnabled()) {
      LockerSettings.enableSlide();
    }
    animateToShow(event.mSlidablePosition);
  }

  public void onEvent(DragNotificationFailEvent event) {
    // -1 matches no child, so all visible icons are restored.
    animateToShow(-1);
  }

  public void animateToShow(int position) {
    initVisiblePositionIfNeeded();
    int count = getChildCount();
    int end = Math.min(mLastVisiblePosition, count - 1);
    for (int i = mFirstVisiblePosition; i <= end; ++i) {
      View v = getChildAt(i);
      if (i == position) {
        continue;
      }
      AnimationUtil.animateViewAlphaOpaque(v);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Replaces the parent's height constraint with a very large AT_MOST bound, so the layout
    // measures to the full height of its children rather than the viewport; Integer.MAX_VALUE >> 2
    // fits within a MeasureSpec's size bits.
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  private void initVisiblePositionIfNeeded() {
    // If either index is negative, both are read again from the parent.
    if (mFirstVisiblePosition < 0 || mLastVisiblePosition < 0) {
      FixedHeightScrollView scrollView = (FixedHeightScrollView) getParent();
      mFirstVisiblePosition = scrollView.getFirstVisiblePosition();
      mLastVisiblePosition = scrollView.getLastVisiblePosition();
    }
  }

  private void clearVisiblePosition() {
    mFirstVisiblePosition = -1;
    mLastVisiblePosition = -1;
  }

  public void onEvent(UserBehaviorEndEvent event) {
    if (event.isEmpty()) {
      return;
    }
    // Only slide/hook and notification-drag gestures restore alpha, and only when no hook items
    // remain.
    if (event.mCurrentUserBehaviorType != UserBehaviorType.SlideOrHook
        && event.mCurrentUserBehaviorType != UserBehaviorType.DragNotification) {
      return;
    }
    if (event.mHasHookItems) {
      return;
    }
    recoverAppAlpha();
  }

  public void onEvent(HookMarkLayerDismissEvent event) {
    if (event.isEmpty()) {
      return;
    }
    recoverAppAlpha();
  }

  private void recoverAppAlpha() {
    initVisiblePositionIfNeeded();
    int count = getChildCount();
    // With no children there is nothing to restore, so the cached range and fade flag are left
    // unchanged.
    if (count == 0) {
      return;
    }
    int end = Math.min(mLastVisiblePosition, count - 1);

    for (int i = mFirstVisiblePosition; i <= end; ++i) {
      View v = getChildAt(i);
      // Alpha is set directly, without animation.
      v.setAlpha(1.0f);
    }
    // Clearing the cache makes the next gesture re-read the visible range, and resetting
    // mIsFadeOut lets the next fade in onSlideOnItem take effect.
    clearVisiblePosition();
    mIsFadeOut = false;
  }

  public void unregisterEventBus() {
    // The owner must call this when the view is discarded, since registration happens in
    // onFinishInflate and nothing here unregisters automatically.
    EventBus.getDefault().unregister(this);
  }
  
  public SparseArray<Page> getShowData() {
      return mData;
  }
}
