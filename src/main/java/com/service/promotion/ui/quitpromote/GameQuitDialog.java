/*
 * Builds the game-styled quit dialog from a layout, applies optional backgrounds from a resource
 * adapter, and forwards clicks to the action proxy inherited from QuitDialog. The constructor sets
 * the content view and wires the views in initContentView, which registers this object as a
 * pre-draw listener on the ad image. On the first pre-draw the ad area size is worked out from the
 * measured image view and passed with the ad info to fillView. Every handled click except an
 * outside tap on a non-cancelable dialog calls the proxy and then dismisses.
 */
package com.service.promotion.ui.quitpromote;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.service.promotion.R;
import com.service.promotion.util.phone.PhoneUtil;
import com.service.promotion.view.gif.GifView;

public class GameQuitDialog extends QuitDialog
        implements
            View.OnClickListener,
            ViewTreeObserver.OnPreDrawListener {

    /**
     * Kept in a field of the narrower type so the game-specific getters are reachable; the same
     * object is also passed to the superclass.
     */
    private GameQuitDialogResouceAdapter mResourceAdapter;

    private Button mLeftBtn;
    private Button mMiddleBtn;
    private Button mRightBtn;
    private ImageView mAdsImageView;
    private GifView mAdsGifView;

    /**
     * Sentinel meaning the ad size has not been measured yet; measured sizes are never negative,
     * so once set the size is not recomputed.
     */
    private final int UNKNOWN_SIZE = -1;
    private int mAdBgWidth = UNKNOWN_SIZE;
    private int mAdBgHeight = UNKNOWN_SIZE;

    public interface GameQuitDialogResouceAdapter
            extends
                QuitDialogResourceAdapter {
        int getHeadLogoResId();

        int getCenterPanelBgResId();

        int getMiddleButtonReserveBgResId();

        int getLeftButtonBgResId();

        int getMiddleButtonBgResId();

        int getRightButtonBgResId();
    }

    public GameQuitDialog(Context context,
            GameQuitDialogResouceAdapter resourceAdapter,
            QuitDialogClickListener listener) {
        // Defaults to the full-screen dialog theme.
        this(context, R.style.FullScreenDialog, resourceAdapter, listener);
    }

    public GameQuitDialog(Context context, int theme,
            GameQuitDialogResouceAdapter resourceAdapter,
            QuitDialogClickListener listener) {
        super(context, theme, resourceAdapter, listener);
        this.mResourceAdapter = resourceAdapter;
        // The content view must be set before initContentView, whose findViewById calls would
        // otherwise return null.
        setContentView(R.layout.layout_quit_promote_dialog_game);
        initContentView();
    }

    private void initContentView() {
        findViewById(R.id.dialog_full_screen).setOnClickListener(this);
        // Each background is applied only for a positive resource id; zero or a negative id leaves
        // the layout's own background.
        if (mResourceAdapter.getHeadLogoResId() > 0) {
            findViewById(R.id.quit_dialog_head_logo).setBackgroundResource(
                    mResourceAdapter.getHeadLogoResId());
        }
        if (mResourceAdapter.getCenterPanelBgResId() > 0) {
            findViewById(R.id.quit_dialog_content_panel).setBackgroundResource(
                    mResourceAdapter.getCenterPanelBgResId());
        }
        mAdsImageView = (ImageView) findViewById(R.id.quit_promote_ads_static_iamge);
        mAdsGifView = (GifView) findViewById(R.id.quit_promote_ads_gif_iamge);
        mAdsImageView.setOnClickListener(this);
        mAdsGifView.setOnClickListener(this);

        ViewTreeObserver viewTreeObserver = mAdsImageView
                .getViewTreeObserver();
        // Pre-draw fires after layout, when the image view has measured sizes for onPreDraw to
        // read.
        viewTreeObserver.addOnPreDrawListener(this);

        mLeftBtn = (Button) findViewById(R.id.quit_promote_left_btn);
        if (mResourceAdapter.getLeftButtonBgResId() > 0) {
            mLeftBtn.setBackgroundResource(mResourceAdapter
                    .getLeftButtonBgResId());
        }
        mLeftBtn.setOnClickListener(this);

        mMiddleBtn = (Button) findViewById(R.id.quit_promote_middle_btn);
        // mAdInfo is read during construction, so it holds whatever the QuitDialog constructor
        // set; null selects the reserve background.
        if (mAdInfo == null) {
            if (mResourceAdapter.getMiddleButtonReserveBgResId() > 0) {
                mMiddleBtn.setBackgroundResource(mResourceAdapter
                        .getMiddleButtonReserveBgResId());
            }
        } else {
            if (mResourceAdapter.getMiddleButtonBgResId() > 0) {
                mMiddleBtn.setBackgroundResource(mResourceAdapter
                        .getMiddleButtonBgResId());
            }
        }
        mMiddleBtn.setOnClickListener(this);

        mRightBtn = (Button) findViewById(R.id.quit_promote_right_btn);
        if (mResourceAdapter.getRightButtonBgResId() > 0) {
            mRightBtn.setBackgroundResource(mResourceAdapter
                    .getRightButtonBgResId());
        }
        mRightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_full_screen) {
            handleDialogOutsideClick();
        } else if (R.id.quit_promote_ads_static_iamge == id
                || R.id.quit_promote_ads_gif_iamge == id) {
            if (mAdInfo != null) {
                mActionProxy.onMiddleLayoutClick(getContext(), mAdInfo);
            } else {
                mActionProxy.onMiddleLayoutReserveClick(getContext(), mAdInfo);
            }
            dismiss();
        } else if (R.id.quit_promote_left_btn == id) {
            mActionProxy.onLeftButtonClick(getContext(), mAdInfo);
            dismiss();
        } else if (R.id.quit_promote_middle_btn == id) {
            if (mAdInfo != null) {
                mActionProxy.onMiddleButtonClick(getContext(), mAdInfo);
            } else {
                mActionProxy.onMiddleButtonReserveClick(getContext(), mAdInfo);
            }
            dismiss();
        } else if (R.id.quit_promote_right_btn == id) {
            mActionProxy.onRightButtonClick(getContext(), mAdInfo);
            dismiss();
        }

    }

    /**
     * Outside taps count as a cancel only when mOutsideCancelable is set; otherwise the dialog
     * stays open and nothing is recorded.
     */
    private void handleDialogOutsideClick() {
        if (mOutsideCancelable) {
            mActionProxy.onCancel(getContext(), mAdInfo);
            dismiss();
        }
    }

    @Override
    public boolean onPreDraw() {
        // The body runs once; later pre-draws skip it because both sizes are then set.
        if (UNKNOWN_SIZE == mAdBgWidth || UNKNOWN_SIZE == mAdBgHeight) {
            int orientation = PhoneUtil.getOrientation(getContext());
            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                // In portrait the measured width and height are swapped: a view measured 600 wide
                // and 300 high gives mAdBgWidth 300 and mAdBgHeight 600, with no density scaling.
                mAdBgWidth = mAdsImageView.getMeasuredHeight();
                mAdBgHeight = mAdsImageView.getMeasuredWidth();
            } else {
                mAdBgWidth = mAdsImageView.getMeasuredWidth();
                mAdBgHeight = mAdsImageView.getMeasuredHeight();
                // In landscape the sizes are scaled by density, and the compound assignment
                // truncates to int, so 300 at density 1.5 becomes 450 and 301 becomes 451.
                mAdBgWidth *= PhoneUtil.getDensity(getContext());
                mAdBgHeight *= PhoneUtil.getDensity(getContext());
            }
            fillView(mAdInfo, mAdsImageView, mAdsGifView, mAdBgWidth,
                    mAdBgHeight);
        }
        // Returning true lets the current draw go ahead.
        return true;
    }
}
