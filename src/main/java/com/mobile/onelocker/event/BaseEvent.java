/*
 * Builds and describes the lock screen's event objects. makeEvent turns an EventType into a fresh
 * event object, the caller fills it through setParameters, and isEmpty tells whether the
 * parameters the event needs are present. A single OnEventDealedListener per event lets whoever
 * handles the event report back through notifyEventDealed. Subclasses only override setParameters
 * and isEmpty, so the argument order each expects lives in that subclass.
 */
package com.mobile.onelocker.event;

public class BaseEvent {
    /**
     * Each value is mapped to one subclass in makeEvent, so a new value needs a matching case
     * there and a new event class.
     */
    public enum EventType{
        PressSlidableWithHooks,
        PressSlidableWithoutHooks,
        UpdateSlidePosition,
        SlideSuccess,
        SlideFail,
        UpdateHookPosition,
        SwitchHookAndSlide,
        HookPointHover,
        HookPointUp,
        UserBehaviorStart,
        UserBehaviorEnd,
        AppLayoutScroll,
        AppLayoutScrollUp,
        AppLayoutScrollHome,
        HookSuccess,
        HookFail,
        HookMarkLayerDismiss,
        BounceAnimateIcon,
        ScheduleVibrate,
        CancelVibrate,
        AppLayoutPageReset,
        StartSwipeGuide,
        CancelSwipeGuide,
        SwipeSuccess,
        ShowSlideGuide,
        DragLockPatternPanel,
        OpenLockPatternPanel,
        OpenLockPatternPanelForApp,
        CloseLockPatternPanel,
        DragErrorEvent,
        WeatherDataChanged,
        WeatherSettingsChanged,
        LockerSettingsChanged
    };

    /**
     * Protected, so outside this package an event can only be created through a subclass or
     * makeEvent.
     */
    protected BaseEvent(){}

    /**
     * A no-op by default, for events that carry nothing; subclasses cast the arguments by position
     * and mostly ignore a call with the wrong count, leaving fields at their defaults.
     */
    public void setParameters(Object... args){}

    private OnEventDealedListener mListener;

    /**
     * Only one listener is kept; a second call replaces the first, and passing null stops
     * notifications.
     */
    public void setOnEventDealedListener(OnEventDealedListener listener){
        mListener = listener;
    }
    /**
     * Forwards resetBundle to the listener and silently does nothing when none has been set.
     */
    public void notifyEventDealed(boolean resetBundle){
        if(mListener!=null){
            mListener.onEventDealed(resetBundle);
        }
    }

    /**
     * False by default, meaning "has what it needs"; subclasses return true when a required
     * parameter is missing or invalid.
     */
    public boolean isEmpty(){
        return false;
    }

    /**
     * Returns a new instance on every call, so no state is shared between dispatched events; a
     * null eventType throws a NullPointerException at the switch.
     */
    public static BaseEvent makeEvent(EventType eventType){
        BaseEvent baseEvent;
        switch(eventType){
            case PressSlidableWithHooks:
                baseEvent = new PressSlidableWithHooksEvent();
                break;
            case PressSlidableWithoutHooks:
                baseEvent = new PressSlidableWithoutHooksEvent();
                break;
            case UpdateSlidePosition:
                baseEvent = new UpdateSlidePositionEvent();
                break;
            case SlideSuccess:
                baseEvent = new SlideSuccessEvent();
            	break;
            case SlideFail:
                baseEvent = new SlideFailEvent();
                break;
            case UpdateHookPosition:
                baseEvent = new UpdateHookPositionEvent();
                break;
            case SwitchHookAndSlide:
                baseEvent = new SwitchHookAndSlideEvent();
                break;
            case HookPointHover:
                baseEvent = new HookPointHoverEvent();
                break;
            case HookPointUp:
                baseEvent = new HookPointUpEvent();
                break;
            case UserBehaviorStart:
                baseEvent = new UserBehaviorStartEvent();
                break;
            case UserBehaviorEnd:
                baseEvent = new UserBehaviorEndEvent();
                break;
            case AppLayoutScroll:
                baseEvent = new AppLayoutScrollEvent();
                break;
            case AppLayoutScrollUp:
                baseEvent = new AppLayoutScrollUpEvent();
                break;
            case AppLayoutScrollHome:
                baseEvent = new AppLayoutScrollHomeEvent();
                break;
            case HookSuccess:
                baseEvent = new HookSuccessEvent();
                break;
            case HookFail:
                baseEvent = new HookFailEvent();
                break;
            case HookMarkLayerDismiss:
                baseEvent = new HookMarkLayerDismissEvent();
                break;
            case BounceAnimateIcon:
                baseEvent = new BounceAnimateIconEvent();
                break;
            case ScheduleVibrate:
                baseEvent = new ScheduleVibrateEvent();
                break;
            case CancelVibrate:
                baseEvent = new CancelVibrateEvent();
                break;
            case AppLayoutPageReset:
                baseEvent = new AppLayoutPageResetEvent();
                break;
            case StartSwipeGuide:
                baseEvent = new StartSwipeGuideEvent();
                break;
            case CancelSwipeGuide:
                baseEvent = new CancelSwipeGuideEvent();
                break;
            case SwipeSuccess:
                baseEvent = new SwipeSuccessEvent();
                break;
            case ShowSlideGuide:
                baseEvent = new ShowSlideGuideEvent();
                break;
            case DragLockPatternPanel:
                baseEvent = new DragLockPatternPanelEvent();
                break;
            case OpenLockPatternPanel:
                baseEvent = new OpenLockPatternPanelEvent();
                break;
            case OpenLockPatternPanelForApp:
                baseEvent = new OpenLockPatternPanelForAppEvent();
                break;
            case CloseLockPatternPanel:
                baseEvent = new CloseLockPatternPanelEvent();
                break;
            // The case label is the enum constant DragErrorEvent, while the new expression creates
            // the class of the same name.
            case DragErrorEvent:
                baseEvent = new DragErrorEvent();
                break;
            case WeatherDataChanged:
                baseEvent = new WeatherDataChangedEvent();
                break;
            case WeatherSettingsChanged:
                baseEvent = new WeatherSettingsChangedEvent();
                break;
            case LockerSettingsChanged:
                baseEvent = new LockerSettingsChangedEvent();
                break;
                
            // Every current enum value has its own case, but the default keeps baseEvent
            // definitely assigned so the method compiles, and it falls back to a plain BaseEvent.
            default:
                baseEvent = new BaseEvent();

        }
        return baseEvent;
    }

    public interface OnEventDealedListener {
        public void onEventDealed(boolean resetBundle);
    }
}
