package com.service.promotion.ui.quitpromote;

/**
 * 退出提示框的资源适配器
 */
public interface QuitDialogResourceAdapter {
    
    /**
     * 对话框是否可以取消
     * @return boolean, false：点击返回键/点击对话框外侧时均无效； true：点击返回键/点击对话框外侧时均有效
     */
    boolean cancelable();
    
    /**
     * 点击对话框外侧是否有效
     * @return boolean, false：点击对话框外侧无效； true：点击对话框外侧有效
     */
    boolean outsidecancelable();
    
    /**
     * 构建广告加载失败时默认显示的图片资源
     * @return int, 资源Id
     */
    int getDefaultAdResourceId();
    
}
