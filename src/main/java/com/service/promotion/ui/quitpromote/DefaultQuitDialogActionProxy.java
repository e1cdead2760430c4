/*
 * Routes each quit-dialog button or ad click to a counter action, then to an operate action or a
 * callback on the QuitDialogClickListener. Handlers come in pairs: the normal one needs ad info
 * and the reserve one handles its absence, and each redirects to the other when given the wrong
 * case, so callers may invoke either. Counter actions always run before the listener or operate
 * action, and a null listener is logged instead of failing.
 */
package com.service.promotion.ui.quitpromote;

import android.content.Context;

import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;
import com.service.promotion.ui.quitpromote.action.counter.ClickAboutBtnCounterAction;
import com.service.promotion.ui.quitpromote.action.counter.ClickAdImgCounterAction;
import com.service.promotion.ui.quitpromote.action.counter.ClickBackKeyCounterAction;
import com.service.promotion.ui.quitpromote.action.counter.ClickDefaultAdImgCounterAction;
import com.service.promotion.ui.quitpromote.action.counter.ClickInstallBtnCountAction;
import com.service.promotion.ui.quitpromote.action.counter.ClickMoreBtnCounterAction;
import com.service.promotion.ui.quitpromote.action.counter.ClickQuitCounterAction;
import com.service.promotion.ui.quitpromote.action.operate.ClickAdImgOperateAction;
import com.service.promotion.ui.quitpromote.action.operate.ClickInstalBtnOperateAction;
import com.service.promotion.ui.quitpromote.action.operate.ClickMoreBtnOperateAction;
import com.service.promotion.util.log.LogHelper;

public class DefaultQuitDialogActionProxy implements QuitDialogActionProxy {

    /**
     * May be null; every callback site checks it before use.
     */
    private QuitDialogClickListener mListener;
    
    public DefaultQuitDialogActionProxy(QuitDialogClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onMiddleLayoutClick(Context context, QuitPromoteAdInfo info) {
        // With no ad info there is nothing to count or open, so the reserve handler takes over; it
        // does not call back here for null, so the pair cannot loop.
        if (info == null) {
            onMiddleLayoutReserveClick(context, info);
        } else {
            ClickAdImgCounterAction counterAciton = new ClickAdImgCounterAction();
            counterAciton.exe(context, info);

            ClickAdImgOperateAction operateAction = new ClickAdImgOperateAction();
            operateAction.exe(context, info);
        }
    }

    @Override
    public void onMiddleLayoutReserveClick(Context context,
            QuitPromoteAdInfo info) {
        if (info != null) {
            onMiddleLayoutClick(context, info);
        } else {
            // The counter receives the null info as it is.
            new ClickDefaultAdImgCounterAction().exe(context, info);
            if(mListener != null){
                mListener.onCenterAdsReserveClick();
            }else{
                LogHelper.e("TagForQuit", "QuitDialogClickListener is null");
            }
        }
    }

    @Override
    public void onLeftButtonClick(Context context, QuitPromoteAdInfo info) {
        new ClickQuitCounterAction().exe(context, info);
        if(mListener != null){
            mListener.onLeftBtnClick();
        }else{
            LogHelper.e("TagForQuit", "QuitDialogClickListener is null");
        }
    }

    @Override
    public void onMiddleButtonClick(Context context, QuitPromoteAdInfo info) {
        if (info == null) {
            onMiddleButtonReserveClick(context, info);
        } else {
            new ClickInstallBtnCountAction().exe(context, info);

            ClickInstalBtnOperateAction operateAction = new ClickInstalBtnOperateAction();
            operateAction.exe(context, info);
        }
    }

    @Override
    public void onMiddleButtonReserveClick(Context context,
            QuitPromoteAdInfo info) {
        if (info != null) {
            onMiddleButtonClick(context, info);
        } else {
            new ClickAboutBtnCounterAction().exe(context, info);
            if(mListener != null){
                mListener.onMiddleReserveClick();
            }else{
                LogHelper.e("TagForQuit", "QuitDialogClickListener is null");
            }
        }
    }

    @Override
    public void onRightButtonClick(Context context, QuitPromoteAdInfo info) {
        // The counter runs whether or not a listener exists; ClickMoreBtnOperateAction runs only
        // when there is no listener, as the fallback for the listener's right-button callback.
        ClickMoreBtnCounterAction counterAciton = new ClickMoreBtnCounterAction();
        counterAciton.exe(context, info);
        if(mListener != null){
            mListener.onRightBtnClick();
        }else{
            LogHelper.e("TagForQuit", "QuitDialogClickListener is null");
            ClickMoreBtnOperateAction operateAction = new ClickMoreBtnOperateAction();
            operateAction.exe(context, info);
        }
    }

    @Override
    public void onCancel(Context context, QuitPromoteAdInfo info) {
        // A back key or outside tap only records a count; the listener has no cancel callback
        // here.
        new ClickBackKeyCounterAction().exe(context, info);
    }

}
