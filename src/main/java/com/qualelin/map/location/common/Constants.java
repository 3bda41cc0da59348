package com.qualelin.map.location.common;

public class Constants {
	public static final String SDK_NAME = "LOCSDK";
}
