/*
 * Function-type aliases for callbacks that all return Unit; parameter names in them only label
 * positions for readers.
 */
package com.norvora.base.utils

typealias ConsentResponse =((String) -> Unit)

    typealias NumberPadDialogResponse = ((Int, hour: Int, minute: Int) -> Unit)

    typealias NumberPadInterface = ((String, code: String) -> Unit)

typealias LogoutApiResponse = ((Boolean) -> Unit)

    typealias WorkInProgressModuleInterface = (String, String, String) -> Unit
