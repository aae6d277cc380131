/*
 * Statuses of a posted job. Ids start at 1, so no constant has id 0.
 */
package com.norvora.base.enums

enum class PostedJobStatus(val id:Int) {
    CLOSED(1),
    PUBLISHED(2),
    PENDING_APPROVAL(3)
}
