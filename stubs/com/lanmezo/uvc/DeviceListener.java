// Stand-in for the USB (UVC) camera library com.lanmezo.uvc: callbacks for a USB camera's attach, detach and permission.
package com.lanmezo.uvc;

import androidx.annotation.NonNull;

public interface DeviceListener {
    void onDeviceAttached(@NonNull Device device);

    void onDeviceDetached(@NonNull Device device);

    void onDevicePermissionGranted(@NonNull Device device);

    void onDevicePermissionDenied(@NonNull Device device);
}
