/*
 * Job list categories with ids 0–4, where NONE (0) acts as the default.
 */
package com.norvora.base.enums

enum class JobType(val id:Int) {
    NONE(0),
    INVITED(1),
    ACCEPTANCE(2),
    ARCHIVED(3),
    APPLIED(4)
}
