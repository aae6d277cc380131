/*
 * Defines three authority states, each pairing a numeric id from 0 to 2 with an uppercase label.
 */
package com.norvora.base.utils

enum class AuthorityStatus(var id: Int, var data: String){
    Neutral(0, "NEUTRAL"),
    Approved(1, "APPROVED")  ,
    Rejected(2, "REJECTED") ;
}
