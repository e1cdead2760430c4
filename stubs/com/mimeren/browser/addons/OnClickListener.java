/*
 * Stand-in for the host browser's add-on SDK (com.mimeren.browser.addons.OnClickListener):
 * called when the user taps the add-on's entry in the browser.
 */
package com.mimeren.browser.addons;

public interface OnClickListener {
    void onClick(Browser browser);
}
