/*
 * Binds the fragment_media_capture layout, whose root FrameLayout is itself the container, so bind
 * does no child lookups and cannot fail on a missing view. inflate follows the same
 * inflate-then-bind path as the other bindings and attaches to parent only when asked.
 */
package com.lanmezo.mediacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanmezo.mediacapture.R;

public final class FragmentMediaCaptureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private FragmentMediaCaptureBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_media_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaCaptureBinding bind(@NonNull View rootView) {
    // Unlike the bindings that look up children, this one rejects a null root explicitly, with the
    // parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // container and the root are the same object; the layout root must be a FrameLayout or this
    // cast throws ClassCastException.
    FrameLayout container = (FrameLayout) rootView;

    return new FragmentMediaCaptureBinding((FrameLayout) rootView, container);
  }
}
