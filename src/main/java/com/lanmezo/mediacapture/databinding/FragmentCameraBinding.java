/*
 * Binds the fragment_camera layout to typed fields so callers can reach its back, switch-camera
 * and main-action buttons, camera preview, circular progress indicator and timer chip without
 * repeated lookups. Both inflate overloads inflate the layout and hand the root to bind. bind
 * resolves every child once and throws if any is absent, so a binding it returns never holds a
 * null view. The object keeps no other state, and getRoot returns the ConstraintLayout that the
 * caller puts on screen.
 */
package com.lanmezo.mediacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lanmezo.mediacapture.R;

public final class FragmentCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton back;

  @NonNull
  public final PreviewView cameraPreview;

  @NonNull
  public final CircularProgressIndicator circularProgressIndicator;

  @NonNull
  public final MaterialButton mainAction;

  @NonNull
  public final MaterialButton switchCamera;

  @NonNull
  public final Chip timer;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so each field is set
   * from a non-null result.
   */
  private FragmentCameraBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton back,
      @NonNull PreviewView cameraPreview,
      @NonNull CircularProgressIndicator circularProgressIndicator,
      @NonNull MaterialButton mainAction, @NonNull MaterialButton switchCamera,
      @NonNull Chip timer) {
    this.rootView = rootView;
    this.back = back;
    this.cameraPreview = cameraPreview;
    this.circularProgressIndicator = circularProgressIndicator;
    this.mainAction = mainAction;
    this.switchCamera = switchCamera;
    this.timer = timer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters derived from a parent and the
   * caller must attach it itself.
   */
  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false still lets the inflater build layout parameters from a non-null
    // parent, while the addView below does the attaching. A true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.back;
      MaterialButton back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.cameraPreview;
      PreviewView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.circularProgressIndicator;
      CircularProgressIndicator circularProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressIndicator == null) {
        break missingId;
      }

      id = R.id.mainAction;
      MaterialButton mainAction = ViewBindings.findChildViewById(rootView, id);
      if (mainAction == null) {
        break missingId;
      }

      id = R.id.switchCamera;
      MaterialButton switchCamera = ViewBindings.findChildViewById(rootView, id);
      if (switchCamera == null) {
        break missingId;
      }

      id = R.id.timer;
      Chip timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentCameraBinding((ConstraintLayout) rootView, back, cameraPreview,
          circularProgressIndicator, mainAction, switchCamera, timer);
    }
    // getResourceName turns the failing ID into its package:type/entry name, so a layout without
    // the timer chip reports its id/timer entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
