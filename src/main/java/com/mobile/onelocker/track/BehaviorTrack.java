/*
 * Collects up to three user action codes into one text and sends it as an analytics event. The
 * single instance registers for screen changes when created. Screen-on arms sending, and either
 * the third action or a screen-off sends the collected text and starts over.
 */
package com.mobile.onelocker.track;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.core.AppContext;
import com.mobile.onelocker.receiver.ScreenReceiver;

public class BehaviorTrack implements ScreenReceiver.OnScreenStateChangedListener {

    private static final String LINE = "_";
    private static BehaviorTrack sINSTANCE;
    private int mStep;
    private static final int STEP = 3;

    private StringBuffer mStringBuffer;
    private boolean mIsStart;

    private BehaviorTrack(){
        mStep = 0;
        init();
    }

    public static BehaviorTrack getInstance() {
        if(sINSTANCE == null) {
            sINSTANCE = new BehaviorTrack();
        }
        return sINSTANCE;
    }

    public void init(){
        ScreenReceiver.createAndRegister(AppContext.getInstance(), this);
    }

    /**
     * Codes join with underscores: actions 1, 9, 20 yield "1_9_20" and send on the third, while a
     * screen-off after two sends "1_9_" with its trailing underscore.
     */
    public void markBehavior(int action) {
        if(mStep < STEP) {
            if(mStringBuffer == null) {
                mStringBuffer = new StringBuffer();
            }
            if(mStep == STEP - 1) {
                mStringBuffer.append(action);
                trackBehavior();
            }else {
                mStringBuffer.append(action).append(LINE);
            }
            mStep++;
        }
    }

    public void trackBehavior() {
        // Clearing mIsStart means only the first sequence per screen-on is sent; later ones are
        // built and dropped.
        if(mStringBuffer != null && mIsStart){
            BelugaBoostAnalytics.trackEvent("analysis_behavior", mStringBuffer.toString());
        }
        mIsStart = false;
        reset();
    }

    private void reset(){
        mStep = 0;
        mStringBuffer = null;
    }

    @Override
    public void onScreenStateChanged(boolean isScreenOn) {
        if(isScreenOn){
            mIsStart = true;
        }else {
            trackBehavior();
        }
    }
}
