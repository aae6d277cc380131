/*
 * Maps three DBS kinds to lowercase string keys held in data; for example, ENHANCED_DBS maps to
 * enhance_dbs.
 */
package com.norvora.base.enums

enum class DBSEnum(val data: String) {
    BASIC_DBS("basic_dbs"), ENHANCED_DBS("enhance_dbs"), PVG_DBS("pvg_number")
}
