/*
 * Writes leveled messages to Logcat under a tag set from the package name, filtering by a static
 * minimum level. Overloads taking a Class go only to Logcat, prefixed with the class and a caller
 * line number; overloads taking a String tag join tag and text with "->", and all of them except e
 * also forward the line to PrintFileService for file output. initLogLevel should run first: it
 * sets the tag, the level and the Context that the file path needs, and restores the saved
 * file-output switch.
 */
package com.mobile.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 1) Verbose 2) Debug 3) Info 4) Warn 5) Error
 * 
 */
public class LogUtil {

	/**
	 * Levels are ordered so that a message is logged when the current level is at most its own;
	 * NONE sits above ERROR and so silences every call.
	 */
	public static final int VERBOSE = 0;
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;
	public static final int NONE = 5;

	private static int mLevel = VERBOSE;
	private static String TAG = "eshore.ezone";
	private static Context sContext;

	public static void initLogLevel(Context context, int level) {
		TAG = context.getPackageName();
		sContext = context;
		setLogLevel(level);

		SharedPreferences preferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		// The key and preference file match those that PrintFileService.setEnable writes, so the
		// file-output switch survives restarts.
		boolean isEnable = preferences.getBoolean("PrintFileService", false);
		PrintFileService.setEnable(context, isEnable);
	}

	private static void setLogLevel(int level) {
		// Out-of-range levels are clamped, e.g. -3 becomes VERBOSE and 9 becomes NONE.
		if (level < 0) {
			mLevel = VERBOSE;
		} else if (NONE <= level) {
			mLevel = NONE;
		} else {
			mLevel = level;
		}
	}

	public static int getLogLevel() {
		return mLevel;
	}

	private static String getClassName(Class<?> cls) {
		// A null class gives an empty prefix; otherwise the simple name is put in brackets, e.g.
		// "[Foo] ".
		if (cls == null) {
			return "";
		} else {
			return "[" + cls.getSimpleName() + "] ";
		}
	}

	public static void v(Class<?> cls, String msg) {
		verbose(cls, msg, null);
	}

	public static void d(Class<?> cls, String msg) {
		debug(cls, msg, null);
	}

	public static void i(Class<?> cls, String msg) {
		info(cls, msg, null);
	}

	public static void w(Class<?> cls, String msg) {
		warn(cls, msg, null);
	}

	public static void e(Class<?> cls, String msg) {
		error(cls, msg, null);
	}

	public static void verbose(Class<?> cls, String msg, Throwable e) {
		if (mLevel <= VERBOSE) {
			if (msg != null) {
				Log.v(TAG, cls + " Line: " + getLineNumber() + " : " + msg);
			}
			if (e != null) {
				Log.v(TAG,
						cls + " Line: " + getLineNumber() + " : "
								+ e.toString());
			}
		}
	}

	public static void debug(Class<?> cls, String msg, Throwable e) {
		if (mLevel <= DEBUG) {
			if (msg != null) {
				Log.d(TAG, getClassName(cls) + " Line: " + getLineNumber()
						+ " : " + msg);
			}
			if (e != null) {
				Log.d(TAG,
						getClassName(cls) + " Line: " + getLineNumber() + " : "
								+ e.toString());
			}
		}
	}

	public static void info(Class<?> cls, String msg, Throwable e) {
		if (mLevel <= INFO) {
			if (msg != null) {
				Log.i(TAG, getClassName(cls) + " Line: " + getLineNumber()
						+ " : " + msg);
			}
			if (e != null) {
				Log.i(TAG,
						getClassName(cls) + " Line: " + getLineNumber() + " : "
								+ e.toString());
			}
		}
	}

	public static void warn(Class<?> cls, String msg, Throwable e) {
		if (mLevel <= WARN) {
			if (msg != null) {
				Log.w(TAG, getClassName(cls) + " Line: " + getLineNumber()
						+ " : " + msg);
			}
			if (e != null) {
				Log.w(TAG,
						getClassName(cls) + " Line: " + getLineNumber() + " : "
								+ e.toString());
			}
		}
	}

	public static void error(Class<?> cls, String msg, Throwable e) {
		if (mLevel <= ERROR) {
			if (msg != null) {
				Log.e(TAG, getClassName(cls) + " Line: " + getLineNumber()
						+ " : " + msg);
			}
			if (e != null) {
				Log.e(TAG,
						getClassName(cls) + " Line: " + getLineNumber() + " : "
								+ e.toString());
			}
		}
	}

	/**
	 * Reads a fixed depth of the current stack, so the reported line depends on how many calls sit
	 * between the caller and here: going through d() adds one frame compared with calling debug()
	 * directly, and the two report lines from different frames.
	 */
	private static int getLineNumber() {
		return Thread.currentThread().getStackTrace()[5].getLineNumber();
	}

	/**
	 * @param strTag
	 *            标签
	 * @param strInfo
	 *            日志
	 * @param otherError
	 *            其它错误
	 */
	public static void e(String strTag, String strInfo, Throwable otherError) {
		if (mLevel <= ERROR) {
			// Only Logcat is written here; the throwable's message is appended right after the
			// info with no separator, and nothing is appended when it is null.
			Log.e(TAG, strTag + "->" + strInfo
					+ (otherError == null ? "" : otherError.getMessage()));
		}
	}

	public static void w(String strTag, String strInfo) {
		if (mLevel <= WARN) {
			String info = strTag + "->" + strInfo;
			Log.w(TAG, info);
			PrintFileService.print(sContext, WARN, TAG, info);
		}
	}

	public static void i(String strTag, String strInfo) {
		if (mLevel <= INFO) {
			String info = strTag + "->" + strInfo;
			Log.i(TAG, strTag + "->" + strInfo);
			PrintFileService.print(sContext, INFO, TAG, info);
		}
	}

	public static void d(String strTag, String strInfo) {
		if (mLevel <= DEBUG) {
			String info = strTag + "->" + strInfo;
			Log.d(TAG, info);
			PrintFileService.print(sContext, DEBUG, TAG, info);
		}
	}

	public static void v(String strTag, String strInfo) {
		if (mLevel <= VERBOSE) {
			String info = strTag + "->" + strInfo;
			Log.v(TAG, info);
			PrintFileService.print(sContext, VERBOSE, TAG, info);
		}
	}
}
