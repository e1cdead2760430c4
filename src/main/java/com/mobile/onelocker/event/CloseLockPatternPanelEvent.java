package com.mobile.onelocker.event;

/**
 * CloseLockPatternPanel means lock pattern panel is swipped out from the screen.
 *
 */
public class CloseLockPatternPanelEvent extends BaseEvent {
    
}
