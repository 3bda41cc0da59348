/*
 * Declares the service's remote API: register a callback with a minimum interval, unregister it,
 * and set two boolean flags. ServiceServerStub is the receiving side. It attaches itself under the
 * descriptor, and onTransact unpacks each numbered call and forwards it to the abstract methods
 * that the service implements. Callback binders read from the parcel are wrapped through
 * ICallBack.CallBackStub.asInterface, so the implementation gets ICallBack objects it can call
 * directly.
 */
package com.qualelin.map.location.serviceserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IServiceServer
  extends IInterface
{
  public abstract void removeUpdates(ICallBack callBack);

  public abstract void requestUpdates(long minTime, ICallBack callBack);

  public abstract void upZip(boolean enabled);

  public abstract void useGps(boolean enabled);

  public static abstract class ServiceServerStub extends Binder
    implements IServiceServer
  {
    public ServiceServerStub()
    {
      // Attaching under the descriptor lets queryLocalInterface find this object, so callers in
      // the same process skip parceling entirely.
      attachInterface(this, "com.qualelin.map.location.serviceserver.IServiceServer");
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      // Whatever writes these transactions must use the same numbering and field order: 1 is
      // requestUpdates (a long, then a binder), 2 is removeUpdates, 3 is useGps and 4 is upZip.
      // Booleans travel as ints, and any non-zero value means true.
      case 1:
        data.enforceInterface("com.qualelin.map.location.serviceserver.IServiceServer");
        long minTime = data.readLong();
        // A null binder becomes a null callback here, and both update methods in ServiceServer
        // return early on null.
        ICallBack requestCallBack = ICallBack.CallBackStub.asInterface(data.readStrongBinder());
        requestUpdates(minTime, requestCallBack);
        reply.writeNoException();
        break;
      case 2:
        data.enforceInterface("com.qualelin.map.location.serviceserver.IServiceServer");
        ICallBack removeCallBack = ICallBack.CallBackStub.asInterface(data.readStrongBinder());
        removeUpdates(removeCallBack);
        reply.writeNoException();
        break;
      case 3:
        data.enforceInterface("com.qualelin.map.location.serviceserver.IServiceServer");
        useGps(data.readInt() != 0);
        reply.writeNoException();
        break;
      case 4:
        data.enforceInterface("com.qualelin.map.location.serviceserver.IServiceServer");
        upZip(data.readInt() != 0);
        reply.writeNoException();
        break;
      case 1598968902:
        reply.writeString("com.qualelin.map.location.serviceserver.IServiceServer");
        break;
      default:
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }
  }
}
