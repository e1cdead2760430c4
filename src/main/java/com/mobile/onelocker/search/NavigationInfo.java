/*
 * Holds one navigation row: an icon image URI plus up to three name and URL pairs, filled in by
 * SearchDefaultData. displayIcon loads that URI into an ImageView through the shared ImageLoader.
 */
package com.mobile.onelocker.search;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NavigationInfo {

    /**
     * Holds an image URI rather than a category title; SearchDefaultData stores a drawable-scheme
     * URI here, and displayIcon loads it.
     */
    private String mCategory;
    private String mNameOne;
    private String mNameTwo;
    private String mNameThree;
    private String mUrlOne;
    private String mUrlTwo;
    private String mUrlThree;

    /**
     * A single options object shared by every instance keeps decoded icons in the memory cache, so
     * scrolling back to a row does not decode its drawable again.
     */
    private static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .build();

    public void displayIcon(ImageView icon) {
        ImageLoader.getInstance().displayImage(mCategory, icon, DISPLAY_IMAGE_OPTIONS);
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getNameOne() {
        return mNameOne;
    }

    public void setNameOne(String nameOne) {
        mNameOne = nameOne;
    }

    public String getNameTwo() {
        return mNameTwo;
    }

    public void setNameTwo(String nameTwo) {
        mNameTwo = nameTwo;
    }

    public String getNameThree() {
        return mNameThree;
    }

    public void setNameThree(String nameThree) {
        mNameThree = nameThree;
    }

    public String getUrlOne() {
        return mUrlOne;
    }

    public void setUrlOne(String urlOne) {
        mUrlOne = urlOne;
    }

    public String getUrlTwo() {
        return mUrlTwo;
    }

    public void setUrlTwo(String urlTwo) {
        mUrlTwo = urlTwo;
    }

    public String getUrlThree() {
        return mUrlThree;
    }

    public void setUrlThree(String urlThree) {
        mUrlThree = urlThree;
    }
}
