package com.lanmezo.universal.ar;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.model.Moshi;
import com.squareup.moshi.Json;

/**
 * Popup instruction for the host UI, serialized as {"type": "..."}; only the four presets exist.
 */
@Keep
public final class ArPopup {

    /**
     * Prompts the user to install ARCore if Google Play Services for AR is not available on their
     * device.
     */
    public static final ArPopup INSTALL = new ArPopup(Type.INSTALL);

    /**
     * Prompts the user to update ARCore if an update to Google Play Services for AR is available
     * in the Play Store.
     */
    public static final ArPopup UPDATE = new ArPopup(Type.UPDATE);

    /**
     * Prompts the user with an info popup after a successful start of Ar.
     */
    public static final ArPopup SUCCESS = new ArPopup(Type.SUCCESS);

    /**
     * Prompts the user with an info popup after a cancel of ARCore installation.
     */
    public static final ArPopup CANCEL = new ArPopup(Type.CANCEL);

    /**
     * Nullable for deserialization, but every preset sets a type.
     */
    @Json(name = "type") @Nullable private final Type type;

    /**
     * Private so callers use the preset constants.
     */
    private ArPopup(@Nullable Type type) {
        this.type = type;
    }

    @NonNull
    public String toJson() { return Moshi.toJson(ArPopup.class, this); }

    /**
     * JSON names are wire values; keep them stable.
     */
    public enum Type {

        /**
         * Prompts the user to install ARCore if Google Play Services for AR is not available on their
         * device.
         */
        @Json(name = "install") INSTALL,

        /**
         * Prompts the user to update ARCore if an update to Google Play Services for AR is available
         * in the Play Store.
         */
        @Json(name = "update") UPDATE,

        /**
         * Prompts the user with an info popup after a successful start of Ar.
         */
        @Json(name = "success") SUCCESS,

        /**
         * Prompts the user with an info popup after a cancel of ARCore installation.
         */
        @Json(name = "cancel") CANCEL;
    }
}
