package com.qualelin.map.location.log;

import android.content.Context;

import com.qualelin.map.location.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 定位采集日志：开启时每条记录追加一行到应用文件目录下的日志文件，不上传。
 */
public class LogManager2 {
	private static final String FILE_NAME = "location_collect.log";
	private static volatile boolean enabled = false;
	private static LogManager2 instance = null;

	public static synchronized LogManager2 getInstance() {
		if (instance == null) {
			instance = new LogManager2();
		}
		return instance;
	}

	public static void enable(Context context) {
		enabled = true;
	}

	public static void disable(Context context) {
		enabled = false;
	}

	public synchronized void write(LogRecord2 record, Context context) {
		if (!enabled || record == null || context == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME), true);
			out.write((record.toLine(LogUtil.now()) + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			LogUtil.logError(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.logError(e);
				}
			}
		}
	}
}
