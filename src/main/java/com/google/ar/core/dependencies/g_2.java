/*
 * Client-side Binder proxy tied to the IInstallService descriptor; each method writes its
 * arguments into a Parcel from a() and hands it to c with its own code, 2 for the single-Bundle
 * call and 1 for the list call.
 */
package com.google.ar.core.dependencies;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public final class g_2 extends d implements i {
  public g_2(IBinder iBinder) {
    super(iBinder, "com.google.android.play.core.install.protocol.IInstallService");
  }

  @Override
  public final void d(String str, Bundle bundle, k installCallback) throws RemoteException {
    Parcel parcel = a();
    // Parcel values are read back in the order written, so string, bundle, callback must keep this
    // sequence.
    parcel.writeString(str);
    f_2.b(parcel, bundle);
    f_2.c(parcel, installCallback);
    c(2, parcel);
  }

  @Override
  public final void e(String str, List<Bundle> list, Bundle bundle, k installCallback) throws RemoteException {
    Parcel parcel = a();
    parcel.writeString(str);
    parcel.writeTypedList(list);
    f_2.b(parcel, bundle);
    f_2.c(parcel, installCallback);
    c(1, parcel);
  }
}
