/*
 * Maps message codes to calls on the shared TrueVision's panorama: 1 loads around the current
 * center, 2 passes msg.obj as a string to loadImageAsync, 3 hands over vision.bitmap, and 4 passes
 * msg.obj to loadLocation. vision.refresh follows every code, unknown ones included.
 */
package com.qualelin.TV.TrueVision;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class RequestHandler extends Handler
{
  final TrueVision vision;

  RequestHandler(TrueVision trueVision)
  {
    this.vision = trueVision;
  }

  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    try
    {
      if (msg.what == 1)
      {
        double d1 = this.vision.center.getLat();
        double d2 = this.vision.center.getLon();
        // loadPanorama takes longitude first and latitude second, the reverse of the reads above.
        this.vision.panorama.loadPanorama(d2, d1, TrueVision.epsilon, "V");
      }
      else if (msg.what == 2)
      {
        String str1 = (String)msg.obj;
        this.vision.panorama.loadImageAsync(str1);
      }
      else if (msg.what == 3)
      {
        this.vision.panorama.onBitmapLoaded(this.vision.bitmap);
      }
      else if (msg.what == 4)
      {
        String str2 = (String)msg.obj;
        this.vision.panorama.loadLocation(str2);
      }
      this.vision.refresh();
    }
    catch (TrueMapException localTrueMapException)
    {
      // A TrueMapException skips refresh and is only printed.
      localTrueMapException.printStackTrace();
    }
  }
}
