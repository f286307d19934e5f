// Stand-in for the USB (UVC) camera library com.lanmezo.uvc: receives each preview frame.
package com.lanmezo.uvc;

import java.nio.ByteBuffer;

public interface FrameCallback {
    void onFrame(ByteBuffer frame);
}
