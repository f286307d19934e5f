// Stand-in for Firebase Messaging's FirebaseMessaging: hands out a registration token made on the device, no server.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private String token;

    private FirebaseMessaging() {
    }

    @NonNull
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** The installation's token was renewed: getToken() hands out the new one from now on. */
    synchronized void newToken(String token) {
        this.token = token;
    }

    /** The token of this installation: 32 random bytes in URL-safe base64, made once per process. */
    @NonNull
    public synchronized Task<String> getToken() {
        // The token is made on the device and never registered; Firebase gets it from its servers.
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = android.util.Base64.encodeToString(bytes, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
        }
        return Tasks.forResult(token);
    }
}
