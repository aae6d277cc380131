/*
 * Captures the generic type List of FundingType so that Gson can deserialize it at runtime.
 */
package com.norvora.ui.fragments

import com.norvora.base.networking.responses.ClientAppGetconfigResponse
import com.google.gson.reflect.TypeToken

class FundingTypeListTypeToken : TypeToken<List<ClientAppGetconfigResponse.FundingType>>()
