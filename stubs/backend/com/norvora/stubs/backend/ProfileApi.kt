// Stand-in for the app's backend server: the endpoints of NorvoraAPI.kt for profile, consent, settings, emergency contacts, reviews and costs:
// saveUserProfile (a changed mobile is verified through AccountApi's generateOtp / verifyOtp), getCountriesList,
// termsAndCondition, userConsentUpdateForUser, clientGetNotificationControl / clientSaveNotificationControl, getEmergencyContactList,
// addEditEmergencyContact, deleteContact, sendEmergencyMessage, getRecommendedCarerList, setRecommendedCarerNewReview,
// calculateCost and requestCallBack. Their seed data is the "profile" section of seed.json.
package com.norvora.stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object ProfileApi : ApiGroup {

    private val postcodePattern = Regex("\\b([A-Z]{1,2}[0-9][A-Z0-9]?) ?([0-9][A-Z]{2})\\b", RegexOption.IGNORE_CASE)
    private val emailPattern = Regex("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    private val namePattern = Regex("^[A-Za-z\\d\\s!\"#$%&'()*+,\\-./:;<=>?@_`|~]{1,500}$")

    override fun register(router: Router, backend: Backend) {
        val state = backend.state
        fun profile() = state.section("profile")

        // getCountriesList -> CountriesListResponse (also read by the shifts screens; registered once)
        once(router, "GET", "api/custom/mangopay/countries-code/list?_format=json", Access.NONE) { _ ->
            val countries = profile().objects("countries")
            Reply.ok(obj(
                "message" to "",
                "countries" to countries.map { obj("value" to it.str("value"), "title" to it.str("title")) },
                "nationalities" to countries.map { obj("value" to it.str("value"), "title" to it.str("nationality")) },
            ))
        }

        // SaveUserProfileRequest -> CommonMessageResponse
        router.post("api/custom/saveuser?_format=json", Access.USER) { call ->
            val user = call.user!!
            if (call.int("user_id") != call.userId) return@post Reply.fail("You can only change your own profile.", 403)
            val u = call.body.get("user")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            val a = call.body.get("address")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            val first = u.str("first_name").trim()
            val last = u.str("last_name").trim()
            val mobile = u.str("mobile").trim()
            val dob = u.long("dob")
            val street = a.str("address1").trim()
            val city = a.str("city").trim()
            val postcode = a.str("postcode").trim()
            val careSeekerPostcode = a.str("postcode_carer_seeker").trim()
            // the lists getCountriesList serves (ShiftApi answers it first)
            val nationality = state.first("nationalities", "value", a.str("nationality"))
            val residence = state.first("countries", "value", a.str("country_of_residence"))
            val fundingId = u.int("funding_type_id")
            val funding = state.section("config").objects("funding_types").firstOrNull { it.int("id") == fundingId }
            val problem = when {
                !namePattern.matches(first) -> "Please enter your first name."
                !namePattern.matches(last) -> "Please enter your last name."
                street.isEmpty() || street.length > 50 -> "Please enter your street address (at most 50 characters)."
                city.isEmpty() -> "Please enter your town or city."
                !isPostcode(postcode) -> "Please enter a valid UK postcode."
                careSeekerPostcode.isNotEmpty() && !isPostcode(careSeekerPostcode) ->
                    "Please enter a valid postcode for where care is required."
                State.normaliseMobile(mobile).length !in 9..11 -> "Please enter a valid mobile number."
                dob != 0L && !isAdult(dob) -> "You must be 18 or over to use this service."
                nationality == null -> "Please select your nationality."
                residence == null -> "Please select your country of residence."
                fundingId != 0 && funding == null -> "Please select a type of funding."
                fundingId != 0 && isOther(funding!!) && u.str("funding_other_text").isBlank() ->
                    "Please tell us how the care is funded."
                else -> null
            }
            if (problem != null) return@post Reply.fail(problem)
            val newMobile = State.normaliseMobile(mobile)
            if (newMobile != State.normaliseMobile(user.str("mobile"))) {
                if (state.list("users").objects().any { it !== user && State.normaliseMobile(it.str("mobile")) == newMobile })
                    return@post Reply.fail("This mobile number is already registered with another account.")
                // A verified number is already the account's (AccountApi's otp_verify stores it).
                if (user.bool("is_otp_verification_required"))
                    return@post Reply.fail("Please verify your new mobile number first.")
            }
            user.addProperty("first_name", first)
            user.addProperty("last_name", last)
            user.addProperty("display_name", u.str("display_name").trim())
            user.addProperty("mobile", mobile)
            user.addProperty("dob", dob)
            user.addProperty("address_line1", street)
            user.addProperty("address_line2", a.str("address2").trim())
            user.addProperty("city", city)
            user.addProperty("postcode", postcode.uppercase(Locale.UK))
            user.addProperty("post_code_of_care_seeker", careSeekerPostcode.uppercase(Locale.UK))
            user.addProperty("nationality", nationality!!.str("value"))
            user.addProperty("nationality_value", nationality.str("title"))
            user.addProperty("country_of_residence", residence!!.str("value"))
            user.addProperty("country_of_residence_value", residence.str("title"))
            user.addProperty("funding_type_id", fundingId)
            user.addProperty("funding_other_text",
                if (funding != null && isOther(funding)) u.str("funding_other_text").trim() else "")
            Reply.message("Your profile has been updated.")
        }

        // TermsAndConditionRequest -> TermsAndConditionResponse
        router.post("api/custom/terms_and_privacy_content?_format=json") { call ->
            val privacy = call.int("privacy") == 1
            val terms = call.int("terms") == 1
            if (privacy == terms) return@post Reply.fail("Please ask for either the terms or the privacy policy.")
            val docs = profile().getAsJsonObject("documents") ?: JsonObject()
            Reply.ok(obj("terms" to if (terms) 1 else 0, "privacy" to if (privacy) 1 else 0,
                "content" to docs.str(if (privacy) "privacy" else "terms"), "message" to ""))
        }

        // UserConsentRequest -> ConsentUpdateResponse (the permission and data-use consent)
        router.post("api/custom/save_user_consent?_format=json", Access.USER) { call ->
            val given = call.bool("is_user_consent_added")
            call.user!!.addProperty("is_user_consent_added", given)
            call.user!!.addProperty("user_consent_date", state.now / 1000)
            Reply.ok(obj("message" to if (given) "Thank you for your consent." else "Your consent has been withdrawn."))
        }

        // LogoutServiceRequest -> ClientGetPreferenceNotificationResponse
        router.post("api/custom/get-notification-preferences?_format=json", Access.USER) { call ->
            Reply.ok(obj("user_id" to call.userId, "device_token" to call.string("device_token"),
                "sections" to preferences(state, call.userId).deepCopy()))
        }

        // ClientNotificationSaveRequest -> NotificationSaveResponse: the known sections and rows take the sent
        // switches and times.
        router.post("api/custom/save-notification-preferences?_format=json", Access.USER) { call ->
            val sent = call.body.objects("sections")
            if (sent.isEmpty()) return@post Reply.fail("No notification settings were sent.")
            val stored = preferences(state, call.userId).objects()
            for (section in stored) {
                val s = sent.firstOrNull { it.int("sectionId") == section.int("sectionId") } ?: continue
                if (section.long("startTime") > 0) {
                    val start = s.long("startTime")
                    val end = s.long("endTime")
                    if (start <= 0 || end <= start)
                        return@post Reply.fail("The end time must be after the start time.")
                    section.addProperty("startTime", start)
                    section.addProperty("endTime", end)
                }
                section.addProperty("notificationStatus", s.bool("notificationStatus"))
                for (row in section.objects("expandRows")) {
                    s.objects("expandRows").firstOrNull { it.int("rowId") == row.int("rowId") }
                        ?.let { row.addProperty("notificationStatus", it.bool("notificationStatus")) }
                }
            }
            // The master section off silences everything.
            if (stored.any { it.int("sectionId") == 1 && !it.bool("notificationStatus") })
                stored.forEach { it.addProperty("notificationStatus", false) }
            Reply.ok(obj("user_id" to call.userId, "message" to "Your notification settings have been saved."))
        }

        // EmergencyContactListRequest -> EmergencyContactResponse
        router.post("api/custom/emergency_contact_list?_format=json", Access.USER) { call ->
            Reply.ok(obj(
                "emergency_contacts" to state.where("emergency_contacts", "user_id", call.userId).map { contact(it, "") },
                "enabled_emergency_count" to maxMarked(state),
            ))
        }

        // AddEditContactRequest -> AddEditContactResponse (contact_id 0 adds)
        router.post("api/custom/emergency_contact_add_edit?_format=json", Access.USER) { call ->
            val id = call.int("contact_id")
            val name = call.string("name").trim()
            val email = call.string("email").trim()
            val mobile = call.string("mobile").replace(" ", "")
            val marked = call.bool("is_emergency_contact")
            val mine = state.where("emergency_contacts", "user_id", call.userId)
            val existing = if (id == 0) null else mine.firstOrNull { it.int("contact_id") == id }
                ?: return@post Reply.fail("That contact was not found.", 404)
            val problem = when {
                name.isEmpty() -> "Please enter a name."
                email.isNotEmpty() && !emailPattern.matches(email) -> "Please enter a valid email address."
                !Regex("^\\+[1-9][0-9]{7,14}$").matches(mobile) -> "Please enter a valid mobile number."
                mine.any { it !== existing && it.str("mobile") == mobile } -> "You already have a contact with this number."
                marked && mine.count { it !== existing && it.bool("is_emergency_contact") } >= maxMarked(state) ->
                    "You can mark up to ${maxMarked(state)} contacts as emergency contacts."
                else -> null
            }
            if (problem != null) return@post Reply.fail(problem)
            val record = existing ?: obj("contact_id" to state.nextId("emergency_contacts", "contact_id"),
                "user_id" to call.userId).also { state.list("emergency_contacts").add(it) }
            record.addProperty("name", name)
            record.addProperty("email", email)
            record.addProperty("mobile", mobile)
            record.addProperty("is_emergency_contact", marked)
            Reply.ok(contact(record, if (existing == null) "$name has been added to your contacts." else "$name has been updated."))
        }

        // DeleteContactRequest -> CommonMessageResponse
        router.post("api/custom/delete_emergency_contact?_format=json", Access.USER) { call ->
            val record = state.where("emergency_contacts", "user_id", call.userId)
                .firstOrNull { it.int("contact_id") == call.int("contact_id") }
                ?: return@post Reply.fail("That contact was not found.", 404)
            state.list("emergency_contacts").remove(record)
            Reply.message("${record.str("name")} has been removed from your contacts.")
        }

        // EmergencyRequest -> CommonMessageResponse: the alert goes to the caller's marked contacts.
        router.post("api/send-emergency-message?_format=json", Access.USER) { call ->
            val to = state.where("emergency_contacts", "user_id", call.userId).filter { it.bool("is_emergency_contact") }
            if (to.isEmpty()) return@post Reply.fail("You have no emergency contacts to alert.")
            val lat = call.body.double("carer_lat")
            val long = call.body.double("carer_long")
            if (lat !in -90.0..90.0 || long !in -180.0..180.0 || (lat == 0.0 && long == 0.0))
                return@post Reply.fail("Your location could not be read.")
            state.list("emergency_alerts").add(obj(
                "alert_id" to state.nextId("emergency_alerts", "alert_id"),
                "user_id" to call.userId,
                "latitude" to lat,
                "longitude" to long,
                "contacts" to to.map { it.int("contact_id") },
                "created" to state.now,
            ))
            Reply.message("Your emergency alert and location have been sent to ${to.size} contact${if (to.size == 1) "" else "s"}.")
        }

        // RecommendCarerRequest -> RecommendCarerResponse: each carer with the caller's own ratings of them.
        router.post("api/custom/carer_review_rating_detail?_format=json", Access.USER) { call ->
            val ratings = state.where("carer_ratings", "user_id", call.userId)
            val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.UK)
            Reply.ok(obj("message" to "", "carers" to state.list("carers").objects().map { c ->
                val mine = ratings.filter { it.int("carer_id") == c.int("carer_id") }.sortedByDescending { it.long("review_date") }
                obj(
                    "carer_id" to c.int("carer_id"),
                    "carer_first_name" to c.str("first_name"),
                    "carer_last_name" to c.str("last_name"),
                    "carer_name" to "${c.str("first_name")} ${c.str("last_name")}",
                    "carer_display_name" to c.str("display_name"),
                    "ReviewDt" to (mine.firstOrNull()?.let { dateFormat.format(Date(it.long("review_date") * 1000)) } ?: ""),
                    "user_url" to c.str("picture"),
                    "rating_details_count" to mine.size,
                    "rating_and_review" to mine.map { review(it) },
                )
            }))
        }

        // RecommendCarerNewReviewRequest -> RecommendCarerNewReviewResponse
        router.post("api/custom/add_review_rating?_format=json", Access.USER) { call ->
            val carer = state.first("carers", "carer_id", call.int("carer_id"))
                ?: return@post Reply.fail("That carer was not found.", 404)
            val rating = call.int("rating")
            val comment = call.string("comment").trim()
            if (rating !in 1..3) return@post Reply.fail("Please select a rating.")
            if (comment.isEmpty()) return@post Reply.fail("Please enter your comments.")
            val record = obj(
                "rating_id" to state.nextId("carer_ratings", "rating_id"),
                "user_id" to call.userId,
                "carer_id" to carer.int("carer_id"),
                "given_rating" to rating,
                "comment" to comment,
                "review_date" to state.now / 1000,
            )
            state.list("carer_ratings").add(record)
            Reply.ok(obj("message" to "Thank you for reviewing ${carer.str("display_name").ifEmpty { carer.str("first_name") }}.",
                "rating_and_review" to review(record)))
        }

        // CostEarningCalculatorRequest -> CostCalculatorResponse
        router.post("api/custom/calculate_costing?_format=json", Access.OPTIONAL) { call ->
            val match = postcodePattern.find(call.string("post_code"))
                ?: return@post Reply.fail("Please enter a valid UK postcode.")
            val rates = profile().getAsJsonObject("cost_rates") ?: JsonObject()
            val rate = rates.getAsJsonObject(call.string("carer_type").trim())
                ?: return@post Reply.fail("Please select a type of care.")
            val hours = call.int("hours_per_week")
            val weeks = call.int("total_work_weeks")
            val liveIn = rate.bool("weekly")
            if (weeks !in 1..52 || (!liveIn && hours !in 1..168))
                return@post Reply.fail("Please choose the hours per week and the number of weeks.")
            val area = match.groupValues[1].takeWhile { it.isLetter() }.uppercase(Locale.UK)
            val factor = if (area in profile().array("higher_cost_areas").strings()) profile().double("higher_cost_factor", 1.0) else 1.0
            val min = rate.double("min") * factor
            val max = rate.double("max") * factor
            val units = if (liveIn) weeks.toDouble() else hours.toDouble() * weeks
            val unitName = if (liveIn) "week" else "hour"
            Reply.ok(obj("message" to "", "calculated_earnings" to obj(
                "minimum_amount" to money(min * units),
                "maximum_amount" to money(max * units),
                "currency_icon" to "£",
                "cost_description" to "${rate.str("title")} for ${if (liveIn) "" else "$hours hours a week over "}$weeks week${if (weeks == 1) "" else "s"} " +
                    "near ${match.value.uppercase(Locale.UK)}",
                "benefit_description" to "",
                "min_hourly_rate" to money(min),
                "max_hourly_rate" to money(max),
                "cost_title" to rate.str("title"),
                "cost_fee_insurance_text" to "Carers' insurance and our platform fee are included.",
                "msg_disclaimer_note" to "This is an estimate. Carers set their own rates.",
                "msg_estimated_cost_hour" to "Estimated cost per $unitName",
                "msg_total_estimated_cost" to "Total estimated cost",
                "avg_cost_amount" to money((min + max) / 2 * units),
                "avg_hourly_cost" to money((min + max) / 2),
            )))
        }

        // RequestCallBack -> CommonMessageResponse (the path is at the host root)
        router.post("/api/custom/request_callback?_format=json", Access.OPTIONAL) { call ->
            val first = call.string("first_name").trim()
            val last = call.string("last_name").trim()
            val email = call.string("email").trim()
            val mobile = call.string("mobile_number").trim()
            val postcode = call.string("postcode_care_required").trim()
            val careType = call.int("care_type")
            val problem = when {
                first.isEmpty() -> "Please enter your first name."
                last.isEmpty() -> "Please enter your last name."
                State.normaliseMobile(mobile).length !in 9..11 -> "Please enter a valid mobile number."
                email.isNotEmpty() && !emailPattern.matches(email) -> "Please enter a valid email address."
                postcode.isNotEmpty() && !isPostcode(postcode) -> "Please enter a valid UK postcode."
                careType !in 0..3 -> "Please select a type of care."
                else -> null
            }
            if (problem != null) return@post Reply.fail(problem)
            state.list("callback_requests").add(obj(
                "request_id" to state.nextId("callback_requests", "request_id"),
                "user_id" to call.userId,
                "first_name" to first,
                "last_name" to last,
                "email" to email,
                "mobile_number" to mobile,
                "care_type" to careType,
                "agent_referral_code" to call.string("agent_referral_code").trim(),
                "postcode_care_required" to postcode.uppercase(Locale.UK),
                "created" to state.now,
            ))
            Reply.message("Thank you, $first. Our care team will call you back within one working day.")
        }
    }

    /** Registers a path that another area may register too (the first group to register it answers). */
    private fun once(router: Router, method: String, path: String, access: Access, handler: (Call) -> Reply) {
        if (router.find(method, path) == null) router.add(method, path, access, handler)
    }

    private fun isPostcode(text: String): Boolean = postcodePattern.matchEntire(text.trim()) != null

    private fun isOther(funding: JsonObject) = funding.str("title").equals("Other", true)

    /** [dob] (seconds) is at least 18 years ago. */
    private fun isAdult(dob: Long): Boolean {
        val limit = Calendar.getInstance().apply { add(Calendar.YEAR, -18) }.timeInMillis / 1000
        return dob <= limit
    }

    private fun maxMarked(state: State) = state.section("profile").int("max_emergency_contacts", 5)

    private fun money(amount: Double) = String.format(Locale.UK, "%.2f", amount)

    private fun contact(c: JsonObject, message: String) = obj(
        "contact_id" to c.int("contact_id"),
        "name" to c.str("name"),
        "email" to c.str("email"),
        "mobile" to c.str("mobile"),
        "is_emergency_contact" to c.bool("is_emergency_contact"),
        "message" to message,
    )

    private fun review(r: JsonObject) = obj(
        "rating_id" to r.int("rating_id"),
        "given_rating" to r.int("given_rating"),
        "review_date" to r.long("review_date"),
        "comment" to r.str("comment"),
    )

    /**
     * The caller's notification settings, made from the seed's sections on first use. A section with a time window
     * ("start"/"end" as HH:mm) gets them as today's times in seconds, as the app's time pickers write them.
     */
    private fun preferences(state: State, userId: Int): JsonArray {
        state.first("notification_preferences", "user_id", userId)?.let { return it.array("sections") }
        val sections = JsonArray()
        for (s in state.section("profile").objects("notification_sections")) {
            val section = obj(
                "sectionId" to s.int("sectionId"),
                "is_enable" to true,
                "sectionName" to s.str("sectionName"),
                "sectionKey" to s.str("sectionKey"),
                "userTimezone" to java.util.TimeZone.getDefault().id,
                "notificationStatus" to true,
                "startTime" to today(s.str("start")),
                "endTime" to today(s.str("end")),
                "expandRows" to s.objects("expandRows").map { r ->
                    obj("sectionKey" to s.str("sectionKey"), "rowId" to r.int("rowId"), "is_enable" to true,
                        "notificationName" to r.str("notificationName"), "rowType" to "switch", "notificationStatus" to true)
                },
            )
            sections.add(section)
        }
        state.list("notification_preferences").add(obj("user_id" to userId, "sections" to sections))
        return sections
    }

    /** "HH:mm" as today's time in seconds; "" gives 0 (no time window). */
    private fun today(hhmm: String): Long {
        if (hhmm.isBlank()) return 0
        val (h, m) = hhmm.split(":").map { it.trim().toInt() }
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, h); set(Calendar.MINUTE, m); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis / 1000
    }
}
