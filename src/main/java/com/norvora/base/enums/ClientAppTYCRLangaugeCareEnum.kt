/*
 * Holds the same 28 language codes and labels as ClientAppLangaugeCareEnum, but the first ten
 * constants are declared out of code order, so ordinal and value diverge. For example,
 * langauge_english_1 has ordinal 0 but value 2, and langauge_arabic has ordinal 4 but value 1.
 * Only value identifies a language across the two enums. From langauge_bengali (11) onward,
 * ordinal plus one equals value again.
 */
package com.norvora.base.enums

enum class ClientAppTYCRLangaugeCareEnum(val value: Int, var originalName: String) {
    langauge_english_1(2, "English (as 1st)"),
    langauge_english(3, "English"),
    langauge_welsh(9, "Welsh"),
    langauge_urdu(8, "Urdu"),
    langauge_arabic(1, "Arabic"),
    langauge_french(4, "French"),
    langauge_russian(6, "Russian"),
    langauge_spanish(7, "Spanish"),
    langauge_polish(10, "Polish"),
    langauge_punjabi(5, "Punjabi"),
    langauge_bengali(11, "Bengali"),
    langauge_gujarati(12, "Gujarati"),
    langauge_portuguese(13, "Portuguese"),
    langauge_tamil(14, "Tamil"),
    langauge_turkish(15, "Turkish"),
    langauge_italian(16, "Italian"),
    langauge_somali(17, "Somali"),
    langauge_lithuanian(18, "Lithuanian"),
    langauge_german(19, "German"),
    langauge_farsi(20, "Persian/Farsi"),
    langauge_tagalog(21, "Tagalog/Filipino"),
    langauge_ramanian(22, "Romanian"),
    langauge_mandarin(23, "Mandarin"),
    langauge_cantonese(24, "Cantonese"),
    langauge_makaton(25, "Makaton"),
    langauge_british(26, "British sign language"),
    langauge_supported_english(27, "Sign supported english"),
    langauge_other(28, "Other"),


}
