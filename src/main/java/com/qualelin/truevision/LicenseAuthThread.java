/*
 * Runs the SDK key check off the UI thread, passing a request built from the configured key and
 * fixed version strings to AuthManager with the street view's init handler.
 */
package com.qualelin.truevision;

import com.qualelin.LicenseKey.AuthManager;
import com.qualelin.LicenseKey.LicenseConfig;
import com.qualelin.LicenseKey.auth.AuthRequest;

class LicenseAuthThread extends Thread {

	final StreetView streetView;

	LicenseAuthThread(StreetView streetview) {
		super();
		streetView = streetview;
	}

	@Override
	public void run() {
		AuthRequest authInfo = new AuthRequest(LicenseConfig.sdkKey, "1.0.0", "STREETVIEWSDK Android 1.0.0");
		AuthManager.authenticate(streetView.mContext, authInfo.toParams(), streetView.mInitHandler);
	}
}
