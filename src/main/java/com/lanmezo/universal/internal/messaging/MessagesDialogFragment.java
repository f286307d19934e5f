package com.lanmezo.universal.internal.messaging;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.annotation.KeepName;
import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.ui.BaseDialogFragment;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.util.UiUtils;
import com.lanmezo.universal.util.Utils;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

@KeepName
public class MessagesDialogFragment extends BaseDialogFragment implements TextView.OnEditorActionListener, MessagesAdapter.OnMessageClickListener, MessagesAdapter.OnMessageLongClickListener, TextWatcher, View.OnFocusChangeListener {

    private static final String FRAGMENT_TAG = "MessagesDialogFragment";

    private final Rtcc rtcc;
    @NonNull
    private final Messaging messaging;

    private final Session session;

    private MessagesAdapter adapter;

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private EditText editText;
    private ImageView send;


    {
        rtcc = Rtcc.instance();
        messaging = Messaging.from(rtcc, rtcc.call().get());
        session = Session.get();
    }

    private void init(Dialog dialog) {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final View view = dialog.findViewById(android.R.id.icon);
        if (view != null)
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull final View view) {
                    MessagesDialogFragment.this.dismiss();
                }
            });

        send = dialog.findViewById(R.id.universal_messages_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                sendMessage();
            }
        });

        editText = dialog.findViewById(R.id.universal_messages_input);
        editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(getResources().getInteger(R.integer.universal_messages_max_input_length)) });
        editText.setOnEditorActionListener(this);
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);
        editText.requestFocus();

        final String pending = messaging.getPendingMessage();
        if (pending != null) {
            editText.setText(pending);
            editText.setSelection(editText.getText().length());
        }

        afterTextChanged(editText.getText());

        adapter = new MessagesAdapter();
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(true);

        recyclerView = dialog.findViewById(R.id.universal_messages_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onItemRangeInserted(final int positionStart, final int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                if (layoutManager.findLastVisibleItemPosition() == RecyclerView.NO_POSITION)
                    return;

                recyclerView.scrollToPosition(adapter.getItemCount() - 1);

            }

        });
        adapter.setOnMessageClickListener(this);
        adapter.setOnMessageLongClickListener(this);

        adapter.addMessages(messaging.get());
    }

    public static boolean isShown(final FragmentManager fm) {
        final Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);

        if (fragment instanceof MessagesDialogFragment) {
            final MessagesDialogFragment messages = (MessagesDialogFragment) fragment;
            final Dialog dialog = messages.getDialog();

            if (dialog != null && dialog.isShowing())
                return true;

        }

        return fragment != null && fragment.isResumed();
    }

    private void sendMessage() {
        final Editable text = editText.getText();

        if (TextUtils.isEmpty(text))
            return;

        final Message.Outgoing message = messaging.send(text.toString(), session);

        adapter.addMessage(message);

        text.clear();
    }

    public static void show(final FragmentManager fm) {
        final FragmentTransaction ft = fm.beginTransaction();

        if (fm.findFragmentByTag(FRAGMENT_TAG) == null)
            ft.add(new MessagesDialogFragment(), FRAGMENT_TAG);

        ft.commitAllowingStateLoss();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rtcc.bus().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final Dialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.universal_messages_dialog_title)
        .setIcon(R.drawable.universal_ic_close_black_24dp)
        .setView(R.layout.universal_dialog_messages)
        .create();

        dialog.show();
        init(dialog);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        rtcc.bus().unregister(this);

        final Editable text = (editText != null) ? editText.getText() : null;
        messaging.setPending(!TextUtils.isEmpty(text) ? text.toString() : null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEND == actionId) {
            sendMessage();

            return true;
        }

        return false;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus)
            v.post(new Runnable() {
                @Override
                public void run() {
                    UiUtils.showSoftKeyboard(v);
                }
            });

    }

    @Override
    public void onMessageClick(@NonNull final Message message, @NonNull final MessagesAdapter.MessageViewHolder holder) {
    }

    @Override
    public boolean onMessageLongClick(@NonNull final Message message, @NonNull final MessagesAdapter.MessageViewHolder holder) {
        final Context context = getActivity().getApplicationContext();

        Utils.copyToClipboard(context, message.content());
        Toast.makeText(context, R.string.universal_messages_copied_to_clipboard, Toast.LENGTH_SHORT).show();

        return true;
    }

    @Event
    public void onMessageReceivedEvent(@NonNull final Message.Incoming message) {
        message.read(true);

        adapter.addMessage(message);
    }

    @Override
    public void afterTextChanged(final Editable s) {
        send.setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

}
