/*
 * Display-name and live-translation language form. setup hides parts of the form based on the
 * display mode value and the language data, then wires OK and Skip so each reports a name and an
 * optional language to DisplayNameCallback. A language is read from the spinner only when the
 * picker was shown.
 */
package com.lanmezo.universal.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import com.lanmezo.livetranslation.domain.Language;
import com.lanmezo.livetranslation.domain.LanguagesKt;
import com.lanmezo.livetranslation.domain.LiveTranslationSettings;
import com.lanmezo.universal.R;
import com.lanmezo.universal.displayname.DisplayNameAndLiveTranslation;
import com.lanmezo.universal.model.DisplayMode;

import java.util.List;

public class UniversalDisplayName extends LinearLayout {
    private LinearLayout displayName;
    private LinearLayout selectLanguage;
    private Spinner languageSpinner;

    private EditText editText;

    private Button ok;
    private Button skip;

    public UniversalDisplayName(Context context) {
        super(context);
        init(context);
    }

    public UniversalDisplayName(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UniversalDisplayName(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Every constructor inflates the form into this layout and caches the views that setup works
     * with.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.universal_activity_displayname, this);

        displayName = findViewById(R.id.displayname);
        selectLanguage = findViewById(R.id.livetranslation_language);

        languageSpinner = findViewById(R.id.universal_spinner_language);

        editText = findViewById(R.id.universal_displayame_edit);
        ok = findViewById(R.id.universal_displayname_button_ok);
        skip = findViewById(R.id.universal_displayname_button_skip);

        //Make skip button transparent
        skip.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }


    public void setup(DisplayNameAndLiveTranslation universal, String values,
            final DisplayNameCallback displayNameCallback) {
        // Mandatory mode removes Skip, and a null mode removes both Skip and the name field. These
        // views are only ever hidden here and never shown again, so a second call to setup cannot
        // bring them back.
        if (DisplayMode.Mandatory.INSTANCE.getValue().equals(values)) {
            skip.setVisibility(View.GONE);
        }

        if (values == null) {
            skip.setVisibility(View.GONE);
            displayName.setVisibility(View.GONE);
        }
        final LiveTranslationSettings.Enabled.LanguageISO6391 selectedLanguage = universal.selectedLanguage;
        final List<Language> languages = universal.languages;
        final boolean shouldConfirmLanguage = universal.shouldConfirmLanguage;
        // The picker appears only with a selected language, a language list and a request to
        // confirm. It is then filled with the language names and preselected at the current
        // language's index.
        if ((selectedLanguage == null) || (languages == null) || !shouldConfirmLanguage) {
            selectLanguage.setVisibility(View.GONE);
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_spinner_item, LanguagesKt.names(languages));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            languageSpinner.setAdapter(adapter);
            languageSpinner.setSelection(LanguagesKt.getIndexOf(languages, selectedLanguage.getValue()));
            selectLanguage.setVisibility(View.VISIBLE);
        }


        ok.setOnClickListener(v -> {
            String value = editText.getText().toString();
            // In mandatory mode, an empty name sets an empty error on the field and returns
            // without calling back.
            if (DisplayMode.Mandatory.INSTANCE.getValue().equals(values) && (TextUtils.isEmpty(value))) {
                editText.setError("");
                return;
            }
            if (userSelectedALanguage(selectedLanguage, languages, shouldConfirmLanguage)) {
                // The spinner position is used as an index into languages, the list its adapter
                // was built from.
                displayNameCallback.onResult(value, languages.get(languageSpinner.getSelectedItemPosition()));
            } else {
                displayNameCallback.onResult(value, null);
            }
        });

        skip.setOnClickListener(v -> {
            if (userSelectedALanguage(selectedLanguage, languages, shouldConfirmLanguage)) {
                // Skip always reports an empty name, with the same language choice as OK.
                displayNameCallback.onResult("", languages.get(languageSpinner.getSelectedItemPosition()));
            } else {
                displayNameCallback.onResult("", null);
            }
        });
    }

    /**
     * Repeats the picker-visibility test from setup, so it is true exactly when the spinner was
     * shown and filled.
     */
    private boolean userSelectedALanguage(@Nullable LiveTranslationSettings.Enabled.LanguageISO6391 selectedLanguage, @Nullable List<Language> languages, boolean shouldConfirmLanguage) {
        return !((selectedLanguage == null) || (languages == null) || !shouldConfirmLanguage);
    }

    public interface DisplayNameCallback {
        void onResult(String displayName, Language language);
    }
}
