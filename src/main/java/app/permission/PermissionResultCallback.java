/*
 * Receives the result of a permission request launched through the activity result API. It
 * forwards the result map, the stored callback and the host to a permission extension helper. The
 * kind set at construction decides whether the host is treated as a Fragment (kind 0) or as an
 * AppCompatActivity (any other value).
 */
package app.permission;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanmezo.pratik.permission.PermissionExtensionsKt;

import java.util.Map;

import kotlin.jvm.functions.Function2;

public final class PermissionResultCallback implements ActivityResultCallback {
    public final int kind;
    public final Function2 callback;
    public final Object target;

    public PermissionResultCallback(Function2 callback, Object target, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        // The target and the result are cast only when a result arrives, so a host of the wrong
        // type for its kind throws ClassCastException at that point.
        switch (kind) {
            case 0:
                PermissionExtensionsKt.onFragmentPermissionResult(callback, (Fragment) target,
                        (Map) result);
                return;
            default:
                PermissionExtensionsKt.onActivityPermissionResult(callback, (AppCompatActivity) target,
                        (Map) result);
        }
    }
}
