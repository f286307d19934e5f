/*
 * Turns a raw IBinder into an i: null gives null, an in-process object already implementing i is
 * returned as is, and anything else is wrapped in a g_2 proxy.
 */
package com.google.ar.core.dependencies;

import android.os.IBinder;
import android.os.IInterface;

public abstract class h_2 extends e_2 implements i {
  public static i b(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }
    IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.play.core.install.protocol.IInstallService");
    if (queryLocalInterface instanceof i) {
      return (i) queryLocalInterface;
    }
    return new g_2(iBinder);
  }

  protected h_2() {
    super(null);
  }
}
