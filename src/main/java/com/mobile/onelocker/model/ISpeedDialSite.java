/*
 * A speed dial entry with a title, URL, host, icon file path and icon display.
 */
package com.mobile.onelocker.model;

import android.widget.ImageView;

public interface ISpeedDialSite {
	public boolean isPlusIcon();
	public String getTitle();
	public String getUrl();
	public void displayIcon(ImageView view);
	public String getIconFilePath();
	public String getHost();
}
