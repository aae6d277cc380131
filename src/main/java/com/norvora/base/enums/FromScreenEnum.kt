/*
 * Gives each screen a numeric code, with A_ entries numbered 1–11 and F_ entries numbered 101–112.
 * The companion object resolves a code back to its entry.
 */
package com.norvora.base.enums

enum class FromScreenEnum(val value:Int) {
    A_PROFILE(1),
    A_SIGN_UP(2),
    A_CREATE_EVENT(3),
    A_OTP_VERIFICATION_BEFORE_HOME(4),
    A_HOME(5),
    A_MY_EVENT(6),
    A_FRIENDS(7),
    A_EVENT_DETAILS(8),
    A_PREVIEW_EVENT(9),
    A_ADD_FRIENDS(10),
    A_SHARE_EVENT(11),
    F_MEET(101),
    F_NOTIFICATION(102),
    F_DO(103),
    F_CALENDAR(104),
    F_SELECT_MODE(105),
    F_CHAT_HISTORY(106),
    F_ADD_FRIENDS(107),
    F_CONTACT(108),
    F_CHAT(109),
    F_MESSAGE(110),
    F_SELECT_MEET_MODE(111),
    F_CONNECTION(112);
    companion object {
        /**
         * The map is filled once when the companion initialises, after every constant exists, so
         * values() is complete.
         */
        private val map = HashMap<Int, FromScreenEnum>()
        init {
            for (fse in FromScreenEnum.values()) {
                map[fse.value] = fse
            }
        }
        /**
         * Returns null for any code not listed above, so callers must handle a missing screen.
         */
        fun getScreenEnum(screen: Int): FromScreenEnum? {
            return map[screen]
        }
    }
}
