/*
 * Sends a cost calculation request to the backend and publishes the result as LiveData for the
 * screen to observe. calculateEarning starts a coroutine that passes the network call and an
 * exception handler to safeApiCall. Both paths clear showProgressbar.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.base.networking.requests.CostEarningCalculatorRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CostCalculatorResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

class CostCalculatorViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Observers get a success, an error, or null, and only the exception handler posts null.
     */
    var mCostCalculatorResponse = MutableLiveData<ApiStatusReponse<CostCalculatorResponse>>()

    fun calculateEarning(request: CostEarningCalculatorRequest) {
        // viewModelScope cancels the call when the ViewModel is cleared, and its main dispatcher
        // allows direct LiveData value assignment.
        viewModelScope.launch {
            doCalculationOfCost(request)
        }
    }

    private suspend fun doCalculationOfCost(request: CostEarningCalculatorRequest) {
        // The handler logs the request text with its method and endpoint, then hides progress.
        safeApiCall({ e: Exception ->
            errorLogFromSafeAPIException(request.toString(),
                "POST",
                "api/custom/calculate_costing?_format=json",
                "clientCostCalculator",
                e)
            showProgressbar.value = false
            mCostCalculatorResponse.value = null
        }) {
            showProgressbar.value = true
            val calculateCostResponse = apiService.calculateCost(request)
            showProgressbar.value = false
            // A true status with null data posts nothing, so observers keep the previous value.
            if (calculateCostResponse.status) {
                if (calculateCostResponse.data != null) {
                    mCostCalculatorResponse.value = ApiStatusReponse.success(calculateCostResponse)
                }
            } else {
                mCostCalculatorResponse.value = ApiStatusReponse.error(calculateCostResponse)
            }
        }

    }
}
