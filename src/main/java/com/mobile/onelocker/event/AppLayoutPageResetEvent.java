package com.mobile.onelocker.event;

/**
 * AppLayoutPageReset means AppLayout scrolled from an app page to the home page.
 *
 */
public class AppLayoutPageResetEvent extends BaseEvent {

}
