/*
 * A retained, non-cancelable dialog that takes the user through a proposition. It first shows the
 * proposition's fields and extras with accept and deny buttons. If the template asks for a
 * signature, it then shows a drawing canvas with confirm and reset. Each button starts a
 * PropositionClient request whose Call is kept in a field. While any of those three fields is
 * non-null the UI counts as loading, and each callback sets its field back to null before
 * refreshing or dismissing. updateUi derives every visibility and enabled state from the loading
 * flag, proposition.isAccepted and whether the canvas holds a signature, while bus events can
 * cancel pending requests and close the dialog.
 */
package com.lanmezo.universal.internal.proposition;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.annotation.KeepName;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.ui.BaseDialogFragment;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.ui.IndeterminateImageView;
import com.lanmezo.universal.util.Truss;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

import retrofit2.Call;

@KeepName
public class PropositionDialogFragment extends BaseDialogFragment implements SignatureView.SignatureListener {
    /**
     * Base of the fragment manager tag; createTag appends the proposition id so each proposition
     * maps to its own dialog instance.
     */
    private static final String TAG = "PropositionDialogFragment";
    private static final String ARG_PROPOSITION = "proposition";

    /**
     * Assigned in initUi; they stay null until onCreateView has inflated the layout.
     */
    private View root;
    private IndeterminateImageView progress;
    private TextView title;
    private ImageButton reset;
    private View messageRoot;
    private TextView message;
    private Button accept;
    private Button confirm;
    private Button deny;
    private SignatureView signature;

    /**
     * Mutated locally (isAccepted, isDenied) as requests succeed; retained instance keeps these
     * values across configuration changes.
     */
    private Proposition proposition;
    private Session session;
    private OnPropositionDialogListener listener;

    /**
     * A non-null Call means that request is in flight; isLoading reads all three, and each
     * callback's reset() sets its own field back to null.
     */
    @Nullable
    private Call<?> cancelCall;
    @Nullable
    private Call<?> acceptCall;
    @Nullable
    private Call<?> signCall;

    /**
     * A new dialog is added only when none with this proposition's tag is already in the manager,
     * so repeated calls for the same id show one dialog; the transaction is committed either way,
     * allowing state loss so it can run after the activity saved its state.
     */
    public static void show(FragmentManager fm, Proposition proposition) {
        final FragmentTransaction ft = fm.beginTransaction();

        if (fm.findFragmentByTag(createTag(proposition)) == null) {
            final Fragment f = new PropositionDialogFragment();
            final Bundle args = new Bundle(1);
            args.putParcelable(ARG_PROPOSITION, proposition);
            f.setArguments(args);

            ft.add(f, createTag(proposition));
        }

        ft.commitAllowingStateLoss();
    }

    /**
     * A null proposition maps to the bare TAG; otherwise an id of "p1" gives
     * "PropositionDialogFragment_p1".
     */
    private static String createTag(Proposition proposition) {
        return proposition == null ? TAG : TAG + "_" + proposition.id;
    }

    @Override
    public void onAttachToContext(Context context) {
        // Only a host implementing the listener gets shown/dismissed callbacks; otherwise listener
        // stays null and onStart/onStop skip it.
        if (context instanceof OnPropositionDialogListener) {
            this.listener = (OnPropositionDialogListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        // Registration lets onPropositionEvent receive bus events; it is undone in onDestroy,
        // which for a retained fragment runs on real destruction rather than on every rotation.
        Rtcc.instance().bus().register(this);

        // Retaining the instance keeps the pending Calls and their callbacks alive across
        // configuration changes.
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, R.style.universal_Theme_Dialog_MinWidth);
        // Back press and outside touches cannot close the dialog; only request outcomes and bus
        // events dismiss it.
        setCancelable(false);

        this.proposition = (Proposition) getArguments().getParcelable(ARG_PROPOSITION);
        this.session = Session.get();
        // Without a proposition, template or session there is nothing to show, so the dialog is
        // dismissed at once and onCreateView repeats this check.
        if (this.proposition == null || this.proposition.template == null || session == null) {
            dismissAllowingStateLoss();
            return;
        }
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        log("onCreateView");

        // Nothing to display; the dismissal requested in onCreate is still pending.
        if (this.proposition == null || this.proposition.template == null || session == null) {
            return null;
        }

        this.root = inflater.inflate(R.layout.universal_dialog_proposition, container, false);

        // initUi must run first because updateUi reads the views it assigns.
        initUi(inflater.getContext());
        updateUi();

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Rtcc.instance().bus().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // keep a retained dialog from being dismissed when its view is destroyed
        final Dialog dialog = getDialog();
        if ((dialog != null) && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference keeps the retained fragment from holding a detached
        // activity.
        this.listener = null;
    }

    @Event
    public void onPropositionEvent(@NonNull Proposition proposition) {
        // A null id on this proposition never counts as current, so then any CREATED event closes
        // the dialog.
        final boolean current = this.proposition.id != null && this.proposition.id.equals(proposition.id);

        // A newly created proposition with a different id closes this dialog; pending requests are
        // cancelled first so their callbacks stop changing state.
        if (proposition.is(Proposition.State.CREATED) && !current) {
            cancelApiCalls();
            dismissAllowingStateLoss();
            return;
        }

        // Deletion only matters for this dialog's own proposition.
        if (proposition.is(Proposition.State.DELETED) && current) {
            cancelApiCalls();
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop follow visibility, so the host also hears "dismissed" when the
        // activity merely goes to the background.
        if (this.listener != null) {
            this.listener.onPropositionDialogShown();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.listener != null) {
            this.listener.onPropositionDialogDismissed();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Re-derives view state from fields after restoration so restored widget states cannot
        // contradict the loading and accepted flags.
        updateUi();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSignatureDraw() {
        updateSignatureScreen();
    }

    @Override
    public void onSignatureClear() {
        updateSignatureScreen();
    }

    private void initUi(Context context) {
        // header
        this.progress = (IndeterminateImageView) root.findViewById(R.id.universal_proposition_progress);
        this.title = (TextView) root.findViewById(R.id.universal_proposition_title);
        this.reset = (ImageButton) root.findViewById(R.id.universal_proposition_reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PropositionDialogFragment.this.signature.clear();
            }
        });
        // body
        this.messageRoot = root.findViewById(R.id.universal_proposition_message_root);
        this.message = (TextView) root.findViewById(R.id.universal_proposition_message);
        message.setText(buildMessage(context));
        // buttons
        this.accept = (Button) root.findViewById(R.id.universal_proposition_accept);
        // A non-empty template button text overrides the layout's default label.
        if (!TextUtils.isEmpty(proposition.template.button)) {
            accept.setText(proposition.template.button);
        }
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAcceptClicked();
            }
        });
        this.confirm = (Button) root.findViewById(R.id.universal_proposition_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });
        this.deny = (Button) root.findViewById(R.id.universal_proposition_deny);
        deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDenyClicked();
            }
        });
        // canvas
        this.signature = (SignatureView) root.findViewById(R.id.universal_proposition_signature);
        signature.addListener(this);
        signature.setColor(ContextCompat.getColor(context, R.color.universal_colorPropositionSignature));
    }

    /**
     * Fields come first, one "key: value" per line; if extras exist they follow in bold and in the
     * extras color. With fields [Amount: 10] and extras [Fee: 2] the text is "Amount: 10\n\nFee:
     * 2" with only the last line styled. With neither list the result is empty.
     */
    private CharSequence buildMessage(Context context) {
        final Truss result = new Truss();

        // informations
        final boolean informations = proposition.fields != null && proposition.fields.length > 0;
        if (informations) {
            // The first flag puts a newline only between entries, never before the first one.
            boolean first = true;
            for (Proposition.KeyValuePair information : proposition.fields) {
                if (!first) {
                    result.append('\n');
                } else {
                    first = false;
                }
                result.append(information.key).append(": ").append(information.value);
            }
        }
        final boolean hasExtras = proposition.extras != null && proposition.extras.length > 0;
        // extras
        if (hasExtras) {
            // The blank-line separator is added only when field lines were already written.
            if (informations) {
                result.append("\n\n");
            }
            // Both spans are pushed before the extras and popped after them, so together they
            // cover exactly the extras text.
            result
                .pushSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.universal_colorPropositionExtras)))
                .pushSpan(new StyleSpan(Typeface.BOLD));
            boolean first = true;
            for (Proposition.KeyValuePair extra : proposition.extras) {
                if (!first) {
                    result.append('\n');
                } else {
                    first = false;
                }
                result.append(extra.key).append(": ").append(extra.value);
            }
            result.popSpan().popSpan();
        }

        return result.build();
    }

    private void updateUi() {
        // Request callbacks can arrive after the fragment was removed; returning here avoids
        // touching views then.
        if (!isAdded()) {
            return;
        }

        // progress
        if (isLoading()) {
            progress.show();
        } else {
            progress.hide(true);
        }

        // title
        this.title.setText(proposition.isAccepted ? getText(R.string.universal_proposition_title_signature) : proposition.template.title);
        // statements
        updatePropositionScreen();
        // signature
        updateSignatureScreen();
    }

    /**
     * Before acceptance the message shows, turning INVISIBLE (keeping its space) while a request
     * runs; after acceptance it is GONE. Accept disappears after acceptance, while deny stays
     * visible and is only disabled during a request.
     */
    private void updatePropositionScreen() {
        final boolean loading = isLoading();
        final boolean accepted = isPropositionAccepted();

        // message
        message.setVisibility(!accepted ? (loading ? View.INVISIBLE : View.VISIBLE) : View.GONE);
        messageRoot.setVisibility(!accepted ? (loading ? View.INVISIBLE : View.VISIBLE) : View.GONE);
        // buttons
        deny.setEnabled(!loading);
        accept.setVisibility(!accepted ? View.VISIBLE : View.GONE);
        accept.setEnabled(!loading && !accepted);
    }

    /**
     * After acceptance the canvas replaces the message; confirm needs a drawn signature. Reset
     * stays INVISIBLE, keeping the header layout, until something is drawn, and is dimmed to 0.2
     * alpha whenever it is not usable.
     */
    private void updateSignatureScreen() {
        final boolean loading = isLoading();
        final boolean accepted = isPropositionAccepted();
        final boolean signed = signature.hasSignature();

        // canvas
        signature.setVisibility(accepted ? (loading ? View.INVISIBLE : View.VISIBLE) : View.GONE);
        signature.setEnabled(!loading && accepted);
        // deny
        deny.setEnabled(!loading);
        // confirm
        confirm.setVisibility(accepted ? View.VISIBLE : View.GONE);
        confirm.setEnabled(!loading && accepted && signed);
        // reset
        reset.setVisibility(accepted && signed ? View.VISIBLE : View.INVISIBLE);
        reset.setEnabled(!loading && accepted && signed);
        reset.setAlpha((!loading && accepted && signed) ? 1.0f : 0.2f);
    }

    private void onAcceptClicked() {
        // Storing the Call before the trailing updateUi puts the dialog into its loading state
        // immediately.
        this.acceptCall = PropositionClient.accept(session, proposition.id, new PropositionClient.AcceptCallback() {

            @Override
            public void onAcceptSuccess() {
                reset();
                proposition.isAccepted = true;
                // Only Boolean.TRUE leads to the signature step; null or false makes acceptance
                // final, so the pending proposition is cleared and the dialog closes.
                if (Boolean.TRUE.equals(proposition.template.signature)) {
                    updateUi();
                } else {
                    clearProposition();
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onAcceptError() {
                // An error outcome ends the flow like success, while onAcceptFailure keeps the
                // dialog open with buttons re-enabled so the user can retry.
                reset();
                clearProposition();
                dismissAllowingStateLoss();
            }

            @Override
            public void onAcceptFailure() {
                reset();
                updateUi();
            }

            // Nulling the field ends the loading state computed by isLoading.
            private void reset() {
                acceptCall = null;
            }
        });
        updateUi();
    }

    private void onConfirmClicked() {
        // The canvas content is captured as a bitmap and sent with the sign request.
        final Bitmap bitmap = signature.getBitmap();
        this.signCall = PropositionClient.sign(session, proposition.id, bitmap, new PropositionClient.SignCallback() {

            @Override
            public void onSignSuccess() {
                reset();
                clearProposition();
                dismissAllowingStateLoss();
            }

            @Override
            public void onSignError() {
                reset();
                clearProposition();
                dismissAllowingStateLoss();
            }

            @Override
            public void onSignFailure() {
                reset();
                updateUi();
            }

            private void reset() {
                signCall = null;
            }
        });
        bitmap.recycle();
        updateUi();
    }

    private void onDenyClicked() {
        this.cancelCall = PropositionClient.cancel(session, proposition.id, new PropositionClient.CancelCallback() {

            @Override
            public void onCancelSuccess() {
                reset();
                // Only a successful deny marks the proposition as denied; an error still clears it
                // and closes the dialog.
                proposition.isDenied = true;
                clearProposition();
                dismissAllowingStateLoss();
            }

            @Override
            public void onCancelError() {
                reset();
                clearProposition();
                dismissAllowingStateLoss();
            }

            @Override
            public void onCancelFailure() {
                reset();
                updateUi();
            }

            private void reset() {
                cancelCall = null;
            }
        });
        updateUi();
    }

    /**
     * Cancels each in-flight request and nulls its field; used before dismissals triggered by bus
     * events.
     */
    private void cancelApiCalls() {
        if (cancelCall != null) {
            cancelCall.cancel();
            cancelCall = null;
        }
        if (acceptCall != null) {
            acceptCall.cancel();
            acceptCall = null;
        }
        if (signCall != null) {
            signCall.cancel();
            signCall = null;
        }
    }

    /**
     * Drops the session's pending proposition; every request outcome that closes the dialog calls
     * this, while dismissals triggered by bus events do not.
     */
    private void clearProposition() {
        session.parameters.pendingProposition = null;
    }

    /**
     * True while any of accept, deny or sign is in flight; drives the progress indicator and
     * disables the buttons.
     */
    private boolean isLoading() {
        return acceptCall != null || cancelCall != null || signCall != null;
    }

    private boolean isPropositionAccepted() {
        return proposition.isAccepted;
    }

    private void log(String message) {
        // Prefixes messages with the fragment's toString to tell instances apart in the log.
        Logger.INSTANCE.d(this + " -> " + message, null);
    }

    /**
     * Implemented by the host context; onStart and onStop report the dialog becoming visible and
     * hidden.
     */
    public interface OnPropositionDialogListener {

        void onPropositionDialogShown();

        void onPropositionDialogDismissed();
    }
}
