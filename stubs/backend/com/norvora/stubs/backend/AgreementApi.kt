// Stand-in for the app's backend server: the endpoints of NorvoraAPI.kt for agreements and intro meetings:
// agreementList, agreementDetail, the agreement actions on client_agreement_shift_actions (approve, reject),
// downloadAgreement, getIntroMeetingsClient and meetingDetailsClient, answered in the shapes of the app's response
// classes from the "agreements" and "intro_meetings" lists of the state.
package com.norvora.stubs.backend

import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

object AgreementApi : ApiGroup {

    private const val PAGE_SIZE = 10
    private val LONDON: ZoneId = ZoneId.of("Europe/London")

    /** agreement_status: 0 withdrawn, 1 new and 2 changed by the carer (both wait for the client), 3 approved, 4 ended, 5 cancelled by the carer. */
    private val STATUS_TITLES = mapOf(
        0 to "Withdrawn",
        1 to "Pending your approval",
        2 to "Changed by the carer: pending your approval",
        3 to "Approved",
        4 to "Ended",
        5 to "Cancelled by the carer",
    )

    override fun register(router: Router, backend: Backend) {
        val state = backend.state

        // AgreementListRequest (offset = page index, search) -> AgreementsCarersListResponse
        router.post("api/custom/agreementlist?_format=json", Access.USER) { call ->
            val search = call.string("search").trim()
            val page = call.int("offset").coerceAtLeast(0)
            val mine = state.where("agreements", "client_id", call.userId)
                .filter { search.isEmpty() || matches(state, it, search) }
                .sortedByDescending { it.long("created_at") }
            val (rows, last) = mine.page(page, PAGE_SIZE)
            Reply.ok(obj(
                "message" to if (mine.isEmpty()) "No agreements found." else "",
                "user_id" to call.userId,
                "is_last_row" to last,
                "offset_rows" to rows.size,
                "offset" to page,
                "agreements" to rows.map { listItem(state, it) },
            ), isLastRow = last)
        }

        // AgreementDetailRequest -> AgreementDetailsResponse
        router.post("api/custom/agreementview?_format=json", Access.USER) { call ->
            val agreement = ownAgreement(state, call)
                ?: return@post Reply.fail("This agreement could not be found.", 404)
            Reply.ok(obj(
                "agreement_id" to agreement.int("id"),
                "user_id" to call.userId,
                "message" to "",
                "agreement" to detail(state, agreement, call.user!!),
                "authority" to agreement.get("authority")?.deepCopy(),
            ))
        }

        // ClientShiftAndAgreementActionRequest / ClientAppShiftAgreementActionRequest (one path, Actiontype):
        // the agreement's approve (1) and reject with notes (5). Shift actions (shift_id set) are ShiftApi's.
        router.post("api/custom/client_agreement_shift_actions?_format=json", Access.USER) { call ->
            if (call.int("shift_id") != 0) return@post ShiftApi.shiftAction(call)
            if (call.int("agreement_id") == 0) return@post Reply.fail("No agreement was named.")
            agreementAction(call)
        }

        // DownloadAgreementRequest -> DownloadAgreementResponse: the address of the approved agreement's PDF.
        router.post("api/custom/carer_agreement_pdf?_format=json", Access.USER) { call ->
            val agreement = ownAgreement(state, call)
                ?: return@post Reply.fail("This agreement could not be found.", 404)
            if (agreement.int("status") != 3 || agreement.bool("is_rejected"))
                return@post Reply.fail("The agreement can be downloaded once it is approved.")
            Reply.ok(obj(
                "user_id" to call.userId,
                "agreement_id" to agreement.int("id"),
                "agreement_pdf_url" to "${backend.baseUrl}media/agreements/${agreement.str("ag_number")}.pdf",
                "message" to "",
            ))
        }

        // GetIntroMeetingListRequest (filters: meeting_status 0 = all, date in Unix seconds; search) ->
        // GetIntroMeetingListResponse, split into meetings still to come and past ones.
        router.post("api/custom/client_intro_meeting_list", Access.USER) { call ->
            val filters = call.body.get("filters")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            val status = filters.int("meeting_status")
            val day = filters.long("date").takeIf { it > 0 }?.let { Instant.ofEpochSecond(it).atZone(LONDON).toLocalDate() }
            val search = call.string("search").trim()
            val now = Instant.now().epochSecond
            val meetings = state.where("intro_meetings", "client_id", call.userId)
                .map { meeting(state, it) }
                .filter { status == 0 || it.int("meeting_status") == status }
                .filter { day == null || Instant.ofEpochSecond(it.long("meeting_date")).atZone(LONDON).toLocalDate() == day }
                .filter { search.isEmpty() || it.str("carer_name").contains(search, true) }
                .sortedBy { it.long("meeting_time") }
            val (upcoming, past) = meetings.partition { it.long("meeting_time") >= now }
            Reply.ok(obj(
                "upcoming_meetings" to upcoming,
                "past_meetings" to past.reversed(),
                "message" to if (meetings.isEmpty()) "No meetings found." else "",
            ))
        }

        // MeetingDetailRequest -> MeetingDetailsResponse
        router.post("api/custom/detail-meeting?_format=json", Access.USER) { call ->
            val record = state.first("intro_meetings", "meeting_id", call.int("meeting_id"))
                ?.takeIf { it.int("client_id") == call.userId }
                ?: return@post Reply.fail("This meeting could not be found.", 404)
            Reply.ok(obj("meeting_details" to meeting(state, record)))
        }
    }

    /** Approve (1): a pending agreement, once the client's address is on file. Reject (5): a pending one, with notes. */
    fun agreementAction(call: Call): Reply {
        val state = call.state
        val agreement = ownAgreement(state, call) ?: return Reply.fail("This agreement could not be found.", 404)
        val pending = agreement.int("status") in setOf(1, 2) && !agreement.bool("is_rejected")
        val now = state.now / 1000
        return when (call.int("Actiontype")) {
            1 -> when {
                !pending -> Reply.fail("This agreement is no longer waiting for your approval.")
                !hasAddress(call.user!!) -> Reply.fail("Please add your address to your profile before you approve this agreement.")
                else -> {
                    agreement.addProperty("status", 3)
                    agreement.addProperty("approve_date", now)
                    agreement.addProperty("ag_number", "AG%06d".format(agreement.int("id")))
                    Reply.message("The agreement has been approved.")
                }
            }
            5 -> {
                val notes = call.string("reject_notes").trim()
                when {
                    !pending -> Reply.fail("This agreement is no longer waiting for your approval.")
                    notes.isEmpty() -> Reply.fail("Please tell the carer why you are rejecting this agreement.")
                    else -> {
                        agreement.addProperty("is_rejected", true)
                        agreement.addProperty("reject_date", now)
                        agreement.addProperty("reject_notes", notes)
                        Reply.message("The agreement has been rejected.")
                    }
                }
            }
            else -> Reply.fail("This action is not available for an agreement.")
        }
    }

    private fun ownAgreement(state: State, call: Call): JsonObject? =
        state.first("agreements", "id", call.int("agreement_id"))?.takeIf { it.int("client_id") == call.userId }

    private fun hasAddress(user: JsonObject) =
        listOf("address_line1", "postcode", "city").all { user.str(it).isNotBlank() }

    private fun carer(state: State, agreement: JsonObject) = state.first("carers", "carer_id", agreement.int("carer_id")) ?: JsonObject()

    private fun fullName(person: JsonObject) = "${person.str("first_name")} ${person.str("last_name")}".trim()

    /** "Grace O": the carer's first name and last-name initial. */
    private fun shortName(carer: JsonObject) = "${carer.str("first_name")} ${carer.str("last_name").take(1)}".trim()

    private fun matches(state: State, agreement: JsonObject, search: String): Boolean {
        val carer = carer(state, agreement)
        return listOf(fullName(carer), carer.str("display_name"), agreement.str("ag_number"))
            .any { it.contains(search, true) }
    }

    /** The chat thread between the client and the carer, 0 when they have none yet. */
    private fun threadId(state: State, clientId: Int, carerId: Int): Int =
        state.list("chat_threads").objects()
            .firstOrNull { it.int("client_id") == clientId && it.int("carer_id") == carerId }?.int("thread_id") ?: 0

    private fun statusTitle(agreement: JsonObject) =
        if (agreement.bool("is_rejected")) "Rejected" else STATUS_TITLES[agreement.int("status")] ?: ""

    /** AgreementsCarersListResponse.Agreements */
    private fun listItem(state: State, agreement: JsonObject): JsonObject {
        val carer = carer(state, agreement)
        return obj(
            "id" to agreement.int("id"),
            "thread_id" to threadId(state, agreement.int("client_id"), agreement.int("carer_id")),
            "carer_id" to agreement.int("carer_id"),
            "thread_limit_exceeded" to ChatApi.threadLimitExceeded(state, agreement.int("client_id")),
            "agreement_status" to agreement.int("status"),
            "name" to fullName(carer),
            "carer_pic_url" to carer.str("picture"),
            "client_name" to fullName(carer),
            "display_name" to carer.str("display_name"),
            "carer_display_name" to carer.str("display_name").ifEmpty { null },
            "Location" to agreement.str("care_city"),
            "shift_type" to agreement.int("shift_type"),
            "created_at" to agreement.long("created_at"),
            "shift_name" to agreement.str("shift_name"),
            "agreement_status_title" to statusTitle(agreement),
            "is_display_covid_badge" to false,
            "is_agreement_rejected" to agreement.bool("is_rejected"),
        )
    }

    /** AgreementDetailsResponse.AgreementData, joined from the agreement, its carer and the signed-in client. */
    private fun detail(state: State, agreement: JsonObject, client: JsonObject): JsonObject {
        val carer = carer(state, agreement)
        val clientAddress = listOf("address_line1", "address_line2", "city", "postcode")
            .map { client.str(it) }.filter { it.isNotBlank() }.joinToString(", ")
        return obj(
            "carer_mobile" to carer.str("mobile"),
            "client_mobile" to client.str("mobile"),
            "client_address" to clientAddress,
            "carer_address" to listOf(carer.str("city"), carer.str("postcode")).filter { it.isNotBlank() }.joinToString(", "),
            "status_title" to statusTitle(agreement),
            "shift_id" to agreement.int("shift_id"),
            "carer_id" to agreement.int("carer_id"),
            "agreement_status" to agreement.int("status"),
            "is_agreement_rejected" to agreement.bool("is_rejected"),
            "agreement_city" to agreement.str("care_city"),
            "description_of_services" to agreement.str("description_of_services"),
            "care_recipient_name" to "${agreement.str("care_recipient_first_name")} ${agreement.str("care_recipient_last_name")}".trim(),
            "care_recipient_first_name" to agreement.str("care_recipient_first_name"),
            "care_recipient_last_name" to agreement.str("care_recipient_last_name"),
            "care_recipient_address" to agreement.str("care_recipient_address"),
            "care_recipient_address2" to agreement.str("care_recipient_address2"),
            "city" to agreement.str("care_city"),
            "country" to client.str("country"),
            "post_code" to agreement.str("care_postcode"),
            "client_id" to client.int("user_id"),
            "the_care_is" to agreement.int("the_care_is"),
            "agreement_start_date" to agreement.long("start_date"),
            "responsibility" to agreement.str("responsibility"),
            "client_first_name" to client.str("first_name"),
            "client_last_name" to client.str("last_name"),
            "display_name" to client.str("display_name"),
            "carer_display_name" to carer.str("display_name").ifEmpty { null },
            "carer_first_name" to carer.str("first_name"),
            "carer_last_name" to carer.str("last_name"),
            "agreement_approve_date" to agreement.long("approve_date"),
            "ag_number" to agreement.str("ag_number"),
            "agreement_reject_date" to agreement.long("reject_date"),
            "thread_id" to threadId(state, client.int("user_id"), agreement.int("carer_id")),
            "client_name" to fullName(client),
            "health_care_procedures" to agreement.array("health_care_procedures").deepCopy(),
            "health_care_procedures_str" to agreement.str("health_care_procedures_str"),
            "is_client_address_added" to hasAddress(client),
        )
    }

    /**
     * MeetingDetailsResponse.MeetingDetails. A seeded meeting names its day relative to today (day_offset) and its
     * London wall-clock time ("HH:mm"); meeting_date is that day's London midnight and meeting_time the meeting's
     * instant, both in Unix seconds.
     */
    private fun meeting(state: State, record: JsonObject): JsonObject {
        val carer = state.first("carers", "carer_id", record.int("carer_id")) ?: JsonObject()
        val day = LocalDate.now(LONDON).plusDays(record.long("day_offset"))
        val time = LocalTime.parse(record.str("time", "10:00"))
        return obj(
            "carer_id" to record.int("carer_id"),
            "carer_name" to fullName(carer),
            "client_name" to shortName(carer),
            "chat_thread_id" to threadId(state, record.int("client_id"), record.int("carer_id")),
            "meeting_date" to day.atStartOfDay(LONDON).toEpochSecond(),
            "meeting_time" to day.atTime(time).atZone(LONDON).toEpochSecond(),
            "meeting_status" to record.int("status"),
            "meeting_address_type" to record.int("address_type"),
            "meeting_address1" to record.str("address1"),
            "meeting_address2" to record.str("address2"),
            "meeting_city" to record.str("city"),
            "meeting_postcode" to record.str("postcode"),
        )
    }
}
