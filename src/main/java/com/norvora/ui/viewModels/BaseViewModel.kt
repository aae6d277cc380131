/*
 * Base view model that holds a progress flag, an API service and an error-log reporting flow.
 * reportAPIErrorFailures launches the private suspend function in viewModelScope. That function
 * converts each stored database ErrorLog into a request ErrorLog and sends them all in one
 * request. On a successful status it deletes the local error log table and posts the result to
 * mClientErrorLogResponse.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norvora.base.NorvoraApp
import com.norvora.base.database.ErrorLog
import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.WebClient
import com.norvora.base.networking.requests.ReportFailureAPIListRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.utils.Constants
import com.norvora.base.utils.safeApiCall

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    val showProgressbar = MutableLiveData<Boolean>()
    /**
     * Created when the view model is constructed; AgreementViewModel passes this instance to its
     * data source factory.
     */
    var apiService: NorvoraAPI = WebClient.create()
    var mClientErrorLogResponse = MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()


    fun reportAPIErrorFailures(errorLogs: MutableList<ErrorLog>) {
        viewModelScope.launch {
            reportAPIErrorFailure(errorLogs)
        }
    }
    private suspend fun reportAPIErrorFailure(errorLogs: MutableList<ErrorLog>) {
        // The request-side ErrorLog is written with its full name because the database ErrorLog is
        // imported under the same simple name.
        val list:ArrayList<com.norvora.base.networking.requests.ErrorLog> = arrayListOf()
        val request = ReportFailureAPIListRequest()
        // An empty list sends no request and leaves all state unchanged.
        if (errorLogs.size > 0) {
            for (e in errorLogs) {
                list.add(com.norvora.base.networking.requests.ErrorLog(e.userId.toInt(),e.apiName
                    ,e.request,e.response,e.timeStamp,e.method,e.deviceInfo,e.appVersion,e.appName,e.osVersion,e.deviceType,e.statusCode))
            }
            request.errors = list
            // The first lambda handles a failed call by hiding progress and posting null; the
            // second makes the call.
            safeApiCall(this,
                    { exception ->
                        showProgressbar.value = false
                        mClientErrorLogResponse.value = null
                    },
                    {
                        // Progress is turned on only when it was explicitly false; if it was never
                        // set, it stays null.
                        if (showProgressbar.value == false) {
                            showProgressbar.value = true
                        }
                        val response = apiService.clientReportErrorLog(request)
                        showProgressbar.value = false
                        if (response.status) {
                            // Only the table delete runs on the IO dispatcher; the LiveData writes
                            // stay on viewModelScope's main dispatcher, where setting value is
                            // allowed.
                            withContext(Dispatchers.IO) {
                                NorvoraApp.databaseError.logDao().deleteAll()
                            }
                            Constants.isErrorAPIInProgress = false
                            // A success result is posted only when the response carries data.
                            response.data?.let {
                                mClientErrorLogResponse.value = ApiStatusReponse.success(response)
                            }
                        } else {
                            Constants.isErrorAPIInProgress = false
                            // On this branch the local logs are not deleted.
                            mClientErrorLogResponse.value = ApiStatusReponse.error(response)
                        }
                    })
        }
    }
}
