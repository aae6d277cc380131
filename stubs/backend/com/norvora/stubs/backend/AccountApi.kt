// Stand-in for the app's backend server: the start and sign-in endpoints of NorvoraAPI.kt (clientAppGetConfig,
// clientAppAPIVersion, sendDeviceToken, appInstalled, getClientLoginType, login, refreshToken / updateToken,
// userInfo, logOut, clientReportErrorLog), answered in the shapes of the app's response classes.
package com.norvora.stubs.backend

import com.google.gson.JsonObject

object AccountApi : ApiGroup {

    override fun register(router: Router, backend: Backend) {
        val state = backend.state
        val auth = backend.auth

        // ClientAppGetconfigResponse
        router.get("api/app-configuration-data-client?_format=json") { call ->
            val c = state.section("config")
            val languages = c.get("languages")?.takeIf { it.isJsonObject } ?: JsonObject()
            Reply.ok(obj(
                "marketing_consent_message" to c.str("marketing_consent_message"),
                "message" to "",
                "languages_tuycr" to languages.deepCopy(),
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
                "is_consent_added" to (user?.bool("agree_consent") ?: false),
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
            if (otpUser) {
                if (!auth.useOtp(user.int("user_id"), pass))
                    return@post Reply.fail("That verification code is wrong or has expired.", 401)
            } else if (user.str("password").isEmpty() || user.str("password") != pass) {
                return@post Reply.fail("Sorry, unrecognised email address or password.", 401)
            }
            user.addProperty("last_login", state.now)
            Reply.ok(loginData(user, auth.signIn(user.int("user_id"), call.deviceId), "You are signed in."),
                "You are signed in.")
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
