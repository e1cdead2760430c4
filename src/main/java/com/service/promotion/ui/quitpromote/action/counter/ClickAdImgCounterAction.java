package com.service.promotion.ui.quitpromote.action.counter;

/**
 * 点击Ad广告图片时统计执行具体类: a click on the ad picture counts and is tracked as a click on
 * the install button is (one click-not-install for a package not yet installed, Click_Ad).
 */
public class ClickAdImgCounterAction extends ClickInstallBtnCountAction {
}
