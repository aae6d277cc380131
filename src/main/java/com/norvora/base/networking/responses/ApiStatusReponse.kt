/*
 * Wraps an API call's state as LOADING, SUCCESS or ERROR together with a payload. The constructor
 * is private, so instances come only from the companion factories, and callers read the state
 * through getStatus and a default error's resource id through getErrorResourceID.
 */
package com.norvora.base.networking.responses

class ApiStatusReponse<T> private constructor(
    private val status: Status,
    val data: T,
    val errorMessage: String?,
    private val errorResourceID: Int = 0
) {

    fun getStatus(): Status {
        return status
    }

    fun getErrorResourceID():Int{
        return errorResourceID
    }

    companion object {

        fun loading(): ApiStatusReponse<*> {
            return ApiStatusReponse<Any?>(Status.LOADING, null, null)
        }

        fun <T> success(data: T): ApiStatusReponse<T> {
            return ApiStatusReponse(Status.SUCCESS, data, null)
        }

        /**
         * The error payload is carried in data, and errorMessage stays null here, as it does in
         * every factory.
         */
        fun <T> error(error: T): ApiStatusReponse<T> {
            return ApiStatusReponse(Status.ERROR, error, null)
        }

        fun <T> getServerDownResponse(error: T): ApiStatusReponse<T> {
            return ApiStatusReponse(Status.ERROR, error, null)
        }

        fun defaultError(errorMessageID:Int): ApiStatusReponse<*> {
            return ApiStatusReponse<Any?>(Status.ERROR, null, null,errorMessageID)
        }
    }



}
