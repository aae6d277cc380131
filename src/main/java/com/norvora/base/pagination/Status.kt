/*
 * Outcome of a paged load, held in NetworkState: RUNNING while loading, SUCCESS when done, FAILED
 * with a message.
 */
package com.norvora.base.pagination

enum class Status {
    RUNNING,
    SUCCESS,
    FAILED
}
