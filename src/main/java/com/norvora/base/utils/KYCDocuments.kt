/*
 * Holds one process-wide mutable list of KYC document details, shared by every caller.
 */
package com.norvora.base.utils

import com.norvora.base.networking.requests.CarerAppUploadKYCRequest

object KYCDocuments {
     var KYCqulificationlist = mutableListOf<CarerAppUploadKYCRequest.DocumentDetails>()
}
