/*
 * Defines the callback a client hands to the location service so it can receive each location
 * result as a JSON string, or null when no usable fix was obtained. CallBackStub is the receiving
 * side and routes transaction code 1 to onLocationChanged. CallBackProxy is what the service holds
 * for a callback living in another process: it writes the interface token and the string, makes a
 * transact call with code 1, and rethrows any exception the far side reported. asInterface chooses
 * between the local object and a proxy.
 */
package com.qualelin.map.location.serviceserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ICallBack
  extends IInterface
{
  public abstract void onLocationChanged(String locationJson)
    throws RemoteException;

  public static abstract class CallBackStub extends Binder
    implements ICallBack
  {
    /**
     * Returns null for a null binder. It returns the object itself when the binder lives in this
     * process and is attached under this descriptor. Otherwise it returns a new proxy that
     * marshals every call across the process boundary.
     */
    public static ICallBack asInterface(IBinder binder)
    {
      ICallBack callBack;
      if (binder == null)
      {
        callBack = null;
      }
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.qualelin.map.location.serviceserver.ICallBack");
        if ((localInterface != null) && ((localInterface instanceof ICallBack)))
        {
          callBack = (ICallBack)localInterface;
        }
        else
        {
          callBack = new CallBackProxy(binder);
        }
      }
      return callBack;
    }

    /**
     * Code 1 checks the caller's interface token before reading the string, so a parcel written
     * for another interface is rejected. The descriptor query is answered with the descriptor
     * string, and unknown codes fall through to Binder's default handling.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      case 1:
        data.enforceInterface("com.qualelin.map.location.serviceserver.ICallBack");
        onLocationChanged(data.readString());
        reply.writeNoException();
        break;
      case 1598968902:
        reply.writeString("com.qualelin.map.location.serviceserver.ICallBack");
        break;
      default:
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }

    private static class CallBackProxy
      implements ICallBack
    {
      private IBinder binder;

      CallBackProxy(IBinder binder)
      {
        this.binder = binder;
      }

      public IBinder asBinder()
      {
        return this.binder;
      }

      public void onLocationChanged(String locationJson)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.qualelin.map.location.serviceserver.ICallBack");
          data.writeString(locationJson);
          // Flags 0 make this a two-way call: the thread waits until the client's
          // onLocationChanged returns, and readException then rethrows anything that was reported.
          this.binder.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          // Both parcels return to the pool in finally, so a failed transact does not leak them.
          reply.recycle();
          data.recycle();
        }
      }
    }

  }

}
