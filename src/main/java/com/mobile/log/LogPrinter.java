/*
 * Appends log lines to a file in the app's external cache directory. print lazily creates the file
 * and an append-mode stream on first use, keeping both in fields of the single INSTANCE; reset
 * closes the stream and forgets the file, so the next print starts a fresh file. init must supply
 * the Context before the first print, because file creation reads the cache directory from it.
 */
package com.mobile.log;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件打印机
 * 
 */
class LogPrinter {

	// 日志输出流
	private FileOutputStream mFileStream;

	// 日志文件
	private File mLogFile;

	// 上下文
	private Context mContext;

	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyyMMdd_HHmmss");

	static final LogPrinter INSTANCE = new LogPrinter();

	void reset() {
		// 清除日志流
		if (mFileStream != null) {
			try {
				mFileStream.flush();
				mFileStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Clearing both fields makes the next print go through file creation again rather than
			// reuse the old name.
			mFileStream = null;
		}

		// 清除日志文件
		if (mLogFile != null) {
			mLogFile = null;
		}
	}

	void init(Context context) {
		this.mContext = context;
	}

	public void print(String line) {
		if (mFileStream == null) {
			// If creation fails, mLogFile stays null and the line is dropped; the next print tries
			// again.
			if (mLogFile == null) {
				mLogFile = createLogFile();
			}
			if (mLogFile == null) {
				return;
			}
			try {
				// The stream is opened in append mode, so anything already in the file is kept.
				mFileStream = new FileOutputStream(mLogFile.getAbsolutePath(),
						true);
			} catch (FileNotFoundException e) {
				mLogFile = null;
				return;
			}
		}
		try {
			mFileStream.write(line.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建日志文件
	 */
	private File createLogFile() {
		File dir = mContext.getExternalCacheDir();
		File file = null;
		if (dir == null) {
			return null;
		} else {
			if (!dir.exists()) {
				boolean isOK = dir.mkdir();
				if (!isOK) {
					return null;
				}
			}
			String fileName = getLogFileName(dir.getAbsolutePath());
			file = new File(fileName);
			try {
				// createNewFile returns false if a file of that name appeared after the name was
				// chosen; null is then returned and the line is dropped.
				boolean isNotExist = file.createNewFile();
				if (isNotExist) {
					return file;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取日志文件。如果与已存在的日志文件名称重复，则文件名称增加索引。<br>
	 */
	private String getLogFileName(String parenPath) {
		Date date = new Date();
		// The base name is the current time to the second; clashes get a counter, e.g. stamp.log,
		// then stamp-1.log, stamp-2.log, until a free name is found.
		String filePath = parenPath + "/" + DATE_FORMAT.format(date);
		int i = 0;
		String fileName = getIndexString(filePath, i);
		File file = new File(fileName);
		while (file.exists()) {
			i++;
			fileName = getIndexString(filePath, i);
			file = new File(fileName);
		}
		return fileName;
	}

	private String getIndexString(String filePath, int index) {
		return filePath + (index == 0 ? "" : ("-" + index)) + ".log";
	}
}
