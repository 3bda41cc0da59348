package com.qualelin.LicenseKey;

/**
 * The street-view SDK's licence key, sent with every licence check. None is shipped: the app's
 * key issued by the licence server goes here.
 */
public class LicenseConfig {
	public static String sdkKey = "";
}
