/*
 * Constants for camera setting values: facing as Integer 0 or 1, and flash and focus modes as
 * strings.
 */
package com.qualelin.ma.model.app.camera.enums;

public enum LDCameraPV {
	Facing_Back(Integer.valueOf(0)),
	Facing_Front(Integer.valueOf(1)),
	FlashMode_On("on"),
	FlashMode_Off("off"),
	FlashMode_Auto("auto"),
	FocusMode_Auto("auto"),
	Null("null");
	
	private Object valeu;

	private LDCameraPV(Object valeu) {
		this.valeu = valeu;
	}

	public Object valeu() {
		return valeu;
	}

	/**
	 * Compares each value's text without regard to case and returns the first match in declaration
	 * order. So "auto" gives FlashMode_Auto, "0" gives Facing_Back, and null or an unmatched name
	 * gives Null.
	 */
	public static LDCameraPV parse(String name) {
		LDCameraPV[] pvs = values();
		int length = pvs.length;

		for (int i = 0; i < length; ++i) {
			LDCameraPV pv = pvs[i];
			if (pv.valeu().toString().equalsIgnoreCase(name)) {
				return pv;
			}
		}

		return Null;
	}
}
