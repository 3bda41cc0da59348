/*
 * Sends each message to Android's log and keeps a timestamped copy in memory, which saveLog passes
 * to FileManager.
 */
package com.qualelin.TV.Utils;

import android.util.Log;

import java.text.SimpleDateFormat;

public class LogHelper {
	/**
	 * Grows with every printLog call; saveLog does not clear it, so each save holds all lines
	 * logged so far.
	 */
	private static String allLog = "";
	public static void printLog(String msg){
		Log.e("Log", msg);
		long time = System.currentTimeMillis();
		// The millisecond field lets close events be told apart in the saved text.
		String str = new SimpleDateFormat("HH:mm:ss:SSS").format(time);
		allLog += str + "    ";
		allLog += msg + "\n";
	}
	
	public static void writeLog(String msg){
		
	}
	
	public static void saveLog(String fileName){
		FileManager.saveLogText(fileName, allLog);
	}
}
