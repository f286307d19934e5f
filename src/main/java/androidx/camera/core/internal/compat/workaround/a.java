/*
 * Comparator that sends both compared values, together with a stored target, to one of two static
 * helpers chosen by a tag fixed at construction.
 */
package androidx.camera.core.internal.compat.workaround;

import androidx.camera.core.impl.SessionConfig;
import androidx.compose.foundation.text.selection.SelectionRegistrarImpl;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

public final class a implements Comparator {
    // selects the comparison that is forwarded to
    public final int a;
    /**
     * Tag 0 needs a SurfaceSorter here and any other tag needs a two-argument function.
     */
    public final Object b;

    public a(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // The helper's int is returned unchanged, so its sign sets the ordering.
        switch (this.a) {
            case 0:
                return SurfaceSorter.a((SurfaceSorter) this.b, (SessionConfig.OutputConfig) first, (SessionConfig.OutputConfig) second);
            default:
                return SelectionRegistrarImpl.a((Function2) this.b, first, second);
        }
    }
}
