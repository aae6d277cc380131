/*
 * Declares the Retrofit service contract for the app's backend. Each method binds one relative
 * path from the companion object to an HTTP verb, a request body type and a response type, and
 * Retrofit builds the implementation at runtime from these annotations. Most methods are suspend
 * functions that return the decoded body directly and must be called from a coroutine. A few
 * return a Call that the caller runs itself with execute or enqueue. Several constants hold the
 * same path, so one endpoint can be reached with different request types or decoded into different
 * response types, and the HTTP request alone often can't tell those methods apart.
 */
package com.norvora.base.networking

import com.norvora.base.networking.requests.AddEditAgreementRequest
import com.norvora.base.networking.requests.AddEditContactRequest
import com.norvora.base.networking.requests.AddKYCDetailsRequest
import com.norvora.base.networking.requests.AgreementDetailRequest
import com.norvora.base.networking.requests.AgreementListRequest
import com.norvora.base.networking.requests.AgreementShiftActionRequest
import com.norvora.base.networking.requests.ApprovalMeetingRequest
import com.norvora.base.networking.requests.AuthorityStatusUpdateRequest
import com.norvora.base.networking.requests.BranchIOInstallRequest
import com.norvora.base.networking.requests.CancelBuddyRequest
import com.norvora.base.networking.requests.CancelIntroMeetingRequest
import com.norvora.base.networking.requests.CarerAgreementListRequest
import com.norvora.base.networking.requests.CarerAppAddQualificationCategoryRequest
import com.norvora.base.networking.requests.CarerAppAgreementDetailRequest
import com.norvora.base.networking.requests.CarerAppAgreementForNewShiftRequest
import com.norvora.base.networking.requests.CarerAppApplyJobRequest
import com.norvora.base.networking.requests.CarerAppCountryListRequest
import com.norvora.base.networking.requests.CarerAppCovidVaccineDetailsRequest
import com.norvora.base.networking.requests.CarerAppDeleteCovidDocument
import com.norvora.base.networking.requests.CarerAppEditProfileStepOneRequest
import com.norvora.base.networking.requests.CarerAppEditProfileStepZeroRequest
import com.norvora.base.networking.requests.CarerAppGetKYCDetails
import com.norvora.base.networking.requests.CarerAppHooyuLinkGenerateRequest
import com.norvora.base.networking.requests.CarerAppJobDetailsRequest
import com.norvora.base.networking.requests.CarerAppNewShiftRequest
import com.norvora.base.networking.requests.CarerAppUploadKYCRequest
import com.norvora.base.networking.requests.CarerAppliedJobListRequest
import com.norvora.base.networking.requests.CarerBookInterviewSechduleRequest
import com.norvora.base.networking.requests.CarerBuddiesRequestActionRequest
import com.norvora.base.networking.requests.CarerCancelInterviewStatusRequest
import com.norvora.base.networking.requests.CarerChatUserListRequest
import com.norvora.base.networking.requests.CarerInterviewStatusRequest
import com.norvora.base.networking.requests.CarerJobListRequest
import com.norvora.base.networking.requests.CarerMyBuddiesListRequest
import com.norvora.base.networking.requests.CarerNotificationSaveRequest
import com.norvora.base.networking.requests.CarerProfileRequest
import com.norvora.base.networking.requests.CarerSearchAddressRequest
import com.norvora.base.networking.requests.CarerSearchBuddiesListRequest
import com.norvora.base.networking.requests.CarerSendBuddiesRequest
import com.norvora.base.networking.requests.CarerShiftInvoiceDetailsRequest
import com.norvora.base.networking.requests.CarerShiftListRequest
import com.norvora.base.networking.requests.ChangePasswordRequest
import com.norvora.base.networking.requests.ChatMessageRequest
import com.norvora.base.networking.requests.ChatNotificationCountRequest
import com.norvora.base.networking.requests.ChatUserListRequest
import com.norvora.base.networking.requests.ClientAddBAnkDetailsRequest
import com.norvora.base.networking.requests.ClientAppCardAuthorizationRequest
import com.norvora.base.networking.requests.ClientAppDownloadInvoiceRequest
import com.norvora.base.networking.requests.ClientAppGetSavedCardRequest
import com.norvora.base.networking.requests.ClientAppMandateRemoveRequest
import com.norvora.base.networking.requests.ClientAppMandateVaildateRequest
import com.norvora.base.networking.requests.ClientAppPayDirectDebitRequest
import com.norvora.base.networking.requests.ClientAppRemoveCardRequest
import com.norvora.base.networking.requests.ClientAppShiftAgreementActionRequest
import com.norvora.base.networking.requests.ClientAppSupportShiftRequest
import com.norvora.base.networking.requests.ClientNotificationSaveRequest
import com.norvora.base.networking.requests.ClientShiftAndAgreementActionRequest
import com.norvora.base.networking.requests.CloseJobRequest
import com.norvora.base.networking.requests.ConsentUpdateRequest
import com.norvora.base.networking.requests.CostEarningCalculatorRequest
import com.norvora.base.networking.requests.CreateAccountMangoPayRequest
import com.norvora.base.networking.requests.CreateChatRequest
import com.norvora.base.networking.requests.CreateEditIntroMeetingRequest
import com.norvora.base.networking.requests.DeleteContactRequest
import com.norvora.base.networking.requests.DeleteDocumentRequest
import com.norvora.base.networking.requests.DeleteQualificationDocumentRequest
import com.norvora.base.networking.requests.DeleteVideoRequest
import com.norvora.base.networking.requests.DownloadAgreementRequest
import com.norvora.base.networking.requests.EditProfileStepThreeRequest
import com.norvora.base.networking.requests.EditProfileStepTwoRequest
import com.norvora.base.networking.requests.EmergencyContactListRequest
import com.norvora.base.networking.requests.EmergencyRequest
import com.norvora.base.networking.requests.FavouriteCarerActionRequest
import com.norvora.base.networking.requests.FavouriteJobActionRequest
import com.norvora.base.networking.requests.FetchActiveJobsRequest
import com.norvora.base.networking.requests.FindCarersListRequest
import com.norvora.base.networking.requests.ForgotPasswordRequest
import com.norvora.base.networking.requests.GenerateOtpRequest
import com.norvora.base.networking.requests.GetCarersAllRecommendationForClientRequest
import com.norvora.base.networking.requests.GetIntroMeetingListRequest
import com.norvora.base.networking.requests.GetSecureIdListRequest
import com.norvora.base.networking.requests.InviteCarerForJobRequest
import com.norvora.base.networking.requests.JobListRequest
import com.norvora.base.networking.requests.JobShareSettingRequest
import com.norvora.base.networking.requests.LoginRequest
import com.norvora.base.networking.requests.LoginTypeRequest
import com.norvora.base.networking.requests.LogoutServiceRequest
import com.norvora.base.networking.requests.MeetingDetailRequest
import com.norvora.base.networking.requests.MyCircleRequestCountRequest
import com.norvora.base.networking.requests.MyFavouriteCarerRequest
import com.norvora.base.networking.requests.MyRecommendationRequest
import com.norvora.base.networking.requests.NewCardRequest
import com.norvora.base.networking.requests.NotificationCountRequest
import com.norvora.base.networking.requests.NotificationReadUpdateRequest
import com.norvora.base.networking.requests.OTPVerifyRequest
import com.norvora.base.networking.requests.PaymentRequest
import com.norvora.base.networking.requests.PreQualifyingQuestionRequest
import com.norvora.base.networking.requests.ProfileStepFiveRequest
import com.norvora.base.networking.requests.QCardRequest
import com.norvora.base.networking.requests.QualificationUploadRequest
import com.norvora.base.networking.requests.RecommendCarerNewReviewRequest
import com.norvora.base.networking.requests.RecommendCarerRequest
import com.norvora.base.networking.requests.RegisterRequest
import com.norvora.base.networking.requests.ReportFailureAPIListRequest
import com.norvora.base.networking.requests.RequestCallBack
import com.norvora.base.networking.requests.RequestMeetingRequest
import com.norvora.base.networking.requests.RequestTokenRequest
import com.norvora.base.networking.requests.ResendOtpResponse
import com.norvora.base.networking.requests.ReviewDetailRequest
import com.norvora.base.networking.requests.SaveUserProfileRequest
import com.norvora.base.networking.requests.SendAppVersionRequest
import com.norvora.base.networking.requests.SendDeviceTokenRequest
import com.norvora.base.networking.requests.SendMessageRequest
import com.norvora.base.networking.requests.SetPreferredRateRequest
import com.norvora.base.networking.requests.SetSelectedIdRequest
import com.norvora.base.networking.requests.ShiftAndAgreementActionRequest
import com.norvora.base.networking.requests.ShiftDetailsRequest
import com.norvora.base.networking.requests.ShiftListRequest
import com.norvora.base.networking.requests.TUYNTitleRequest
import com.norvora.base.networking.requests.TellUsYourNeedDetailsRequest
import com.norvora.base.networking.requests.TellUsYourNeedRequest
import com.norvora.base.networking.requests.TermsAndConditionRequest
import com.norvora.base.networking.requests.UpdateMeetingReadRequest
import com.norvora.base.networking.requests.UploadDocumentRequest
import com.norvora.base.networking.requests.UserConsentRequest
import com.norvora.base.networking.requests.UserProfileRequest
import com.norvora.base.networking.requests.getVatDetailRequest
import com.norvora.base.networking.responses.AddAgreementResponse
import com.norvora.base.networking.responses.AddEditContactResponse
import com.norvora.base.networking.responses.AgreementAndShiftListForNewResponse
import com.norvora.base.networking.responses.AgreementDetailsResponse
import com.norvora.base.networking.responses.AgreementsCarersListResponse
import com.norvora.base.networking.responses.AgreementsShiftActionResponse
import com.norvora.base.networking.responses.BookInterviewAnswersResponse
import com.norvora.base.networking.responses.BookInterviewTermsResponse
import com.norvora.base.networking.responses.BookInterviewTimingResponse
import com.norvora.base.networking.responses.CarerAddQualificationResponse
import com.norvora.base.networking.responses.CarerAgreementsListResponse
import com.norvora.base.networking.responses.CarerAppAgreementDetailsResponse
import com.norvora.base.networking.responses.CarerAppCountryListResponse
import com.norvora.base.networking.responses.CarerAppGetconfigResponse
import com.norvora.base.networking.responses.CarerAppJobDetailsResponse
import com.norvora.base.networking.responses.CarerAppProfileResponse
import com.norvora.base.networking.responses.CarerAppShiftListResponse
import com.norvora.base.networking.responses.CarerAppliedJobsListResponse
import com.norvora.base.networking.responses.CarerBookInterviewScheduleResponse
import com.norvora.base.networking.responses.CarerBuddiesRequestActionResponse
import com.norvora.base.networking.responses.CarerChatUserListResponse
import com.norvora.base.networking.responses.CarerGetPreferenceNotificationResponse
import com.norvora.base.networking.responses.CarerHooyuLinkGenerator
import com.norvora.base.networking.responses.CarerInterviewStatusResponse
import com.norvora.base.networking.responses.CarerJobsPostedListResponse
import com.norvora.base.networking.responses.CarerKYCDataResponse
import com.norvora.base.networking.responses.CarerMyBuddiesListResponse
import com.norvora.base.networking.responses.CarerMyRequestListResponse
import com.norvora.base.networking.responses.CarerNotificationListResponse
import com.norvora.base.networking.responses.CarerProfileResponse
import com.norvora.base.networking.responses.CarerResponse
import com.norvora.base.networking.responses.CarerSearchAddressListResponse
import com.norvora.base.networking.responses.CarerSearchAddressListType1Response
import com.norvora.base.networking.responses.CarerSearchBuddiesListResponse
import com.norvora.base.networking.responses.CarerSendBuddiesRequestResponse
import com.norvora.base.networking.responses.CarerShiftInvoiceDetailsResponse
import com.norvora.base.networking.responses.ChangePasswordResponse
import com.norvora.base.networking.responses.ChatMessageResponse
import com.norvora.base.networking.responses.ChatNotificationCountResponse
import com.norvora.base.networking.responses.ChatUserListResponse
import com.norvora.base.networking.responses.ClientAddCardDetailsResponse
import com.norvora.base.networking.responses.ClientAppCardAuthorizationResponse
import com.norvora.base.networking.responses.ClientAppCarerListResponse
import com.norvora.base.networking.responses.ClientAppDownloadInvoiceResponse
import com.norvora.base.networking.responses.ClientAppGenerateNewCardResponse
import com.norvora.base.networking.responses.ClientAppGetSavedCardResponse
import com.norvora.base.networking.responses.ClientAppGetconfigResponse
import com.norvora.base.networking.responses.ClientAppMandateVaildateResponse
import com.norvora.base.networking.responses.ClientGetPreferenceNotificationResponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.ConsentUpdateResponse
import com.norvora.base.networking.responses.CostCalculatorResponse
import com.norvora.base.networking.responses.CostEarningCalculatorResponse
import com.norvora.base.networking.responses.CountriesListResponse
import com.norvora.base.networking.responses.CovidSubmitResponse
import com.norvora.base.networking.responses.CreateChatResponse
import com.norvora.base.networking.responses.CreateUserMangoPayResponse
import com.norvora.base.networking.responses.DownloadAgreementResponse
import com.norvora.base.networking.responses.EditProfileStepOneResponse
import com.norvora.base.networking.responses.EditProfileStepTwoResponse
import com.norvora.base.networking.responses.EditProfileStepZeroResponse
import com.norvora.base.networking.responses.EmergencyContactResponse
import com.norvora.base.networking.responses.FavoriteCarerJobspostedListResponse
import com.norvora.base.networking.responses.FavouriteCarerResponse
import com.norvora.base.networking.responses.FetchActiveJobsResponse
import com.norvora.base.networking.responses.ForgotPasswordResponse
import com.norvora.base.networking.responses.GetCarerAllRecommendationClientResponse
import com.norvora.base.networking.responses.GetIntroMeetingListResponse
import com.norvora.base.networking.responses.GetSecureIdsListResponse
import com.norvora.base.networking.responses.JobShareSettingResponse
import com.norvora.base.networking.responses.JobspostedListResponse
import com.norvora.base.networking.responses.LoginResponse
import com.norvora.base.networking.responses.LoginTypeResponse
import com.norvora.base.networking.responses.MeetingDetailsResponse
import com.norvora.base.networking.responses.MyCircleRequestCountResponse
import com.norvora.base.networking.responses.MyRecommendationResponse
import com.norvora.base.networking.responses.NotificationCountResponse
import com.norvora.base.networking.responses.NotificationReadUpdateResponse
import com.norvora.base.networking.responses.NotificationSaveResponse
import com.norvora.base.networking.responses.OTPVerifyResponse
import com.norvora.base.networking.responses.PaymentCheckOutResponse
import com.norvora.base.networking.responses.QCardResponse
import com.norvora.base.networking.responses.RecommendCarerNewReviewResponse
import com.norvora.base.networking.responses.RecommendCarerResponse
import com.norvora.base.networking.responses.RegisterResponse
import com.norvora.base.networking.responses.RequestMeetingResponse
import com.norvora.base.networking.responses.ReviewCarerDetailResponse
import com.norvora.base.networking.responses.SendAppVersionResponse
import com.norvora.base.networking.responses.SendMessageResponse
import com.norvora.base.networking.responses.ShiftAgreementsNotificationCountResponse
import com.norvora.base.networking.responses.ShiftDetailsResponse
import com.norvora.base.networking.responses.ShiftsCarersListResponse
import com.norvora.base.networking.responses.TUYNTitleResponse
import com.norvora.base.networking.responses.TellUsYourNeedDetailsResponse
import com.norvora.base.networking.responses.TellUsYourNeedResponse
import com.norvora.base.networking.responses.TermsAndConditionResponse
import com.norvora.base.networking.responses.UploadDocumentResponse
import com.norvora.base.networking.responses.UploadQualificationResponse
import com.norvora.base.networking.responses.UploadVideoResponse
import com.norvora.base.networking.responses.UserProfileResponse
import com.norvora.base.networking.responses.VatDetailsResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface NorvoraAPI {



    //Auth


    @POST(userRegister)
    suspend fun userRegister(@Body userRegisterRequest: RegisterRequest): RegisterResponse

    /**
     * Uses the same RegisterRequest and RegisterResponse types as userRegister but posts to the
     * carer signup path. Unlike the client path, that path has no v2 segment, so the two signups
     * can differ in the fields the server accepts.
     */
    @POST(carerRegister)
    suspend fun carerRegister(@Body userRegisterRequest: RegisterRequest): RegisterResponse

    /**
     * Returns the same LoginResponse type that both refresh-token methods decode, so login and
     * refresh can feed one session-storing routine.
     */
    @POST(login)
    suspend fun login(@Body loginRequest: LoginRequest): LoginResponse

    /**
     * LogoutServiceRequest also serves as the body of both notification-preference reads further
     * down, so changing its fields changes those requests too.
     */
    @POST(logOut)
    suspend fun logOut(@Body logoutServiceRequest: LogoutServiceRequest): CommonMessageResponse

    @POST(changePassword)
    suspend fun changePassword(@Body changePasswordRequest: ChangePasswordRequest): ChangePasswordResponse

    /**
     * Suspend form of the token refresh. It throws on failure, so a caller that needs to retry
     * must catch HttpException or IOException and not test for a null result.
     */
    @POST(refreshToken)
    suspend fun refreshToken(@Body requestTokenRequest: RequestTokenRequest): LoginResponse

    /**
     * Same refresh path as refreshToken, but it returns a Call. Because it is not a suspend
     * function, it can be run with execute() on a thread outside any coroutine. It can also be
     * enqueued with a callback. Either way, the caller must check Response.isSuccessful itself,
     * since a non-2xx status does not throw here.
     */
    @POST(refreshToken)
    fun updateToken(@Body requestTokenRequest: RequestTokenRequest): Call<LoginResponse>

    /**
     * Sends UserProfileRequest and decodes UserProfileResponse. saveUserProfile below writes
     * through a different request type and a different path.
     */
    @POST(userInfo)
    suspend fun userInfo(@Body userProfileRequest: UserProfileRequest): UserProfileResponse

    @POST(saveUserProfile)
    suspend fun saveUserProfile(@Body saveUserProfileRequest: SaveUserProfileRequest): CommonMessageResponse

    @POST(sendDeviceToken)
    suspend fun sendDeviceToken(@Body sendDeviceTokenRequest: SendDeviceTokenRequest): CommonMessageResponse

    @POST(forgotPassword)
    suspend fun forgotPassword(@Body forgotPasswordRequest: ForgotPasswordRequest): ForgotPasswordResponse

    //shift ans agreement list
    @POST(shiftlist)
    suspend fun shiftlist(@Body saveUserProfileRequest: ShiftListRequest): ShiftsCarersListResponse

    /**
     * Client-side agreement list. The carer app reads its agreements through carerAgreementList,
     * which has its own path and response type.
     */
    @POST(agreementList)
    suspend fun agreementList(@Body agreementListRequest: AgreementListRequest): AgreementsCarersListResponse

    /**
     * ShiftDetailsRequest is also the body of authorityClientApproveShift, which returns the same
     * ShiftDetailsResponse from the authority approve path. A change to either type affects both
     * calls.
     */
    @POST(shiftDetails)
    suspend fun shiftDetails(@Body shiftDetailsRequest: ShiftDetailsRequest): ShiftDetailsResponse

    @POST(agreementDetail)
    suspend fun agreementDetail(@Body agreementDetailRequest: AgreementDetailRequest): AgreementDetailsResponse

    /**
     * Posts to agreement_shift_actions, the same path carerAgreementShiftAction uses. Here the
     * body is ShiftAndAgreementActionRequest and only a CommonMessageResponse is decoded, while
     * the carer method sends AgreementShiftActionRequest and reads AgreementsShiftActionResponse.
     */
    @POST(shiftAndAgreementAction)
    suspend fun shiftAndAgreementAction(@Body shiftAndAgreementActionRequest: ShiftAndAgreementActionRequest): CommonMessageResponse

    /**
     * Its constant holds the same client_agreement_shift_actions path as
     * shiftAndAgreementClientAction's. The two methods differ only in the request type they
     * serialize, and both decode CommonMessageResponse.
     */
    @POST(clientAgreementShiftAction)
    suspend fun clientAgreementShiftAction(@Body shiftAndAgreementActionRequest: ClientShiftAndAgreementActionRequest): CommonMessageResponse

    /**
     * Reaches the same endpoint as clientAgreementShiftAction through a second constant and sends
     * ClientAppShiftAgreementActionRequest. Whichever request class a screen builds decides which
     * of the two methods it must call.
     */
    @POST(shiftAndAgreementClientAction)
    suspend fun shiftAndAgreementClientAction(@Body shiftAndAgreementActionRequest: ClientAppShiftAgreementActionRequest): CommonMessageResponse


    @POST(sendMessage)
    suspend fun sendMessage(@Body sendMessageRequest: SendMessageRequest): SendMessageResponse

    /**
     * Creates a chat thread and returns CreateChatResponse. Messages for that thread then go
     * through sendMessage and are read back through chatMessage.
     */
    @POST(createChat)
    suspend fun createChat(@Body createChatRequest: CreateChatRequest): CreateChatResponse

    /**
     * Suspend form of the client's chat-thread list. getChatUserListSimple posts the same body to
     * the same path.
     */
    @POST(getChatUserList)
    suspend fun getChatUserList(@Body chatUserListRequest: ChatUserListRequest): ChatUserListResponse

    /**
     * Call-returning twin of getChatUserList. It lets code outside a coroutine fetch the thread
     * list with enqueue or execute, and it leaves status checking to that code.
     */
    @POST(getChatUserList)
    fun getChatUserListSimple(@Body chatUserListRequest: ChatUserListRequest) : Call<ChatUserListResponse>


    /**
     * Carer-side thread list on its own path, with its own request and response types. The carer
     * and client lists never share a decoder.
     */
    @POST(carerChatUserList)
    suspend fun carerChatUserList(@Body chatUserListRequest: CarerChatUserListRequest):  CarerChatUserListResponse

    /**
     * Call-returning twin of carerChatUserList for callers that are not suspending.
     */
    @POST(carerChatUserList)
    fun carerChatUserListSimple(@Body chatUserListRequest: CarerChatUserListRequest): Call<CarerChatUserListResponse>


    /**
     * Posts to the notificationcount path and decodes ChatNotificationCountResponse.
     * notificationShiftAgreementsCount sends the same request type to the same path but decodes
     * ShiftAgreementsNotificationCountResponse, so the two read different fields from one reply.
     */
    @POST(notificationCount)
    suspend fun notificationCount(@Body notificationCountRequest: ChatNotificationCountRequest):  ChatNotificationCountResponse


    @POST(chatMessage)
    suspend fun chatMessage(@Body chatMessageRequest: ChatMessageRequest):  ChatMessageResponse


    @POST(uploadDocument)
    suspend fun uploadDocument(@Body uploadDocumentRequest: UploadDocumentRequest):  UploadDocumentResponse

    /**
     * Its path starts api/carer/ with no custom segment. deleteQualificationDocument shares that
     * prefix and decodes the same UploadQualificationResponse.
     */
    @POST(uploadQualificationDocument)
    suspend fun uploadQualificationDocument(@Body uploadDocumentRequest: QualificationUploadRequest):  UploadQualificationResponse

    @HTTP(method = "DELETE", path = deleteQualificationCategory, hasBody = true)
    suspend fun deleteQualificationCategory(@Body carerAppAddQualificationCategoryRequest: CarerAppAddQualificationCategoryRequest):  CarerAddQualificationResponse



    /**
     * Posts to all/notificationcount, the same path getCircleRequestCount uses. Here the body is
     * NotificationCountRequest and the reply is decoded as NotificationCountResponse.
     */
    @POST(fetchNotificationCounts)
    suspend fun fetchNotificationCount(@Body chatUserListRequest: NotificationCountRequest):  NotificationCountResponse

    @POST(deleteDoc)
    suspend fun deleteDoc(@Body uploadDocumentRequest: DeleteDocumentRequest):  CommonMessageResponse

    /**
     * Client-side job list. Its path is the client list of needs, while the carer job list and
     * favourites use separate paths and responses.
     */
    @POST(jobList)
    suspend fun jobList(@Body jobListRequest: JobListRequest): JobspostedListResponse

    /**
     * CarerJobListRequest is shared with favoriteCarerJobList. The same body object can fetch
     * either the full listing or only the favourites, depending on which method is called.
     */
    @POST(carerJobList)
    suspend fun carerJobList(@Body jobListRequest: CarerJobListRequest): CarerJobsPostedListResponse

    /**
     * Returns FavoriteCarerJobspostedListResponse from the favourite-job listing path.
     * favouriteUnFavouriteJob changes membership of that list.
     */
    @POST(favoriteCarerJobList)
    suspend fun favoriteCarerJobList(@Body jobListRequest: CarerJobListRequest): FavoriteCarerJobspostedListResponse

    @POST(favouriteUnFavouriteJob)
    suspend fun favouriteUnFavouriteJob(@Body favouriteJobActionRequest: FavouriteJobActionRequest): CommonMessageResponse

    /**
     * CarerAppliedJobListRequest is also the body for all four notification-list methods below, so
     * its fields feed both applied jobs and notifications.
     */
    @POST(carerAppliedJobList)
    suspend fun carerAppliedJobList(@Body jobListRequest: CarerAppliedJobListRequest): CarerAppliedJobsListResponse

    /**
     * Suspend form of the carer notification list. The Call twin below posts the same body to the
     * same path.
     */
    @POST(carerNotificationList)
    suspend fun carerNotificationList(@Body jobListRequest: CarerAppliedJobListRequest): CarerNotificationListResponse

    /**
     * Call-returning twin of carerNotificationList for non-suspending callers. It decodes the same
     * CarerNotificationListResponse.
     */
    @POST(carerNotificationList)
    fun carerNotificationListSimple(@Body jobListRequest: CarerAppliedJobListRequest): Call<CarerNotificationListResponse>

    /**
     * Client notifications post to a different path than the carer's but decode the same
     * CarerNotificationListResponse, so one adapter type can show both.
     */
    @POST(clientNotificationList)
    suspend fun clientNotificationList(@Body jobListRequest: CarerAppliedJobListRequest): CarerNotificationListResponse

    /**
     * Call-returning twin of clientNotificationList. A non-2xx status arrives in the Response
     * instead of being thrown.
     */
    @POST(clientNotificationList)
    fun clientNotificationListSimple(@Body jobListRequest: CarerAppliedJobListRequest) : Call<CarerNotificationListResponse>


    /**
     * Shares the client_notification_read_update path, the request type and the response type with
     * clientAppReadUnreadCount. For equal arguments the two send identical requests.
     */
    @POST(notificationReadUpdate)
    suspend fun notificationReadUpdate(@Body notificationReadUpdateRequest: NotificationReadUpdateRequest): NotificationReadUpdateResponse


    /**
     * Same path and request type as notificationCount. Only the response class differs, so this
     * method exposes the shift and agreement counts from the same reply.
     */
    @POST(notificationShiftAgreementsCount)
    suspend fun notificationShiftAgreementsCount(@Body notificationCountRequest: ChatNotificationCountRequest):  ShiftAgreementsNotificationCountResponse

    @POST(tellUsYourNeedDetails)
    suspend fun tellUsYourNeedDetails(@Body tellUsYourNeedDetailsRequest: TellUsYourNeedDetailsRequest): TellUsYourNeedDetailsResponse

    @POST(termsAndCondition)
    suspend fun termsAndCondition(@Body termsAndConditionRequest: TermsAndConditionRequest): TermsAndConditionResponse

    /**
     * Decodes the same UploadQualificationResponse as the upload call, so the screen can refresh
     * its document state from either reply.
     */
    @POST(deleteQualificationDocument)
    suspend fun deleteQualificationDocument(@Body deleteRequest: DeleteQualificationDocumentRequest): UploadQualificationResponse


    @POST(favouriteCarerList)
    suspend fun favouriteCarerList(@Body favouriteCarerRequest: MyFavouriteCarerRequest) : FavouriteCarerResponse

    /**
     * Posts to the carerlist_v2 path. FindCarersListRequest carries the search filters, and
     * CarerResponse holds the results.
     */
    @POST(carerList)
    suspend fun carerList(@Body carerListRequest: FindCarersListRequest) : CarerResponse

    /**
     * Client view of a carer profile. carerAppProfileDetails sends the same CarerProfileRequest to
     * the carer-fullprofile path and decodes CarerAppProfileResponse instead.
     */
    @POST(carerProfileDetails)
    suspend fun carerProfileDetails(@Body carerProfileRequest: CarerProfileRequest) : CarerProfileResponse

    @POST(favouriteUnFavouriteCarer)
    suspend fun favouriteUnFavouriteCarer(@Body favouriteCarerActionRequest: FavouriteCarerActionRequest) : CommonMessageResponse

    @POST(qCard)
    suspend fun qCard(@Body qCardRequest: QCardRequest) : QCardResponse

    /**
     * Takes a PaymentRequest and returns PaymentCheckOutResponse from the client shift payment
     * path.
     */
    @POST(paymentCheckOut)
    suspend fun paymentCheckOut(@Body paymentCheckOutRequest: PaymentRequest) : PaymentCheckOutResponse

    /**
     * Posts to the v2 tuyn path. tellUsYourNeedDetails reads an entry back from a separate view
     * path.
     */
    @POST(addTellUsYourNeed)
    suspend fun addTellUsYourNeed(@Body tellUsYourNeedRequest: TellUsYourNeedRequest) : TellUsYourNeedResponse

    /**
     * Posts to job/generate-title and decodes TUYNTitleResponse. The method and constant spell the
     * acronym TYUN, while the request and response classes spell it TUYN.
     */
    @POST(getTYUNTitle)
    suspend fun getTYUNTitle(@Body tuynTitleRequest: TUYNTitleRequest) : TUYNTitleResponse

    /**
     * The method is named getVatData but binds the constant getCustomVatData, a POST with a body.
     * The constant named getVatData belongs to getVatDataGET instead.
     */
    @POST(getCustomVatData)
    suspend fun getVatData(@Body request: getVatDetailRequest) : VatDetailsResponse

    /**
     * A bodiless GET on the charge-VAT path. It decodes the same VatDetailsResponse as the POST
     * above, so either call can fill one VAT model.
     */
    @GET(getVatData)
    suspend fun getVatDataGET() : VatDetailsResponse

    /**
     * Returns the active jobs the client can choose from. inviteCarerForSelectedJobs then posts
     * the chosen selection.
     */
    @POST(getAllActiveJobs)
    suspend fun getAllActiveJobs(@Body request: FetchActiveJobsRequest) : FetchActiveJobsResponse

    @POST(inviteCarerForSelectedJobs)
    suspend fun inviteCarerForSelectedJobs(@Body request: InviteCarerForJobRequest) : CommonMessageResponse

    /**
     * Same all/notificationcount path as fetchNotificationCount. It sends
     * MyCircleRequestCountRequest and reads MyCircleRequestCountResponse, so both methods hit one
     * endpoint with different types.
     */
    @POST(getCircleRequestCount)
    suspend fun getCircleRequestCount(@Body circleRequest: MyCircleRequestCountRequest) : MyCircleRequestCountResponse

    /**
     * Together with the two methods below, it posts one CarerMyBuddiesListRequest type to the
     * single mybuddieslist path. The URL cannot distinguish buddies, received requests and sent
     * requests, so only the body the caller builds can.
     */
    @POST(carerMyBuddiesList)
    suspend fun carerMyBuddiesList(@Body request: CarerMyBuddiesListRequest) : CarerMyBuddiesListResponse

    /**
     * Identical path, request type and response type to carerMySentRequestList. For equal
     * arguments the two produce the same HTTP request.
     */
    @POST(carerMyRequestList)
    suspend fun carerMyRequestList(@Body request: CarerMyBuddiesListRequest) : CarerMyRequestListResponse

    /**
     * Same endpoint and types as carerMyRequestList. Whether the reply lists sent or received
     * requests depends only on the request fields.
     */
    @POST(carerMySentRequestList)
    suspend fun carerMySentRequestList(@Body request: CarerMyBuddiesListRequest) : CarerMyRequestListResponse

    @POST(carerSendBuddiesRequest)
    suspend fun carerSendBuddiesRequest(@Body request: CarerSendBuddiesRequest) : CarerSendBuddiesRequestResponse

    @POST(carerSearchBuddiesList)
    suspend fun carerSearchBuddiesList(@Body request: CarerSearchBuddiesListRequest) : CarerSearchBuddiesListResponse

    /**
     * Posts the accept or reject decision for a buddy request. Cancelling one's own sent request
     * goes through carerAppCancelBuddyRequest on a different path.
     */
    @POST(carerBuddiesRequestAction)
    suspend fun carerBuddiesRequestAction(@Body request: CarerBuddiesRequestActionRequest) : CarerBuddiesRequestActionResponse


    /**
     * Carer-app profile read. It reuses CarerProfileRequest with the carer-fullprofile path and
     * decodes the richer CarerAppProfileResponse.
     */
    @POST(carerAppProfileDetails)
    suspend fun carerAppProfileDetails(@Body carerProfileRequest: CarerProfileRequest) : CarerAppProfileResponse

    /*
     App stuff
     */
    @GET(carerAppGetConfig)
    suspend fun carerAppGetConfig() : CarerAppGetconfigResponse

    /**
     * Carer read-update path. clientAppReadUnreadCount sends the same request and response types
     * to the client path.
     */
    @POST(carerAppReadUnreadCount)
    suspend fun carerAppReadUnreadCount(@Body request: NotificationReadUpdateRequest) : NotificationReadUpdateResponse

    /**
     * Same path, request type and response type as notificationReadUpdate.
     */
    @POST(clientAppReadUnreadCount)
    suspend fun clientAppReadUnreadCount(@Body request: NotificationReadUpdateRequest) : NotificationReadUpdateResponse


    /**
     * A bodiless GET for the client configuration. The carer configuration comes from a separate
     * path and type.
     */
    @GET(clientAppGetConfig)
    suspend fun clientAppGetConfig() : ClientAppGetconfigResponse


    /**
     * Every profile-step constant below holds the same profile/save/ver2 path. The steps differ
     * only in the request class sent and the response class decoded.
     */
    @POST(carerAppEditProfileStepZero)
    suspend fun carerAppEditProfileStepZero(@Body carerAppEditProfileStepZeroRequest: CarerAppEditProfileStepZeroRequest) : EditProfileStepZeroResponse

    /**
     * Same save path as step zero. It decodes EditProfileStepOneResponse.
     */
    @POST(carerAppEditProfileStepOne)
    suspend fun carerAppEditProfileStepOne(@Body carerAppEditProfileStepOneRequest: CarerAppEditProfileStepOneRequest) : EditProfileStepOneResponse

    /**
     * Same path and request type as carerAppProfileStepTwo. This method keeps only the common
     * message, while the next one decodes the full step-two response.
     */
    @POST(carerAppEditProfileStepTwo)
    suspend fun carerAppEditProfileStepTwo(@Body carerAppEditProfileStepTwoRequest: EditProfileStepTwoRequest) : CommonMessageResponse

    /**
     * Sends the same EditProfileStepTwoRequest as carerAppEditProfileStepTwo. Choose this method
     * when the caller needs EditProfileStepTwoResponse and not just a message.
     */
    @POST(carerAppEditProfileStepTwo)
    suspend fun carerAppProfileStepTwo(@Body carerAppEditProfileStepTwoRequest: EditProfileStepTwoRequest) : EditProfileStepTwoResponse

    @POST(carerAppEditProfileStepThree)
    suspend fun carerAppEditProfileStepThree(@Body carerAppEditProfileStepThreeRequest: EditProfileStepThreeRequest) : CommonMessageResponse

    /**
     * Named step five but bound to the step-three constant. Since every step constant equals the
     * same path, it posts ProfileStepFiveRequest to that shared save endpoint.
     */
    @POST(carerAppEditProfileStepThree)
    suspend fun carerAppEditProfileStepFive(@Body carerAppEditProfileStepThreeRequest: ProfileStepFiveRequest) : CommonMessageResponse

    @POST(carerAppShiftList)
    suspend fun carerAppShiftList(@Body shiftListRequest: CarerShiftListRequest) : CarerAppShiftListResponse

    @POST(carerAppJobDetails)
    suspend fun carerAppJobDetails(@Body carerappJobDetailsRequest: CarerAppJobDetailsRequest) : CarerAppJobDetailsResponse

    /**
     * Applying returns CarerAppJobDetailsResponse, the same type as carerAppJobDetails, so the
     * detail screen can refresh from the apply reply.
     */
    @POST(carerAppApplyJob)
    suspend fun carerAppApplyJob(@Body carerAppApplyJobRequest: CarerAppApplyJobRequest) : CarerAppJobDetailsResponse

    /**
     * Same request and response types as carerAppClientListForNewShift. The two methods differ
     * only in path, agreement list versus client list.
     */
    @POST(carerAppAgreementListForNewShift)
    suspend fun carerAppAgreementListForNewShift(@Body carerAppAgreementForNewShiftRequest: CarerAppAgreementForNewShiftRequest) : AgreementAndShiftListForNewResponse


    /**
     * Posts to client_list_new_shift, the path clientAppCarerListForNewShift also uses, but with
     * the carer's request type and AgreementAndShiftListForNewResponse.
     */
    @POST(carerAppClientListForNewShift)
    suspend fun carerAppClientListForNewShift(@Body arerAppAgreementForNewShiftRequest: CarerAppAgreementForNewShiftRequest) : AgreementAndShiftListForNewResponse

    @POST(carerAppAgreementDetails)
    suspend fun carerAppAgreementDetails(@Body carerAppAgreementDetailRequest: CarerAppAgreementDetailRequest) : CarerAppAgreementDetailsResponse

    @POST(carerAppUploadIntroVideo)
    @Multipart
    suspend fun carerAppUploadIntroVideo(
        @Part file: MultipartBody.Part,
        @Part("user_id") userID: RequestBody,
        @Part("video_width") videoWidth: RequestBody,
        @Part("video_height") userVideoHeight: RequestBody
    ) : UploadVideoResponse


    /**
     * Reuses ChatUserListRequest as the body and posts to client_list_new_shift. It decodes
     * ClientAppCarerListResponse.
     */
    @POST(clientAppCarerListForNewShift)
    suspend fun clientAppCarerListForNewShift(@Body clientAppAgreementForNewShiftRequest: ChatUserListRequest) : ClientAppCarerListResponse

    /**
     * Reports the app version. The carer version below goes to its own path with the same request
     * and response types.
     */
    @POST(clientAppAPIVersion)
    suspend fun clientAppAPIVersion(@Body sendAppVersionRequest: SendAppVersionRequest) : SendAppVersionResponse

    @POST(carerAppAPIVersion)
    suspend fun carerAppAPIVersion(@Body sendAppVersionRequest: SendAppVersionRequest) : SendAppVersionResponse


    @POST(carerAppUploadKYC)
    suspend fun carerAppUploadKYC(@Body carerAppUploadKYCRequest: CarerAppUploadKYCRequest) : CommonMessageResponse

    @POST(carerAppAddKYCDetails)
    suspend fun carerAppAddKYCDetails(@Body addKYCDetailsRequest: AddKYCDetailsRequest) : CommonMessageResponse

    /**
     * The request type is CarerAppGetKYCDetails, not a ...Request class. It returns
     * CarerKYCDataResponse from the carer profile info path.
     */
    @POST(carerAppGetKYCDetails)
    suspend fun carerAppGetKYCDetails(@Body carerAppGetKYCDetails: CarerAppGetKYCDetails) : CarerKYCDataResponse

    /**
     * Same request and response types as clientAppBankTypeDropDown. Only the path differs, which
     * for that method carries an extra car2/ prefix.
     */
    @POST(carerGetCountryDropDown)
    suspend fun carerGetCountryDropDown(@Body carerAppCountryListRequest: CarerAppCountryListRequest) : CarerAppCountryListResponse

    /**
     * A bodiless GET for the country code list. It decodes CountriesListResponse, unlike the
     * dropdown calls that decode CarerAppCountryListResponse.
     */
    @GET(getCountriesList)
    suspend fun getCountriesList() : CountriesListResponse

    @POST(clientAppRemoveCard)
    suspend fun clientAppRemoveCard(@Body clientAppCardAuthorizationRequest: ClientAppRemoveCardRequest) : CommonMessageResponse


    /**
     * Its constant starts with car2/, so it resolves under the base URL plus car2/. Otherwise it
     * mirrors carerGetCountryDropDown.
     */
    @POST(clientAppBankTypeDropDown)
    suspend fun clientAppBankTypeDropDown(@Body clientAppBankTypeRequest: CarerAppCountryListRequest) : CarerAppCountryListResponse

    /**
     * Client invoice download. The carer variant below sends the same request type to the carer
     * invoice path and decodes the same ClientAppDownloadInvoiceResponse.
     */
    @POST(clientAppInvoiceDownload)
    suspend fun clientAppInvoiceDownload(@Body clientAppDownloadInvoiceRequest: ClientAppDownloadInvoiceRequest): ClientAppDownloadInvoiceResponse

    @POST(carerAppInvoiceDownload)
    suspend fun carerAppInvoiceDownload(@Body clientAppDownloadInvoiceRequest: ClientAppDownloadInvoiceRequest): ClientAppDownloadInvoiceResponse

    /**
     * Posts NewCardRequest to the card-token-info path and decodes
     * ClientAppGenerateNewCardResponse. The card is later authorized through
     * clientAppCardAuthorization.
     */
    @POST(clientAppNewCard)
    suspend fun clientAppNewCard(@Body newCardRequest: NewCardRequest): ClientAppGenerateNewCardResponse

    @POST(clientAppGetSavedCard)
    suspend fun clientAppGetSavedCard(@Body clientAppGetSavedCardRequest: ClientAppGetSavedCardRequest): ClientAppGetSavedCardResponse


    @POST(clientAppCardAuthorization)
    suspend fun clientAppCardAuthorization(@Body clientAppCardAuthorizationRequest: ClientAppCardAuthorizationRequest): ClientAppCardAuthorizationResponse


    @POST(createClientAccountMangoPay)
    suspend fun createClientAccountMangoPay(@Body createAccountMangoPayRequest: CreateAccountMangoPayRequest) : CreateUserMangoPayResponse

    /**
     * The method is named for a bank but posts to the mandate create path. It decodes
     * ClientAddCardDetailsResponse.
     */
    @POST(clientAddBank)
    suspend fun clientAddBank(@Body clientAddBAnkDetailsRequest: ClientAddBAnkDetailsRequest): ClientAddCardDetailsResponse

    @POST(clientRemoveMandate)
    suspend fun clientRemoveMandate(@Body clientAppMandateRemoveRequest: ClientAppMandateRemoveRequest): CommonMessageResponse

    /**
     * Decodes ClientAppCardAuthorizationResponse, the same type as card authorization, so both
     * payment routes can share handling of the reply.
     */
    @POST(clientPayViaDirectDebit)
    suspend fun clientPayViaDirectDebit(@Body clientAppPayDirectDebitRequest: ClientAppPayDirectDebitRequest): ClientAppCardAuthorizationResponse

    @POST(clientMandateVaildate)
    suspend fun clientMandateVaildate(@Body clientAppMandateVaildateRequest: ClientAppMandateVaildateRequest): ClientAppMandateVaildateResponse

    @POST(shiftSupport)
    suspend fun shiftSupport(@Body supportShiftRequest: ClientAppSupportShiftRequest): CommonMessageResponse

    @POST(changeAdvertisedRate)
    suspend fun changeAdvertisedRate(@Body setPreferredRateRequest: SetPreferredRateRequest): CommonMessageResponse

    /**
     * This method and the next three all post CarerSearchAddressRequest to one search_address_api
     * path. Two decode CarerSearchAddressListResponse and two decode the Type1 variant, so the
     * method chosen only selects the decoder.
     */
    @POST(carerSearchAddress)
    suspend fun carerSearchAddress(@Body carerSearchAddressRequest: CarerSearchAddressRequest): CarerSearchAddressListResponse

    /**
     * Same request as carerSearchAddress, decoded as CarerSearchAddressListType1Response.
     */
    @POST(carerSearchAddress1)
    suspend fun carerSearchAddress1(@Body carerSearchAddressRequest: CarerSearchAddressRequest): CarerSearchAddressListType1Response

    /**
     * For equal arguments this sends the same HTTP request as carerSearchAddress.
     */
    @POST(clientSearchAddress)
    suspend fun clientSearchAddress(@Body carerSearchAddressRequest: CarerSearchAddressRequest): CarerSearchAddressListResponse

    /**
     * For equal arguments this sends the same HTTP request as carerSearchAddress1.
     */
    @POST(clientSearchAddress1)
    suspend fun clientSearchAddress1(@Body carerSearchAddressRequest: CarerSearchAddressRequest): CarerSearchAddressListType1Response

    @POST(sendEmergencyMessage)
    suspend fun sendEmergencyMessage(@Body emergencyRequest: EmergencyRequest): CommonMessageResponse


    /**
     * Carer agreement list on its own path. It is decoded as CarerAgreementsListResponse, not as
     * the client's AgreementsCarersListResponse.
     */
    @POST(carerAgreementList)
    suspend fun carerAgreementList(@Body agreementListRequest: CarerAgreementListRequest): CarerAgreementsListResponse

    /**
     * Shares the agreement_shift_actions path with shiftAndAgreementAction but sends
     * AgreementShiftActionRequest and reads AgreementsShiftActionResponse.
     */
    @POST(carerAgreementShiftAction)
    suspend fun carerAgreementShiftAction(@Body actionRequest: AgreementShiftActionRequest): AgreementsShiftActionResponse

   @POST(carerShiftInvoiceDetails)
    suspend fun carerShiftInvoiceDetails(@Body shiftDetailsRequest: CarerShiftInvoiceDetailsRequest): CarerShiftInvoiceDetailsResponse

    /**
     * Returns DownloadAgreementResponse from the carer agreement PDF path. The parameter name
     * refers to invoices, but the type is DownloadAgreementRequest.
     */
    @POST(downloadAgreement)
    suspend fun downloadAgreement(@Body clientAppDownloadInvoiceRequest: DownloadAgreementRequest): DownloadAgreementResponse

    /**
     * The method name getRecommendedCarerList binds the constant carerRecommendationsList, whose
     * path is carer_review_rating_detail.
     */
    @POST(carerRecommendationsList)
    suspend fun getRecommendedCarerList(@Body shiftDetailsRequest: RecommendCarerRequest): RecommendCarerResponse

    @POST(carerReviewDetail)
    suspend fun getReviewDetail(@Body shiftDetailsRequest: ReviewDetailRequest): ReviewCarerDetailResponse

    @POST(carerRecommendationsNewReview)
    suspend fun setRecommendedCarerNewReview(@Body request: RecommendCarerNewReviewRequest): RecommendCarerNewReviewResponse

  /**
   * Posts GetCarersAllRecommendationForClientRequest to the all-recommendation list path.
   */
  @POST(getCarerMyRecommendation)
    suspend fun getCarerMyRecommendation(@Body request: GetCarersAllRecommendationForClientRequest): GetCarerAllRecommendationClientResponse

    /**
     * Same path and request type as carerPreQualifyingAnswers. This one decodes
     * BookInterviewTermsResponse, and the other decodes BookInterviewAnswersResponse.
     */
    @POST(carerPreQualifyingQuestion)
    suspend fun carerPreQualifyingQuestion(@Body request: PreQualifyingQuestionRequest): BookInterviewTermsResponse

    /**
     * A bodiless GET. carerGetInterviewSlots decodes the same BookInterviewTimingResponse from the
     * approval-meeting slots path.
     */
    @GET(carerInterviewTimings)
    suspend fun carerInterviewTimings(): BookInterviewTimingResponse


    /**
     * Reuses PreQualifyingQuestionRequest and the prequalify-questions path. The body contents
     * decide whether questions or answers are involved.
     */
    @POST(carerPreQualifyingAnswers)
    suspend fun carerPreQualifyingAnswers(@Body request: PreQualifyingQuestionRequest): BookInterviewAnswersResponse

    /**
     * Books the interview. Status and cancellation then share CarerInterviewStatusResponse.
     */
    @POST(carerInterviewSchedule)
    suspend fun carerInterviewSchedule(@Body request: CarerBookInterviewSechduleRequest): CarerBookInterviewScheduleResponse

    @POST(carerInterviewStatus)
    suspend fun carerInterviewStatus(@Body request: CarerInterviewStatusRequest): CarerInterviewStatusResponse

    /**
     * Cancelling returns the same CarerInterviewStatusResponse as the status query, so the screen
     * can update from either reply.
     */
    @POST(cancelInterview)
    suspend fun cancelInterview(@Body request: CarerCancelInterviewStatusRequest): CarerInterviewStatusResponse

    @POST(authorityUpdateStatus)
    suspend fun authorityUpdateStatus(@Body request: AuthorityStatusUpdateRequest): CommonMessageResponse

   /**
    * POST with ApprovalMeetingRequest, while carerInterviewTimings is a bodiless GET. Both fill
    * BookInterviewTimingResponse.
    */
   @POST(carerGetInterviewSlots)
    suspend fun carerGetInterviewSlots(@Body carerMeetingSlotRequest: ApprovalMeetingRequest): BookInterviewTimingResponse

    /**
     * Reuses ShiftDetailsRequest and ShiftDetailsResponse on the authority approve path.
     */
    @POST(authorityClientApproveShift)
    suspend fun authorityClientApproveShift(@Body request: ShiftDetailsRequest): ShiftDetailsResponse

    /**
     * The carer and client error logs post the same ReportFailureAPIListRequest to different
     * paths. The client path has no custom segment.
     */
    @POST(carerReportErrorLog)
    suspend fun carerReportErrorLog(@Body request: ReportFailureAPIListRequest): CommonMessageResponse

    @POST(clientReportErrorLog)
    suspend fun clientReportErrorLog(@Body request: ReportFailureAPIListRequest): CommonMessageResponse

    @POST(carerAppCancelBuddyRequest)
    suspend fun carerAppCancelBuddyRequest(@Body request: CancelBuddyRequest): CommonMessageResponse
    
    /**
     * Same path and request type as deleteQualificationCategory. POST here adds a category where
     * DELETE removes one.
     */
    @POST(addQualificationCategory)
    suspend fun addQualificationCategory(@Body request: CarerAppAddQualificationCategoryRequest): CarerAddQualificationResponse

    /**
     * Reuses CarerAppApplyJobRequest to post to accept/job/invite, returning only a message.
     */
    @POST(carerJobInviteAction)
    suspend fun carerJobInvite(@Body request: CarerAppApplyJobRequest): CommonMessageResponse

    @POST(createOrEditIntroMeeting)
    suspend fun createOrEditIntroMeeting(@Body request: CreateEditIntroMeetingRequest): CommonMessageResponse

    /**
     * Client intro-meeting list. Its path carries no _format query, unlike the carer list below,
     * which uses the same request and response types.
     */
    @POST(getIntroMeetingsClient)
    suspend fun getIntroMeetingsClient(@Body request: GetIntroMeetingListRequest): GetIntroMeetingListResponse


    @POST(getIntroMeetings)
    suspend fun getIntroMeetings(@Body request: GetIntroMeetingListRequest): GetIntroMeetingListResponse


    /**
     * getMeetingDetails and meetingDetailsClient share path, request type and response type. For
     * equal arguments they send identical requests.
     */
    @POST(meetingDetails)
    suspend fun getMeetingDetails(@Body request: MeetingDetailRequest): MeetingDetailsResponse


    @POST(meetingDetailsClient)
    suspend fun meetingDetailsClient(@Body request: MeetingDetailRequest): MeetingDetailsResponse

    /**
     * Its path has no _format query string.
     */
    @POST(updateMeetingReadStatus)
    suspend fun updateMeetingReadRequest(@Body request: UpdateMeetingReadRequest): CommonMessageResponse

    /**
     * Posts BranchIOInstallRequest to a path with no _format query string.
     */
    @POST(appInstalled)
    suspend fun appInstalled(@Body request: BranchIOInstallRequest): CommonMessageResponse

    /**
     * Takes UpdateMeetingReadRequest as the body and posts to the carer delete path. deleteUser
     * sends the same type to the client delete path.
     */
    @POST(deleteCarer)
    suspend fun deleteCarer(@Body request: UpdateMeetingReadRequest): CommonMessageResponse

    @POST(deleteUser)
    suspend fun deleteUser(@Body request: UpdateMeetingReadRequest): CommonMessageResponse

    /**
     * Marketing consent and general user consent go to different paths but both decode
     * ConsentUpdateResponse.
     */
    @POST(marketingConsentUpdate)
    suspend fun marketingConsentUpdateForUser(@Body request: ConsentUpdateRequest): ConsentUpdateResponse

    @POST(userConsentUpdate)
    suspend fun userConsentUpdateForUser(@Body request: UserConsentRequest): ConsentUpdateResponse

    @POST(addEditAgreement)
    suspend fun addEditAgreement(@Body addEditAgreementRequest: AddEditAgreementRequest): AddAgreementResponse

    @POST(addEditEmergencyContact)
    suspend fun addEditEmergencyContact(@Body addEditRequest: AddEditContactRequest): AddEditContactResponse

    @POST(deleteContact)
    suspend fun deleteContact(@Body request: DeleteContactRequest): CommonMessageResponse

    @POST(emergencyContactList)
    suspend fun getEmergencyContactList(@Body request: EmergencyContactListRequest): EmergencyContactResponse

    /**
     * Shift add or edit decodes AddAgreementResponse, the same type as addEditAgreement.
     */
    @POST(addEditShift)
    suspend fun addEditShift(@Body carerAppNewShiftRequest: CarerAppNewShiftRequest): AddAgreementResponse

    /**
     * ResendOtpResponse is imported from the requests package and is used here as the decoded
     * reply.
     */
    @POST(generateOtp)
    suspend fun generateOtp(@Body forgotPasswordRequest: GenerateOtpRequest): ResendOtpResponse

    @POST(verifyOtp)
    suspend fun verifyOtp(@Body request: OTPVerifyRequest): OTPVerifyResponse

    @POST(carerRequestMeeting)
    suspend fun carerRequestMeeting(@Body requestMeetingRequest: RequestMeetingRequest): RequestMeetingResponse

    /**
     * Its constant begins with a slash, so the path resolves from the host root and drops any path
     * segments in the base URL.
     */
    @POST(getClientLoginType)
    suspend fun getClientLoginType(@Body loginRequest: LoginTypeRequest): LoginTypeResponse


    @POST(carerRecommendationsByClient)
    suspend fun recommendationsForCarer(@Body request: MyRecommendationRequest): MyRecommendationResponse

    @POST(getSecureIdList)
    suspend fun getSecureIdList(@Body request: GetSecureIdListRequest): GetSecureIdsListResponse

    @POST(setSelectedId)
    suspend fun setSelectedId(@Body request: SetSelectedIdRequest): CommonMessageResponse

    /**
     * Deletes the profile video uploaded through carerAppUploadIntroVideo, via a path under
     * api/carer/.
     */
    @POST(deleteVideo)
    suspend fun deleteVideo(@Body deleteVideoRequest: DeleteVideoRequest): CommonMessageResponse

    /**
     * Client and carer saves share one save-notification-preferences path. They differ in request
     * type but both decode NotificationSaveResponse.
     */
    @POST(clientSaveNotificationControl)
    suspend fun clientSaveNotificationControl(@Body clientNotificationSaveRequest: ClientNotificationSaveRequest) : NotificationSaveResponse

    /**
     * Reads preferences by sending a LogoutServiceRequest. The carer read uses the same path and
     * body type but decodes CarerGetPreferenceNotificationResponse.
     */
    @POST(clientGetNotificationControl)
    suspend fun clientGetNotificationControl(@Body logoutServiceRequest: LogoutServiceRequest): ClientGetPreferenceNotificationResponse

    @POST(carerSaveNotificationControl)
    suspend fun carerSaveNotificationControl(@Body carerNotificationSaveRequest: CarerNotificationSaveRequest) : NotificationSaveResponse

    @POST(carerGetNotificationControl)
    suspend fun carerGetNotificationControl(@Body logoutServiceRequest: LogoutServiceRequest): CarerGetPreferenceNotificationResponse

    @POST(carerSettings)
    suspend fun updateJobSetting(@Body request: JobShareSettingRequest): JobShareSettingResponse

    /**
     * calculateCost and calculateEarnings share CostEarningCalculatorRequest. They post to
     * separate paths and decode different response types.
     */
    @POST(clientCostCalculator)
    suspend fun calculateCost(@Body request: CostEarningCalculatorRequest): CostCalculatorResponse

    @POST(carerEarningCalculator)
    suspend fun calculateEarnings(@Body request: CostEarningCalculatorRequest): CostEarningCalculatorResponse

    /**
     * Its constant begins with a slash, so the path resolves from the host root, not beneath any
     * path in the base URL.
     */
    @POST(requestCallBack)
    suspend fun requestCallBack(@Body request: RequestCallBack): CommonMessageResponse

    @POST(closeJob)
    suspend fun closeJob(@Body request: CloseJobRequest): CommonMessageResponse

    @POST(cancelIntroMeeting)
    suspend fun cancelIntroMeeting(@Body request: CancelIntroMeetingRequest): CommonMessageResponse

    @POST(deleteCovidDocumentAPI)
    suspend fun deleteCovidDocumentAPI(@Body carerAppDeleteCovidDocument: CarerAppDeleteCovidDocument): CommonMessageResponse

    /**
     * Saves the vaccine details. The matching document delete above uses its own path and returns
     * only a message.
     */
    @POST(submitCovidDetailsAPI)
    suspend fun submitCovidDetailsAPI(@Body carerAppCovidVaccineDetailsRequest: CarerAppCovidVaccineDetailsRequest): CovidSubmitResponse

    /**
     * Posts CarerAppHooyuLinkGenerateRequest to generate_hooyu_link and decodes
     * CarerHooyuLinkGenerator.
     */
    @POST(carerHooyuDocLinkGenerator)
    suspend fun carerHooyuDocLinkGenerator(@Body carerAppHooyuLinkGenerateRequest: CarerAppHooyuLinkGenerateRequest): CarerHooyuLinkGenerator



    /**
     * These must be const val because annotation arguments have to be compile-time constants. Each
     * is a relative URL resolved against the Retrofit base URL, and the ?_format=json suffix is
     * sent as a static query. Constants without it send no query.
     */
    companion object {
        //authentication

        const val login = "api/custom/login?_format=json"
        /**
         * The signup method uses this v2 path. userOldRegister below keeps the path without v2.
         */
        const val userRegister = "api/custom/v2/clientsignup?_format=json"
        const val userOldRegister = "api/custom/clientsignup?_format=json"
        const val carerRegister = "api/custom/carersignup?_format=json"
        const val logOut = "api/custom/custom_logout?_format=json"
        const val changePassword = "api/custom/changepassword?_format=json"
        /**
         * Bound by both refreshToken and updateToken, so changing it moves the suspend and the
         * Call refresh together.
         */
        const val refreshToken = "api/custom/refresh_token?_format=json"
        const val userInfo = "api/custom/userinfo?_format=json"
        const val saveUserProfile = "api/custom/saveuser?_format=json"
        const val sendDeviceToken = "api/custom/senddevicetoken?_format=json"
        const val sendMessage = "api/custom/send_message?_format=json"
        const val setSelectedId = "api/custom/set-selected-photo?_format=json"
        const val createChat = "api/custom/createchat?_format=json"
        const val getChatUserList = "api/custom/get_chat_threads_view?_format=json"
        const val carerChatUserList = "api/custom/carer_chat_threads_view?_format=json"
        const val fetchNotificationCounts = "api/custom/all/notificationcount?_format=json"
        const val chatMessage = "api/custom/chat_messages_view?_format=json"
        const val uploadDocument = "api/custom/carer/documents/upload?_format=json"
        /**
         * This path and deleteQualificationDocument's lack the custom segment that most paths here
         * carry.
         */
        const val uploadQualificationDocument = "api/carer/qul-category/documents/upload?_format=json"
        const val addQualificationCategory = "api/custom/carer/profile/qualification?_format=json"
        /**
         * Equal to addQualificationCategory. The two are told apart only by DELETE versus POST.
         */
        const val deleteQualificationCategory = "api/custom/carer/profile/qualification?_format=json"
        const val deleteDoc = "api/custom/delete_file_documents?_format=json"
        const val agreementList = "api/custom/agreementlist?_format=json"
        const val shiftDetails = "api/custom/shiftview?_format=json"
        const val deleteQualificationDocument = "api/carer/qul-category/documents/delete?_format=json"
        const val agreementDetail = "api/custom/agreementview?_format=json"
        const val forgotPassword = "api/custom/forgotpassword?_format=json"
        const val shiftlist = "api/custom/shiftlist?_format=json"
        const val shiftAndAgreementAction = "api/custom/agreement_shift_actions?_format=json"
        const val clientAgreementShiftAction = "api/custom/client_agreement_shift_actions?_format=json"
        /**
         * Equal to clientAgreementShiftAction, so both client action methods reach one endpoint.
         */
        const val shiftAndAgreementClientAction = "api/custom/client_agreement_shift_actions?_format=json"
        const val notificationCount = "api/custom/notificationcount?_format=json"
        const val notificationReadUpdate = "api/custom/client_notification_read_update?_format=json"
        /**
         * Equal to notificationCount.
         */
        const val notificationShiftAgreementsCount = "api/custom/notificationcount?_format=json"
        /**
         * Equal to fetchNotificationCounts.
         */
        const val getCircleRequestCount = "api/custom/all/notificationcount?_format=json"
        const val tellUsYourNeedDetails = "api/custom/client_tuynview?_format=json"
        const val termsAndCondition = "api/custom/terms_and_privacy_content?_format=json"
        const val qCard = "api/custom/qc_client?_format=json"
        const val paymentCheckOut = "api/custom/client_shift_stripe_payment?_format=json"
        const val addTellUsYourNeed = "api/custom/v2/tuyn?_format=json"
        const val getTYUNTitle = "api/custom/job/generate-title?_format=json"

        //search and filter
        const val jobList = "api/custom/client_tuynlist?_format=json"
        const val carerJobList = "api/custom/carer/job-listing?_format=json"
        const val closeJob = "api/custom/client/close-job?_format=json"
        const val favouriteUnFavouriteJob = "api/custom/carer/favourite-job?_format=json"
        const val favoriteCarerJobList = "api/custom/carer/favourite-job-listing?_format=json"
        const val carerAppliedJobList = "api/custom/carer_applied_jobs?_format=json"
        const val carerNotificationList = "api/custom/carer_push_notification_list?_format=json"
        const val carerAppReadUnreadCount = "api/custom/carer_notification_read_update?_format=json"

        // Carer list

        const val favouriteCarerList = "api/custom/client_favourite_carers_list?_format=json"
        const val carerList = "api/custom/carerlist_v2?_format=json"
        const val carerProfileDetails = "api/custom/carerview?_format=json"
        const val favouriteUnFavouriteCarer = "api/custom/client_favourite_carers_actions?_format=json"


        // App URLs
        const val carerAppGetConfig = "api/app-configuration-data-carer?_format=json"
        /**
         * All four step constants are equal, so editing one alone would move only that method.
         */
        const val carerAppEditProfileStepZero = "api/custom/carer/profile/save/ver2?_format=json"
        const val carerAppEditProfileStepOne = "api/custom/carer/profile/save/ver2?_format=json"
        const val carerAppEditProfileStepTwo = "api/custom/carer/profile/save/ver2?_format=json"
        const val carerAppEditProfileStepThree = "api/custom/carer/profile/save/ver2?_format=json"
        const val carerAppShiftList = "api/custom/carer_shift_list?_format=json"
        const val carerAppProfileDetails = "api/custom/carer-fullprofile?_format=json"
        const val carerAppJobDetails = "api/custom/carer/job-details?_format=json"
        const val carerAppApplyJob = "api/custom/carer/jobs/apply?_format=json"
        const val carerAppAgreementListForNewShift = "api/custom/agreement_list_new_shift?_format=json"
        const val carerAppAgreementDetails = "api/custom/agreement_details?_format=json"
        const val carerAppUploadKYC = "api/custom/mangopay/kyc-documents/upload?_format=json"
        /**
         * Sits directly under api/ with no custom segment.
         */
        const val carerAppUploadIntroVideo = "api/carer_profile_video?_format=json"
        const val carerAppCancelBuddyRequest = "api/my-buddies/cancel/request?_format=json"
        const val carerAppGetKYCDetails = "api/custom/mangopay/carer/profile/info?_format=json"
        const val carerAppAddKYCDetails = "api/custom/mangopay/carer/account/manage?_format=json"
        const val carerAppAPIVersion = "api/custom/carer_send_api_version?_format=json"
        const val carerHooyuDocLinkGenerator = "api/custom/generate_hooyu_link?_format=json"


        // Client App
        const val clientAppGetConfig = "api/app-configuration-data-client?_format=json"
        const val clientAppCarerListForNewShift = "api/custom/client_list_new_shift?_format=json"
        const val clientAppReadUnreadCount = "api/custom/client_notification_read_update?_format=json"
        const val clientAddBank = "api/custom/mangopay/mandate/create?_format=json"

        /**
         * Equal to clientAppCarerListForNewShift.
         */
        const val carerAppClientListForNewShift = "api/custom/client_list_new_shift?_format=json"
        const val getCountriesList = "api/custom/mangopay/countries-code/list?_format=json"
        const val carerGetCountryDropDown = "api/custom/mangopay/dropdown-items?_format=json"

        /**
         * Prefixed with car2/, so it resolves under that extra segment of the base URL.
         */
        const val clientAppBankTypeDropDown = "car2/api/custom/mangopay/dropdown-items?_format=json"
        const val carerAppInvoiceDownload = "api/custom/carer_shift_invoice_pdf?_format=json"
        const val clientAppRemoveCard = "api/custom/mangopay/client/cards/remove?_format=json"
        const val clientAppCardAuthorization = "api/custom/mangopay/card/authorize?_format=json"
        const val createClientAccountMangoPay = "api/custom/mangopay/client/create?_format=json"
        const val clientAppNewCard = "api/custom/mangopay/card-token-info?_format=json"
        const val clientAppGetSavedCard = "api/custom/mangopay/savedcard/list?_format=json"
        const val clientAppAPIVersion = "api/custom/client_send_api_version?_format=json"
        const val clientAppInvoiceDownload = "api/custom/client_shift_invoice_pdf?_format=json"

        const val carerShiftInvoiceDetails = "api/custom/carer_shift_invoice_details?_format=json"
        const val downloadAgreement = "api/custom/carer_agreement_pdf?_format=json"
        const val shiftSupport = "api/custom/client_shift_contact_support?_format=json"
        const val clientRemoveMandate = "api/custom/mangopay/client/mandate_remove?_format=json"
        const val clientPayViaDirectDebit = "api/custom/mangopay/client/manadatepay?_format=json"
        const val clientMandateVaildate = "api/custom/mangopay/mandate/validate?_format=json"
        const val clientNotificationList = "api/custom/client_push_notification_list?_format=json"
        const val changeAdvertisedRate = "api/custom/set/preferred/rate?_format=json"



        const val carerAgreementList = "api/custom/carer_agreement_list?_format=json"
        /**
         * Equal to shiftAndAgreementAction.
         */
        const val carerAgreementShiftAction = "api/custom/agreement_shift_actions?_format=json"

        // Search address
        const val carerSearchAddress = "api/custom/search_address_api?_format=json"
        /**
         * This constant and the two below all equal carerSearchAddress.
         */
        const val carerSearchAddress1 = "api/custom/search_address_api?_format=json"
        const val clientSearchAddress = "api/custom/search_address_api?_format=json"
        const val clientSearchAddress1 = "api/custom/search_address_api?_format=json"

        const val sendEmergencyMessage = "api/send-emergency-message?_format=json"
        const val carerRecommendationsList = "api/custom/carer_review_rating_detail?_format=json"
        const val carerReviewDetail = "api/custom/review_rating_detail?_format=json"
        const val carerRecommendationsNewReview = "api/custom/add_review_rating?_format=json"
        const val carerRecommendationsByClient = "api/custom/review_rating_latest_detail?_format=json"
        const val carerPreQualifyingQuestion = "api/custom/prequalify-questions?_format=json"
        const val carerInterviewTimings = "api/custom/interview-timings?_format=json"
        /**
         * Equal to carerPreQualifyingQuestion.
         */
        const val carerPreQualifyingAnswers = "api/custom/prequalify-questions?_format=json"
        const val carerInterviewSchedule = "api/custom/book_interview?_format=json"


        //Authority URLs
        const val authorityUpdateStatus = "api/custom/authority/client/accept-reject-action?_format=json"
        const val authorityClientApproveShift = "api/custom/authority/client/shift/approve?_format=json"



        const val carerGetInterviewSlots = "api/custom/approval-meeting-available-slots?_format=json"


        const val carerReportErrorLog = "api/custom/carer/error-log?_format=json"
        /**
         * Sits directly under api/, unlike the carer error log path.
         */
        const val clientReportErrorLog = "api/app-error-log?_format=json"

        const val carerInterviewStatus = "api/custom/interview-status?_format=json"
        const val cancelInterview = "api/custom/cancel_interview?_format=json"
        const val carerMyBuddiesList = "api/custom/mybuddieslist?_format=json"
        /**
         * This constant and the next both equal carerMyBuddiesList.
         */
        const val carerMyRequestList = "api/custom/mybuddieslist?_format=json"
        const val carerMySentRequestList = "api/custom/mybuddieslist?_format=json"
        const val carerSearchBuddiesList = "api/custom/search-buddies?_format=json"
        const val carerSendBuddiesRequest = "api/custom/buddies/send-request?_format=json"
        const val carerBuddiesRequestAction = "api/custom/buddies/actions?_format=json"


        // Add / Edit AGreement
        const val addEditAgreement = "api/custom/agreement_add_edit?_format=json"
        const val addEditShift = "api/custom/shift_add_edit?_format=json"

        //Emergency contact
        const val addEditEmergencyContact = "api/custom/emergency_contact_add_edit?_format=json"
        const val emergencyContactList = "api/custom/emergency_contact_list?_format=json"
        const val deleteContact = "api/custom/delete_emergency_contact?_format=json"

        const val deleteVideo = "api/carer/delete-profile-video?_format=json"

        const val deleteCarer = "api/custom/carer/delete/user?_format=json"
        const val deleteUser = "api/custom/client/delete/user?_format=json"


        const val clientSaveNotificationControl = "api/custom/save-notification-preferences?_format=json"
        /**
         * Equal to clientSaveNotificationControl.
         */
        const val carerSaveNotificationControl = "api/custom/save-notification-preferences?_format=json"


        const val clientGetNotificationControl = "api/custom/get-notification-preferences?_format=json"
        /**
         * Equal to clientGetNotificationControl.
         */
        const val carerGetNotificationControl = "api/custom/get-notification-preferences?_format=json"
        const val carerSettings = "api/custom/carer-settings?_format=json"
        const val deleteCovidDocumentAPI = "api/custom/carer-delete-covid-doc?_format=json"
        const val submitCovidDetailsAPI = "api/custom/carer-save-covid-details?_format=json"


        /**
         * Carries no _format query.
         */
        const val appInstalled = "api/custom/branchio/download-app-track"


        // Marketting Email

        const val marketingConsentUpdate = "api/custom/consent_update?_format=json"
        const val userConsentUpdate = "api/custom/save_user_consent?_format=json"

        /**
         * Carries no _format query.
         */
        const val getSecureIdList = "api/custom/get_all_document_id"


        // Job Upgrade

        const val getAllActiveJobs = "api/custom/get/active/job?_format=json"
        const val inviteCarerForSelectedJobs = "api/custom/invite/carer/for/job?_format=json"

        // My Recommendation

        const val getCarerMyRecommendation = "api/custom/get/all/recommendation/list?_format=json"


        const val getCustomVatData = "api/custom/norvora_pricing_vat?_format=json"
        /**
         * Used by getVatDataGET, not by getVatData.
         */
        const val getVatData = "api/custom/norvora_charge_vat?_format=json"
        // Request Meeting

        const val carerRequestMeeting = "api/custom/request-meeting?_format=json "
        const val cancelIntroMeeting = "api/custom/cancel-meeting?_format=json"
        const val createOrEditIntroMeeting = "api/custom/create_update_intro_meeting?_format=json"

        /**
         * Carries no _format query.
         */
        const val getIntroMeetingsClient = "api/custom/client_intro_meeting_list"
        const val carerJobInviteAction = "api/custom/accept/job/invite?_format=json"
        const val getIntroMeetings = "api/custom/intro_meeting_list?_format=json"


        const val meetingDetails = "api/custom/detail-meeting?_format=json"
        /**
         * Equal to meetingDetails.
         */
        const val meetingDetailsClient = "api/custom/detail-meeting?_format=json"
        /**
         * Carries no _format query.
         */
        const val updateMeetingReadStatus = "api/custom/update-meeting-request"

        /**
         * This constant and generateOtp carry no _format query.
         */
        const val verifyOtp = "api/custom/client/otp_verify"
        const val generateOtp = "api/custom/client/generate_otp"

        // Request Call Back

        const val requestCallBack = "/api/custom/request_callback?_format=json"


        // Cost Calculator
        const val clientCostCalculator = "api/custom/calculate_costing?_format=json"
        /**
         * Paired with clientCostCalculator through the shared calculator request type.
         */
        const val carerEarningCalculator = "api/custom/calculate_earnings?_format=json"

        // Login Type
        const val getClientLoginType = "/api/custom/get-client-login-type"


    }
}
