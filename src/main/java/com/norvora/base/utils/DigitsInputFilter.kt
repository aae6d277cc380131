package com.norvora.base.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Accepts a number with at most maxIntegerDigits digits before the point, maxDecimalDigits after
 * it, and a value not above maxValue; any edit that would break this is refused.
 */
class DigitsInputFilter(
    maxIntegerDigits: Int,
    maxDecimalDigits: Int,
    private val maxValue: Double
) : InputFilter {

    private val mPattern = Regex("\\d{0,$maxIntegerDigits}(\\.\\d{0,$maxDecimalDigits})?")

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        if (!mPattern.matches(result)) return ""
        val value = result.toDoubleOrNull() ?: return null
        return if (value > maxValue) "" else null
    }
}
