/*
 * Holds the dialog texts and the URL, travels between components as a Parcelable and rewrites its
 * own URL once the call's values are known. A caller builds it with one of the two constructors,
 * may check isValid, calls update with the call's details and then reads uri to open the page. The
 * URL is the only mutable field, so update changes this object in place.
 */
package com.lanmezo.universal.internal.model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.util.ReplacementUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Post-call survey: a web page opened after the call, either at once (immediate) or after a
 * dialog with a title and a button. Its URL may hold placeholders such as ${reference},
 * ${usecase_name}, ${case_id}, ${agent_name} and ${agent_login}.
 */
public class Survey implements Parcelable {

    /**
     * Captures a name made of lowercase letters and underscores inside ${...}. A placeholder such
     * as ${Case_Id} or ${case-id} does not match and is left as it is.
     */
    private static final Pattern REPLACEMENT_PATTERN = Pattern.compile("\\$\\{([a-z_]+)\\}");

    @Nullable
    public final String title;
    @Nullable
    public final String button;
    public final boolean immediate;
    /**
     * Not final, because update replaces it with the filled-in URL.
     */
    @Nullable
    private String url;

    /**
     * Survey shown after a dialog.
     */
    public Survey(@Nullable String title, @Nullable String button, @Nullable String url) {
        this.title = title;
        this.button = button;
        this.url = url;
        this.immediate = false;
    }

    /**
     * Survey opened at once, without a dialog.
     */
    public Survey(@Nullable String url) {
        this.title = null;
        this.button = null;
        this.url = url;
        this.immediate = true;
    }

    /**
     * Reads in the same order that writeToParcel writes: title, button, url, then immediate as one
     * byte. Changing one order without the other misreads every field.
     */
    protected Survey(Parcel in) {
        title = in.readString();
        button = in.readString();
        url = in.readString();
        immediate = in.readByte() != 0;
    }

    /**
     * A survey needs a URL; one with a dialog also needs the dialog's button.
     */
    public boolean isValid() {
        // For example, an immediate survey with any non-empty url is valid without a button, while
        // a dialog survey with an empty button is not.
        return !TextUtils.isEmpty(url) && (immediate || !TextUtils.isEmpty(button));
    }

    /**
     * Fills the URL placeholders with the values of the call that just ended; unknown placeholders
     * and missing values become empty.
     */
    public void update(@NonNull Context context, @Nullable final String reference, @Nullable final String usecaseName,
                       @Nullable final String caseReportId, @Nullable final String agentName, @Nullable final String agentLogin) {
        // A null URL stays null, since there is nothing to fill.
        if (url == null) return;
        url = ReplacementUtils.replace(url, REPLACEMENT_PATTERN, new ReplacementUtils.Replacement() {
            @Nullable
            @Override
            public String replace(@NonNull Matcher matcher) {
                String value;
                switch (matcher.group(1)) {
                    case "reference":
                        value = reference;
                        break;
                    case "usecase_name":
                        value = usecaseName;
                        break;
                    case "case_id":
                        value = caseReportId;
                        break;
                    case "agent_name":
                        value = agentName;
                        break;
                    case "agent_login":
                        value = agentLogin;
                        break;
                    default:
                        value = null;
                        break;
                }
                // Uri.encode percent-encodes the value, so "a b&c" becomes "a%20b%26c".
                // quoteReplacement then makes any $ or backslash literal for the matcher. Encoding
                // also turns $ and braces into escapes, so a filled value cannot form a new
                // placeholder.
                return value == null ? null : Matcher.quoteReplacement(Uri.encode(value));
            }
        });
    }

    @NonNull
    public Uri uri(@NonNull Context context) {
        // A null URL parses as an empty Uri instead of throwing, and whitespace around the URL is
        // trimmed.
        return Uri.parse(url == null ? "" : url.trim());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(button);
        dest.writeString(url);
        dest.writeByte((byte) (immediate ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Survey> CREATOR = new Creator<Survey>() {
        @Override
        public Survey createFromParcel(Parcel in) {
            return new Survey(in);
        }

        @Override
        public Survey[] newArray(int size) {
            return new Survey[size];
        }
    };
}
