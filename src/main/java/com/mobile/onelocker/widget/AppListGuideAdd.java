/*
 * Overlay guide that shows an app icon taken from a PickAppGridView and hides the grid cell it
 * copies while the guide is visible. setPickAppView defers its work with post, so the grid's data
 * and children are read on a later main-loop pass. setVisibility and onDetachedFromWindow then
 * toggle the chosen cell, restoring it when the guide is hidden or detached.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.onelocker.custom_applist.PickAppGridView;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.screen.locker.R;

import java.util.ArrayList;

public class AppListGuideAdd extends RelativeLayout {
  /**
   * Zero-based index of the eighth grid item, used when the grid holds at least eight apps.
   */
  private static final int TARGET_PICK_APP_INDEX = 7;

  private ImageView mShowIcon;
  private ImageView mPickIcon;
  private View mShowIconWrapper;

  private View mTargetPickView;

  public AppListGuideAdd(Context context) {
    super(context);
    LayoutInflater.from(context)
      .inflate(R.layout.layout_applist_guide_add, this);
    setupViews();
  }


  public void setCertainAppPosition(int position) {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mShowIconWrapper.getLayoutParams();
    // Replaces the top margin with the given offset, keeps the left margin and zeroes the right
    // and bottom margins.
    params.setMargins(params.leftMargin, position, 0, 0);
    mShowIconWrapper.setLayoutParams(params);
  }

  public void setPickAppView(final PickAppGridView pickAppView) {
    post(new Runnable() {
      @Override
      public void run() {
        ArrayList<AbsSlidable> slidables = pickAppView.getDate();
        // A null or empty grid leaves both icons and the target view unset.
        if (slidables == null || slidables.isEmpty()) {
          return;
        }
        AbsSlidable mAppSlidable;
        // With eight or more items the eighth one is used; with fewer, for example five, the last
        // one at index 4 is used.
        if(slidables.size() >= 8) {
            mAppSlidable = slidables.get(TARGET_PICK_APP_INDEX);
            mTargetPickView = pickAppView.getChildAt(TARGET_PICK_APP_INDEX);
        } else {
            mAppSlidable = slidables.get(slidables.size()-1);
            mTargetPickView = pickAppView.getChildAt(slidables.size()-1);
        }

        if (mAppSlidable != null) {
          Drawable icon = mAppSlidable.getIcon();
          setShowListIcon(icon);
          setPickListIcon(icon);
        }
      }
    });
  }
  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    // Until setPickAppView's posted task has run, no cell is tracked and only this view's
    // visibility changes.
    if (mTargetPickView != null) {
      if (visibility == View.VISIBLE) {
        mTargetPickView.setVisibility(View.INVISIBLE);
      } else {
        mTargetPickView.setVisibility(View.VISIBLE);
      }
    }

  }

  private void setShowListIcon(Drawable icon) {
    mShowIcon.setImageDrawable(icon);
  }

  private void setPickListIcon(Drawable icon) {
    mPickIcon.setImageDrawable(icon);
  }

  private void setupViews() {
    mShowIcon = (ImageView) findViewById(R.id.show_list_icon);
    mPickIcon = (ImageView) findViewById(R.id.pick_list_icon);
    mShowIconWrapper = findViewById(R.id.show_list_icon_wrapper);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Makes the copied cell reappear if the guide is removed while still visible.
    if (mTargetPickView != null) {
      mTargetPickView.setVisibility(View.VISIBLE);
    }
  }
}
