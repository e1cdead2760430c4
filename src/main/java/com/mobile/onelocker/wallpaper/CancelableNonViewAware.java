/*
 * Image target without a view that lets a caller give up on a load: after cancel, isCollected
 * returns true, which Universal Image Loader treats as the target being gone.
 */
package com.mobile.onelocker.wallpaper;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;

public class CancelableNonViewAware extends NonViewAware {

	/**
	 * Set once and never reset, so a canceled instance stays canceled.
	 */
	private boolean mIsCanceled;
	
    public CancelableNonViewAware(ImageSize imageSize, ViewScaleType scaleType) {
    	super(imageSize, scaleType);
    }
    
    public CancelableNonViewAware(String imageUri, ImageSize imageSize, ViewScaleType scaleType) {
		super(imageUri, imageSize, scaleType);
	}
    
    public void cancel() {
    	mIsCanceled = true;
    }
    
    @Override
    public boolean isCollected() {
    	return mIsCanceled;
    }
}
