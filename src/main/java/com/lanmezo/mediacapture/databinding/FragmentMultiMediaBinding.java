/*
 * Binds the fragment_multi_media layout, exposing a FrameLayout named main alongside photoLibrary
 * and videoLibrary buttons. inflate builds the view tree and passes its root to bind. bind finds
 * each child once, in the order main, photoLibrary, videoLibrary, and throws a
 * NullPointerException naming the first one that is absent. A returned binding therefore always
 * carries three non-null children under a ConstraintLayout root.
 */
package com.lanmezo.mediacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lanmezo.mediacapture.R;

public final class FragmentMultiMediaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout main;

  @NonNull
  public final MaterialButton photoLibrary;

  @NonNull
  public final MaterialButton videoLibrary;

  private FragmentMultiMediaBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout main,
      @NonNull MaterialButton photoLibrary, @NonNull MaterialButton videoLibrary) {
    this.rootView = rootView;
    this.main = main;
    this.photoLibrary = photoLibrary;
    this.videoLibrary = videoLibrary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is given, the root is created with layout parameters from parent, but it is
    // added to parent only by the addView below. A true attachToParent with a null parent throws
    // there.
    View root = inflater.inflate(R.layout.fragment_multi_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiMediaBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.main;
      FrameLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.photoLibrary;
      MaterialButton photoLibrary = ViewBindings.findChildViewById(rootView, id);
      if (photoLibrary == null) {
        break missingId;
      }

      id = R.id.videoLibrary;
      MaterialButton videoLibrary = ViewBindings.findChildViewById(rootView, id);
      if (videoLibrary == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast needs the root to be a
      // ConstraintLayout.
      return new FragmentMultiMediaBinding((ConstraintLayout) rootView, main, photoLibrary,
          videoLibrary);
    }
    // id still holds the ID of the lookup that broke out of the block, so the message names
    // exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
