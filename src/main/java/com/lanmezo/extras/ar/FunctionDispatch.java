/*
 * Routes a Function call by a numeric kind. Kind 0 logs a label load failure, 1 reads a
 * SphereNode's world position and 2 converts a Vector3 to an ArPosition. Any other kind passes the
 * Throwable to Ar.logThrowable.
 */
package com.lanmezo.extras.ar;

import com.google.ar.sceneform.math.Vector3;

import java.util.function.Function;

public final class FunctionDispatch implements Function {
    public final int kind;

    public FunctionDispatch(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return Measurement.logLoadFailure((Throwable) obj);
            case 1:
                return ((SphereNode) obj).getWorldPosition();
            case 2:
                return Measurement.toPosition((Vector3) obj);
            default:
                return Ar.logThrowable((Throwable) obj);
        }
    }
}
