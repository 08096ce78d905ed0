/*
 * Sends a device report of token, model, platform, version and manufacturer to the server as a
 * request body built from a string map, and keeps no result.
 */
package com.zalrezo.proprietor.viewmodel

import com.zalrezo.proprietor.extension.toRequestBody
import com.zalrezo.proprietor.http.RetrofitClient
import com.zalrezo.proprietor.http.convertData
import kotlinx.coroutines.async

class DeviceViewModel : BaseViewModel() {
    fun reportDeviceInfo(
        deviceToken: String,
        model: String,
        platform: String,
        version: String,
        manufacturer: String
    ) {
        val requestMap = mutableMapOf(
            "deviceToken" to deviceToken,
            "model" to model,
            "platform" to platform,
            "version" to version,
            "manufacturer" to manufacturer
        )

        // The converted response is awaited and then dropped, and the onError lambda is empty, so
        // a failed report leaves no visible state.
        launch(
            block = {
                async { RetrofitClient.NET.reportDeviceInfo(requestMap.toRequestBody()).convertData() }.await()
            },
            onError = {

            }
        )
    }
}
