package com.lanmezo.universal.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces each match of a pattern with a value computed from that match.
 */
public class ReplacementUtils {
    public interface Replacement {
        @Nullable
        String replace(@NonNull Matcher matcher);
    }

    @NonNull
    public static String replace(
            @NonNull String template,
            @NonNull Pattern pattern,
            @NonNull Replacement replacement) {
        Matcher m = pattern.matcher(template);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String rep = replacement.replace(m);
            // A null replacement removes the match.
            if (rep == null) rep = "";
            // The text is quoted so it is taken literally; appendReplacement would otherwise read
            // '$' and '\\' as group references and escapes.
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
