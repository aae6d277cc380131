/*
 * Manages emergency contacts: it checks contact form input, detects edits to an existing contact,
 * and runs add/edit, list and delete requests in viewModelScope. Each request sets the inherited
 * showProgressbar flag to true before the call and false after it. It then posts an
 * ApiStatusReponse to its own LiveData: success only when status is true and data is non-null,
 * error when status is false. If safeApiCall's first block runs, the exception is logged, the flag
 * is cleared and the LiveData is set to null.
 */
package com.norvora.ui.viewModels

import android.app.Application
import android.content.Context
import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.R
import com.norvora.base.networking.requests.AddEditContactRequest
import com.norvora.base.networking.requests.DeleteContactRequest
import com.norvora.base.networking.requests.EmergencyContactListRequest
import com.norvora.base.networking.responses.AddEditContactResponse
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.EmergencyContactResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import com.hbb20.CountryCodePicker
import kotlinx.coroutines.launch

class EmergencyViewModel(application: Application) : BaseViewModel(application) {
    var mAddEditContactResponse: MutableLiveData<ApiStatusReponse<AddEditContactResponse>> = MutableLiveData()
    var mEmergencyContactList: MutableLiveData<ApiStatusReponse<EmergencyContactResponse>> = MutableLiveData()
    var mDeleteContact: MutableLiveData<ApiStatusReponse<CommonMessageResponse>> = MutableLiveData()

    fun isDataChanged(email: String, mobile: String, contact: AddEditContactResponse.AddEditContact?): Boolean {
        var isDataChanged = false
        when {
            contact == null -> isDataChanged = false

            contact.email.equals(email, ignoreCase = true).not() -> isDataChanged = true

            contact.mobile != mobile -> isDataChanged = true
        }
        return isDataChanged
    }

    /**
     * The first failing check decides the message, and all passing gives Pair(true, ""). Email is
     * optional: a blank email skips the pattern check, and a non-blank one is trimmed before
     * matching.
     */
    fun validateData(context: Context, name: String?, email: String?, phone: String?, ccp: CountryCodePicker): Pair<Boolean, String> {
        var pair = Pair(true, "")
        when {
            name.isNullOrBlank() -> pair = Pair(false, context.getString(R.string.msg_enter_name))
            !email.isNullOrBlank() && !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches() -> pair = Pair(false, context.getString(R.string.msg_enter_valid_email))
            phone.isNullOrBlank() -> pair = Pair(false, context.getString(R.string.msg_enter_phone))
            // This check reads the picker's own full number, not the phone string, so a non-blank
            // phone can still fail here.
            !ccp.isValidFullNumber -> pair = Pair(false, context.getString(R.string.msg_enter_valid_mobile))
        }
        return pair
    }

    /**
     * isShowProgress lets a caller run the request without touching showProgressbar, and it is
     * checked on both the success and exception paths.
     */
    fun addEditContact(request: AddEditContactRequest, isShowProgress: Boolean = true) {
        viewModelScope.launch {
            safeApiCall(
                    {
                        // This block gets the exception as it and logs it with the endpoint and
                        // method. Setting the LiveData to null sets this outcome apart from the
                        // error status posted when status is false.
                        errorLogFromSafeAPIException(
                                "api/custom/emergency_contact_add_edit?_format=json",
                                "POST",
                                "api/custom/emergency_contact_add_edit?_format=json",
                                "api/custom/emergency_contact_add_edit?_format=json", it)
                        if (isShowProgress)
                            showProgressbar.value = false
                        mAddEditContactResponse.value = null
                    },
                    {
                        if (isShowProgress)
                            showProgressbar.value = true
                        val response = apiService.addEditEmergencyContact(request)
                        if (isShowProgress)
                            showProgressbar.value = false
                        // When status is true but data is null, nothing is posted, so observers
                        // keep whatever value they last had.
                        if (response.status) {
                            response.data?.let {
                                mAddEditContactResponse.value = ApiStatusReponse.success(response)
                            }
                        } else {
                            mAddEditContactResponse.value = ApiStatusReponse.error(response)
                        }
                    })
        }
    }

    /**
     * The spinner is always shown here. The flag goes true, then false once the call returns,
     * before any result is posted.
     */
    fun getEmergencyContacts(request: EmergencyContactListRequest) {
        viewModelScope.launch {
            safeApiCall(
                    {
                        errorLogFromSafeAPIException(
                                "api/custom/emergency_contact_list?_format=json",
                                "POST",
                                "api/custom/emergency_contact_list?_format=json",
                                "api/custom/emergency_contact_list?_format=json", it)
                        // Clearing the flag here matters because the exception may be thrown after
                        // it was set true and before the reset that follows the call.
                        showProgressbar.value = false
                        mEmergencyContactList.value = null
                    },
                    {
                        showProgressbar.value = true
                        val res = apiService.getEmergencyContactList(request)
                        showProgressbar.value = false
                        if (res.status) {
                            // The success value wraps the whole response, not just data. Data only
                            // has to be non-null for the post to happen.
                            res.data?.let {
                                mEmergencyContactList.value = ApiStatusReponse.success(res)
                            }
                        } else {
                            mEmergencyContactList.value = ApiStatusReponse.error(res)
                        }
                    })
        }
    }

    /**
     * Deletion follows the same progress and posting order as the list request. Observers of
     * mDeleteContact see null on exception, error on status false, and success otherwise.
     */
    fun deleteContact(deleteContactRequest: DeleteContactRequest) {
        viewModelScope.launch {
            safeApiCall(
                    {
                        errorLogFromSafeAPIException(
                                "api/custom/delete_emergency_contact?_format=json",
                                "POST",
                                "api/custom/delete_emergency_contact?_format=json",
                                "api/custom/delete_emergency_contact?_format=json", it)
                        showProgressbar.value = false
                        mDeleteContact.value = null
                    },
                    {
                        showProgressbar.value = true
                        val res = apiService.deleteContact(deleteContactRequest)
                        showProgressbar.value = false
                        // As with the other calls, a true status with null data leaves
                        // mDeleteContact unchanged.
                        if (res.status) {
                            res.data?.let {
                                mDeleteContact.value = ApiStatusReponse.success(res)
                            }
                        } else {
                            mDeleteContact.value = ApiStatusReponse.error(res)
                        }
                    })
        }
    }
}
