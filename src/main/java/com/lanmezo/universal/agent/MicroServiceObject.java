/*
 * Holds one name value mapped to the JSON key name.
 */
package com.lanmezo.universal.agent;

import com.squareup.moshi.Json;

public class MicroServiceObject {
    @Json(name = "name")
    String name;
}
