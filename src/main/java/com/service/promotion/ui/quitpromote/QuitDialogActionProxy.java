package com.service.promotion.ui.quitpromote;

import android.content.Context;

import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;

/**
 * 退出游戏提示框的点击事件代理接口
 */
public interface QuitDialogActionProxy {
    
    /**
     * 对话框被取消
     * @param context 上下文信息
     * @param adinfo 广告信息
     */
    void onCancel(Context context, QuitPromoteAdInfo adinfo);
    
    /**
     * 左侧按钮被点击
     * @param context 上下文信息
     * @param adinfo 广告信息
     */
    void onLeftButtonClick(Context context, QuitPromoteAdInfo adinfo);
    
    /**
     * 中间按钮被点击（有广告时）
     * @param context 上下文信息
     * @param adinfo 广告信息
     */
    void onMiddleButtonClick(Context context, QuitPromoteAdInfo adinfo);
    
    /**
     * 中间按钮被点击(没有广告，执行占位操作)
     * @param context 上下文信息
     * @param adinfo 广告信息
     */
    void onMiddleButtonReserveClick(Context context, QuitPromoteAdInfo adinfo);
    
    /**
     * 广告区域被点击
     * @param context 上下文信息
     * @param adinfo 广告信息
     */
    void onMiddleLayoutClick(Context context, QuitPromoteAdInfo adinfo);
    
    /**
     * 广告为NULL时的空白区域被点击
     * @param context 上下文信息
     * @param adinfo 广告信息
     */
    void onMiddleLayoutReserveClick(Context context, QuitPromoteAdInfo adinfo);
    
    /**
     * 右侧按钮被点击
     * @param context 上下文信息
     * @param adinfo 广告信息
     */
    void onRightButtonClick(Context context, QuitPromoteAdInfo adinfo);
}
