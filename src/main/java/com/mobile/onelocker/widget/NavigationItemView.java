/*
 * A list row with one category icon and three names from a NavigationInfo, each name opening its
 * own URL in a browser when tapped. bindView must run after inflation, because it writes into
 * views found in onFinishInflate. A tap is first throttled by FastActionGuard, then handed to
 * LockPatternHelper.execute along with whether a pattern or PIN is set and the default unlock
 * tips.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.onelocker.search.NavigationInfo;
import com.mobile.onelocker.setting.picks.PicksDownLoadUtil;
import com.mobile.onelocker.util.FastActionGuard;
import com.mobile.onelocker.util.LockPatternHelper;
import com.mobile.screen.locker.R;

/**
 * <pre>
 * description:get navigate list item
 * </pre>
 */
public class NavigationItemView extends LinearLayout implements View.OnClickListener {
    private ImageView mCategoty;
    private TextView mNameOne;
    private TextView mNameTwo;
    private TextView mNameThree;
    private NavigationInfo mNavigationInfo;

    public NavigationItemView(Context context) {
        super(context);
    }

    public NavigationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    public void bindView(NavigationInfo info) {
        mNavigationInfo = info;
        // The info is kept for later clicks; a null info throws here.
        mNavigationInfo.displayIcon(mCategoty);
        mNameOne.setText(mNavigationInfo.getNameOne());
        mNameTwo.setText(mNavigationInfo.getNameTwo());
        mNameThree.setText(mNavigationInfo.getNameThree());
    }

    private void initView() {
        // Clears any click listener on the row itself, so only the three name views respond.
        setOnClickListener(null);
        mCategoty = (ImageView) findViewById(R.id.category);
        mNameOne = (TextView) findViewById(R.id.name_one);
        mNameTwo = (TextView) findViewById(R.id.name_two);
        mNameThree = (TextView) findViewById(R.id.name_three);

        mNameOne.setOnClickListener(this);
        mNameTwo.setOnClickListener(this);
        mNameThree.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // A tap that FastActionGuard reports as too fast is dropped before any unlock handling.
        if (FastActionGuard.isActionTooFast()) {
            return;
        }

        // The action reads mNavigationInfo when it runs, not when clicked, so it uses whatever
        // info is bound at that time.
        LockPatternHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Matches the clicked view's id to pick one of the three URLs; any other id does
                // nothing.
                switch (v.getId()) {
                    case R.id.name_one:
                        PicksDownLoadUtil.gotoBrowser(getContext(), mNavigationInfo.getUrlOne(), null, 2);
                        break;
                    case R.id.name_two:
                        PicksDownLoadUtil.gotoBrowser(getContext(), mNavigationInfo.getUrlTwo(), null, 2);
                        break;
                    case R.id.name_three:
                        PicksDownLoadUtil.gotoBrowser(getContext(), mNavigationInfo.getUrlThree(), null, 2);
                        break;
                }
            }
        }, LockSecurityUtils.isLockModeSecure(), LockPatternHelper.getUnlockTipsDefault());
    }
}
