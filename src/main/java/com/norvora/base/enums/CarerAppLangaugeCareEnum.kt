/*
 * Pairs language codes 1 to 28 with display labels, declared in order so that ordinal plus one
 * equals value. Codes 1 to 10 differ from those in ClientAppLangaugeCareEnum: here 1 is English
 * (as 1st) and 5 is Arabic, while there 1 is Arabic and 2 is English (as 1st). Codes 11 to 28
 * match in both enums, ending with 28 as Other.
 */
package com.norvora.base.enums

enum class CarerAppLangaugeCareEnum(val value: Int, var originalName: String) {
    langauge_english_1(1, "English (as 1st)"),
    langauge_english(2, "English"),
    langauge_welsh(3, "Welsh"),
    langauge_urdu(4, "Urdu"),
    langauge_arabic(5, "Arabic"),
    langauge_french(6, "French"),
    langauge_russian(7, "Russian"),
    langauge_spanish(8, "Spanish"),
    langauge_polish(9, "Polish"),
    langauge_punjabi(10, "Punjabi"),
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
    langauge_moving(28, "Other"),


}
