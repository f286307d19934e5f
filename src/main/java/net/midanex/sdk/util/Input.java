/*
 * Lists input kinds, each bound to a compiled regular expression that a whole string must match,
 * with DISPLAY_NAME and HASH also accepting null.
 */
package net.midanex.sdk.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.regex.Pattern;

public enum Input {

    APP_ID("[a-zA-Z0-9]{0,128}"),
    UID("[^&\"#%?, ]{3,128}"), /* contains any chars except &,",#,%,?,comma and space, length 3-128 */
    DISPLAY_NAME("[^\"'<>:]{0,128}", true),
    TOKEN("[a-fA-F0-9]{0,128}"),
    PIN("[0-9]{6}"),
    SUFFIX("[a-zA-Z0-9]{1,128}"), /* contains only letters or digits, length 1-128 */
    MPID("[a-zA-Z0-9]{30}"),
    HASH("[a-fA-F0-9]{40}", true);

    @NonNull
    public final Pattern pattern;
    private final boolean nullable;

    /**
     * Kinds built through this constructor reject null in isValid().
     */
    Input(String regex) {
        pattern = Pattern.compile(regex);
        nullable = false;
    }

    @Override
    public String toString() {
        // Returns the source regex text rather than the constant name.
        return pattern.toString();
    }

    /**
     * Null returns the nullable flag. Otherwise matches() needs the entire string to fit, so for
     * PIN "123456" passes while "12345" and "1234567" fail. For kinds whose lower bound is 0, such
     * as APP_ID, the empty string is valid.
     */
    public boolean isValid(@Nullable String s) {
        return s == null ? nullable : pattern.matcher(s).matches();
    }

    Input(String regex, boolean nullable) {
        pattern = Pattern.compile(regex);
        this.nullable = nullable;
    }
}
