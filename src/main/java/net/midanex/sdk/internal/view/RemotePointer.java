/*
 * Draws a remote participant's pointer as a stroked circle over a view. The position arrives
 * through set and stays hidden while x or y is negative, with -1 as the "no pointer" value that
 * teardown restores. Each draw overload remaps the remote coordinates into the shared coordinates
 * buffer, then draws the circle with a radius derived from flag and the base radius.
 */
package net.midanex.sdk.internal.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import unnamed.ComposeHelpersKt;

import net.midanex.sdk.util.ViewUtils;

public class RemotePointer {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Output buffer for the remap: index 0 is canvas x and index 1 is canvas y, reused on every
     * draw.
     */
    private final float[] coordinates = new float[2];
    private final float radius;
    /**
     * Negative x or y means no pointer to show.
     */
    public float x = -1;
    public float y = -1;
    public int flag = -1;

    public RemotePointer(@NonNull final Resources resources) {
        // Base radius of 10 dp in pixels, e.g. 30 px at density 3.0.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics()));
    }

    /**
     * Maps remote coordinates against the view's pixel size.
     */
    public void draw(@NonNull final Canvas canvas, final int viewWidth, final int viewHeight) {
        if (!(x >= 0 && y >= 0)) return;
        ViewUtils.remapRemoteCoordinates(coordinates, x, y, viewWidth, viewHeight);
        canvas.drawCircle(coordinates[0], coordinates[1], ComposeHelpersKt.scaleAndOffset(flag, 0.1f, 1f, radius), paint);
    }

    public void set(final float x, final float y, final int flag) {
        this.x = x;
        this.y = y;
        this.flag = flag;
    }

    /**
     * Same as the size-based overload, but maps through a precomputed scaling rectangle.
     */
    public void draw(@NonNull final Canvas canvas, @NonNull final RectF scaling) {
        if (!(x >= 0 && y >= 0)) return;
        ViewUtils.remapRemoteCoordinates(coordinates, x, y, scaling);
        canvas.drawCircle(coordinates[0], coordinates[1], ComposeHelpersKt.scaleAndOffset(flag, 0.1f, 1f, radius), paint);
    }

    public boolean isValid() {
        return x >= 0 && y >= 0;
    }

    /**
     * Resets all three values to -1, so both draw overloads return early until set is called
     * again.
     */
    public void teardown() {
        x = y = flag = -1;
    }
}
