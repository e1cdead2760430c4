package com.mimeren.app.track.utils;

import android.content.Context;
import android.util.Log;

public class LogUtil {

	private static final int VERBOSE        	= 0;
	private static final int DEBUG 				= 1;
	private static final int INFO 				= 2;
	private static final int WARN 				= 3;
	private static final int ERROR 				= 4;
	private static final int NONE 				= 5;
	/**
	 * Logging is off by default. A message is printed only when its level is at or above mLevel,
	 * so setting VERBOSE (0) enables every call.
	 */
	private static int mLevel 					= NONE;
	private static String TAG  					= "AppTracker";
	

	public static void init(Context context) {
		TAG  = context.getPackageName();
	}

	/**
	 * Out-of-range levels are clamped: below 0 becomes VERBOSE, and 5 or above becomes NONE. The
	 * announcing line goes through i(), so it appears only if the old level already allowed INFO.
	 */
	public static void setLogLevel(int level) {
		i(TAG, "AppTracker#LogUtil: setLogLevel to be: "+level);
		if(level < 0) {
			mLevel = 0;
		} else if (NONE <= level) {
			mLevel =NONE;
		} else {
			mLevel = level;
		}
	}

	private static String getClassName(Class<?> cls) {
		return cls == null ? "" : "[" + cls.getSimpleName() + "] ";
	}

    public static void v(Class<?> cls, String content) {
        LogUtil.verbose(cls, content, null);
    }

	public static void d(Class<?> cls, String content) {
		LogUtil.debug(cls, content, null);
	}

	public static void i(Class<?> cls, String content) {
		LogUtil.info(cls, content, null);
	}


	public static void w(Class<?> cls, String content) {
		LogUtil.warn(cls, content, null);
	}

	public static void e(Class<?> cls, String content) {
		LogUtil.error(cls, content, null);
	}

    public static void verbose(Class<?> cls, String content, Throwable tr) {
        if(VERBOSE >= mLevel) {
            if(null != content)
                Log.v(TAG, cls + " Line: " + getLineNumber() + " : " + content);
            if(null != tr)
                Log.v(TAG, cls + " Line: " + getLineNumber() + " : " + tr.toString());
        }
    }

	public static void debug(Class<?> cls, String content, Throwable tr) {
		if(DEBUG >= mLevel) {
			if(null != content)
		        Log.d(TAG, getClassName(cls) + " Line: " + getLineNumber() + " : " + content);
			if(null != tr)
			    Log.d(TAG, getClassName(cls) + " Line: " + getLineNumber() + " : " + tr.toString());
		}
	}
	
	public static void info(Class<?> cls, String content, Throwable tr) {
		if(INFO >= mLevel) {
			if(null != content)
		        Log.i(TAG, getClassName(cls) + " Line: " + getLineNumber() + " : " + content);
			if(null != tr)
			    Log.i(TAG, getClassName(cls) + " Line: " + getLineNumber() + " : " + tr.toString());
		}
	}
	
	public static void warn(Class<?> cls, String content, Throwable tr) {
		if(WARN >= mLevel) {
			if(null != content)
		        Log.w(TAG, getClassName(cls) + " Line: " + getLineNumber() + " : " + content);
			if(null != tr)
			    Log.w(TAG, getClassName(cls) + " Line: " + getLineNumber() + " : " + tr.toString());
		}
	}

	public static void error(Class<?> cls, String content, Throwable tr) {
		if(ERROR >= mLevel) {
			if(null != content)
		        Log.e(TAG, getClassName(cls) + " Line: " + getLineNumber() + " : " + content);
			if(null != tr)
			    Log.e(TAG, getClassName(cls) + " Line: " + getLineNumber() + " : " + tr.toString());
		}
	}

	/**
	 * Index 5 assumes an exact call depth: getStackTrace, getLineNumber, the level method, the
	 * short wrapper, then the caller. Calling verbose/debug/etc. directly reports the wrong frame.
	 */
	private static int getLineNumber() {
		return Thread.currentThread().getStackTrace()[5].getLineNumber();
	}


    public static void e(String strClassName, String strInfo, Throwable tr) {
		if(ERROR >= mLevel) {
	        // No separator is added before the throwable's message.
	        Log.e(TAG, strClassName + "->" + strInfo + (tr == null ? "" : tr.getMessage()));
		}
	}
    
    
    public static void e(String strClassName, String strInfo) {
		if(ERROR >= mLevel) {
	        Log.e(TAG, strClassName + "->" + strInfo);
		}
	}

    public static void w(String strClassName, String strInfo) {
		if(WARN >= mLevel) {
	        Log.w(TAG, strClassName + "->" + strInfo);
		}
	}

    public static void i(String strClassName, String strInfo) {
		if(INFO >= mLevel) {
	        Log.i(TAG, strClassName + "->" + strInfo);
		}
	}

    public static void d(String strClassName, String strInfo) {
		if(DEBUG >= mLevel) {
	        Log.d(TAG, strClassName + "->" + strInfo);
		}
	}

    public static void v(String strClassName, String strInfo) {
		if(VERBOSE >= mLevel) {
	        Log.v(TAG, strClassName + "->" + strInfo);
		}
	}
}
