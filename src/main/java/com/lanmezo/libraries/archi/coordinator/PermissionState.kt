/*
 * Whether a requested permission was granted or denied.
 */
package com.lanmezo.libraries.archi.coordinator

enum class PermissionState {

    GRANTED,
    DENIED;
}
