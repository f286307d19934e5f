/*
 * Holds the fallback language tag, the built-in list of supported languages and lookup helpers
 * over any Language list. Mappers uses defaultSelectedLanguage when a role's language tag is null.
 * Lookups compare tags exactly and case-sensitively and return the first match. names() keeps list
 * order, so a position from getIndexOf selects the matching entry in the names list.
 */
package com.lanmezo.livetranslation.domain

/**
 * This tag is also an entry in defaultLanguages, at index 36, so getIndexOf finds it there.
 */
val defaultSelectedLanguage = "en-US"
/**
 * Entries are ordered by display name, not by tag. Any index taken from names() or getIndexOf
 * refers to this order, so reordering or inserting entries shifts those indexes.
 */
val defaultLanguages = listOf(
    Language("ar-BH", "Arabic (Bahrain), modern standard"),
    Language("ar-EG", "Arabic (Egypt)"),
    Language("ar-IQ", "Arabic (Iraq)"),
    Language("ar-IL", "Arabic (Israel)"),
    Language("ar-JO", "Arabic (Jordan)"),
    Language("ar-KW", "Arabic (Kuwait)"),
    Language("ar-LB", "Arabic (Lebanon)"),
    Language("ar-OM", "Arabic (Oman)"),
    Language("ar-QA", "Arabic (Qatar)"),
    Language("ar-SA", "Arabic (Saudi Arabia)"),
    Language("ar-PS", "Arabic (State of Palestine)"),
    Language("ar-SY", "Arabic (Syria)"),
    Language("ar-AE", "Arabic (United Arab Emirates)"),
    Language("bg-BG", "Bulgarian (Bulgaria)"),
    Language("ca-ES", "Catalan (Spain)"),
    Language("zh-HK", "Chinese (Cantonese, Traditional)"),
    Language("zh-CN", "Chinese (Mandarin, Simplified)"),
    Language("zh-TW", "Chinese (Taiwanese Mandarin)"),
    Language("hr-HR", "Croatian (Croatia)"),
    Language("cs-CZ", "Czech (Czech Republic)"),
    Language("da-DK", "Danish (Denmark)"),
    Language("nl-NL", "Dutch (Netherlands)"),
    Language("en-AU", "English (Australia)"),
    Language("en-CA", "English (Canada)"),
    Language("en-GH", "English (Ghana)"),
    Language("en-HK", "English (Hong Kong)"),
    Language("en-IN", "English (India)"),
    Language("en-IE", "English (Ireland)"),
    Language("en-KE", "English (Kenya)"),
    Language("en-NZ", "English (New Zealand)"),
    Language("en-NG", "English (Nigeria)"),
    Language("en-PH", "English (Philippines)"),
    Language("en-SG", "English (Singapore)"),
    Language("en-ZA", "English (South Africa)"),
    Language("en-TZ", "English (Tanzania)"),
    Language("en-GB", "English (United Kingdom)"),
    Language("en-US", "English (United States)"),
    Language("et-EE", "Estonian (Estonia)"),
    Language("fil-PH", "Filipino (Philippines)"),
    Language("fi-FI", "Finnish (Finland)"),
    Language("fr-CA", "French (Canada)"),
    Language("fr-FR", "French (France)"),
    Language("fr-CH", "French (Switzerland)"),
    Language("de-AT", "German (Austria)"),
    Language("de-DE", "German (Germany)"),
    Language("el-GR", "Greek (Greece)"),
    Language("gu-IN", "Gujarati (Indian)"),
    Language("hi-IN", "Hindi (India)"),
    Language("hu-HU", "Hungarian (Hungary)"),
    Language("id-ID", "Indonesian (Indonesia)"),
    Language("ga-IE", "Irish(Ireland)"),
    Language("it-IT", "Italian (Italy)"),
    Language("ja-JP", "Japanese (Japan)"),
    Language("ko-KR", "Korean (Korea)"),
    Language("lv-LV", "Latvian (Latvia)"),
    Language("lt-LT", "Lithuanian (Lithuania)"),
    Language("ms-MY", "Malay (Malaysia)"),
    Language("mt-MT", "Maltese (Malta)"),
    Language("mr-IN", "Marathi (India)"),
    Language("nb-NO", "Norwegian (Bokmål, Norway)"),
    Language("pl-PL", "Polish (Poland)"),
    Language("pt-BR", "Portuguese (Brazil)"),
    Language("pt-PT", "Portuguese (Portugal)"),
    Language("ro-RO", "Romanian (Romania)"),
    Language("ru-RU", "Russian (Russia)"),
    Language("sk-SK", "Slovak (Slovakia)"),
    Language("sl-SI", "Slovenian (Slovenia)"),
    Language("es-AR", "Spanish (Argentina)"),
    Language("es-BO", "Spanish (Bolivia)"),
    Language("es-CL", "Spanish (Chile)"),
    Language("es-CO", "Spanish (Colombia)"),
    Language("es-CR", "Spanish (Costa Rica)"),
    Language("es-CU", "Spanish (Cuba)"),
    Language("es-DO", "Spanish (Dominican Republic)"),
    Language("es-EC", "Spanish (Ecuador)"),
    Language("es-SV", "Spanish (El Salvador)"),
    Language("es-GQ", "Spanish (Equatorial Guinea)"),
    Language("es-GT", "Spanish (Guatemala)"),
    Language("es-HN", "Spanish (Honduras)"),
    Language("es-MX", "Spanish (Mexico)"),
    Language("es-NI", "Spanish (Nicaragua)"),
    Language("es-PA", "Spanish (Panama)"),
    Language("es-PY", "Spanish (Paraguay)"),
    Language("es-PE", "Spanish (Peru)"),
    Language("es-PR", "Spanish (Puerto Rico)"),
    Language("es-ES", "Spanish (Spain)"),
    Language("es-UY", "Spanish (Uruguay)"),
    Language("es-US", "Spanish (USA)"),
    Language("es-VE", "Spanish (Venezuela)"),
    Language("sv-SE", "Swedish (Sweden)"),
    Language("ta-IN", "Tamil (India)"),
    Language("te-IN", "Telugu (India)"),
    Language("th-TH", "Thai (Thailand)"),
    Language("tr-TR", "Turkish (Turkey)"),
    Language("vi-VN", "Vietnamese (Vietnam)")
)

/**
 * Linear scan returning the first entry whose tag matches exactly. Null when nothing matches, for
 * example "en-us", because case matters.
 */
fun List<Language>.getLanguage(tag: String): Language? {
    return this.firstOrNull { it.tag == tag }
}

/**
 * Keeps list order and length, so the name at position i belongs to the tag at position i.
 */
fun List<Language>.names(): List<String> {
    return map(Language::name)
}

/**
 * forEachIndexed is inline, so the return inside the lambda exits getIndexOf with the first
 * matching position. For example, "en-US" on defaultLanguages gives 36. An empty list or unknown
 * tag falls through to -1.
 */
fun List<Language>.getIndexOf(tag: String): Int {
    this.forEachIndexed { i, l ->
        if (l.tag == tag) {
            return i
        }
    }
    return -1
}
