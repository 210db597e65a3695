/*
 * Answers the page's question of whether a given package is installed on the device and sends back
 * the package name with the answer.
 */
package com.calvenia.jsbridge.events

import android.content.pm.PackageManager
import android.util.Log
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import jsbridge2.JsContext
import jsbridge2.JsLogger
import jsbridge2.ResponseEvent

class QueryAppInstallEvent(jsContext: JsContext) : ResponseEvent(jsContext) {

    @Keep
    data class CallbackData(
        @field:SerializedName("package_name")
        val packageName: String,
        val installed: Boolean
    )

    override fun handleEvent(name: String, data: String, eventId: Int) {
        /**
         * The raw event data is used directly as the package name, with no JSON decoding.
         */
        val packageName = data
        JsLogger.info("JsBridge", "QueryAppInstallEvent execute")
        val activity = jsContext.activityRef?.get()
        /**
         * No response is sent in this case.
         */
        if (activity == null || activity.isFinishing) {
            return
        }
        var appInstalled = false
        val pm = activity.packageManager
        try {
            // Throws NameNotFoundException for an absent package, so the flag becomes true only
            // when this call returns.
            pm.getApplicationInfo(packageName, 0)
            appInstalled = true
            JsLogger.info("JsBridge", "the queried $packageName app installed")
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w("JsBridge", "the queried $packageName app not installed ")
        }
        sendResponse("queryAppInstallResponse", CallbackData(packageName, appInstalled), eventId)
    }

}
