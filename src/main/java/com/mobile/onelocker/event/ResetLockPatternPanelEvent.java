package com.mobile.onelocker.event;

/**
 * ResetLockPatternPanelEvent means reset lock pattern path.
 *
 */
public class ResetLockPatternPanelEvent extends BaseEvent{

}
