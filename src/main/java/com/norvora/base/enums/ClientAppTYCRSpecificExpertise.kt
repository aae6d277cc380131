/*
 * Four specific-care options coded 1 to 4, each with a short keyValue and a longer display label;
 * for example, 3 is Peg with the label Peg care.
 */
package com.norvora.base.enums

enum class ClientAppTYCRSpecificExpertise(val value: Int, var keyValue: String, var originalName: String) {
    hoist(1, "Hoist", "Hoist care"),
    stoma(2, "Stoma", "Stoma care"),
    peg(3, "Peg", "Peg care"),
    catheter(4, "Catheter", "Catheter care"),
}
