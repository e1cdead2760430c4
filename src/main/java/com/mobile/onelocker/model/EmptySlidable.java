/*
 * Stands in as a slidable with no icon, title, component, private string or hook items, and its
 * slide does nothing. Every object-returning getter gives null, and isEmpty reports false.
 */
package com.mobile.onelocker.model;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class EmptySlidable extends AbsSlidable {

	@Override
	public Drawable getIcon() {
		return null;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public int getInfoCount() {
		return 0;
	}

	@Override
	public void handleSlide(int whatHistory) {
	}

	@Override
	public ArrayList<IHookItem> getHookItems() {
		return null;
	}

	@Override
	public boolean hasMoreHookItems() {
		return false;
	}

	@Override
	public String getMoreTitle() {
		return null;
	}

	@Override
	public String getPrivateString() {
		return null;
	}

	@Override
	public ComponentName getComponentName() {
		return null;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}
