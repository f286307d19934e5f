// Stand-in for the USB (UVC) camera library com.lanmezo.uvc: one attached USB camera; connected once the user gave permission.
package com.lanmezo.uvc;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import androidx.annotation.NonNull;

public final class Device {
    private final Context context;
    private final UsbManager usbManager;
    final UsbDevice usbDevice;
    final Camera camera = new Camera();

    Device(Context context, UsbManager usbManager, UsbDevice usbDevice) {
        this.context = context;
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
    }

    public boolean hasPermission() {
        return usbManager.hasPermission(usbDevice);
    }

    /** Asks the user; the answer comes to the listeners as onDevicePermissionGranted/Denied. */
    public void requestPermission() {
        usbManager.requestPermission(usbDevice, DeviceManager.permissionIntent(context));
    }

    /** Attached and allowed, so the camera can be opened. */
    public boolean isConnected() {
        return DeviceManager.instance(context).getDevice() == this && hasPermission();
    }

    @NonNull
    public Camera getCamera() {
        return camera;
    }

    @Override
    public String toString() {
        return "Device{" + usbDevice.getDeviceName() + ", " + usbDevice.getProductName() + "}";
    }
}
