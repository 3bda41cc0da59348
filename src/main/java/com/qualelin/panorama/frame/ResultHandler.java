/*
 * Routes lookup outcomes to secondaryImageListener.onImageResult: what=1 and what=3 pass a String
 * as success and what=2 passes a TrueMapException as failure. These codes match the messages
 * posted by QueryThread and ResultMessageThread.
 */
package com.qualelin.panorama.frame;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class ResultHandler extends Handler {
    final LDPanorama panorama;

    ResultHandler(LDPanorama ldPanorama) {
        this.panorama = ldPanorama;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int i = msg.what;
        if (i == 1) {
            if (this.panorama.secondaryImageListener != null) {
                String str = (String) msg.obj;
                this.panorama.secondaryImageListener.onImageResult(true, str, null);
            }
        } else if (i == 2) {
            TrueMapException localException = (TrueMapException) msg.obj;
            if (this.panorama.secondaryImageListener != null) {
                this.panorama.secondaryImageListener.onImageResult(false, null, localException);
            }
        } else if (i == 3 && this.panorama.secondaryImageListener != null) {
        	String result = (String) msg.obj;
            this.panorama.secondaryImageListener.onImageResult(true, result, null);
        }
    }
}
