/*
 * Five date categories with no attached values: TODAY, YESTERDAY, WEEK_DAYS, OTHER and FUTURE.
 */
package com.norvora.base.enums

enum class DateTypeEnum{
    TODAY,
    YESTERDAY,
    WEEK_DAYS,
    OTHER,
    FUTURE
}
