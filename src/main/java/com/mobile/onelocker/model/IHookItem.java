/*
 * A selectable item that supplies its own view, view type and selection action.
 */
package com.mobile.onelocker.model;

import android.view.View;
import android.view.ViewGroup;

public interface IHookItem {
	public View getView(View convertView, ViewGroup parent);
	public int getViewType();
	public void onSelected();
}
