/*
 * Guide view that shows a given icon and shifts itself down with top padding, so that the icon
 * lines up with a target y position in the pick-app list.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.core.AppContext;
import com.mobile.screen.locker.R;

// Renders an actual icon at the correct location in the layout
public class AppListGuideReorder extends RelativeLayout {
  private ImageView mIcon;

  private int mIconTopPosition;

  public AppListGuideReorder(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    init();
  }

  private void init() {
    mIcon = (ImageView) findViewById(R.id.app_list_guide_2_icon);
  }

  public void initGuideView(Drawable iconDrawable, int yPositionToPickApp) {
    if (iconDrawable != null) {
      initPositionIfNeeded();

      // The bounds use the ImageView's measured size, which is 0 before the first measure pass.
      iconDrawable.setBounds(0, 0, mIcon.getMeasuredWidth(), mIcon.getMeasuredHeight());

      // The top padding is the target y minus the up-arrow height; for example, y 300 with a 40px
      // arrow gives 260px of padding.
      setPadding(0, yPositionToPickApp - mIconTopPosition, 0, 0);
      mIcon.setImageDrawable(iconDrawable);
    }
  }

  private void initPositionIfNeeded() {
    // The dimension is read once; a value of 0 or less is read again on each call.
    if (mIconTopPosition <= 0) {
      mIconTopPosition = AppContext.getInstance().getResources().getDimensionPixelOffset(R.dimen.guide_up_arrow_height);
    }
  }

}
