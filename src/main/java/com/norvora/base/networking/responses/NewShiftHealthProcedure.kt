/*
 * Pairs a JSON id and title with isSelected, which has no Expose annotation, so a Gson instance
 * that requires Expose skips it.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewShiftHealthProcedure(

	@field:Expose
	@field:SerializedName("id")
	var id: Int?,

	@field:Expose
	@field:SerializedName("title")
	var title: String?,
	var isSelected: Boolean
)
