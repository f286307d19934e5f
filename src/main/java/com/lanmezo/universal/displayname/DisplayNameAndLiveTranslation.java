/*
 * Value object holding a display name, an optional live-translation language, an optional list of
 * available languages, and a confirmation flag. accept() posts the object on the Rtcc bus as a
 * DisplayNameResultEvent.
 */
package com.lanmezo.universal.displayname;

import androidx.annotation.Nullable;

import com.lanmezo.livetranslation.domain.Language;
import com.lanmezo.livetranslation.domain.LiveTranslationSettings;

import java.util.List;

import net.midanex.sdk.Rtcc;

public final class DisplayNameAndLiveTranslation {
    public final String name;
    @Nullable
    public final LiveTranslationSettings.Enabled.LanguageISO6391 selectedLanguage;
    @Nullable
    public final List<Language> languages;
    public final boolean shouldConfirmLanguage;

    public DisplayNameAndLiveTranslation(final String name, @Nullable final LiveTranslationSettings.Enabled.LanguageISO6391 selectedLanguage, @Nullable final List<Language> languages, final boolean shouldConfirmLanguage) {
        this.name = name;
        this.selectedLanguage = selectedLanguage;
        this.languages = languages;
        this.shouldConfirmLanguage = shouldConfirmLanguage;
    }

    /**
     * Posts a DisplayNameResultEvent that wraps this same instance, so subscribers read the field
     * values fixed at construction. The method is synchronized on this object.
     */
    public synchronized void accept() {
        Rtcc.instance().bus().post(new DisplayNameResultEvent(this));
    }
}
