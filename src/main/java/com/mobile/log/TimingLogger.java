package com.mobile.log;

/**
 * Logs the time spent between splits of a piece of work, as android.util.TimingLogger does.
 */
public class TimingLogger {

    private final android.util.TimingLogger mLogger;

    public TimingLogger(String tag, String label) {
        mLogger = new android.util.TimingLogger(tag, label);
    }

    public void addSplit(String splitLabel) {
        mLogger.addSplit(splitLabel);
    }

    public void dumpToLog() {
        mLogger.dumpToLog();
    }
}
