/*
 * Declares a slidable entry with an icon, title, target component, optional hook items and a slide
 * action.
 */
package com.mobile.onelocker.model;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class AbsSlidable {
	abstract public Drawable getIcon();
	abstract public String getTitle();
	abstract public ComponentName getComponentName();
	abstract public int getInfoCount();
	abstract public boolean hasMoreHookItems();
	abstract public void handleSlide(int whatHistory);
	abstract public String getPrivateString();
	abstract public ArrayList<IHookItem> getHookItems();
	abstract public String getMoreTitle();
	abstract public boolean isEmpty();
	
	public final void requestRefreshHookItems() {
		onRefreshHookItems();
	}
	
	/**
	 * Does nothing by default, so subclasses without hook items need not override it.
	 */
	protected void onRefreshHookItems() {
	}
}
