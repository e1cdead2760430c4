/*
 * Stand-in for the host browser's add-on SDK (com.mimeren.browser.addons.Browser): the browser an
 * add-on is connected to, with the add-on's entry on its add-on bar. The entry keeps what the add-on
 * sets, and click() does what the browser does when the user taps it.
 */
package com.mimeren.browser.addons;

import android.graphics.Bitmap;

public class Browser {

    public class AddonBarAction {
        public Bitmap icon;
        public String title;
        public boolean shown;
        private OnClickListener mListener;

        public void setIcon(Bitmap bitmap) {
            icon = bitmap;
        }

        public void setTitle(String text) {
            title = text;
        }

        public void show() {
            shown = true;
        }

        public void setOnClickListener(OnClickListener listener) {
            mListener = listener;
        }

        public void click() {
            if (shown && mListener != null) {
                mListener.onClick(Browser.this);
            }
        }
    }

    public final AddonBarAction addonBarAction = new AddonBarAction();
}
