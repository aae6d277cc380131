/*
 * Pairs integer codes 1 to 16 with screen identifier strings held in origanlName, declared in code
 * order. The strings are case-sensitive keys, mostly CamelCase, such as 3 for MangoPayViewKYC and
 * 14 for ClientProfile, so an identifier need not resemble its constant name.
 */
package com.norvora.base.enums

enum class CarerAppScreenNames(val value: Int, var origanlName: String) {
shift_details(1, "ShiftDetails"),
    my_profile(2, "MyProfile"),
    view_kyc(3, "MangoPayViewKYC"),
    agreement_list(4, "AgreementList"),
    message_details(5, "MessageDetails"),
    carer_list(6, "CarerList"),
    tuyn(7, "TUYN"),
    myJob(8, "MyJobList"),
    carerDetails(9, "CarerDetails"),
    jobDetails(10, "JobDetails"),
    agreementDetails(11, "AgreementDetails"),
    AdditionalInfoScreen(12, "AdditionalInfoScreen"),
    HooyuUploadDoc(13, "HooyuUploadDoc"),
    ProfileScreen(14, "ClientProfile"),
    ReviewDetails(15, "ReviewDetails"),
    RecommendCarer(16, "RecommendCarer"),

}
