/*
 * Search result variant that carries one matched carer address.
 */
package com.norvora.ui.viewModels

import com.norvora.base.networking.responses.CarerSearchAddressListType1Response

class ValidResult(val result: CarerSearchAddressListType1Response.CarerAddress):SearchResult()
