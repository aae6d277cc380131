// Stand-in for the app's backend server: the endpoints of NorvoraAPI.kt for shifts, invoices and payments:
// shiftlist, clientAppCarerListForNewShift, shiftDetails, clientAppInvoiceDownload (+ the generated PDF it points
// at), the shift actions of clientAgreementShiftAction / shiftAndAgreementClientAction (cancel, Stripe approve:
// shiftAction), authorityClientApproveShift, shiftSupport, paymentCheckOut, and the MangoPay ones (getCountriesList,
// createClientAccountMangoPay, clientAppNewCard, clientAppGetSavedCard, clientAppCardAuthorization, clientAppRemoveCard,
// clientAppBankTypeDropDown, clientAddBank, clientMandateVaildate, clientPayViaDirectDebit, clientRemoveMandate).
// Payments are billing services this build does not have: an authorization, a mandate or a Stripe intent stays
// unpaid until a test's own call (settleCardPayment, confirmMandate, confirmStripeIntent) settles it.
package com.norvora.stubs.backend

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ShiftApi : ApiGroup {

    const val PENDING = 1
    const val APPROVED = 3
    const val REJECTED = 4
    const val CANCELLED = 5
    const val IN_PROCESS = 7

    private val statusTitles = mapOf(
        PENDING to "Approval pending", APPROVED to "Approved", REJECTED to "Rejected",
        CANCELLED to "Cancelled", IN_PROCESS to "Payment In-Process",
    )

    override fun register(router: Router, backend: Backend) {
        val state = backend.state

        // ShiftListRequest -> ShiftsCarersListResponse: the client's shifts, newest first, 10 a page (offset = page).
        router.post("api/custom/shiftlist?_format=json", Access.USER) { call ->
            val search = call.string("search").trim().lowercase()
            val agreementId = call.int("agreement_id")
            val filter = call.body.get("additional_filters")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            val status = filter.int("invoice_status")
            val carerId = filter.int("carer_id")
            val invoice = filter.str("invoice_number").trim().lowercase()
            val all = clientShifts(state, call.userId).filter { s ->
                val carer = carer(state, s)
                (agreementId == 0 || s.int("agreement_id") == agreementId) &&
                    (status == 0 || s.int("status") == status) &&
                    (carerId == 0 || s.int("carer_id") == carerId) &&
                    (invoice.isEmpty() || s.str("invoice_number").lowercase().contains(invoice)) &&
                    (search.isEmpty() || listOf(carerName(carer), carer.str("display_name"), s.str("invoice_number"),
                        agreement(state, s).str("ag_number")).any { it.isNotEmpty() && it.lowercase().contains(search) })
            }.sortedByDescending { it.long("created") }
            val page = call.int("offset")
            val (rows, last) = all.page(page, PAGE)
            Reply.ok(obj(
                "message" to if (all.isEmpty()) "No shifts found." else "",
                "user_id" to call.userId,
                "is_last_row" to last,
                "offset_row" to rows.size,
                "offset" to page,
                "shifts" to rows.map { listRow(state, it) },
            ), isLastRow = last)
        }

        // ChatUserListRequest -> ClientAppCarerListResponse: the carers of the client's shifts (the filter's dropdown).
        router.post("api/custom/client_list_new_shift?_format=json", Access.USER) { call ->
            val carers = clientShifts(state, call.userId).map { it.int("carer_id") }.distinct()
                .mapNotNull { state.first("carers", "carer_id", it) }
            Reply.ok(obj(
                "user_id" to call.userId,
                "message" to if (carers.isEmpty()) "You have no shifts with a carer yet." else "",
                "client_address" to (call.user?.let { "${it.str("address_line1")}, ${it.str("city")}" } ?: ""),
                "carer_user_list" to carers.map {
                    obj("user_id" to it.str("carer_id"), "carer_name" to carerName(it),
                        "carer_display_name" to it.str("display_name"),
                        "carer_address" to "${it.str("city")}, ${it.str("postcode")}")
                },
            ))
        }

        // ShiftDetailsRequest -> ShiftDetailsResponse
        router.post("api/custom/shiftview?_format=json", Access.USER) { call ->
            val shift = ownShift(state, call) ?: return@post notFound()
            Reply.ok(details(state, shift, call.user))
        }

        // ShiftDetailsRequest -> ShiftDetailsResponse: approve a shift that the client's authority pays.
        router.post("api/custom/authority/client/shift/approve?_format=json", Access.USER) { call ->
            val shift = ownShift(state, call) ?: return@post notFound()
            val authority = shift.get("authority")?.takeIf { it.isJsonObject }?.asJsonObject
            when {
                authority == null || !authority.bool("is_payment_company_added") ->
                    Reply.fail("This shift is not paid by an authority.")
                shift.int("status") != PENDING -> Reply.fail("This shift is no longer waiting for approval.")
                else -> {
                    approve(state, shift)
                    Reply.ok(details(state, shift, call.user).apply {
                        addProperty("message", "The shift is approved. ${authority.str("authority_name")} will pay for it.")
                    })
                }
            }
        }

        // ClientAppDownloadInvoiceRequest -> ClientAppDownloadInvoiceResponse. The URL is the PDF below; an invoice that
        // does not exist gives an empty URL and a message.
        router.post("api/custom/client_shift_invoice_pdf?_format=json", Access.USER) { call ->
            val shift = ownShift(state, call) ?: return@post notFound()
            val feeInvoice = call.bool("is_client_fee_invoice")
            val reason = when {
                shift.int("status") in setOf(CANCELLED, REJECTED) ->
                    "There is no invoice for a ${statusTitles[shift.int("status")]?.lowercase()} shift."
                feeInvoice && shift.int("status") != APPROVED -> "The booking fee invoice is issued once the shift is paid."
                else -> ""
            }
            val file = (if (feeInvoice) "FEE-" else "") + shift.str("invoice_number") + ".pdf"
            Reply.ok(obj(
                "user_id" to call.userId,
                "shift_id" to shift.int("shift_id"),
                "invoice_pdf_url" to if (reason.isEmpty()) "${backend.baseUrl}invoices/${shift.int("shift_id")}/$file" else "",
                "message" to reason.ifEmpty { "Your invoice is ready." },
            ))
        }

        // The invoice PDF, generated from the shift (the URL above; DownloadManager fetches it without a token).
        router.get("invoices/{shift}/{file}") { call ->
            val shift = state.first("shifts", "shift_id", call.param("shift") ?: "")
                ?: return@get Reply.error(404, "No such invoice")
            val feeInvoice = call.param("file").orEmpty().startsWith("FEE-")
            Reply.file(invoicePdf(state, shift, feeInvoice), "application/pdf")
        }

        // ClientAppSupportShiftRequest -> CommonMessageResponse. shift_id carries a shift id, or an agreement id when
        // the support screen was opened from an agreement.
        router.post("api/custom/client_shift_contact_support?_format=json", Access.USER) { call ->
            val msg = call.string("msg").trim()
            val id = call.int("shift_id")
            val own = clientShifts(state, call.userId)
            val subject = when {
                own.any { it.int("shift_id") == id } -> "shift"
                own.any { it.int("agreement_id") == id } ||
                    state.first("agreements", "id", id)?.takeIf { it.int("client_id") == call.userId } != null -> "agreement"
                else -> return@post Reply.fail("We could not find that shift or agreement.")
            }
            if (msg.isEmpty()) return@post Reply.fail("Please tell us what support you need.")
            state.list("support_requests").add(obj(
                "id" to state.nextId("support_requests"), "user_id" to call.userId, "subject" to subject,
                "subject_id" to id, "message" to msg, "created" to state.now / 1000,
            ))
            Reply.message("Thank you. Our support team will contact you about this $subject soon.")
        }

        // PaymentRequest -> PaymentCheckOutResponse: a Stripe payment intent for a shift, waiting for the card's next
        // action. It succeeds only through confirmStripeIntent (a test's call).
        router.post("api/custom/client_shift_stripe_payment?_format=json", Access.USER) { call ->
            val shift = ownShift(state, call) ?: return@post notFound()
            val paymentId = call.string("payment_id").trim()
            when {
                shift.int("status") != PENDING -> Reply.fail("This shift is no longer waiting for payment.")
                shift.str("payment_provider") != "stripe" -> Reply.fail("This shift is paid through MangoPay.")
                paymentId.isEmpty() -> Reply.fail("The card details are missing.")
                else -> {
                    val n = state.nextId("stripe_intents", "n")
                    val intentId = "pi_standin$n"
                    // Every intent is stored as requires_action and leaves that state only through
                    // confirmStripeIntent. On Stripe, a confirmed payment intent whose card needs
                    // no further authentication can go straight to processing or succeeded. Here a
                    // shift paid by Stripe therefore always needs that extra call before
                    // shiftAction's approve step (Actiontype 3) will accept it.
                    state.list("stripe_intents").add(obj(
                        "n" to n, "intent_id" to intentId, "client_secret" to "${intentId}_secret_${token()}",
                        "shift_id" to shift.int("shift_id"), "user_id" to call.userId, "payment_method" to paymentId,
                        "amount" to amounts(state, shift).afterFees, "status" to "requires_action",
                    ))
                    Reply.ok(obj(
                        "message" to "Please confirm the payment with your bank.",
                        "intent_id" to intentId,
                        "client_secret" to state.first("stripe_intents", "intent_id", intentId)!!.str("client_secret"),
                        "return_url" to "${backend.baseUrl}stripe/return?intent=$intentId",
                    ))
                }
            }
        }

        // MangoPay: the country and nationality lists (CountriesListResponse).
        router.get("api/custom/mangopay/countries-code/list?_format=json", Access.USER) { _ ->
            Reply.ok(obj(
                "message" to "",
                "countries" to state.list("countries").deepCopy(),
                "nationalities" to state.list("nationalities").deepCopy(),
            ))
        }

        // CreateAccountMangoPayRequest -> CreateUserMangoPayResponse: the client's payment account, from the checked
        // birth date, nationality and residence.
        router.post("api/custom/mangopay/client/create?_format=json", Access.USER) { call ->
            val user = call.user ?: return@post notFound()
            val birth = call.body.long("birthdate")
            val nationality = call.string("nationality")
            val residence = call.string("country_of_residence")
            val adultBefore = java.util.Calendar.getInstance().apply { add(java.util.Calendar.YEAR, -18) }.timeInMillis / 1000
            when {
                birth == 0L || birth == -1L -> return@post Reply.fail("Please select your date of birth.") // the app's "none"
                birth > adultBefore -> return@post Reply.fail("You must be 18 or over to pay for care.")
                state.first("nationalities", "value", nationality) == null -> return@post Reply.fail("Please select your nationality.")
                state.first("countries", "value", residence) == null -> return@post Reply.fail("Please select your country of residence.")
            }
            val added = user.long("dob") == 0L
            user.addProperty("dob", birth)
            user.addProperty("nationality", nationality)
            user.addProperty("nationality_value", state.first("nationalities", "value", nationality)!!.str("title"))
            user.addProperty("country_of_residence", residence)
            user.addProperty("country_of_residence_value", state.first("countries", "value", residence)!!.str("title"))
            if (user.long("mango_id") == 0L) {
                user.addProperty("mango_id", 880_000_000L + state.nextId("mango_accounts", "n"))
                user.addProperty("wallet_id", "W" + user.long("mango_id"))
            }
            Reply.ok(obj(
                "user_id" to call.userId, "mango_id" to user.str("mango_id"), "wallet_id" to user.str("wallet_id"),
                "messasge" to "Your payment details are confirmed.", "is_date_added" to added,
            ))
        }

        // NewCardRequest -> ClientAppGenerateNewCardResponse: a card pre-registration for the MangoPay SDK.
        router.post("api/custom/mangopay/card-token-info?_format=json", Access.USER) { call ->
            val user = call.user ?: return@post notFound()
            if (user.long("mango_id") == 0L) return@post Reply.fail("Please confirm your personal details first.")
            val n = state.nextId("card_preregistrations", "n")
            val pre = obj(
                "n" to n, "id" to "prereg-$n", "user_id" to call.userId, "used" to false,
                "accessKey" to token(), "preregistrationData" to token(),
            )
            state.list("card_preregistrations").add(pre)
            Reply.ok(obj(
                "accessKey" to pre.str("accessKey"), "baseUrl" to backend.baseUrl,
                "cardPreregistrationId" to pre.str("id"), "cardRegistrationUrl" to "${backend.baseUrl}mangopay/card-registration/$n",
                "cardType" to "CB_VISA_MASTERCARD", "clientId" to "norvora-standin",
                "preregistrationData" to pre.str("preregistrationData"),
            ))
        }

        // ClientAppGetSavedCardRequest -> ClientAppGetSavedCardResponse
        router.post("api/custom/mangopay/savedcard/list?_format=json", Access.USER) { call ->
            Reply.ok(obj(
                "message" to "", "mango_id" to (call.user?.str("mango_id") ?: ""), "user_id" to call.userId,
                "cards" to activeCards(state, call.userId).map {
                    obj("card_number" to it.str("card_number"), "card_exp_date" to it.str("card_exp_date"), "card_id" to it.str("card_id"))
                },
            ))
        }

        // ClientAppRemoveCardRequest -> CommonMessageResponse
        router.post("api/custom/mangopay/client/cards/remove?_format=json", Access.USER) { call ->
            val card = activeCards(state, call.userId).firstOrNull { it.str("card_id") == call.string("card_id") }
                ?: return@post Reply.fail("We could not find that card.")
            card.addProperty("active", false)
            Reply.message("Your card has been removed.")
        }

        // ClientAppCardAuthorizationRequest (saved card: card_id) or NewCardAuthorizationRequest (a card just
        // registered: registration_data) -> ClientAppCardAuthorizationResponse: a pay-in waiting for 3-D Secure.
        router.post("api/custom/mangopay/card/authorize?_format=json", Access.USER) { call ->
            val shift = ownShift(state, call) ?: return@post notFound()
            if (shift.int("status") != PENDING)
                return@post Reply.fail("This shift is no longer waiting for payment.", data = obj("is_require_goto_shift" to true))
            val registration = call.string("registration_data").trim()
            val cardId = if (call.body.has("registration_data")) {
                val pre = state.where("card_preregistrations", "user_id", call.userId).lastOrNull { !it.bool("used") }
                if (registration.isEmpty() || pre == null) return@post Reply.fail("The card could not be registered. Please try again.")
                pre.addProperty("used", true)
                pre.addProperty("registration_data", registration)
                "registered-${pre.str("id")}"
            } else {
                activeCards(state, call.userId).firstOrNull { it.str("card_id") == call.string("card_id") }?.str("card_id")
                    ?: return@post Reply.fail("Please choose a saved card or enter a new one.")
            }
            val n = state.nextId("pay_ins", "n")
            state.list("pay_ins").add(obj(
                "n" to n, "id" to "payin-$n", "type" to "card", "shift_id" to shift.int("shift_id"), "user_id" to call.userId,
                "card_id" to cardId, "amount" to amounts(state, shift).afterFees, "status" to "waiting_3ds",
                "browser_user_agent" to (call.body.get("Browser_Info")?.takeIf { it.isJsonObject }?.asJsonObject?.str("UserAgent") ?: ""),
            ))
            Reply.ok(obj(
                "message" to "Please confirm the payment with your bank.",
                "is_require_goto_shift" to false,
                "payment_info" to obj(
                    "preAuthId" to "payin-$n",
                    "SecureModeRedirectURL" to "${backend.baseUrl}mangopay/secure-mode/payin-$n",
                    "SecureModeReturnURL" to "${backend.baseUrl}mangopay/checkout/success?pay_in=payin-$n",
                    "status" to "CREATED",
                ),
            ))
        }

        // CarerAppCountryListRequest (type 4) -> CarerAppCountryListResponse: the bank account types.
        router.post("car2/api/custom/mangopay/dropdown-items?_format=json", Access.USER) { call ->
            if (call.int("type") != 4) return@post Reply.fail("Unknown list.")
            Reply.ok(obj("type" to 4, "message" to "", "values" to state.list("bank_types").deepCopy()))
        }

        // ClientAddBAnkDetailsRequest -> ClientAddCardDetailsResponse: a direct debit mandate, waiting for the
        // client to confirm it on its web page (confirmMandate: a test's call).
        router.post("api/custom/mangopay/mandate/create?_format=json", Access.USER) { call ->
            val type = state.list("bank_types").objects().firstOrNull {
                it.str("value") == call.string("bank_type") || it.str("title") == call.string("bank_type")
            }?.str("value")
            val account = call.string("account_number").filter { !it.isWhitespace() }
            val sort = call.string("sort_code").filter { it.isLetterOrDigit() }
            val problem = when {
                type == null -> "Please choose the type of bank account."
                call.string("account_owner_name").isBlank() -> "Please enter the account owner's name."
                type == "GB" && !account.matches(Regex("\\d{8}")) -> "The account number must have 8 digits."
                type == "GB" && !sort.matches(Regex("\\d{6}")) -> "The sort code must have 6 digits."
                // The IBAN check here only matches the shape (two letters, two digits, then 11 to
                // 30 letters or digits). It never verifies the two check digits with the ISO 13616
                // mod-97 rule, and it does not check the country's fixed length. So an IBAN with a
                // wrong check digit or the wrong length for its country is accepted and turned
                // into a mandate, whereas a full IBAN validation rejects it.
                type == "IBAN" && !account.matches(Regex("[A-Za-z]{2}\\d{2}[A-Za-z0-9]{11,30}")) -> "Please enter a valid IBAN."
                // The BIC is accepted on its length alone: 8 or 11 letters or digits once other
                // characters are dropped. ISO 9362 also fixes the layout (four letters for the
                // bank, two letters for the country, two letters or digits for the location, and
                // an optional three-character branch), so a value such as eight digits passes here
                // but is not a valid BIC.
                type == "IBAN" && !(sort.length == 8 || sort.length == 11) -> "Please enter a valid BIC."
                call.user?.long("mango_id") == 0L -> "Please confirm your personal details first."
                else -> null
            }
            if (problem != null) return@post Reply.fail(problem)
            val id = 660_000L + state.nextId("mandates", "n")
            state.list("mandates").add(obj(
                "n" to id - 660_000L, "mandate_id" to id, "user_id" to call.userId, "shift_id" to call.int("shift_id"),
                "bank_type" to type, "account_number" to "****" + account.takeLast(4),
                "owner" to call.string("account_owner_name").trim(), "status" to "created",
            ))
            Reply.ok(obj(
                "user_id" to call.userId,
                "confirmation_url" to "${backend.baseUrl}mangopay/mandate/$id/confirm",
                "return_url" to "${backend.baseUrl}mangopay/mandate/$id/returnURL",
                "mandate_id" to id.toString(),
                "message" to "Please confirm the direct debit mandate.",
            ))
        }

        // ClientAppMandateVaildateRequest -> ClientAppMandateVaildateResponse: whether the client can pay by direct debit.
        router.post("api/custom/mangopay/mandate/validate?_format=json", Access.USER) { call ->
            val mandate = activeMandate(state, call.userId)
            Reply.ok(obj(
                "message" to if (mandate == null) "Add a bank account to pay by direct debit." else "",
                "user_id" to call.userId,
                "is_direct_payment" to (mandate != null),
                "bank_account_number" to (mandate?.str("account_number") ?: ""),
                "mandate_id" to (mandate?.long("mandate_id") ?: 0L),
            ))
        }

        // ClientAppMandateRemoveRequest -> CommonMessageResponse
        router.post("api/custom/mangopay/client/mandate_remove?_format=json", Access.USER) { call ->
            val mandate = activeMandate(state, call.userId)?.takeIf { it.long("mandate_id") == call.body.long("mandate_id") }
                ?: return@post Reply.fail("We could not find that bank account.")
            mandate.addProperty("status", "removed")
            Reply.message("Your bank account has been removed.")
        }

        // ClientAppPayDirectDebitRequest -> ClientAppCardAuthorizationResponse: a direct debit payment is requested;
        // the shift waits for it (Payment In-Process).
        router.post("api/custom/mangopay/client/manadatepay?_format=json", Access.USER) { call ->
            val shift = ownShift(state, call) ?: return@post notFound()
            val mandate = activeMandate(state, call.userId)?.takeIf { it.long("mandate_id") == call.body.long("mandate_id") }
            when {
                shift.int("status") != PENDING ->
                    Reply.fail("This shift is no longer waiting for payment.", data = obj("is_require_goto_shift" to true))
                mandate == null -> Reply.fail("Please add a bank account to pay by direct debit.")
                else -> {
                    Reply.ok(obj(
                        "message" to "Your direct debit payment has been requested.",
                        "is_require_goto_shift" to false,
                        "payment_info" to obj("preAuthId" to requestDirectDebit(state, shift, mandate), "status" to "CREATED"),
                    ))
                }
            }
        }
    }

    /**
     * The shift actions of api/custom/client_agreement_shift_actions (ClientShiftAndAgreementActionRequest /
     * ClientAppShiftAgreementActionRequest, shift_id set; AgreementApi registers the path and hands them here):
     * Actiontype 4 cancels a shift waiting for approval, 3 approves a shift whose Stripe payment has succeeded.
     */
    fun shiftAction(call: Call): Reply {
        val state = call.state
        val shift = ownShift(state, call) ?: return notFound()
        return when (call.int("Actiontype")) {
            4 -> if (shift.int("status") != PENDING) Reply.fail("This shift can no longer be cancelled.") else {
                shift.addProperty("status", CANCELLED)
                shift.addProperty("cancelled", state.now / 1000)
                Reply.message("The shift has been cancelled.")
            }
            3 -> {
                val intent = state.first("stripe_intents", "intent_id", call.string("intent_id"))
                when {
                    intent == null || intent.int("shift_id") != shift.int("shift_id") ->
                        Reply.fail("We could not find the payment for this shift.")
                    intent.str("status") != "succeeded" -> Reply.fail("The payment for this shift has not been completed.")
                    shift.int("status") != PENDING -> Reply.fail("This shift is no longer waiting for approval.")
                    else -> {
                        approve(state, shift)
                        Reply.message("Thank you. The shift is approved and paid.")
                    }
                }
            }
            else -> Reply.fail("This action is not available for a shift.")
        }
    }

    // What tests call in place of the payment services (nothing in the app reaches these).

    /**
     * The bank's 3-D Secure answer for a card pay-in: on success the shift is approved and paid. Returns the address the
     * 3-D Secure page then opens (the pay-in's return address, or MangoPay's fail address with the reason).
     */
    fun settleCardPayment(backend: Backend, payInId: String, succeeded: Boolean, reason: String = "Your bank declined the payment."): String =
        synchronized(backend.state) {
            val state = backend.state
            val payIn = state.first("pay_ins", "id", payInId) ?: error("no pay-in $payInId")
            check(payIn.str("status") == "waiting_3ds") { "pay-in $payInId is ${payIn.str("status")}" }
            payIn.addProperty("status", if (succeeded) "succeeded" else "failed")
            if (succeeded) {
                approve(state, state.first("shifts", "shift_id", payIn.int("shift_id"))!!)
                "${backend.baseUrl}mangopay/checkout/success?pay_in=$payInId"
            } else {
                "${backend.baseUrl}mangopay/checkout/fail?err=" + java.net.URLEncoder.encode(reason, "UTF-8")
            }
        }

    /** The client confirms a mandate on its web page: it becomes usable, and its shift's payment is requested. */
    fun confirmMandate(backend: Backend, mandateId: Long): String = synchronized(backend.state) {
        val state = backend.state
        val mandate = state.first("mandates", "mandate_id", mandateId) ?: error("no mandate $mandateId")
        mandate.addProperty("status", "active")
        state.first("shifts", "shift_id", mandate.int("shift_id"))?.takeIf { it.int("status") == PENDING }
            ?.let { requestDirectDebit(state, it, mandate) }
        "${backend.baseUrl}mangopay/mandate/$mandateId/returnURL"
    }

    /** Stripe reports the intent's next action done and the payment taken. */
    fun confirmStripeIntent(backend: Backend, intentId: String) = synchronized(backend.state) {
        val intent = backend.state.first("stripe_intents", "intent_id", intentId) ?: error("no intent $intentId")
        intent.addProperty("status", "succeeded")
    }

    // Shift data

    private const val PAGE = 10

    private fun clientShifts(state: State, userId: Int) = state.where("shifts", "client_id", userId)

    private fun ownShift(state: State, call: Call): JsonObject? =
        clientShifts(state, call.userId).firstOrNull { it.int("shift_id") == call.int("shift_id") }

    private fun notFound() = Reply.fail("We could not find this shift.")

    private fun carer(state: State, shift: JsonObject) = state.first("carers", "carer_id", shift.int("carer_id")) ?: JsonObject()

    /** The agreement the shift belongs to (AgreementApi's "agreements" list): its number, title and care recipient. */
    private fun agreement(state: State, shift: JsonObject) = state.first("agreements", "id", shift.int("agreement_id")) ?: JsonObject()

    /** The chat thread between the client and the carer, 0 when they have none yet. */
    private fun threadId(state: State, shift: JsonObject) = state.list("chat_threads").objects()
        .firstOrNull { it.int("client_id") == shift.int("client_id") && it.int("carer_id") == shift.int("carer_id") }
        ?.int("thread_id") ?: 0

    private fun carerName(carer: JsonObject) = "${carer.str("first_name")} ${carer.str("last_name")}".trim()

    private fun approve(state: State, shift: JsonObject) {
        shift.addProperty("status", APPROVED)
        shift.addProperty("approved", state.now / 1000)
    }

    private fun activeCards(state: State, userId: Int) = state.where("cards", "user_id", userId).filter { it.bool("active") }

    private fun activeMandate(state: State, userId: Int) =
        state.where("mandates", "user_id", userId).lastOrNull { it.str("status") == "active" }

    private fun requestDirectDebit(state: State, shift: JsonObject, mandate: JsonObject): String {
        val n = state.nextId("pay_ins", "n")
        state.list("pay_ins").add(obj(
            "n" to n, "id" to "payin-$n", "type" to "direct_debit", "shift_id" to shift.int("shift_id"),
            "user_id" to shift.int("client_id"), "mandate_id" to mandate.long("mandate_id"),
            "amount" to amounts(state, shift).afterFees, "status" to "requested",
        ))
        shift.addProperty("status", IN_PROCESS)
        return "payin-$n"
    }

    private fun token() = java.util.UUID.randomUUID().toString().replace("-", "")

    // Pay breakdown: each slot is hours x rate; the client pays the care, a booking fee (a share of the care), VAT on
    // that fee, less the shift's discount (a share of the care). The carer's earnings are the care less commission.

    class Amounts(val care: BigDecimal, val fee: BigDecimal, val vat: BigDecimal, val discount: BigDecimal, val carerEarnings: BigDecimal) {
        val afterFees: BigDecimal get() = care + fee + vat - discount
    }

    private fun money(v: BigDecimal) = v.setScale(2, RoundingMode.HALF_UP)

    private fun money(v: Double) = money(BigDecimal.valueOf(v))

    private fun slotAmount(slot: JsonObject) =
        money(BigDecimal.valueOf(slot.long("end") - slot.long("start")).divide(BigDecimal(3600), 6, RoundingMode.HALF_UP)
            .multiply(BigDecimal.valueOf(slot.double("rate"))))

    fun amounts(state: State, shift: JsonObject): Amounts {
        val pricing = state.section("pricing")
        val care = shift.objects("slots").fold(BigDecimal.ZERO.setScale(2)) { sum, s -> sum + slotAmount(s) }
        val pct = { p: Double -> BigDecimal.valueOf(p).divide(BigDecimal(100)) }
        val fee = money(care * pct(pricing.double("client_booking_fee_percent")))
        val vat = money(fee * pct(pricing.double("vat_percent")))
        val discount = money(care * pct(shift.double("discount_percent")))
        val earnings = money(care - care * pct(pricing.double("carer_commission_percent")))
        return Amounts(care, fee, vat, discount, earnings)
    }

    private fun plain(v: BigDecimal) = v.stripTrailingZeros().toPlainString()

    private fun hoursText(seconds: Long): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        return "$h ${if (h <= 1) "hr" else "hrs"}, $m ${if (m <= 1) "min" else "mins"}"
    }

    private fun day(seconds: Long) = SimpleDateFormat("yyyy-MM-dd", Locale.UK).apply { timeZone = TimeZone.getTimeZone("Europe/London") }
        .format(Date(seconds * 1000))

    private fun listRow(state: State, shift: JsonObject): JsonObject {
        val carer = carer(state, shift)
        val slots = shift.objects("slots")
        return obj(
            "shift_id" to shift.str("shift_id"),
            "carer_pic_url" to carer.str("picture"),
            "client_name" to carerName(carer),
            "invoice_number" to shift.str("invoice_number"),
            "display_name" to carer.str("display_name"),
            "carer_display_name" to carer.str("display_name"),
            "start_date" to (slots.minOfOrNull { it.long("start") } ?: 0L).toString(),
            "end_date" to (slots.maxOfOrNull { it.long("end") } ?: 0L).toString(),
            "thread_id" to threadId(state, shift),
            "carer_id" to shift.int("carer_id"),
            "thread_limit_exceeded" to ChatApi.threadLimitExceeded(state, shift.int("client_id")),
            "refund_status" to shift.int("refund_status"),
            "client_id" to shift.str("client_id"),
            "created_at" to shift.str("created"),
            "shift_status_title" to statusTitles[shift.int("status")].orEmpty(),
            "shift_status" to shift.int("status"),
            "payment" to amounts(state, shift).afterFees.toDouble(),
            "is_display_covid_badge" to false,
        )
    }

    private fun details(state: State, shift: JsonObject, user: JsonObject?): JsonObject {
        val carer = carer(state, shift)
        val client = user ?: JsonObject()
        val agreement = agreement(state, shift)
        val pricing = state.section("pricing")
        val a = amounts(state, shift)
        val slots = shift.objects("slots")
        return obj(
            "user_id" to shift.int("client_id"),
            "vat_status" to false,
            "shift_id" to shift.int("shift_id"),
            "refund_status" to shift.int("refund_status"),
            "refund_date" to shift.long("refund_date"),
            "refund_amount" to if (shift.int("refund_status") == 0) "" else "%.2f".format(Locale.UK, money(shift.double("refund_amount"))),
            "is_mango" to (shift.str("payment_provider") == "mangopay"),
            "mango_id" to client.long("mango_id"),
            "message" to "",
            "shift_title" to agreement.str("shift_name"),
            "norvora_charge" to plain(BigDecimal.valueOf(pricing.double("carer_commission_percent"))),
            "vat_per" to plain(BigDecimal.valueOf(pricing.double("vat_percent"))),
            "shift_final_amount" to a.carerEarnings.toDouble(),
            "shift_grand_amount" to a.care.toDouble(),
            "authority" to shift.get("authority"),
            "norvora_booking_fee_amount" to a.fee.toPlainString(),
            "vat_on_booking_fee_amount" to a.vat.toPlainString(),
            "discounted_amount" to if (a.discount.signum() == 0) "0" else a.discount.toPlainString(),
            "shift_grand_amount_after_fees" to a.afterFees.toPlainString(),
            "shift_data" to obj(
                "sid" to shift.int("shift_id"),
                "shift_status" to shift.int("status"),
                "thread_id" to threadId(state, shift),
                "ag_id" to shift.int("agreement_id"),
                "client_id" to shift.int("client_id"),
                "carer_id" to shift.int("carer_id"),
                "invoice_number" to shift.str("invoice_number"),
                "shift_type" to shift.int("shift_type"),
                "country" to "United Kingdom",
                "ag_number" to agreement.str("ag_number"),
                "shift_name" to agreement.str("shift_name"),
                "client_first_name" to client.str("first_name"),
                "client_last_name" to client.str("last_name"),
                "display_name" to client.str("display_name"),
                "client_address_line1" to client.str("address_line1"),
                "client_address_line2" to client.str("address_line2"),
                "client_postal_code" to client.str("postcode"),
                "client_country" to client.str("country"),
                "client_locality" to client.str("city"),
                "carer_first_name" to carer.str("first_name"),
                "carer_last_name" to carer.str("last_name"),
                "carer_display_name" to carer.str("display_name"),
                "carer_user_name" to carer.str("display_name"),
                "carer_address_line1" to carer.str("city"),
                "carer_address_line2" to "",
                "carer_postal_code" to carer.str("postcode"),
                "carer_country" to "United Kingdom",
                "carer_locality" to carer.str("city"),
                "carer_pic_url" to carer.str("picture"),
                "shift_status_title" to statusTitles[shift.int("status")].orEmpty(),
                "recipient_name" to agreement.str("care_recipient_first_name"),
                "recipient_last_name" to agreement.str("care_recipient_last_name"),
                "recipient_house_name_number" to "",
                "recipient_street_address" to agreement.str("care_recipient_address"),
                "recipient_street_address_2" to agreement.str("care_recipient_address2"),
                "recipient_city" to agreement.str("care_city"),
                "recipient_post_code" to agreement.str("care_postcode"),
                "shift_created_date" to shift.long("created"),
                "shift_approve_date" to shift.long("approved"),
                "slot" to slots.map {
                    obj("hours_day" to hoursText(it.long("end") - it.long("start")), "end_date_time" to it.long("end"),
                        "start_date_time" to it.long("start"), "total_amount" to slotAmount(it).toDouble(), "ss_id" to it.int("ss_id"))
                },
                "start_shift_date" to day(slots.minOfOrNull { it.long("start") } ?: 0L),
                "end_shift_date" to day(slots.maxOfOrNull { it.long("end") } ?: 0L),
                "pricing_discount" to plain(BigDecimal.valueOf(shift.double("discount_percent"))),
                "client_pricing_norvora_charge" to plain(BigDecimal.valueOf(pricing.double("client_booking_fee_percent"))),
                "client_pricing_vat_per" to plain(BigDecimal.valueOf(pricing.double("vat_percent"))),
                "client_pricing_discount" to plain(BigDecimal.valueOf(shift.double("discount_percent"))),
            ),
        )
    }

    // The invoice: a one-page PDF listing the shift's slots and amounts.

    private fun invoicePdf(state: State, shift: JsonObject, feeInvoice: Boolean): ByteArray {
        val carer = carer(state, shift)
        val a = amounts(state, shift)
        val lines = mutableListOf(
            if (feeInvoice) "Booking fee invoice FEE-${shift.str("invoice_number")}" else "Invoice ${shift.str("invoice_number")}",
            "${agreement(state, shift).str("shift_name")}, care by ${carerName(carer)}",
        )
        if (feeInvoice) {
            lines += "Booking fee: GBP ${a.fee}"
            lines += "VAT on the booking fee: GBP ${a.vat}"
        } else {
            shift.objects("slots").forEach {
                lines += "${day(it.long("start"))}: ${hoursText(it.long("end") - it.long("start"))} at GBP ${money(it.double("rate"))}/hour = GBP ${slotAmount(it)}"
            }
            lines += "Care: GBP ${a.care}, booking fee GBP ${a.fee}, VAT GBP ${a.vat}, discount GBP ${a.discount}"
            lines += "Total: GBP ${a.afterFees}"
        }
        val text = lines.withIndex().joinToString("\n") { (i, l) ->
            "BT /F1 11 Tf 50 ${780 - 20 * i} Td (${l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")}) Tj ET"
        }
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length ${text.toByteArray(Charsets.ISO_8859_1).size} >>\nstream\n$text\nendstream",
        )
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o ->
            val at = out.toString().toByteArray(Charsets.ISO_8859_1).size
            out.append("${i + 1} 0 obj\n$o\nendobj\n")
            at
        }
        val xref = out.toString().toByteArray(Charsets.ISO_8859_1).size
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }
}
