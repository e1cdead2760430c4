/*
 * Shows an options menu as a bottom-anchored dialog listing the visible items of a Menu. setMenu
 * must fill the list before the dialog is shown. A tap dismisses the dialog and passes the item to
 * the owning Activity as a normal menu selection. mItems and the adapter's titles are filled in
 * the same order, so a row's position indexes mItems.
 */
package com.service.promotion.ui.view.customMenu;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.service.promotion.R;

import java.util.ArrayList;

/**
 * Shows an options menu as a list at the bottom of the screen; a picked item goes to the
 * activity's onMenuItemSelected.
 */
public class MenuDialog extends Dialog implements AdapterView.OnItemClickListener {

    private final Activity mActivity;
    private final ListView mListView;
    private final ArrayList<MenuItem> mItems = new ArrayList<MenuItem>();
    private int mFeatureId;

    public MenuDialog(Activity activity) {
        super(activity, R.style.MenuDialog);
        mActivity = activity;
        mListView = new ListView(activity);
        mListView.setBackgroundResource(R.drawable.dialog_bg_promotion_menu);
        mListView.setOnItemClickListener(this);
        setContentView(mListView);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width and content height, together with bottom gravity, make the list sit along the
        // bottom edge of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setMenu(int featureId, Menu menu) {
        mFeatureId = featureId;
        // Clearing first lets the same dialog be refilled each time without keeping items from an
        // earlier menu.
        mItems.clear();
        ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Hidden items are left out of both lists, e.g. in a three-item menu with the middle
            // item hidden, rows 0 and 1 map to items 0 and 2.
            if (item.isVisible()) {
                mItems.add(item);
                titles.add(item.getTitle());
            }
        }
        mListView.setAdapter(new ArrayAdapter<CharSequence>(mActivity, android.R.layout.simple_list_item_1,
                titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The platform row layout is a single TextView, so the cast holds; every row,
                // recycled ones included, is restyled on each call.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setBackgroundResource(R.drawable.selector_promotion_topapp_menu_item);
                view.setTextColor(getContext().getResources().getColor(R.color.menu_item_title));
                return view;
            }
        });
    }

    public void setDivideDrawable(Drawable drawable) {
        mListView.setDivider(drawable);
        // The divider height is set to 1 pixel right after setDivider, which otherwise uses the
        // drawable's own height.
        mListView.setDividerHeight(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        mActivity.onMenuItemSelected(mFeatureId, mItems.get(position));
    }
}
