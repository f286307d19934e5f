/*
 * Binds the fragment_ocr_capture layout, under a ConstraintLayout root, to an object holding five
 * child views: a MaterialTextView analysisResult, a MaskView, a PreviewView, a ProgressBar and a
 * FloatingActionButton sendButton. inflate builds the view tree and passes it to bind. bind looks
 * up each child in a fixed order and returns only when all five are present. If a layout change
 * removes one of these ids, bind throws instead of producing a null field, and a changed view type
 * fails at the typed assignment.
 */
package com.lanmezo.ocrcapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.lanmezo.graphik.MaskView;
import com.lanmezo.ocrcapture.R;

/**
 * A view binding class for the layout resource {@link com.lanmezo.ocrcapture.R.layout#fragment_ocr_capture}
 */
public final class FragmentOcrCaptureBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as ConstraintLayout so callers need no
   * cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView analysisResult;

  @NonNull
  public final MaskView maskView;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FloatingActionButton sendButton;

  private FragmentOcrCaptureBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView analysisResult, @NonNull MaskView maskView,
      @NonNull PreviewView previewView, @NonNull ProgressBar progressBar,
      @NonNull FloatingActionButton sendButton) {
    this.rootView = rootView;
    this.analysisResult = analysisResult;
    this.maskView = maskView;
    this.previewView = previewView;
    this.progressBar = progressBar;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOcrCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching, so the root gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOcrCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is attached separately, so the
    // binding always wraps the inflated root and not the parent.
    View root = inflater.inflate(R.layout.fragment_ocr_capture, parent, false);
    // Passing attachToParent as true with a null parent fails with NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOcrCaptureBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The lookups run in declaration order and stop at the first missing view. For example, if
    // maskView and sendButton were both absent, id would be R.id.maskView when the break fires,
    // and only that name would be reported.
    missingId: {
      id = R.id.analysisResult;
      MaterialTextView analysisResult = ViewBindings.findChildViewById(rootView, id);
      if (analysisResult == null) {
        break missingId;
      }

      id = R.id.maskView;
      MaskView maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sendButton;
      FloatingActionButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // The root cast is checked only after all children have been found, so a root that is not a
      // ConstraintLayout throws ClassCastException only when every child exists.
      return new FragmentOcrCaptureBinding((ConstraintLayout) rootView, analysisResult, maskView,
          previewView, progressBar, sendButton);
    }
    // Reached only through a break. It names the failing id by its resource name in the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
