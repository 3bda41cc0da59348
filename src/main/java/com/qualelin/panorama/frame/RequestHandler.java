/*
 * Delivers lookup outcomes to the panorama's secondaryImageListener on this handler's thread; when
 * no listener is set, the message is dropped.
 */
package com.qualelin.panorama.frame;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

/**
 * Same routing as ResultHandler but calls onImageUpdated. what=3 is ignored here.
 */
class RequestHandler extends Handler {
    final LDPanorama panorama;

    RequestHandler(LDPanorama ldPanorama) {
        this.panorama = ldPanorama;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int i = msg.what;
        if (i == 1) {
            if (this.panorama.secondaryImageListener != null) {
                String str = (String) msg.obj;
                this.panorama.secondaryImageListener.onImageUpdated(true, str, null);
            }
        } else if (i == 2) {
            TrueMapException localException = (TrueMapException) msg.obj;
            if (this.panorama.secondaryImageListener != null) {
                this.panorama.secondaryImageListener.onImageUpdated(false, null, localException);
            }
        }
    }
}
