/*
 * Holds a page's slidables; setData copies the elements into its own list, while getData returns
 * that live list.
 */
package com.mobile.onelocker.model;

import java.util.ArrayList;

public class Page {
	public ArrayList<AbsSlidable> getData() {
		return mData;
	}
	public void setData(ArrayList<AbsSlidable> data) {
		mData.clear();
		mData.addAll(data);
	}
	
	private ArrayList<AbsSlidable> mData = new ArrayList<AbsSlidable>();
}
