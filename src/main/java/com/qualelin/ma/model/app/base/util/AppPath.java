/*
 * Holds the app's file-system locations as mutable enum constants shared by the whole process.
 * Each constant starts from the device's external storage and a default app name. reLoad rewrites
 * them all once the real storage root and app name are known. Every other path is built from
 * STORAGE and APPROOT.
 */
package com.qualelin.ma.model.app.base.util;

import android.os.Environment;

import com.qualelin.ma.model.app.base.AppNameEnum;

/** 软件目录 */
public enum AppPath {
	/** 工程名 */
	APPNAME(AppNameEnum.SCMAInspect.name()),
	/** 根目录（外置SDcard、内置SDcard、Root） */
	STORAGE(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"), //
	/** 地图缓存目录 */
	MAPDIR(STORAGE.toString() + "SCMAMap/MapData/"),
	/** 影像缓存目录 */
	TVDIR(STORAGE.toString() + "SCMAMap/TrueData/"),
	/** AR数据目录 */
	ARDIR(STORAGE.toString() + "SCMAMap/ARData/"),
	/** 应用程序根目录 */
	APPROOT(STORAGE.toString() + APPNAME.toString() + "/"),
	/** 应用基础配置文件 */
	BASECONFIG(APPROOT.toString() + "BaseConfig.txt"),
	/** Log目录 */
	LOGDIR(APPROOT.toString() + "Logs/"),
	/** Log文件 */
	LOGFILE(LOGDIR.toString() + APPNAME.toString() + ".log"),
	/** DB_Config */
	DB_CONFIG(APPROOT.toString() + "Config.db"),
	DB_DATA(APPROOT.toString() + "UMData.db"),
	/** Html - Help */
	HELP_HTML(APPROOT.toString() + "Help/help.html"),
	/** 照片目录 */
	CAMERADIR(APPROOT.toString() + "Camera/"),
	MEDIADIR(APPROOT.toString() + "Media/"),
	MEDIADIR_StampedAndScaled(MEDIADIR.toString() + "StampedAndScaled/"),

	/** 自动更新下载目录 */
	UPDATE(APPROOT.toString() + "Update/"),

	DEMO(APPROOT.toString() + "Demo/"),;

	/**
	 * Replaced by setPath and reLoad, so toString returns the latest value rather than the one
	 * computed at class load.
	 */
	private String path = "";

	private AppPath(String value) {
		this.path = value;
	}

	@Override
	public String toString() {
		return path;
	}

	/**
	 * Changes only this constant and does not recompute the paths built from it, so reLoad is the
	 * way to move the whole tree.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Parents are set before children because each line reads a parent it has just updated. No
	 * separator is inserted, so storage must end with a slash: storage /sdcard/ and app X give
	 * APPROOT /sdcard/X/ and LOGFILE /sdcard/X/Logs/X.log.
	 */
	public static void reLoad(String storage, AppNameEnum app) {
		APPNAME.setPath(app.name());
		STORAGE.setPath(storage);
		MAPDIR.setPath(STORAGE.toString() + "SCMAMap/MapData/");
		TVDIR.setPath(STORAGE.toString() + "SCMAMap/TrueData/");
		ARDIR.setPath(STORAGE.toString() + "SCMAMap/ARData/");
		APPROOT.setPath(STORAGE.toString() + APPNAME.toString() + "/");
		BASECONFIG.setPath(APPROOT.toString() + "BaseConfig.txt");
		LOGDIR.setPath(APPROOT.toString() + "Logs/");
		LOGFILE.setPath(LOGDIR.toString() + APPNAME.toString() + ".log");
		DB_CONFIG.setPath(APPROOT.toString() + "Config.db");
		UPDATE.setPath(APPROOT.toString() + "Update/");
		DB_DATA.setPath(APPROOT.toString() + "UMData.db");
		HELP_HTML.setPath(APPROOT.toString() + "Help/help.html");
		CAMERADIR.setPath(APPROOT.toString() + "Camera/");
		MEDIADIR.setPath(APPROOT.toString() + "Media/");
		MEDIADIR_StampedAndScaled.setPath(MEDIADIR.toString() + "StampedAndScaled/");

		DEMO.setPath(APPROOT.toString() + "Demo/");
	}
}
