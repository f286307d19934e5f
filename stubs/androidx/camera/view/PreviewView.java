// Stand-in for androidx.camera.view.PreviewView (CameraX): shows a frame of the lens at the size the preview asks for.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Size;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Preview;
import androidx.camera.core.impl.StandInLens;

public class PreviewView extends FrameLayout {

    public enum ScaleType { FILL_START, FILL_CENTER, FILL_END, FIT_START, FIT_CENTER, FIT_END }

    @NonNull
    private ScaleType scaleType = ScaleType.FILL_CENTER;

    /**
     * One still frame per surface request, set as the background and stretched to the view
     * whatever the scale type; CameraX streams live frames scaled by ScaleType.
     */
    private final Preview.SurfaceProvider surfaceProvider = request -> post(() -> {
        Size size = request.getResolution();
        Bitmap frame = Bitmap.createBitmap(StandInLens.argb(size.getWidth(), size.getHeight()),
                size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        setBackground(new BitmapDrawable(getResources(), frame));
    });

    public PreviewView(@NonNull Context context) {
        super(context);
    }

    public PreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    @NonNull
    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(@NonNull ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
