package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerAppProfileResponse(): BaseResponse<CarerAppProfileResponse.CarerProfile>(
) {
	/**
	 * Every parameter has a default, so Kotlin emits a no-arg constructor and Gson starts from
	 * these values; keys absent from the JSON keep false, 0 and "".
	 */
	data class CovidVaccineInfo(
		@Expose
		@SerializedName("is_covid_vaccine")
		val isCovidVaccine: Boolean = false,
		@Expose
		@SerializedName("covid_vaccine_date")
		var covid_vaccine_date: Long = 0,
		@Expose
		@SerializedName("covid_vaccine_proof_url")
		var covid_vaccine_proof_url: String = ""
	)

	/**
	 * how_long_you_know has no default, so there is no no-arg constructor and Gson does not apply
	 * these defaults.
	 */
	data class References(
		@Expose
		@SerializedName("email")
		var email   : String  = "",
		@Expose
		@SerializedName("occupation")
		var occupation: String    = "",
		@Expose
		@SerializedName("occupation_list")
		var occupation_list: Int  = 0,
		@Expose
		@SerializedName("mobile")
		var mobile  : String = "",
		@Expose
		@SerializedName("name")
		var name : String = "",
		@Expose
		@SerializedName("how_long_you_know")
		var how_long_you_know : String?)


	data class About(
		@SerializedName("my_bio")
		@Expose
		val carerBio: String,
		@Expose
		@SerializedName("do_you_have_a_valid_driving_licence")
		val carerDrivingLicence: Boolean,
		@Expose
		@SerializedName("carer_languages")
		val carerLanguages: List<Int>,
		@Expose
		@SerializedName("field_hourly_day_time_rate")
		val fieldHourlyDayTimeRate: Double,
		@Expose
		@SerializedName("field_hourly_live_in_rates_24hrs")
		var fieldHourlyLiveInRates24hrs: Double,
		@Expose
		@SerializedName("field_hourly_night_time_rate_10p")
		var fieldHourlyNightTimeRate10p: Double,
		@Expose
		@SerializedName("field_live_in_rates_per_week")
		var fieldLiveInRatesPerWeek: Double,
		@Expose
		@SerializedName("field_night_time_rate_hr_waking")
		var fieldNightTimeRateHrWaking: Double,
		@Expose
		@SerializedName("field_short_notice_care_rate")
		var field_short_care_rates_hour: Double
	)

}
