/*
 * Binds the fragment_preview layout, giving typed access to a preview image, send and cancel
 * floating buttons, a progress bar and a nested progressLayout. bind resolves the five children in
 * field order. It either returns a binding with every field set or throws naming the first missing
 * view, so code using the fields needs no null checks. Both inflate overloads end in bind, and
 * getRoot hands back the ConstraintLayout root for the caller to display.
 */
package com.lanmezo.mediacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanmezo.mediacapture.R;

public final class FragmentPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton cancel;

  @NonNull
  public final AppCompatImageView preview;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A ConstraintLayout found by ID under the root, distinct from the root layout that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout progressLayout;

  @NonNull
  public final FloatingActionButton send;

  private FragmentPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton cancel, @NonNull AppCompatImageView preview,
      @NonNull ProgressBar progressBar, @NonNull ConstraintLayout progressLayout,
      @NonNull FloatingActionButton send) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.preview = preview;
    this.progressBar = progressBar;
    this.progressLayout = progressLayout;
    this.send = send;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent, the inflater derives layout parameters from it even though the
    // attaching is left to addView. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreviewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.cancel;
      FloatingActionButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.preview;
      AppCompatImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      // findChildViewById has a generic return type, so a view of another type under this ID fails
      // with ClassCastException at this assignment rather than inside the lookup.
      ConstraintLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.send;
      FloatingActionButton send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      return new FragmentPreviewBinding((ConstraintLayout) rootView, cancel, preview, progressBar,
          progressLayout, send);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
