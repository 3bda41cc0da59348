package com.qualelin.ma.model.app.base;

/**
 * The apps built on this framework; name() is the app's folder, preferences, log and product name.
 */
public enum AppNameEnum {
	SCMAInspect, SCMAPublicInspect
}
