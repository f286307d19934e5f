/*
 * Lists the kinds of content a screenshare producer can send and groups them with three
 * predicates: the three image sources, web mode and screen mode.
 */
package com.lanmezo.universal.internal.ui;

public enum ScreenshareProducerMode {

    /**
     * INVALID matches none of the predicates, so all three return false for it, and also for null.
     */
    INVALID,
    IMAGE_GALLERY,
    IMAGE_CAMERA,
    IMAGE_SNAPSHOT,
    WEB,
    SCREEN;

    public static boolean isImage(ScreenshareProducerMode value) {
        return value == IMAGE_GALLERY || value == IMAGE_CAMERA || value == IMAGE_SNAPSHOT;
    }

    public static boolean isScreen(ScreenshareProducerMode value) {
        return value == SCREEN;
    }

    public static boolean isWeb(ScreenshareProducerMode value) {
        return value == WEB;
    }

}
