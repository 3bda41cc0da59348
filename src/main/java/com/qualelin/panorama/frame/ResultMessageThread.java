/*
 * Posts an already known result to the panorama's loopHandler as what=3, so it reaches listeners
 * through the handler just as a fresh lookup would.
 */
package com.qualelin.panorama.frame;

import android.os.Message;

class ResultMessageThread extends Thread {
    ResultMessageThread(LDPanorama ldPanorama, String knownResult) {
        this.panorama = ldPanorama;
        this.result = knownResult;
    }

    @Override
    public void run() {
        Message localMessage = new Message();
        localMessage.what = 3;
        localMessage.obj = this.result;
        this.panorama.loopHandler.sendMessage(localMessage);
    }

    final LDPanorama panorama;
    final String result;
}
