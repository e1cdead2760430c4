/*
 * Moves log file writing onto an IntentService worker thread. print formats a line and sends it in
 * an Intent; the service, on creation, gives LogPrinter its Context, then each handled Intent
 * appends its line through LogPrinter. setEnable flips the static switch that print checks and
 * saves it to shared preferences, where LogUtil.initLogLevel reads it back.
 */
package com.mobile.log;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Process;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 写log进文件服务<br>
 * 使用前需要先初始化一遍{@link PrintFileService#setEnable(Context, boolean)}
 * 
 */
public class PrintFileService extends IntentService {

	private static final String KEY_LOG_LINE = "key_log_line";
	
	private static SimpleDateFormat TIMESTAMPFMT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");
	
	// 是否打印成文件
	static boolean sPrintToFile = false;

	/**
	 * 设置是否打印到文件中
	 */
	public static void setEnable(Context context, boolean isEnable) {
		// Only a change is persisted; disabling also closes the current file, so re-enabling
		// starts a new one.
		if (sPrintToFile != isEnable) {
			sPrintToFile = isEnable;
			SharedPreferences preferences = context.getSharedPreferences(
					context.getPackageName(), Context.MODE_PRIVATE);
			Editor edit = preferences.edit();
			edit.putBoolean("PrintFileService", sPrintToFile).commit();
			if (!sPrintToFile) {
				LogPrinter.INSTANCE.reset();
			}
		}
	}

	/**
	 * 将日志写到文件中
	 */
	public static void print(Context context, int level, String tag,
			String infoString) {
		if (sPrintToFile) {
			StringBuilder sb = new StringBuilder();
			Date date = new Date();
			int pid = Process.myPid();
			// The line format is "<timestamp> <level letter>/<tag>(<pid>): <text>" followed by
			// CRLF, with the timestamp given to milliseconds.
			sb.append(TIMESTAMPFMT.format(date).toString()).append(" ");
			sb.append(getLogLevel(level)).append("/").append(tag)
					.append("(" + pid + ")").append(": ").append(infoString)
					.append("\r\n");

			Intent intent = new Intent(context, PrintFileService.class);
			intent.putExtra(KEY_LOG_LINE, sb.toString());
			context.startService(intent);
		}
	}

	private static String getLogLevel(int level) {
		// Levels outside VERBOSE to ERROR, such as NONE (5), map to "U".
		String logLevel = "U";
		switch (level) {
		case LogUtil.VERBOSE:
			logLevel = "V";
			break;
		case LogUtil.DEBUG:
			logLevel = "D";
			break;
		case LogUtil.INFO:
			logLevel = "I";
			break;
		case LogUtil.WARN:
			logLevel = "W";
			break;
		case LogUtil.ERROR:
			logLevel = "E";
			break;
		default:
			break;
		}
		return logLevel;
	}

	public PrintFileService() {
		super("PrintFileService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		LogPrinter.INSTANCE.init(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY is returned whatever the superclass returns, asking the system to recreate
		// the service after it is killed.
		return START_STICKY;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String logLine = intent.getStringExtra(KEY_LOG_LINE);
			if (!TextUtils.isEmpty(logLine))
				LogPrinter.INSTANCE.print(logLine);
		}
	}
}
