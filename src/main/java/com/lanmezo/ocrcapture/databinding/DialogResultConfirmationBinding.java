/*
 * Binds the dialog_result_confirmation layout, whose root must be a ConstraintLayout, to an object
 * that exposes its AppCompatEditText analysisResult. inflate creates the view tree and hands it to
 * bind. bind looks up the child and either returns the binding or throws with the name of the
 * missing id.
 */
package com.lanmezo.ocrcapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmezo.ocrcapture.R;

/**
 * A view binding class for the layout resource {@link com.lanmezo.ocrcapture.R.layout#dialog_result_confirmation}
 */
public final class DialogResultConfirmationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText analysisResult;

  private DialogResultConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText analysisResult) {
    this.rootView = rootView;
    this.analysisResult = analysisResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResultConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root takes no layout params from a parent and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResultConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so attaching happens only on the next line, and
    // bind receives the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.dialog_result_confirmation, parent, false);
    // Passing attachToParent as true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResultConfirmationBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw below,
    // with id still holding the lookup that failed.
    missingId: {
      id = R.id.analysisResult;
      AppCompatEditText analysisResult = ViewBindings.findChildViewById(rootView, id);
      if (analysisResult == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when the
      // child was found.
      return new DialogResultConfirmationBinding((ConstraintLayout) rootView, analysisResult);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
