// Stand-in for the app's backend server: the start and sign-in endpoints of NorvoraAPI.kt (clientAppGetConfig,
// clientAppAPIVersion, sendDeviceToken, appInstalled, getClientLoginType, login, refreshToken / updateToken,
// userInfo, logOut, clientReportErrorLog) and the account endpoints (userRegister, forgotPassword, changePassword,
// generateOtp, verifyOtp), answered in the shapes of the app's response classes.
package com.norvora.stubs.backend

import com.google.gson.JsonObject

object AccountApi : ApiGroup {

    override fun register(router: Router, backend: Backend) {
        val state = backend.state
        val auth = backend.auth

        // ClientAppGetconfigResponse
        router.get("api/app-configuration-data-client?_format=json") { call ->
            val c = state.section("config")
            // a test sets config.site_down to see the app's maintenance screen (DashboardApi)
            if (c.bool("site_down")) return@get Reply.error(503, "The service is down for maintenance.")
            val languages = c.get("languages")?.takeIf { it.isJsonObject } ?: JsonObject()
            // the post-a-job chips: keys from 3, in the order the app names them (ClientAppTYCRLangaugeCareEnum)
            val tuycrLanguages = c.get("languages_tuycr")?.takeIf { it.isJsonObject } ?: JsonObject()
            Reply.ok(obj(
                "marketing_consent_message" to c.str("marketing_consent_message"),
                "message" to "",
                "languages_tuycr" to tuycrLanguages.deepCopy(),
                "languages_filter" to languages.deepCopy(),
                "faqs_url" to c.str("faqs_path").let { if (it.isEmpty()) "" else backend.baseUrl + it },
                "recommend_carer_offer_text" to c.str("recommend_carer_offer_text"),
                "emergency_wait_time" to c.int("emergency_wait_time"),
                "funding_type" to c.array("funding_types").deepCopy(),
                "mangopay_payment_fail_title" to c.str("mangopay_payment_fail_title"),
                "mangopay_payment_fail_desc" to c.str("mangopay_payment_fail_desc"),
                "user_consent" to (c.get("user_consent")?.deepCopy() ?: JsonObject()),
            ))
        }

        // SendAppVersionRequest -> SendAppVersionResponse
        router.post("api/custom/client_send_api_version?_format=json", Access.OPTIONAL) { call ->
            val c = state.section("config")
            val version = call.body.double("app_version")
            val force = version < c.double("min_app_version")
            val available = version < c.double("latest_app_version")
            val user = call.user
            val device = device(state, call)
            device.addProperty("app_version", version)
            device.addProperty("device_info", call.string("device_info"))
            device.addProperty("os_version", call.string("os_version"))
            if (call.string("device_token").isNotEmpty()) device.addProperty("device_token", call.string("device_token"))
            val (title, message) = when {
                force -> "Update required" to "This version of the app is no longer supported. Please update to continue."
                available -> "Update available" to "A new version of the app is available."
                else -> "" to ""
            }
            Reply.ok(obj(
                "user_id" to call.userId,
                "device_token" to call.string("device_token"),
                "device_info" to call.string("device_info"),
                "os_version" to call.string("os_version"),
                "app_version" to version,
                "is_froce_update" to force,
                "is_show_update_availability" to available,
                // an answer is recorded (DashboardApi's consent_update), or a yes from before
                "is_consent_added" to (user?.let { it.has("consent_answered_at") || it.bool("agree_consent") } ?: false),
                "message" to message,
                "title" to title,
                "is_emergency_contact_marked" to state.where("emergency_contacts", "user_id", call.userId)
                    .any { it.bool("is_emergency_contact") },
            ))
        }

        // SendDeviceTokenRequest -> CommonMessageResponse
        router.post("api/custom/senddevicetoken?_format=json", Access.OPTIONAL) { call ->
            val token = call.string("device_token").trim()
            if (token.isEmpty()) return@post Reply.fail("The device token is missing.")
            val device = device(state, call)
            device.addProperty("device_token", token)
            device.addProperty("device_type", call.int("device_type"))
            device.addProperty("is_logged_in", call.int("is_logged_in"))
            Reply.message("Device token saved.")
        }

        // BranchIOInstallRequest -> CommonMessageResponse
        router.post("api/custom/branchio/download-app-track") { call ->
            val url = call.string("branch_io_url")
            if (url.isEmpty()) return@post Reply.fail("The Branch link is missing.")
            val installs = state.list("branch_installs")
            if (call.deviceId.isNotEmpty() && state.where("branch_installs", "device_id", call.deviceId).isNotEmpty())
                return@post Reply.message("This install was already recorded.")
            installs.add(obj(
                "id" to state.nextId("branch_installs"),
                "device_id" to call.deviceId,
                "utm_source" to call.string("utm_source"),
                "utm_campaign" to call.string("utm_campaign"),
                "utm_medium" to call.string("utm_medium"),
                "branch_io_url" to url,
                "created" to state.now,
            ))
            Reply.message("Install recorded.")
        }

        // LoginTypeRequest -> LoginTypeResponse. An OTP account is sent a fresh code.
        router.post("/api/custom/get-client-login-type") { call ->
            val id = call.string("email_mobile").trim()
            if (id.isEmpty()) return@post Reply.fail("Please enter your email address or mobile number.")
            val user = state.userByLogin(id)
                ?: return@post Reply.ok(obj(
                    "is_user_exist" to false, "is_otp_user" to false, "is_admin" to false,
                    "email_mobile" to id, "show_otp_sent_message" to "",
                    "message" to "We could not find an account for $id. Would you like to sign up?",
                ))
            val otpUser = user.bool("otp_login")
            // An administrator goes on to sign in as a client with the administrator's own password (masquerade).
            if (roles(user).contains("administrator")) {
                state.where("admin_lookups", "device_id", call.deviceId).forEach { state.list("admin_lookups").remove(it) }
                state.list("admin_lookups").add(obj("device_id" to call.deviceId, "admin_id" to user.int("user_id")))
            }
            val sent = if (otpUser) "Please type the verification code sent to ${mask(auth.sendOtp(user).sentTo)}" else ""
            Reply.ok(obj(
                "is_user_exist" to true,
                "is_otp_user" to otpUser,
                "is_admin" to roles(user).contains("administrator"),
                "email_mobile" to id,
                "show_otp_sent_message" to sent,
                "message" to sent,
            ))
        }

        // LoginRequest (name, pass) -> LoginResponse. An OTP account signs in with its last code.
        router.post("api/custom/login?_format=json") { call ->
            val name = call.string("name").trim()
            val pass = call.string("pass")
            if (name.isEmpty() || pass.isEmpty()) return@post Reply.fail("Please enter your email address and password.")
            val user = state.userByLogin(name)
                ?: return@post Reply.fail("Sorry, unrecognised email address or password.", 401)
            val otpUser = user.bool("otp_login")
            // The administrator who looked up their own account on this device, when the password is theirs.
            val admin = state.first("admin_lookups", "device_id", call.deviceId)?.let { state.user(it.int("admin_id")) }
                ?.takeIf { it.str("password").isNotEmpty() && it.str("password") == pass && it !== user }
            if (admin != null) {
                if (!roles(user).contains("client"))
                    return@post Reply.fail("Only client accounts can be opened as an administrator.", 403)
            } else if (otpUser) {
                if (!auth.useOtp(user.int("user_id"), pass))
                    return@post Reply.fail("That verification code is wrong or has expired.", 401)
            } else if (user.str("password").isEmpty() || user.str("password") != pass) {
                return@post Reply.fail("Sorry, unrecognised email address or password.", 401)
            }
            if (admin == null) user.addProperty("last_login", state.now)
            val data = loginData(user, auth.signIn(user.int("user_id"), call.deviceId), "You are signed in.")
            data.addProperty("is_masquerade_user", admin != null)
            Reply.ok(data, "You are signed in.")
        }

        // RequestTokenRequest -> LoginResponse. A refused refresh answers status_code 407: the app's forced logout.
        router.post("api/custom/refresh_token?_format=json") { call ->
            val session = auth.refresh(call.string("refresh_token").trim())
                ?: return@post Reply.fail("Your session has expired. Please sign in again.", 407)
            val user = state.user(session.userId)!!
            Reply.ok(loginData(user, session, "Token refreshed."), "Token refreshed.")
        }

        // UserProfileRequest -> UserProfileResponse
        router.post("api/custom/userinfo?_format=json", Access.USER) { call ->
            val asked = call.int("user_id")
            if (asked != 0 && asked != call.userId) return@post Reply.fail("You can only read your own profile.", 403)
            Reply.ok(profile(state, call.user!!))
        }

        // LogoutServiceRequest -> CommonMessageResponse: revokes the token and forgets the device token.
        router.post("api/custom/custom_logout?_format=json", Access.USER) { call ->
            val token = call.string("device_token")
            state.where("devices", "user_id", call.userId)
                .filter { it.str("device_id") == call.deviceId || (token.isNotEmpty() && it.str("device_token") == token) }
                .forEach { it.addProperty("device_token", ""); it.addProperty("user_id", 0) }
            auth.revoke(call.session!!)
            Reply.message("You have been logged out.")
        }

        // RegisterRequest -> RegisterResponse: a new client account (signed in afterwards through login).
        router.post("api/custom/v2/clientsignup?_format=json") { call ->
            val email = call.string("email").trim()
            val mobile = call.string("mobile").trim()
            val missing = listOf("first_name" to "first name", "last_name" to "last name", "email" to "email address",
                "password" to "password", "mobile" to "mobile number")
                .filter { call.string(it.first).isBlank() }.map { it.second }
            when {
                missing.isNotEmpty() -> return@post Reply.fail("Please enter your ${missing.joinToString(", ")}.")
                !EMAIL.matches(email) -> return@post Reply.fail("$email is not a valid email address.")
                !call.bool("terms") -> return@post Reply.fail("Please accept the terms and conditions.")
                state.userByLogin(email) != null ->
                    return@post Reply.fail("An account with the email address $email already exists. Please sign in.")
                state.userByLogin(mobile) != null ->
                    return@post Reply.fail("An account with the mobile number $mobile already exists. Please sign in.")
            }
            val user = obj(
                "user_id" to state.nextId("users", "user_id"),
                "username" to email,
                "email" to email,
                "password" to call.string("password"),
                "otp_login" to false,
                "roles" to listOf("authenticated", "client"),
                "dob" to 0,
                "funding_type_id" to call.int("funding_type_id"),
                "agree_consent" to false,
                "is_otp_verification_required" to false,
                "terms" to true,
                "signup_start_time" to call.body.long("signup_start_time"),
                "created" to state.now,
            )
            listOf("first_name", "last_name", "display_name", "mobile", "post_code_care_seeker", "funding_other_text",
                "address_line1", "address_line2", "city", "country", "utm_source", "utm_campaign", "utm_medium",
                "branch_io_url").forEach { user.addProperty(it, call.string(it).trim()) }
            user.addProperty("post_code_of_care_seeker", call.string("post_code_care_seeker").trim())
            user.addProperty("postcode", call.string("postal_code").trim())
            state.list("users").add(user)
            val message = "Your account has been created."
            val data = obj("message" to message, "email" to email, "is_otp_verified" to false, "terms" to true)
            listOf("first_name", "last_name", "display_name", "mobile", "post_code_care_seeker", "country", "city",
                "funding_other_text").forEach { data.addProperty(it, user.str(it)) }
            data.addProperty("funding_type_id", user.int("funding_type_id"))
            Reply.ok(data, message)
        }

        // ForgotPasswordRequest -> ForgotPasswordResponse: a reset link is "mailed" (kept in password_resets).
        router.post("api/custom/forgotpassword?_format=json") { call ->
            val email = call.string("email").trim()
            val user = state.userByLogin(email)?.takeIf { email.contains('@') }
                ?: return@post Reply.fail("We could not find an account for $email.", 404, obj("email" to email))
            if (user.bool("otp_login"))
                return@post Reply.fail("This account signs in with a code sent by SMS, so it has no password to reset.",
                    400, obj("email" to email))
            state.list("password_resets").add(obj(
                "user_id" to user.int("user_id"), "email" to user.str("email"),
                "token" to java.util.UUID.randomUUID().toString(), "created" to state.now,
            ))
            val message = "We have sent a link to reset your password to ${user.str("email")}."
            Reply.ok(obj("message" to message, "email" to user.str("email")), message)
        }

        // ChangePasswordRequest -> ChangePasswordResponse
        router.post("api/custom/changepassword?_format=json", Access.USER) { call ->
            val user = call.user!!
            val old = call.string("oldpassword")
            val new = call.string("newpassword")
            when {
                call.int("user_id") != call.userId -> return@post Reply.fail("You can only change your own password.", 403)
                user.bool("otp_login") -> return@post Reply.fail("This account signs in with a code sent by SMS and has no password.")
                old != user.str("password") -> return@post Reply.fail("Your current password is not correct.")
                new.isBlank() -> return@post Reply.fail("Please enter a new password.")
                new == old -> return@post Reply.fail("The new password must be different from the current one.")
            }
            user.addProperty("password", new)
            Reply.message("Your password has been changed. Please sign in again with your new password.")
        }

        // GenerateOtpRequest -> ResendOtpResponse: a code for the mobile number given (a new number while signed in).
        router.post("api/custom/client/generate_otp", Access.OPTIONAL) { call ->
            val user = call.user ?: state.userByLogin(call.string("email"))
                ?: return@post Reply.fail("We could not find your account.", 404)
            val mobile = call.string("mobile_number").ifBlank { call.string("mobile") }.trim().ifEmpty { user.str("mobile") }
            if (State.normaliseMobile(mobile).length !in 9..11) return@post Reply.fail("$mobile is not a valid mobile number.")
            val sends = state.where("otp_sends", "user_id", user.int("user_id")).filter { it.long("at") > state.now - HOUR }
            val exceeded = sends.size >= MAX_OTP_SENDS
            val data = obj("email" to user.str("email"), "mobile_number" to mobile, "is_otp_attempt_exceed" to exceeded)
            if (exceeded) {
                data.addProperty("message", "You have asked for too many codes. Please try again in an hour.")
                return@post Reply.ok(data, data.str("message"))
            }
            state.list("otp_sends").add(obj("user_id" to user.int("user_id"), "mobile" to mobile, "at" to state.now))
            auth.sendOtp(user.deepCopy().apply { addProperty("mobile", mobile) })
            data.addProperty("message", "Please type the verification code sent to ${mask(mobile)}")
            Reply.ok(data, data.str("message"))
        }

        // OTPVerifyRequest -> OTPVerifyResponse: a right code confirms the number it was sent to.
        router.post("api/custom/client/otp_verify", Access.OPTIONAL) { call ->
            val user = call.user ?: state.userByLogin(call.string("email"))
                ?: return@post Reply.fail("We could not find your account.", 404)
            val id = user.int("user_id")
            val sentTo = auth.lastOtp(id)?.sentTo ?: ""
            val owner = state.userByLogin(sentTo)
            if (owner != null && owner.int("user_id") != id)
                return@post Reply.fail("The mobile number $sentTo is already used by another account.", 400,
                    obj("is_mobile_exist" to true, "user_id" to id.toString()))
            if (!auth.useOtp(id, call.string("otp")))
                return@post Reply.fail("That verification code is wrong or has expired.", 400, obj("user_id" to id.toString()))
            user.addProperty("mobile", sentTo)
            user.addProperty("is_otp_verification_required", false)
            val message = "Your mobile number has been verified."
            Reply.ok(obj("message" to message, "user_id" to id.toString(), "is_mobile_exist" to false), message)
        }

        // ReportFailureAPIListRequest -> CommonMessageResponse: keeps the entries.
        router.post("api/app-error-log?_format=json", Access.OPTIONAL) { call ->
            val errors = call.body.objects("errors")
            if (errors.isEmpty()) return@post Reply.fail("No error log entries were sent.")
            val logs = state.list("error_logs")
            errors.forEach { e ->
                val entry = e.deepCopy()
                entry.addProperty("id", state.nextId("error_logs"))
                entry.addProperty("received", state.now)
                entry.addProperty("device_id", call.deviceId)
                entry.addProperty("app_type", call.header("app-type") ?: "")
                logs.add(entry)
            }
            Reply.message("${errors.size} error log entr${if (errors.size == 1) "y" else "ies"} saved.")
        }
    }

    private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
    private const val HOUR = 60 * 60 * 1000L
    private const val MAX_OTP_SENDS = 5

    private fun roles(user: JsonObject): List<String> = user.array("roles").strings()

    /** LoginResponse.UserDetails for a new or renewed session. */
    private fun loginData(user: JsonObject, session: Session, message: String): JsonObject = obj(
        "user_id" to user.int("user_id").toString(),
        "mail" to user.str("email"),
        "username" to user.str("username"),
        "display_name" to user.str("display_name"),
        "roles" to user.array("roles").deepCopy(),
        "token_type" to "Bearer",
        "expires_in" to maxOf(0L, (session.accessExpiresAt - System.currentTimeMillis()) / 1000),
        "access_token" to session.accessToken,
        "refresh_token" to session.refreshToken,
        "is_masquerade_user" to false,
        "is_otp_verified" to user.bool("otp_login"),
        "message" to message,
        "is_otp_user" to user.bool("otp_login"),
    )

    /** UserProfileResponse.UserProfile from the account record. */
    private fun profile(state: State, user: JsonObject): JsonObject {
        val fundingId = user.int("funding_type_id")
        val fundingText = state.section("config").objects("funding_types")
            .firstOrNull { it.int("id") == fundingId }?.str("title") ?: ""
        val p = obj(
            "user_id" to user.int("user_id").toString(),
            "agree_consent" to user.bool("agree_consent"),
            "is_otp_verification_required" to user.bool("is_otp_verification_required"),
            "dob" to user.long("dob"),
            "funding_type_id" to fundingId,
            "funding_type_text" to fundingText,
            "is_otp_user" to user.bool("otp_login"),
            "authority" to user.get("authority")?.deepCopy(),
            "message" to "",
        )
        listOf("nationality", "nationality_value", "country_of_residence", "country_of_residence_value", "email",
            "first_name", "last_name", "display_name", "mobile", "address_line1", "address_line2", "postcode", "city",
            "country", "post_code_of_care_seeker", "funding_other_text").forEach { p.addProperty(it, user.str(it)) }
        return p
    }

    /** The "devices" record for this request's device-id header (made on first use), linked to the signed-in caller. */
    private fun device(state: State, call: Call): JsonObject {
        val d = state.first("devices", "device_id", call.deviceId)
            ?: obj("device_id" to call.deviceId, "user_id" to 0).also { state.list("devices").add(it) }
        if (call.userId != 0) d.addProperty("user_id", call.userId)
        d.addProperty("app_type", call.header("app-type") ?: "")
        d.addProperty("updated", state.now)
        return d
    }

    /** "07700900456" -> "*******456" */
    private fun mask(mobile: String): String =
        if (mobile.length <= 3) mobile else "*".repeat(mobile.length - 3) + mobile.takeLast(3)
}
