package com.norvora.ui.activities

import com.norvora.base.networking.responses.ClientAppGetconfigResponse
import com.google.gson.reflect.TypeToken

/**
 * Keeps the generic list type at runtime so Gson can build a list of FundingType items.
 */
class EditUserProfileFundingTypeToken :
    TypeToken<MutableList<ClientAppGetconfigResponse.FundingType>>() {
}
