/*
 * Records the latest Universal Image Loader event for one image as an ImageLoadingState, starting
 * at INIT. Each callback overwrites mState without checking the previous value, so getState
 * reports the last event received. For example, START followed by CANCEL leaves CANCEL. Only
 * onLoadingStarted forwards to the superclass; the failure, completion and cancel callbacks only
 * record the state.
 */
package com.mobile.onelocker.wallpaper;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * UIL框架中的{@link ImageLoadingListener}实现，拥有一个{@link ImageLoadingState}类型的状态。
 * 状态包括加载的：初始状态、开始、失败、完成以及取消，从而将图片的加载过程尽可能细化地表示出来，为
 * 使用方提供控制的依据。该类可以看作图片的状态机。
 */
public class StateAwareImageLoadingListener extends SourceAwareImageLoadingListener {

	/** 标识"网络图片"状态 */
	public enum ImageLoadingState {
		/** 初始化 */
		INIT,
		/** 开始 */
		START,
		/** 错误 */
		FAIL,
		/** 完成 */
		COMPLETE,
		/** 取消 */
		CANCEL
	}

	/** 网络图片状态 */
	private ImageLoadingState mState = ImageLoadingState.INIT;

	/**
	 * 获取网络图片的加载状态。
	 * 
	 * @return 表示网络图片状态的{@link ImageLoadingState}枚举值。
	 */
	public ImageLoadingState getState() {
		return mState;
	}
	
	/**
	 * 该方法将状态设置为{@link ImageLoadingState#START}，子类可以继承该方法并执行相关操作。
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// The superclass handling runs before the state changes, so an overriding subclass that
		// calls super sees START only afterwards.
		super.onLoadingStarted(imageUri, view);
		mState = ImageLoadingState.START;
	}
	
	/**
	 * 该方法将状态设置为{@link ImageLoadingState#FAIL}，子类可以继承该方法并执行相关操作。
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason,
			LoadedFrom loadedFrom, long duration) {
		// Unlike onLoadingStarted, this does not call super, so the superclass never sees
		// failures.
		mState = ImageLoadingState.FAIL;
	}
	
	/**
	 * 该方法将状态设置为{@link ImageLoadingState#COMPLETE}，子类可以继承该方法并执行相关操作。
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage,
			LoadedFrom loadedFrom, long duration) {
		mState = ImageLoadingState.COMPLETE;
	}
	
	/**
	 * 该方法将状态设置为{@link ImageLoadingState#CANCEL}，子类可以继承该方法并执行相关操作。
	 */
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		mState = ImageLoadingState.CANCEL;
	}
}
