// Stand-in for the app's backend server: the endpoints of NorvoraAPI.kt for carer browsing, profiles, ratings, favourites and invitations.
// Data it reads and keeps (State lists): carers (seed; "is_deleted" marks a carer who left), reviews (seed; a
// carer's recommendations), favourite_carers {user_id, carer_id}, authorities {authority_id, authority_name,
// authority_logo_url} and user_authorities {user_id, authority_id, authority_approval_status} (seed), the jobs area's
// "jobs" (status 2 = published) and "job_applications", job_invitations {id, job_id, carer_id, user_id, message,
// status, created}, chat_threads {thread_id, client_id, carer_id}, care_questionnaires; the user's "preferred_rate";
// config carer_list_page_size, minimum_preferred_rate, platform_fee_percent, languages. A carer without a picture
// gets the path of their photo all the same (media/carers/<id>/photo.jpg), as the app loads one for every carer.
package com.norvora.stubs.backend

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt

object CarerApi : ApiGroup {

    /** PostedJobStatus.PUBLISHED: the jobs a carer can be invited to. */
    private const val JOB_PUBLISHED = 2

    /** JobInvitationStatus.INVITED. */
    private const val INVITED = 1

    override fun register(router: Router, backend: Backend) {
        val state = backend.state

        // FindCarersListRequest -> CarerResponse: one page (offset = page number) of the carers who offer the care
        // type (jobtype 1 hourly, 2 overnight, 3 live-in, 0 all) and match the additional filters, nearest first.
        router.post("api/custom/carerlist_v2?_format=json", Access.OPTIONAL) { call ->
            val userId = call.userId
            val latitude = call.body.double("latitude")
            val longitude = call.body.double("longitude")
            val jobType = call.int("jobtype")
            val page = call.int("offset").coerceAtLeast(0)
            val filters = call.body.get("additional_filters")?.takeIf { it.isJsonObject }?.asJsonObject
            val pageSize = state.section("config").int("carer_list_page_size", 10).coerceAtLeast(1)
            val matching = activeCarers(state)
                .filter { offersCareType(it, jobType) && matchesFilters(state, it, filters) }
                .map { it to miles(latitude, longitude, it.double("latitude"), it.double("longitude")) }
                .sortedBy { it.second }
            val (rows, isLastRow) = matching.page(page, pageSize)
            val user = call.user
            Reply.ok(obj(
                "jobtype" to jobType.toString(),
                "latitude" to latitude,
                "longitude" to longitude,
                "message" to if (matching.isEmpty()) "No carers match your search." else "",
                "userid" to userId.toString(),
                "is_last_row" to isLastRow,
                "total_carer" to matching.size,
                "offset_row" to page * pageSize + rows.size,
                "offset" to page,
                "is_consent_added" to (user?.bool("agree_consent") ?: false),
                "is_user_consent_added" to (user?.bool("is_user_consent_added") ?: false),
                "carers" to rows.map { (carer, distance) -> carerRow(backend, carer, userId, distance) },
                "carer_listing_params" to emptyList<Any>(),
                "authority" to authorityOf(state, userId),
                "advertised_rate_info" to user?.let { advertisedRate(state, it) },
            ), isLastRow = isLastRow)
        }

        // CarerProfileRequest -> CarerProfileResponse
        router.post("api/custom/carerview?_format=json", Access.OPTIONAL) { call ->
            val carer = state.first("carers", "carer_id", call.int("carer_id"))
                ?: return@post Reply.fail("This carer could not be found.")
            val userId = call.userId
            if (carer.bool("is_deleted")) {
                return@post Reply.ok(obj(
                    "is_user_deleted" to true,
                    "user_id" to userId,
                    "message" to "${displayName(carer)} is no longer on Norvora, so this profile can't be shown.",
                ))
            }
            val carerId = carer.int("carer_id")
            val reviews = reviewsOf(state, carerId)
            val latitude = call.body.double("latitude")
            val longitude = call.body.double("longitude")
            val distance = if (latitude == 0.0 && longitude == 0.0) 0.0
            else miles(latitude, longitude, carer.double("latitude"), carer.double("longitude"))
            val rates = carer.getAsJsonObject("rates") ?: JsonObject()
            val invitation = lastInvitation(state, userId, carerId)
            Reply.ok(obj(
                "carer" to obj(
                    "about" to obj(
                        "carer_bio" to carer.str("about"),
                        "carer_driving_licence" to if (carer.bool("driving_licence")) "Full UK driving licence" else "",
                        "carer_languages" to carer.array("languages").deepCopy(),
                        "field_hourly_day_time_rate" to rates.double("hourly_day"),
                        "field_hourly_live_in_rates_24hrs" to rates.double("live_in_day"),
                        "field_hourly_night_time_rate_10p" to rates.double("hourly_night"),
                        "field_live_in_rates_per_week" to rates.double("live_in_week"),
                        "field_night_time_rate_hr_waking" to rates.double("night_waking"),
                        "field_short_notice_care_rate" to rates.double("short_notice"),
                        "type_of_dbsPvg" to carer.str("dbs_pvg"),
                    ),
                    "hours_worked_on_norvora" to hoursWorked(carer),
                    "account_carer_address_line1" to "",
                    "account_carer_address_line2" to "",
                    "account_carer_country" to "United Kingdom",
                    "account_carer_locality" to carer.str("city"),
                    "account_carer_picture" to picture(backend, carer),
                    "account_carer_postal_code" to carer.str("postcode"),
                    "carer_age" to carer.int("age"),
                    "carer_experience" to carer.int("experience_year"),
                    "experience_year" to experienceText(carer),
                    "carer_gender" to carer.str("gender"),
                    "carer_profile_video" to mediaUrl(backend, carer.str("video_url")),
                    "profile_video_thumb_url" to mediaUrl(backend, carer.str("video_thumb_url")),
                    "carer_id" to carerId,
                    "is_carer_available" to carer.bool("is_available", true),
                    "carer_name" to "${carer.str("first_name")} ${carer.str("last_name")}".trim(),
                    "expertise" to obj(
                        "carer_condition_expertise" to carer.array("expertise").deepCopy(),
                        "intrest_hobbies" to carer.array("hobbies").deepCopy(),
                        "my_skils" to carer.array("skills").deepCopy(),
                        "qualification" to carer.array("qualifications").deepCopy(),
                    ),
                    "distance" to distance,
                    "Covid_Vaccines_Info" to emptyList<Any>(),
                    "carer_display_name" to carer.str("display_name"),
                ),
                "approved_status" to carer.bool("is_approved", true),
                "recommendation" to reviews.take(2).map { recommendation(it) },
                "recent_training_courses_completed" to carer.array("training_courses").deepCopy(),
                "is_show_more_recommendation" to (reviews.size > 2),
                "chat_thread_id" to threadId(state, userId, carerId),
                "buddyRequestStatus" to 0,
                "thread_limit_exceeded" to ChatApi.threadLimitExceeded(state, userId),
                "message" to "",
                "user_id" to userId,
                "job_invitation_status" to (invitation?.int("status") ?: 0),
                "is_user_deleted" to false,
                "is_carer_applied_for_job" to hasApplied(state, userId, carerId),
                "last_active_job_details" to obj("job_id" to (invitation?.int("job_id") ?: 0)),
                "Buddies" to emptyList<Any>(),
            ))
        }

        // GetCarersAllRecommendationForClientRequest -> GetCarerAllRecommendationClientResponse
        router.post("api/custom/get/all/recommendation/list?_format=json", Access.OPTIONAL) { call ->
            val carer = state.first("carers", "carer_id", call.int("carer_id"))
                ?: return@post Reply.fail("This carer could not be found.")
            Reply.ok(obj(
                "user_id" to call.userId,
                "carer_id" to carer.int("carer_id"),
                "recommendation" to reviewsOf(state, carer.int("carer_id")).map { recommendation(it) },
            ))
        }

        // FavouriteCarerActionRequest -> CommonMessageResponse
        router.post("api/custom/client_favourite_carers_actions?_format=json", Access.USER) { call ->
            val carer = state.first("carers", "carer_id", call.int("carer_id"))
                ?: return@post Reply.fail("This carer could not be found.")
            val carerId = carer.int("carer_id")
            val favourites = state.list("favourite_carers")
            val existing = favourites.objects().filter { it.int("user_id") == call.userId && it.int("carer_id") == carerId }
            if (call.bool("is_added")) {
                if (existing.isEmpty()) {
                    favourites.add(obj("user_id" to call.userId, "carer_id" to carerId, "created" to state.now / 1000))
                }
                Reply.message("${displayName(carer)} has been added to your favourite carers.")
            } else {
                existing.forEach { favourites.remove(it) }
                Reply.message("${displayName(carer)} has been removed from your favourite carers.")
            }
        }

        // MyFavouriteCarerRequest -> FavouriteCarerResponse: the caller's favourites whose name holds the search
        // text, nearest first, one page per offset.
        router.post("api/custom/client_favourite_carers_list?_format=json", Access.USER) { call ->
            val userId = call.userId
            val latitude = call.body.double("latitude")
            val longitude = call.body.double("longitude")
            val page = call.int("offset").coerceAtLeast(0)
            val search = call.string("search").trim()
            val pageSize = state.section("config").int("carer_list_page_size", 10).coerceAtLeast(1)
            val favouriteIds = state.where("favourite_carers", "user_id", userId).map { it.int("carer_id") }.toSet()
            val matching = activeCarers(state)
                .filter { it.int("carer_id") in favouriteIds }
                .filter { search.isEmpty() || names(it).any { name -> name.contains(search, ignoreCase = true) } }
                .map { it to miles(latitude, longitude, it.double("latitude"), it.double("longitude")) }
                .sortedBy { it.second }
            val (rows, isLastRow) = matching.page(page, pageSize)
            Reply.ok(obj(
                "jobtype" to call.int("jobtype").toString(),
                "latitude" to latitude,
                "longitude" to longitude,
                "message" to if (matching.isEmpty()) "You have no favourite carers yet." else "",
                "userid" to userId.toString(),
                "is_last_row" to isLastRow,
                "total_carer" to matching.size,
                "offset_row" to page * pageSize + rows.size,
                "offset" to page,
                "carers" to rows.map { (carer, distance) ->
                    carerRow(backend, carer, userId, distance).apply {
                        add("thread_id", remove("chat_thread_id"))
                    }
                },
            ), isLastRow = isLastRow)
        }

        // SetPreferredRateRequest -> CommonMessageResponse: the hourly rate the client would like to pay.
        router.post("api/custom/set/preferred/rate?_format=json", Access.USER) { call ->
            val user = call.user ?: return@post Reply.error(401, "The access token is missing, expired or revoked")
            val rate = call.string("preferred_rate").trim().removePrefix("£").toDoubleOrNull()
                ?: return@post Reply.fail("Please enter your preferred rate.")
            val minimum = state.section("config").double("minimum_preferred_rate")
            if (rate < minimum) {
                return@post Reply.fail("The minimum hourly rate is £${money(minimum)}. Please enter a higher rate.")
            }
            user.addProperty("preferred_rate", rate)
            Reply.message("Your preferred rate of £${money(rate)} an hour has been saved.")
        }

        // AuthorityStatusUpdateRequest -> CommonMessageResponse: approve (1) or reject (2) the authority that pays.
        router.post("api/custom/authority/client/accept-reject-action?_format=json", Access.USER) { call ->
            val status = call.int("authority_approval_status")
            val link = state.where("user_authorities", "user_id", call.userId)
                .firstOrNull { it.int("authority_id") == call.int("authority_id") }
                ?: return@post Reply.fail("This payment authority is not linked to your account.")
            val authority = state.first("authorities", "authority_id", link.int("authority_id"))
            val name = authority?.str("authority_name").orEmpty()
            when (status) {
                1 -> {
                    link.addProperty("authority_approval_status", 1)
                    Reply.message("You have approved $name to pay for your care.")
                }
                2 -> {
                    link.addProperty("authority_approval_status", 2)
                    Reply.message("You have rejected $name as a payer for your care.")
                }
                else -> Reply.fail("Please approve or reject the payment authority.")
            }
        }

        // FetchActiveJobsRequest -> FetchActiveJobsResponse: the caller's published jobs, each marked when the carer
        // is already invited to it.
        router.post("api/custom/get/active/job?_format=json", Access.USER) { call ->
            val carerId = call.int("carer_id")
            val jobs = openJobs(state, call.userId).sortedByDescending { it.long("created") }.map { job ->
                val jobId = jobId(job)
                obj(
                    "id" to jobId,
                    "title" to job.str("title"),
                    "location" to job.str("location"),
                    "created" to job.long("created"),
                    "time_ago" to timeAgo(state.now / 1000 - job.long("created")),
                    "job_number" to job.str("job_number"),
                    "need_care_for" to "${job.str("first_name_of_care_recipient")} ${job.str("last_name_of_care_recipient")}".trim(),
                    "need_care_at_postcode" to job.str("post_code_of_care_recipient"),
                    "is_already_invited" to if (invitation(state, jobId, carerId) != null) 1 else 0,
                )
            }
            Reply.ok(obj(
                "active_jobs_list" to jobs,
                "message" to if (jobs.isEmpty()) "You have no open jobs." else "",
            ))
        }

        // InviteCarerForJobRequest -> CommonMessageResponse: invites the carer to each of the caller's open jobs
        // named in job_id, with the message.
        router.post("api/custom/invite/carer/for/job?_format=json", Access.USER) { call ->
            val carer = state.first("carers", "carer_id", call.int("carer_id"))
                ?.takeIf { !it.bool("is_deleted") }
                ?: return@post Reply.fail("This carer could not be found.")
            val message = call.string("message").trim()
            if (message.isEmpty()) return@post Reply.fail("Please write a message to the carer.")
            val jobIds = call.body.array("job_id").mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asInt }
            if (jobIds.isEmpty()) return@post Reply.fail("Please choose a job to invite the carer to.")
            val open = openJobs(state, call.userId).associateBy { jobId(it) }
            val unknown = jobIds.filter { it !in open }
            if (unknown.isNotEmpty()) return@post Reply.fail("A chosen job is closed or is not one of your jobs.")
            val carerId = carer.int("carer_id")
            val invitations = state.list("job_invitations")
            jobIds.distinct().filter { invitation(state, it, carerId) == null }.forEach { jobId ->
                invitations.add(obj(
                    "id" to state.nextId("job_invitations"),
                    "job_id" to jobId,
                    "carer_id" to carerId,
                    "user_id" to call.userId,
                    "message" to message,
                    "status" to INVITED,
                    "created" to state.now / 1000,
                ))
            }
            val titles = jobIds.distinct().map { open.getValue(it).str("title") }
            Reply.message("${displayName(carer)} has been invited to ${titles.joinToString(", ")}.")
        }

        // QCardRequest -> QCardResponse: the sign-up questionnaire on the care being looked for.
        router.post("api/custom/qc_client?_format=json", Access.OPTIONAL) { call ->
            val careTypes = call.body.array("carerType").mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asInt }
            if (careTypes.any { it !in 1..5 }) return@post Reply.fail("Please choose the care you need.")
            state.list("care_questionnaires").add(obj(
                "user_id" to call.userId,
                "care_types" to careTypes,
                "shift_type" to call.int("shift_type"),
                "user_role" to call.int("user_role"),
                "when_start" to call.int("when_staart"),
                "date" to call.body.long("date"),
                "created" to state.now / 1000,
            ))
            Reply.ok(obj("message" to "Thank you. We will show you carers who suit the care you need."))
        }
    }

    private fun activeCarers(state: State): List<JsonObject> =
        state.list("carers").objects().filter { !it.bool("is_deleted") }

    /** jobtype as CarerFragment sends it: 1 hourly, 2 overnight (sleeping or waking night), 3 live-in, else all. */
    private fun offersCareType(carer: JsonObject, jobType: Int): Boolean {
        val rates = carer.getAsJsonObject("rates") ?: JsonObject()
        return when (jobType) {
            1 -> rates.double("hourly_day") > 0
            2 -> rates.double("hourly_night") > 0 || rates.double("night_waking") > 0
            3 -> rates.double("live_in_day") > 0 || rates.double("live_in_week") > 0
            else -> true
        }
    }

    /**
     * The filter screen's choices (FindCarersListRequest.AdditionalFilters): gender 1 male / 2 female, condition and
     * household ids as the screen numbers them, language ids of config.languages, 3 = yes for the driving, own car
     * and personal assistant choices, is_recommded 1, show_fully_booked 2 = hide the carers not available.
     */
    private fun matchesFilters(state: State, carer: JsonObject, filters: JsonObject?): Boolean {
        filters ?: return true
        val genders = filters.array("gender").mapNotNull { if (it.asInt == 1) "male" else if (it.asInt == 2) "female" else null }
        if (genders.isNotEmpty() && carer.str("gender").lowercase() !in genders) return false
        val conditions = filters.array("condition_expertise").map { it.asInt }
        if (!carer.array("condition_ids").map { it.asInt }.containsAll(conditions)) return false
        val household = filters.array("interest_and_hobbies").map { it.asInt }
        if (!carer.array("household_ids").map { it.asInt }.containsAll(household)) return false
        val languageNames = state.section("config").getAsJsonObject("languages") ?: JsonObject()
        val languages = filters.array("languages").map { languageNames.str(it.asString) }
        if (languages.any { wanted -> carer.array("languages").strings().none { it.equals(wanted, true) } }) return false
        if (filters.int("required_to_drive") == 3 && !carer.bool("driving_licence")) return false
        if (filters.int("required_to_own_car") == 3 && !carer.bool("own_car")) return false
        if (filters.int("personal_assistant") == 3 && !carer.bool("personal_assistant")) return false
        if (filters.int("is_recommded") == 1 && reviewsOf(state, carer.int("carer_id")).isEmpty()) return false
        if (filters.int("show_fully_booked") == 2 && !carer.bool("is_available", true)) return false
        return true
    }

    /** One row of the carer list (CarerResponse.Carer). */
    private fun carerRow(backend: Backend, carer: JsonObject, userId: Int, distance: Double): JsonObject {
        val state = backend.state
        val carerId = carer.int("carer_id")
        val rates = carer.getAsJsonObject("rates") ?: JsonObject()
        val invitation = lastInvitation(state, userId, carerId)
        return obj(
            "carerId" to carerId,
            "chat_thread_id" to threadId(state, userId, carerId),
            "thread_limit_exceeded" to ChatApi.threadLimitExceeded(state, userId),
            "carername_first" to carer.str("first_name"),
            "carername_last" to carer.str("last_name"),
            "carer_display_name" to carer.str("display_name"),
            "city" to carer.str("city"),
            "distance" to distance,
            "experience" to carer.int("experience_year"),
            "experience_year" to experienceText(carer),
            "hourlydayrate" to rates.double("hourly_day"),
            "hourlynightrate" to rates.double("hourly_night"),
            "liveindayrate" to rates.double("live_in_day"),
            "nightwaking" to rates.double("night_waking"),
            "liveinweekrate" to rates.double("live_in_week"),
            "postcode" to carer.str("postcode"),
            "user_url" to picture(backend, carer),
            "last_active" to lastActive(carer),
            "is_favourite" to state.where("favourite_carers", "user_id", userId).any { it.int("carer_id") == carerId },
            "is_carer_recommended" to reviewsOf(state, carerId).isNotEmpty(),
            "is_display_covid_badge" to false,
            "is_carer_available" to carer.bool("is_available", true),
            "hours_worked_on_norvora" to hoursWorked(carer),
            "job_invitation_status" to (invitation?.int("status") ?: 0),
            "is_carer_applied_for_job" to hasApplied(state, userId, carerId),
            "last_active_job_details" to obj("job_id" to (invitation?.int("job_id") ?: 0)),
        )
    }

    /** The authority linked to the user's account (CarerResponse.Authority), or null. */
    private fun authorityOf(state: State, userId: Int): JsonObject? {
        val link = state.first("user_authorities", "user_id", userId) ?: return null
        val authority = state.first("authorities", "authority_id", link.int("authority_id")) ?: return null
        return obj(
            "authority_id" to authority.int("authority_id"),
            "authority_logo_url" to authority.str("authority_logo_url"),
            "authority_name" to authority.str("authority_name"),
            "authority_approval_status" to link.int("authority_approval_status"),
            "is_payment_company_added" to link.bool("is_payment_company_added"),
        )
    }

    /** CarerResponse.AdvertisedRate: the hourly rate carers charge on average, and the user's own if set. */
    private fun advertisedRate(state: State, user: JsonObject): JsonObject {
        val config = state.section("config")
        val hourly = activeCarers(state).map { it.getAsJsonObject("rates")?.double("hourly_day") ?: 0.0 }.filter { it > 0 }
        val average = if (hourly.isEmpty()) 0.0 else hourly.average()
        val isSet = user.has("preferred_rate")
        val amount = if (isSet) user.double("preferred_rate") else average
        return obj(
            "is_set_preferred_ad_rate" to isSet,
            "advertise_rate_amount" to money(amount),
            "advertised_rate_details" to "Carers near you charge on average £${money(average)} per hour.",
            "rate_label" to "Hourly",
            "minimum_rate" to config.double("minimum_preferred_rate"),
            "norvora_platform_fee_percent" to config.str("platform_fee_percent"),
        )
    }

    private fun reviewsOf(state: State, carerId: Int): List<JsonObject> =
        state.where("reviews", "carer_id", carerId).sortedByDescending { it.str("date") }

    /** CarerProfileResponse.CarerRecommendation. */
    private fun recommendation(review: JsonObject) = obj(
        "comment" to review.str("comment"),
        "name" to review.str("client_name"),
        "comments_date" to runCatching {
            LocalDate.parse(review.str("date")).atStartOfDay().toEpochSecond(ZoneOffset.UTC)
        }.getOrDefault(0L),
    )

    /** A client's jobs that are published (open). */
    private fun openJobs(state: State, userId: Int): List<JsonObject> =
        state.where("jobs", "user_id", userId).filter { it.int("status") == JOB_PUBLISHED }

    private fun jobId(job: JsonObject): Int = if (job.has("id")) job.int("id") else job.int("job_id")

    private fun invitation(state: State, jobId: Int, carerId: Int): JsonObject? =
        state.where("job_invitations", "job_id", jobId).firstOrNull { it.int("carer_id") == carerId }

    /** The latest invitation of the carer to one of the user's jobs. */
    private fun lastInvitation(state: State, userId: Int, carerId: Int): JsonObject? =
        if (userId == 0) null
        else state.where("job_invitations", "user_id", userId).filter { it.int("carer_id") == carerId }
            .maxByOrNull { it.int("id") }

    /** Whether the carer applied to one of the user's jobs. */
    private fun hasApplied(state: State, userId: Int, carerId: Int): Boolean {
        val jobIds = state.where("jobs", "user_id", userId).map { jobId(it) }.toSet()
        return userId != 0 && state.where("job_applications", "carer_id", carerId).any { it.int("job_id") in jobIds }
    }

    private fun picture(backend: Backend, carer: JsonObject): String =
        mediaUrl(backend, carer.str("picture").ifEmpty { "media/carers/${carer.int("carer_id")}/photo.jpg" })

    private fun threadId(state: State, userId: Int, carerId: Int): Int =
        if (userId == 0) 0
        else state.where("chat_threads", "client_id", userId).firstOrNull { it.int("carer_id") == carerId }
            ?.int("thread_id") ?: 0

    private fun displayName(carer: JsonObject): String =
        carer.str("display_name").ifEmpty { "${carer.str("first_name")} ${carer.str("last_name")}".trim() }

    private fun names(carer: JsonObject) =
        listOf(carer.str("display_name"), carer.str("first_name"), carer.str("last_name"))

    private fun experienceText(carer: JsonObject): String {
        val years = carer.int("experience_year")
        return if (years <= 0) "" else if (years == 1) "1 year experience" else "$years years experience"
    }

    private fun hoursWorked(carer: JsonObject): String =
        carer.int("hours_worked").let { if (it > 0) "$it hours" else "" }

    private fun lastActive(carer: JsonObject): String {
        val seconds = carer.long("last_active")
        if (seconds <= 0) return ""
        val date = java.time.Instant.ofEpochSecond(seconds).atZone(ZoneOffset.UTC).toLocalDate()
        return "Last active ${date.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.UK))}"
    }

    private fun timeAgo(seconds: Long): String = when {
        seconds < 3600 -> "Just now"
        seconds < 86400 -> "${seconds / 3600} hours ago"
        else -> "${seconds / 86400} days ago"
    }

    /** A file the stand-in's data names by a path relative to the server, as the URL the app would fetch. */
    private fun mediaUrl(backend: Backend, path: String): String =
        if (path.isEmpty() || path.startsWith("http")) path else backend.baseUrl + path

    private fun money(amount: Double): String = String.format(Locale.UK, "%.2f", amount)

    /** Great-circle distance in miles, to one decimal place. */
    private fun miles(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val r = 3958.8
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return round(2 * r * asin(sqrt(a)) * 10) / 10
    }
}
