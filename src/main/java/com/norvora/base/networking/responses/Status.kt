/*
 * Enumerates five states: loading, success, two error kinds, and unauthorized.
 */
package com.norvora.base.networking.responses

enum class Status {
    LOADING,
    SUCCESS,
    ERROR,
    API_ERROR,
    UNAUTHORIZED
}
