/*
 * Binds the fragment_sdf layout, which has a ConstraintLayout root with two FrameLayouts, a
 * WebView and four Guidelines, and exposes each view as a final public field. inflate inflates
 * detached and adds the root to the parent afterwards when asked. bind looks up each child by ID
 * in a fixed order and builds the binding only when all seven are found. If any lookup fails, a
 * labeled block exits early and the failing ID is turned into its resource name for the exception
 * message.
 */
package com.lanmezo.digitalflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmezo.digitalflow.R;

public final class FragmentSdfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout MeetingContentView;

  @NonNull
  public final WebView digitalFlowWebView;

  @NonNull
  public final Guideline heightGuideline;

  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final FrameLayout mainView;

  @NonNull
  public final Guideline verticalGuideline;

  @NonNull
  public final Guideline widthGuideline;

  private FragmentSdfBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout MeetingContentView, @NonNull WebView digitalFlowWebView,
      @NonNull Guideline heightGuideline, @NonNull Guideline horizontalGuideline,
      @NonNull FrameLayout mainView, @NonNull Guideline verticalGuideline,
      @NonNull Guideline widthGuideline) {
    this.rootView = rootView;
    this.MeetingContentView = MeetingContentView;
    this.digitalFlowWebView = digitalFlowWebView;
    this.heightGuideline = heightGuideline;
    this.horizontalGuideline = horizontalGuideline;
    this.mainView = mainView;
    this.verticalGuideline = verticalGuideline;
    this.widthGuideline = widthGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView call below, so the root can still be attached when the
    // inflater does not do it.
    View root = inflater.inflate(R.layout.fragment_sdf, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSdfBinding bind(@NonNull View rootView) {
    // id always holds the most recent ID looked up, so after an early exit it names the view that
    // was missing. For example, if the WebView is absent, id equals R.id.digitalFlowWebView when
    // the block is left.
    int id;
    // A break from this block skips the constructor and falls through to the error path below.
    missingId: {
      id = R.id.MeetingContentView;
      // Each lookup casts the result, so a view with the right ID but the wrong type throws a
      // ClassCastException instead of reporting a missing view.
      FrameLayout MeetingContentView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (MeetingContentView == null) {
        break missingId;
      }

      id = R.id.digitalFlowWebView;
      WebView digitalFlowWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (digitalFlowWebView == null) {
        break missingId;
      }

      id = R.id.height_guideline;
      Guideline heightGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (heightGuideline == null) {
        break missingId;
      }

      id = R.id.horizontal_guideline;
      Guideline horizontalGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      id = R.id.main_view;
      FrameLayout mainView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.vertical_guideline;
      Guideline verticalGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline == null) {
        break missingId;
      }

      id = R.id.width_guideline;
      Guideline widthGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (widthGuideline == null) {
        break missingId;
      }

      // This cast requires the root to be a ConstraintLayout; it is reached only after all seven
      // lookups succeed.
      return new FragmentSdfBinding((ConstraintLayout) rootView, MeetingContentView,
          digitalFlowWebView, heightGuideline, horizontalGuideline, mainView, verticalGuideline,
          widthGuideline);
    }
    // This line is reached only through a break, and it converts the numeric ID into its resource
    // name so the message identifies which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
