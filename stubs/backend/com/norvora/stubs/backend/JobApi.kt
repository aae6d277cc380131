// Stand-in for the app's backend server: the endpoints of NorvoraAPI.kt for posting jobs, addresses, posted jobs and
// applicants: addTellUsYourNeed (a guest's post also creates the account), getTYUNTitle, jobList,
// tellUsYourNeedDetails, closeJob, and the UK address search (search_address_api, all four of its methods).
// State: "jobs" (one record per posted job: the request's fields under their JSON names, with id, user_id, status
// 1 closed / 2 published / 3 pending approval, created in unix seconds, title, location), "job_applications"
// ({job_id, carer_id, created}), and the seed's "addresses"; a post from a carer's invitation adds to CarerApi's
// "job_invitations".
package com.norvora.stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object JobApi : ApiGroup {

    const val CLOSED = 1
    const val PUBLISHED = 2
    const val PENDING_APPROVAL = 3

    /** Jobs per page of client_tuynlist; the request's offset is the page number from 0. */
    const val PAGE_SIZE = 10

    private val careNames = mapOf(
        1 to "Hourly care", 2 to "Waking night care", 3 to "Sleeping night care",
        4 to "Part-time live-in care", 5 to "Weekly live-in care",
    )
    private val careValueTitles = mapOf(
        1 to "Hours per week", 2 to "Waking nights per week", 3 to "Sleeping nights per week",
        4 to "Days of care", 5 to "Days of care",
    )
    private val dayInitials = listOf("M", "T", "W", "T", "F", "S", "S")
    private val specificExpertise = mapOf(
        "Hoist" to "Hoist care", "Stoma" to "Stoma care", "Peg" to "Peg care", "Catheter" to "Catheter care",
    )
    private val experience = mapOf(
        "Early Stage Dementia" to "Early Stage dementia", "Late Stage Dementia" to "Late Stage dementia",
        "COPD all capital letters" to "Copd", "Accident Rehabilitation" to "Accident rehabilitation",
        "Stroke" to "Stroke", "Physical Disabilities Children" to "Physical disabilities children",
        "Parkinson's Disease" to "Parkinson's disease", "Incontinence" to "Incontinence",
        "Physical Disabilities" to "Physical disabilities", "ASD" to "Autism spectrum disorder",
        "Mental Health" to "Mental health", "Brain Injuries" to "Brain injuries", "Spinal Injuries" to "Spinal injuries",
        "Cerebral Palsy" to "Cerebral palsy", "PEG Feeding" to "PEG feeding", "Catheter Care" to "Catheter care",
        "Occupational Therapy" to "Occupational therapy", "Physiotherapy" to "Physiotherapy",
        "Palliative Care" to "Palliative care", "Learning Disabilities" to "Learning disabilities",
    )

    /** Request fields a job keeps (the account fields of a guest's post go to the account instead). */
    private val jobFields = listOf(
        "full_name_of_care_recipient", "first_name_of_care_recipient", "last_name_of_care_recipient",
        "post_code_of_care_recipient", "age_of_care_recipient", "what_type_of_care_do_you_require", "is_the_care",
        "care_to_start_care", "start_to_care_date", "end_date", "what_support_do_you_need_help_with",
        "specific_requirements", "languages", "specific_expertise", "general_expertise", "other_languages", "gender",
        "driver_required", "pet_friendly", "hours_per_week", "what_experience_should_you_have",
        "number_of_night_per_week", "number_of_hours_per_week", "shiftType", "client_address_postcode",
        "job_care_title", "job_care_value", "funding_type_id", "funding_other_text", "carer_id", "signup_start_time",
        "utm_source", "utm_campaign", "utm_medium", "branch_io_url",
    )

    override fun register(router: Router, backend: Backend) {
        val state = backend.state

        // TellUsYourNeedRequest -> TellUsYourNeedResponse. Signed in: the job is the caller's and published. A guest
        // with a new email gets an account (anonymouys_registerd_status true) and a published job; a guest whose
        // email has an account leaves the job pending approval for that account, to be seen once signed in.
        router.post("api/custom/v2/tuyn?_format=json", Access.OPTIONAL) { call ->
            val b = call.body
            if (call.userId == 0 && b.int("user_id") != 0)
                return@post Reply.error(401, "The access token is missing, expired or revoked")
            if (call.userId != 0 && b.int("user_id") !in setOf(0, call.userId))
                return@post Reply.fail("You can only post jobs for your own account.", 403)
            checkJob(b)?.let { return@post Reply.fail(it) }
            if (!b.bool("terms", true)) return@post Reply.fail("Please accept the terms and conditions.")

            var registered = false
            var status = PUBLISHED
            val owner: JsonObject = if (call.userId != 0) call.user!! else {
                val email = b.str("your_email_id").trim()
                val missing = listOf("your_first_name" to "your first name", "your_last_name" to "your last name",
                    "your_email_id" to "your email address", "password" to "a password")
                    .firstOrNull { b.str(it.first).isBlank() }
                if (missing != null) return@post Reply.fail("Please enter ${missing.second}.")
                if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email))
                    return@post Reply.fail("Please enter a valid email address.")
                val existing = state.userByLogin(email)
                if (existing != null) {
                    status = PENDING_APPROVAL
                    existing
                } else {
                    registered = true
                    newClient(state, b, email)
                }
            }

            val job = JsonObject()
            jobFields.forEach { f -> b.get(f)?.let { job.add(f, it.deepCopy()) } }
            job.add("Days", days(b.array("Days")))
            val id = state.nextId("jobs")
            job.addProperty("id", id)
            job.addProperty("user_id", owner.int("user_id"))
            job.addProperty("status", status)
            job.addProperty("created", state.now / 1000)
            job.addProperty("location", location(state, b.str("post_code_of_care_recipient")))
            job.addProperty("title", title(state, b.int("what_type_of_care_do_you_require"), b.str("post_code_of_care_recipient")))
            state.list("jobs").add(job)
            // a post made from a carer's "invite to a job" invites that carer (CarerApi's job_invitations, 1 invited)
            state.first("carers", "carer_id", b.int("carer_id"))?.let { carer ->
                state.list("job_invitations").add(obj(
                    "id" to state.nextId("job_invitations"), "job_id" to id, "carer_id" to carer.int("carer_id"),
                    "user_id" to owner.int("user_id"), "message" to "", "status" to 1, "created" to state.now / 1000,
                ))
            }

            val message = when {
                registered -> "Your account has been created and your job is published."
                status == PENDING_APPROVAL -> "Thank you. Please log in to see your job."
                else -> "Your job is published."
            }
            Reply.ok(obj(
                "user_id" to owner.int("user_id").toString(),
                "anonymouys_registerd_status" to registered,
                "display_name" to owner.str("display_name"),
                "message" to message,
            ), message)
        }

        // TUYNTitleRequest -> TUYNTitleResponse: the titles the preview shows, from the answers.
        router.post("api/custom/job/generate-title?_format=json", Access.OPTIONAL) { call ->
            val b = call.body
            val postCode = b.str("post_code_of_care_recipient").trim()
            if (postCode.isEmpty()) return@post Reply.fail("Please enter the postcode where care is needed.")
            val type = b.int("what_type_of_care_do_you_require")
            if (type !in careNames) return@post Reply.fail("Please choose the type of care needed.")
            Reply.ok(obj(
                "job_care_title" to careValueTitles[type],
                "what_type_of_care_do_you_require" to type.toString(),
                "is_the_care" to b.str("is_the_care"),
                "care_to_start_care" to b.str("care_to_start_care"),
                "start_to_care_date" to b.str("start_to_care_date"),
                "post_code_of_care_recipient" to postCode,
                "location" to location(state, postCode),
                "title_tuyn" to title(state, type, postCode),
                "message" to "",
            ))
        }

        // JobListRequest -> JobspostedListResponse: the caller's jobs, newest first, a page per offset.
        router.post("api/custom/client_tuynlist?_format=json", Access.USER) { call ->
            val asked = call.int("user_id")
            if (asked != 0 && asked != call.userId) return@post Reply.fail("You can only list your own jobs.", 403)
            val page = maxOf(0, call.int("offset"))
            val all = state.where("jobs", "user_id", call.userId)
                .sortedWith(compareByDescending<JsonObject> { it.long("created") }.thenByDescending { it.int("id") })
            val (rows, last) = all.page(page, PAGE_SIZE)
            Reply.ok(obj(
                "user_id" to call.userId,
                "offset" to page,
                "message" to if (all.isEmpty()) "You have not posted a job yet." else "",
                "is_last_row" to last,
                "offset_row" to page * PAGE_SIZE + rows.size,
                "ecare_jobs_data" to rows.map { listRow(state, it) },
            ), isLastRow = last)
        }

        // TellUsYourNeedDetailsRequest -> TellUsYourNeedDetailsResponse: one of the caller's jobs with its applicants.
        router.post("api/custom/client_tuynview?_format=json", Access.USER) { call ->
            val job = state.first("jobs", "id", call.int("id"))
            if (job == null || job.int("user_id") != call.userId) return@post Reply.fail("This job could not be found.", 404)
            Reply.ok(details(state, job, call.user!!))
        }

        // CloseJobRequest -> CommonMessageResponse
        router.post("api/custom/client/close-job?_format=json", Access.USER) { call ->
            val job = state.first("jobs", "id", call.int("job_id"))
            if (job == null || job.int("user_id") != call.userId) return@post Reply.fail("This job could not be found.", 404)
            if (job.int("status") == CLOSED) return@post Reply.fail("This job is already closed.")
            job.addProperty("status", CLOSED)
            job.addProperty("closed", state.now / 1000)
            Reply.message("Your job has been closed.")
        }

        // CarerSearchAddressRequest (input, id, step) -> CarerSearchAddressListType1Response at step 1, else
        // CarerSearchAddressListResponse. Step 1 with no id finds the input: a street with several addresses is one
        // entry with their count; step 1 with an id lists what that entry holds; a later step answers the addresses
        // the id names (one address: the full address to fill in).
        router.post("api/custom/search_address_api?_format=json") { call ->
            val input = call.string("input").trim()
            val id = call.string("id").trim()
            val step = call.int("step")
            val addresses = state.list("addresses").objects()
            if (step <= 1) {
                val entries = if (id.isEmpty()) {
                    if (norm(input).length < 3) return@post Reply.fail("Please type at least 3 characters of the address.")
                    addresses.filter { norm(it.str("summaryline") + it.str("postcode")).contains(norm(input)) }
                        .groupBy { groupId(it) }.map { (gid, group) ->
                            if (group.size == 1) entry(group[0]) else obj(
                                "id" to gid, "type" to "Street", "count" to group.size,
                                "summaryline" to "${group[0].str("street")}, ${group[0].str("posttown")}, ${group[0].str("postcode")}",
                                "locationsummary" to "${group[0].str("posttown")}, ${group[0].str("postcode")}",
                            )
                        }
                } else named(addresses, id).map { entry(it) }
                Reply.ok(obj(
                    "id" to obj("num_of_ids" to entries.size, "id" to entries),
                    "message" to if (entries.isEmpty()) "No address found." else "",
                ))
            } else {
                val found = named(addresses, id).map { entry(it) }
                Reply.ok(obj("address_data" to obj(
                    "message" to if (found.isEmpty()) "No address found." else "",
                    "num_of_addresses" to found.size,
                    "address_data" to found,
                )))
            }
        }
    }

    /** The first rule a job's answers break, or null. */
    private fun checkJob(b: JsonObject): String? {
        if (b.str("first_name_of_care_recipient").isBlank()) return "Please enter the first name of the person who needs care."
        if (b.str("last_name_of_care_recipient").isBlank()) return "Please enter the last name of the person who needs care."
        if (b.str("post_code_of_care_recipient").isBlank()) return "Please enter the postcode where care is needed."
        val type = b.int("what_type_of_care_do_you_require")
        if (type !in careNames) return "Please choose the type of care needed."
        val hours = b.double("number_of_hours_per_week")
        if (hours < 0 || hours > 168) return "Hours per week must be between 1 and 168."
        val nights = b.double("number_of_night_per_week")
        if (nights < 0 || nights > 7) return "Nights per week must be between 1 and 7."
        val start = b.str("start_to_care_date").toLongOrNull() ?: 0
        val end = b.long("end_date")
        if (start != 0L && end != 0L && end < start) return "The end date must be after the start date."
        return null
    }

    /** A new client account from a guest's post, as sign-up makes it. */
    private fun newClient(state: State, b: JsonObject, email: String): JsonObject {
        val first = b.str("your_first_name").trim()
        val last = b.str("your_last_name").trim()
        val user = obj(
            "user_id" to state.nextId("users", "user_id"),
            "username" to email, "email" to email, "password" to b.str("password"), "otp_login" to false,
            "roles" to listOf("authenticated", "client"),
            "first_name" to first, "last_name" to last,
            "display_name" to b.str("display_name").trim().ifEmpty { "$first ${last.take(1)}".trim() },
            "mobile" to b.str("mobile_number").trim(), "dob" to 0,
            "address_line1" to b.str("street_address"), "address_line2" to b.str("street_address_line2"),
            "postcode" to b.str("post_code_care_seeker"), "city" to b.str("city"),
            "country" to b.str("country").ifEmpty { "United Kingdom" },
            "post_code_of_care_seeker" to b.str("post_code_of_care_recipient"),
            "funding_type_id" to b.int("funding_type_id"), "funding_other_text" to b.str("funding_other_text"),
            "agree_consent" to false, "is_otp_verification_required" to false,
            "utm_source" to b.str("utm_source"), "utm_campaign" to b.str("utm_campaign"),
            "utm_medium" to b.str("utm_medium"), "branch_io_url" to b.str("branch_io_url"),
            "created" to state.now,
        )
        state.list("users").add(user)
        return user
    }

    /** Days as the job keeps them: each day's number and its shifts' type, value and unix start and end. */
    private fun days(list: JsonArray): JsonArray = arr(list.objects().map { d ->
        obj("Day" to d.int("Day"), "Shift" to d.objects("Shift").map { s ->
            obj("ShiftType" to s.int("ShiftType"), "ShiftValue" to s.str("ShiftValue"),
                "ShiftStartTime" to s.str("ShiftStartTime"), "ShiftEndTime" to s.str("ShiftEndTime"))
        })
    })

    private fun outward(postCode: String): String = postCode.trim().uppercase().substringBefore(' ')
        .let { if (it.length > 4 && !postCode.contains(' ')) it.dropLast(3) else it }

    /** "Leeds, LS6" from the town of a known address in that postcode district, else the district alone. */
    private fun location(state: State, postCode: String): String {
        val district = outward(postCode)
        if (district.isEmpty()) return ""
        val town = state.list("addresses").objects().firstOrNull { outward(it.str("postcode")) == district }?.str("posttown")
            ?: state.list("carers").objects().firstOrNull { outward(it.str("postcode")) == district }?.str("city")
        return if (town.isNullOrEmpty()) district else "$town, $district"
    }

    private fun title(state: State, type: Int, postCode: String): String =
        "${careNames[type] ?: "Care"} in ${location(state, postCode).substringBefore(',')}"

    private fun careValue(job: JsonObject): String? {
        job.str("job_care_value").takeIf { it.isNotBlank() }?.let { return it }
        return when (job.int("what_type_of_care_do_you_require")) {
            1 -> job.str("number_of_hours_per_week")
            2, 3 -> job.str("number_of_night_per_week")
            else -> null
        }?.takeIf { it.isNotBlank() && it != "0" }
    }

    /** Part-time live-in jobs show a day strip (a chosen day "0", others empty); other jobs none. */
    private fun hourlyDays(job: JsonObject): List<JsonObject> {
        if (job.int("what_type_of_care_do_you_require") != 4) return emptyList()
        val chosen = job.objects("Days").map { it.int("Day") }.toSet()
        return (1..7).map { obj("title" to dayInitials[it - 1], "value" to if (it in chosen) "0" else "") }
    }

    /** The answers as the short labels the list and the details show. */
    private fun bubbles(state: State, job: JsonObject): List<String> {
        val out = mutableListOf<String>()
        if (job.int("driver_required") == 1) out += "Driver required"
        when (job.int("gender")) { 1 -> out += "Male carer"; 2 -> out += "Female carer" }
        // named as the post-a-job chips name them; the "Other" chip names no language itself (other_languages does)
        val languages = state.section("config").get("languages_tuycr")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        job.array("languages").forEach { l ->
            languages.str(l.asString).takeIf { it.isNotEmpty() && it != "Other" }?.let { out += "$it speaker" }
        }
        job.str("other_languages").split(",").map { it.trim() }.filter { it.isNotEmpty() }.forEach { out += "$it speaker" }
        job.str("specific_expertise").split(",").mapNotNull { specificExpertise[it.trim()] }.forEach { out += it }
        job.str("general_expertise").split(",").map { it.trim() }.filter { it.isNotEmpty() }.forEach { out += it }
        job.str("hours_per_week").takeIf { it.isNotBlank() }?.let { out += "$it hours per week" }
        if (job.int("pet_friendly") == 1) out += "Pet friendly"
        job.str("what_experience_should_you_have").split(",").mapNotNull { experience[it.trim()] }.forEach { out += it }
        return out
    }

    private fun timeAgo(state: State, created: Long): String {
        val s = maxOf(0L, state.now / 1000 - created)
        fun unit(n: Long, name: String) = "$n $name${if (n == 1L) "" else "s"} ago"
        return when {
            s < 60 -> "just now"
            s < 3600 -> unit(s / 60, "minute")
            s < 86400 -> unit(s / 3600, "hour")
            s < 30 * 86400 -> unit(s / 86400, "day")
            s < 365 * 86400 -> unit(s / (30 * 86400), "month")
            else -> unit(s / (365 * 86400), "year")
        }
    }

    private fun applicants(state: State, job: JsonObject): List<JsonObject> =
        state.where("job_applications", "job_id", job.int("id")).sortedBy { it.long("created") }
            .mapNotNull { a -> state.first("carers", "carer_id", a.int("carer_id")) }

    /** JobspostedListResponse.JobsPosted */
    private fun listRow(state: State, job: JsonObject): JsonObject = obj(
        "id" to job.int("id"),
        "title" to job.str("title"),
        "location" to job.str("location"),
        "created" to job.long("created"),
        "status" to job.int("status"),
        "NumberOfApplicent" to applicants(state, job).size,
        "time_ago" to timeAgo(state, job.long("created")),
        "bubbles_fields_array" to bubbles(state, job),
        "job_care_title" to job.str("job_care_title").ifBlank { careValueTitles[job.int("what_type_of_care_do_you_require")] ?: "" },
        "is_show_hours_values" to (job.int("what_type_of_care_do_you_require") != 4),
        "hourly_days" to hourlyDays(job),
        "job_care_value" to careValue(job),
    )

    /** TellUsYourNeedDetailsResponse.TellUsYourNeeds */
    private fun details(state: State, job: JsonObject, client: JsonObject): JsonObject {
        val type = job.int("what_type_of_care_do_you_require")
        val fundingId = job.get("funding_type_id")?.takeIf { !it.isJsonNull }?.let { job.int("funding_type_id") }
            ?.takeIf { it != 0 } ?: client.int("funding_type_id")
        val fundingOther = job.str("funding_other_text").ifBlank { client.str("funding_other_text") }
        val funding = state.section("config").objects("funding_types").firstOrNull { it.int("id") == fundingId }?.str("title")
            ?.let { if (fundingOther.isNotBlank()) "$it: $fundingOther" else it } ?: ""
        val carers = applicants(state, job).map { carerCard(state, it, client.int("user_id")) }
        val careValue = careValue(job)
        return obj(
            "id" to job.int("id"),
            "status" to job.int("status"),
            "number_of_applicent" to carers.size,
            "careRecipentDetails" to obj("age_of_care_recipient" to job.int("age_of_care_recipient")),
            "care_info" to obj("care_to_start_care" to job.int("care_to_start_care"),
                "start_to_care_date" to job.str("start_to_care_date")),
            "full_name_of_care_recipient_" to job.str("first_name_of_care_recipient"),
            "last_name_of_care_recipient_" to job.str("last_name_of_care_recipient"),
            "type_of_funding" to funding,
            "display_name" to client.str("display_name"),
            "is_the_care" to job.int("is_the_care"),
            "end_date" to job.long("end_date"),
            "job_description" to listOfNotNull(careNames[type], careValue?.let { "${careValueTitles[type]}: $it" },
                job.str("location").takeIf { it.isNotEmpty() }?.let { "in $it" }).joinToString(", "),
            "mobile_number" to client.str("mobile"),
            "days" to job.objects("Days").map { d ->
                obj("day" to d.int("Day"), "shift" to d.array("Shift").deepCopy())
            },
            "post_code_of_care_recipient_" to job.str("post_code_of_care_recipient"),
            "specific_requirements" to job.str("specific_requirements"),
            "carers" to carers,
            "support_you_need" to job.str("what_support_do_you_need_help_with").split(",").map { it.trim() }.filter { it.isNotEmpty() },
            "what_type_of_care_do_you_require_" to type,
            "your_email_id" to client.str("email"),
            "your_first_name" to client.str("first_name"),
            "your_last_name" to client.str("last_name"),
            "message" to "",
            "title_tuyn" to job.str("title"),
            "location" to job.str("location"),
            "posted_date" to job.long("created"),
            "job_number" to "JOB-%05d".format(job.int("id")),
            "bubbles_fields_array" to bubbles(state, job),
            "number_of_night_per_week" to job.str("number_of_night_per_week"),
            "number_of_hours_per_week" to job.str("number_of_hours_per_week"),
            "what_experience_should_you_have" to job.str("what_experience_should_you_have").split(",").filter { it.isNotBlank() },
            "client_address_postcode" to job.str("client_address_postcode"),
            "job_care_title" to job.str("job_care_title").ifBlank { careValueTitles[type] ?: "" },
            "job_care_value" to careValue,
            "is_show_hours_values" to (type != 4),
            "hourly_days" to hourlyDays(job),
            "carer_id" to job.int("carer_id"),
        )
    }

    /** A carer as the applicant list shows one (the app's Carer class). */
    private fun carerCard(state: State, c: JsonObject, clientId: Int): JsonObject {
        val rates = c.get("rates")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val id = c.int("carer_id")
        return obj(
            "id" to id,
            "is_favourite" to state.where("favourite_carers", "user_id", clientId).any { it.int("carer_id") == id },
            "Name" to "${c.str("first_name")} ${c.str("last_name")}".trim(),
            "carer_display_name" to c.str("display_name"),
            "ProfilePic" to c.str("picture"),
            "distance" to 0,
            "exp" to c.int("experience_year"),
            "experience_year" to "${c.int("experience_year")} years experience",
            "hourly_day" to rates.double("hourly_day"),
            "live-in" to rates.double("live_in_day"),
            "live-in-week" to rates.double("live_in_week"),
            "night" to rates.double("hourly_night"),
            "waking" to rates.double("night_waking"),
            "threadId" to ChatApi.threadId(state, clientId, id),
            "is_display_covid_badge" to false,
            "is_approved_carer" to true,
            "unapproved_carer_text" to "",
            "is_carer_available" to c.bool("is_available", true),
            "hours_worked_on_norvora" to c.int("hours_worked").takeIf { it > 0 }?.toString().orEmpty(),
        )
    }

    // Address search

    private fun norm(text: String): String = text.lowercase().filter { it.isLetterOrDigit() }

    private fun groupId(a: JsonObject): String = "street:" + norm(a.str("postcode")) + ":" + norm(a.str("street"))

    /** The addresses an id names: a street group's, or the one address. */
    private fun named(addresses: List<JsonObject>, id: String): List<JsonObject> =
        if (id.startsWith("street:")) addresses.filter { groupId(it) == id } else addresses.filter { it.str("id") == id }

    private fun entry(a: JsonObject): JsonObject = obj(
        "id" to a.str("id"), "type" to "Address", "count" to 1,
        "summaryline" to a.str("summaryline"),
        "locationsummary" to "${a.str("posttown")}, ${a.str("postcode")}",
        "addressline1" to a.str("addressline1"), "addressline2" to a.str("addressline2"),
        "organisation" to a.str("organisation"), "buildingname" to a.str("buildingname"),
        "dependentlocality" to a.str("dependentlocality"), "premise" to a.str("premise"), "street" to a.str("street"),
        "posttown" to a.str("posttown"), "county" to a.str("county"), "postcode" to a.str("postcode"),
    )
}
