package com.norvora.base.awesomevalidation

/**
 * How the screens ask for their errors to be shown. Both styles mark the failing field; CUSTOM
 * screens also show getErrors() in a dialog.
 */
enum class ValidationStyle {
    COLORATION,
    CUSTOM
}
