/*
 * Immutable value written to JSON under the keys x, y and z. toString gives a form such as
 * ArPosition{x=1.0, y=0.5, z=-2.0}.
 */
package com.lanmezo.universal.ar;

import com.squareup.moshi.Json;

/**
 * A measured point in AR world coordinates (meters), sent with an AR picture upload.
 */
public class ArPosition {

    @Json(name = "x") public final float x;
    @Json(name = "y") public final float y;
    @Json(name = "z") public final float z;

    public ArPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "ArPosition{x=" + x + ", y=" + y + ", z=" + z + '}';
    }
}
