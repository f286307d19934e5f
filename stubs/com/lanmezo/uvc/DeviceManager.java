// Stand-in for the USB (UVC) camera library com.lanmezo.uvc: finds USB video-class devices through UsbManager, follows
// attach/detach broadcasts and permission answers, and tells the listeners.
package com.lanmezo.uvc;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceManager {
    static final String ACTION_USB_PERMISSION = "com.lanmezo.uvc.USB_PERMISSION";

    private static DeviceManager instance;

    private final Context context;
    private final UsbManager usbManager;
    private final List<DeviceListener> listeners = new CopyOnWriteArrayList<>();
    @Nullable
    private volatile Device device;
    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (usbDevice == null) return;
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                attach(usbDevice);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                Device current = device;
                if (current != null && current.usbDevice.getDeviceName().equals(usbDevice.getDeviceName())) {
                    device = null;
                    current.camera.stopPreview();
                    for (DeviceListener listener : listeners) listener.onDeviceDetached(current);
                }
            } else if (ACTION_USB_PERMISSION.equals(action)) {
                Device current = device;
                if (current == null || !current.usbDevice.getDeviceName().equals(usbDevice.getDeviceName())) return;
                boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) || usbManager.hasPermission(usbDevice);
                for (DeviceListener listener : listeners) {
                    if (granted) listener.onDevicePermissionGranted(current);
                    else listener.onDevicePermissionDenied(current);
                }
            }
        }
    };

    private DeviceManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
    }

    @NonNull
    public static synchronized DeviceManager instance(@NonNull Context context) {
        if (instance == null) {
            instance = new DeviceManager(context);
        }
        return instance;
    }

    public void addDeviceListener(@NonNull DeviceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeDeviceListener(@NonNull DeviceListener listener) {
        listeners.remove(listener);
    }

    /** Starts watching USB devices; a video-class device already plugged in is reported as attached. */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public synchronized void start() {
        if (started || usbManager == null) return;
        started = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        for (UsbDevice usbDevice : usbManager.getDeviceList().values()) {
            attach(usbDevice);
        }
    }

    public synchronized void stop() {
        if (!started) return;
        started = false;
        context.unregisterReceiver(receiver);
    }

    @Nullable
    public Device getDevice() {
        return device;
    }

    private void attach(UsbDevice usbDevice) {
        if (device != null || !isVideoClass(usbDevice)) return;
        Device attached = new Device(context, usbManager, usbDevice);
        device = attached;
        for (DeviceListener listener : listeners) listener.onDeviceAttached(attached);
    }

    private static boolean isVideoClass(UsbDevice usbDevice) {
        if (usbDevice.getDeviceClass() == UsbConstants.USB_CLASS_VIDEO) return true;
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            if (usbDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) return true;
        }
        return false;
    }

    static PendingIntent permissionIntent(Context context) {
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
