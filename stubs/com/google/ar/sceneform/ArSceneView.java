// Stand-in for Sceneform (com.google.ar.sceneform): the AR view. While resumed it updates the ARCore session once per display
// frame and the scene with it; touches go to the scene. Nothing is drawn (no renderer here).
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.sceneform.rendering.PlaneRenderer;

import java.lang.reflect.Proxy;

public class ArSceneView extends SurfaceView implements Choreographer.FrameCallback {
    private final Scene scene = new Scene(this);
    private final PlaneRenderer planeRenderer = new PlaneRenderer();
    @Nullable
    private Session session;
    @Nullable
    private Frame arFrame;
    private boolean resumed;
    /** The view's own surface, as every SurfaceView has one (a host without a compositor may give none). */
    private final Surface surface = new Surface();

    public ArSceneView(Context context) {
        super(context);
    }

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public SurfaceHolder getHolder() {
        SurfaceHolder holder = super.getHolder();
        if (holder.getSurface() != null) return holder;
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("getSurface") ? surface : method.invoke(holder, args));
    }

    public Scene getScene() {
        return scene;
    }

    public PlaneRenderer getPlaneRenderer() {
        return planeRenderer;
    }

    public void setupSession(Session session) {
        this.session = session;
        // Always rotation 0 here; Sceneform passes the display's rotation.
        session.setDisplayGeometry(0, getWidth(), getHeight());
    }

    @Nullable
    public Session getSession() {
        return session;
    }

    @Nullable
    public Frame getArFrame() {
        return arFrame;
    }

    public void resume() throws CameraNotAvailableException {
        if (session != null) {
            session.resume();
        }
        if (!resumed) {
            resumed = true;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    public void pause() {
        resumed = false;
        Choreographer.getInstance().removeFrameCallback(this);
        if (session != null) {
            session.pause();
        }
    }

    public void destroy() {
        pause();
        if (session != null) {
            session.close();
        }
        arFrame = null;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!resumed) return;
        if (session != null) {
            try {
                arFrame = session.update();
            } catch (CameraNotAvailableException e) {
                arFrame = null;
            }
        }
        scene.dispatchUpdate(new FrameTime(frameTimeNanos));
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (session != null) {
            session.setDisplayGeometry(0, w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scene.dispatchTouchEvent(event);
    }
}
