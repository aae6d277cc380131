/*
 * Saved-card row callbacks: one for choosing a card with its radio button, and one for removing it
 * through the menu.
 */
package com.norvora.ui.interfaces

import com.norvora.base.networking.responses.ClientAppGetSavedCardResponse

interface RememberCardInterface {
    fun clickOnRadioButton(data: ClientAppGetSavedCardResponse.SavedCards)

    fun clickedOnMenuRemove (data: ClientAppGetSavedCardResponse.SavedCards)
}
