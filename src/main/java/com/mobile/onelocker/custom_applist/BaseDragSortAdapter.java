/*
 * Abstract adapter for the drag-sort grid; getReorderArray returns null unless a subclass
 * overrides it.
 */
package com.mobile.onelocker.custom_applist;

import android.widget.BaseAdapter;

public abstract class BaseDragSortAdapter extends BaseAdapter implements BaseDragSortGridView.OnReorderContentListener {
	public ReorderArray getReorderArray() {
		return null;
	}
}
