/*
 * A dimming confirmation dialog for an app-list editor, with a message chosen by one of three
 * modes and yes/no buttons. show fades the two grids given to setAlphaView to 0.4 and records the
 * mode. onClick, cancel and dismiss then act on that stored mode: they restore full alpha, call
 * back into the registered CustomDialogInteractInterface and log a BelugaBoostAnalytics event
 * under "app_list". setAlphaView must be called before show, cancel or any click, because
 * changeAlpha dereferences both grids. The listener is held only weakly, so it must be kept alive
 * elsewhere.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.custom_applist.PickAppGridView;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.manager.SlideListFactoryImpl;
import com.mobile.onelocker.manager.SlideManager;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class CustomAppListTips extends RelativeLayout implements View.OnClickListener {
    /**
     * Callbacks the dialog uses to close the editing layer, either keeping the edits or discarding
     * them.
     */
    public interface CustomDialogInteractInterface {
        public void finishLayerSave();
        public void finishLayerNotSave();
    }
    /**
     * These are the modes accepted by show; any other value makes show throw.
     */
    public  static final int MODE_AUTO_NOT_CHANGE = 1;
    public  static final int MODE_AUTO_CHANGE = 2;
    public  static final int MODE_BACK = 3;

    /**
     * Starts at MODE_AUTO_NOT_CHANGE, so a cancel before any show logs an auto_not_changed cancel
     * event.
     */
    private int mCurrentMode = MODE_AUTO_NOT_CHANGE;

    private TextView mDialogTipsContent;
    private TextView mNegativeButton;
    private TextView mPositiveButton;

    private AppShowGridView mShowGridView;
    private PickAppGridView mPickGridView;

    /**
     * Starts as an empty reference rather than null, so get() can be called before registration
     * and simply returns null.
     */
    private WeakReference<CustomDialogInteractInterface> mCustomDialogInteractInter = new WeakReference<CustomDialogInteractInterface>(null);

    public CustomAppListTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置交互接口
     * @param customDialogInter
     */
    public void registerInteractInterface(CustomDialogInteractInterface customDialogInter) {
        // A null argument is ignored, which leaves any earlier listener in place.
        if (customDialogInter != null) {
            mCustomDialogInteractInter = new WeakReference<CustomDialogInteractInterface>(customDialogInter);
        }
    }

    /**
     * 是否显示
     * @return
     */
    public boolean isVisible() {
        // INVISIBLE counts as not visible here.
        return getVisibility() == View.VISIBLE;
    }

    /**
     * 设置改变透明度的view
     * @param showView
     * @param pickView
     */
    public void setAlphaView(AppShowGridView showView, PickAppGridView pickView) {
        mShowGridView = showView;
        mPickGridView = pickView;
    }

    /**
     * 改变透明度
     * @param alpha
     */
    public void changeAlpha(float alpha) {
        mShowGridView.setAlpha(alpha);
        mPickGridView.setAlpha(alpha);
    }

    /**
     * 显示dialog
     * @param mode dialog模式：
     *             1.显示静止自动切换；
     *             2.显示自动切换；
     *             3.从自定义直接回桌面
     */
    public void show(int mode) {
        // Dimming happens before the mode is checked, so an invalid mode throws with the grids
        // already at 0.4 alpha.
        changeAlpha(0.4f);
        switch (mode) {
            case MODE_AUTO_NOT_CHANGE:
                mCurrentMode = mode;
                mDialogTipsContent.setText(R.string.custom_tips_auto_not_change);
                setVisibility(View.VISIBLE);
                break;
            case MODE_AUTO_CHANGE:
                mCurrentMode = mode;
                mDialogTipsContent.setText(R.string.custom_tips_auto_change);
                setVisibility(View.VISIBLE);
                break;
            case MODE_BACK:
                mCurrentMode = mode;
                mDialogTipsContent.setText(R.string.custom_tips_back);
                setVisibility(View.VISIBLE);
                break;
            default:
                throw new IllegalArgumentException("invalid dialog mode # " + mode);
        }
    }

    /**
     * 消失
     */
    public void dismiss() {
        // Only hides the view; unlike cancel, it neither restores alpha nor logs anything.
        setVisibility(View.GONE);
    }

    /**
     * 取消
     */
    public void cancel() {
        // Hides the overlay, restores the grid alpha to 1.0 like onClick, and logs a cancel event.
        changeAlpha(1.0f);
        dismiss();
        // Only the three known modes can be stored, because show throws before assigning any other
        // value.
        switch (mCurrentMode) {
            case MODE_AUTO_NOT_CHANGE:
                trackAutoNotChangedBack();
                break;
            case MODE_AUTO_CHANGE:
                // 打点 -> 取消
                trackAutoChangeBack();
                break;
            case MODE_BACK:
                trackBackChangedBack();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDialogTipsContent = (TextView) findViewById(R.id.tips_content);

        mNegativeButton = (TextView) findViewById(R.id.custom_dialog_button_no);
        mNegativeButton.setOnClickListener(this);
        mPositiveButton = (TextView) findViewById(R.id.custom_dialog_button_yes);
        mPositiveButton.setOnClickListener(this);
        // The root registers itself as well, so taps on the dialog area outside the two buttons
        // also reach onClick.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // If nothing is registered or the weak reference has been cleared, the click is
            // ignored entirely: the grids stay dimmed and the dialog stays visible.
            CustomDialogInteractInterface customDialogInterface = mCustomDialogInteractInter == null ? null : mCustomDialogInteractInter.get();
            if (customDialogInterface != null) {
                changeAlpha(1.0f);
                switch (v.getId()) {
                    // A tap on the custom_tips view acts like back: it hides the dialog and logs a
                    // cancel for the current mode without calling the listener.
                    case R.id.custom_tips:
                        if(mCurrentMode == MODE_AUTO_CHANGE){
                            // 低概率时间，允许区域被点击，相当于按下back
                            dismiss();
                            trackAutoChangeBack();
                        }else if(mCurrentMode == MODE_AUTO_NOT_CHANGE){
                            dismiss();
                            trackAutoNotChangedBack();
                        }else if (mCurrentMode == MODE_BACK) {
                            // 低概率时间，允许区域被点击，相当于按下back
                            dismiss();
                            trackBackChangedBack();
                        }
                        break;
                    // In the two automatic modes, "no" only hides the dialog. In MODE_BACK it asks
                    // the listener to close the layer without saving and does not call dismiss
                    // here.
                    case R.id.custom_dialog_button_no:
                        if (mCurrentMode == MODE_AUTO_CHANGE) {
                            dismiss();
                            trackAutoChangedNo();
                        } else if (mCurrentMode == MODE_AUTO_NOT_CHANGE) {
                            dismiss();
                            trackAutoNotChangedNo();
                        } else if(mCurrentMode == MODE_BACK) {
                            customDialogInterface.finishLayerNotSave();
                            // 暂存不保存
                            trackBackChangedNo();
                        }
                        break;
                    case R.id.custom_dialog_button_yes:
                        // In both automatic modes, "yes" discards the layer, switches SlideManager
                        // to AUTO and posts AppLayoutScrollHome over EventBus, and neither branch
                        // calls dismiss. For example, show(MODE_AUTO_CHANGE) followed by a tap on
                        // yes logs auto_changed/yes.
                        if (mCurrentMode == MODE_AUTO_CHANGE) {
                            customDialogInterface.finishLayerNotSave();
                            SlideManager.getInstance().setMode(SlideListFactoryImpl.MODE.AUTO);
                            EventBus.getDefault().post(BaseEvent.makeEvent(BaseEvent.EventType.AppLayoutScrollHome));
                            trackAutoChangedYes();
                        } else if (mCurrentMode == MODE_AUTO_NOT_CHANGE) {
                            customDialogInterface.finishLayerNotSave();
                            SlideManager.getInstance().setMode(SlideListFactoryImpl.MODE.AUTO);
                            EventBus.getDefault().post(BaseEvent.makeEvent(BaseEvent.EventType.AppLayoutScrollHome));
                            trackAutoNotChangedYes();
                        } else if (mCurrentMode == MODE_BACK){
                            // 暂存并保存
                            customDialogInterface.finishLayerSave();
                            trackBackChangedYes();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Each tracker logs category "app_list", with the mode as the action (auto_changed,
     * auto_not_changed or back_changed) and yes, no or cancel as the label.
     */
    private void trackAutoChangedYes() {
        BelugaBoostAnalytics.trackEvent("app_list", "auto_changed", "yes");
    }

    private void trackAutoChangedNo() {
        BelugaBoostAnalytics.trackEvent("app_list", "auto_changed", "no");
    }

    private void trackAutoChangeBack() {
        BelugaBoostAnalytics.trackEvent("app_list", "auto_changed", "cancel");
    }

    private void trackAutoNotChangedYes() {
        BelugaBoostAnalytics.trackEvent("app_list", "auto_not_changed", "yes");
    }

    private void trackAutoNotChangedNo() {
        BelugaBoostAnalytics.trackEvent("app_list", "auto_not_changed", "no");
    }

    private void trackAutoNotChangedBack() {
        BelugaBoostAnalytics.trackEvent("app_list", "auto_not_changed", "cancel");
    }

    private void trackBackChangedYes() {
        BelugaBoostAnalytics.trackEvent("app_list", "back_changed", "yes");
    }

    private void trackBackChangedNo() {
        BelugaBoostAnalytics.trackEvent("app_list", "back_changed", "no");
    }

    private void trackBackChangedBack() {
        BelugaBoostAnalytics.trackEvent("app_list", "back_changed", "cancel");
    }
}
