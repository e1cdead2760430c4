/*
 * Holds one row of the notification app picker: its display label, package name, an icon URI
 * string, and a mutable checked flag that selection and sorting read.
 */
package com.mobile.onelocker.notification.model;

public class AppItemInfo {
	private String mAppName;
	private String mPkgName;
	private String mIconUrl;
	private boolean mChecked;

	public AppItemInfo(String AppName, String PkgName, String iconUrl) {
		mAppName = AppName;
		mPkgName = PkgName;
		mIconUrl = iconUrl;
	}

	public String getPkgName() {
		return mPkgName;
	}

	public String getAppName() {
		return mAppName;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean isChecked) {
		mChecked = isChecked;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

}
