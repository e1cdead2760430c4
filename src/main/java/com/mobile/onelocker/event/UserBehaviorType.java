/*
 * Behavior kinds for the start and end events; Unknown marks those events empty.
 */
package com.mobile.onelocker.event;

public enum UserBehaviorType{
    Unknown,//default
    SlideOrHook,
    Unlock,
    LockPatternOpened,
    LockPatternClosed,
    DragNotification,
}
