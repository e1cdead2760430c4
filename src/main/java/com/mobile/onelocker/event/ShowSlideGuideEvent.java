/*
 * Asks for the slide guide to be shown at a vertical window position given as one int argument.
 */
package com.mobile.onelocker.event;

/**
 * ShowSlideGuide means show app slide guide
 *
 */
public class ShowSlideGuideEvent extends BaseEvent {
    public int mYPositionOnWindow;

    @Override
    public void setParameters(Object... args) {
        if (args != null && args.length == 1) {
            mYPositionOnWindow = (int) args[0];
        }
    }
}
