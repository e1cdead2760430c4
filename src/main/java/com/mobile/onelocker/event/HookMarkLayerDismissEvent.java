package com.mobile.onelocker.event;

/**
 * HookMarkLayerDismiss means hook mark will dismiss, call this event before HookPointUp event.
 *
 */
public class HookMarkLayerDismissEvent extends BaseEvent {

    /**
     * Set from a single boolean argument. It stays false when the argument count is wrong.
     */
    public boolean mIsClickIconDismiss;//when click bubble icon, will dismiss the hook mark layer

    public void setParameters(Object... args){
        if(args != null && args.length == 1){
            mIsClickIconDismiss = (boolean)args[0];
        }
    }
}
