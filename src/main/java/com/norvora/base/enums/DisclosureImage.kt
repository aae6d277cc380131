/*
 * Pairs each disclosure kind with an id, which runs 0 to 6 in declaration order, and a lowercase
 * string key.
 */
package com.norvora.base.enums

enum class DisclosureImage(val id:Int,val value:String) {
    CAMERA(0,"camera"),
    LOCATION(1,"location"),
    STORAGE(2,"storage"),
    EMAIL_NAME(3,"email_name"),
    EMAIL(4,"email"),
    PHONE_NUMBER(5,"phone_number"),
    DOB(6,"dob")
}
