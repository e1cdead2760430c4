package com.service.promotion.ui.quitpromote;

/**
 * 退出游戏提示框的点击事件监听器
 */
public interface QuitDialogClickListener {
    
    /**
     * 左侧按钮被点击
     */
    void onLeftBtnClick();
    
    /**
     * 中间按钮被点击(没有广告，执行占位操作)
     */
    void onMiddleReserveClick();
    
    /**
     * 没有广告时中间广告区域被点击
     */
    void onCenterAdsReserveClick();
    
    /**
     * 右侧按钮被点击
     */
    void onRightBtnClick();
}
