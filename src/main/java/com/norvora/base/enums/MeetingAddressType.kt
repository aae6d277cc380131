/*
 * The title and id are declared var, so any change made at runtime affects every user of the
 * constant. Ids run 1–3.
 */
package com.norvora.base.enums

enum class MeetingAddressType(var title:String, var id:Int) {
    CareReceipientAddress("Care receipient home address",1),
    ClientHomeAddress("Client’s home address",2),
    Elsewhere("Elsewhere",3)
}
