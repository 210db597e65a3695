/*
 * Requests the runtime permissions named by the page. When all of them are already granted, it
 * replies at once with result 0. Otherwise it starts the system request with request code 1002 and
 * sends no reply here. The event id is kept in the public static mCallbackId, so it stays readable
 * after handleEvent returns.
 */
package com.calvenia.jsbridge.events

import android.content.pm.PackageManager
import android.util.Log
import androidx.annotation.Keep
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import jsbridge2.ConfigJsonCodec
import jsbridge2.JsContext
import jsbridge2.JsLogger
import jsbridge2.ResponseEvent

/**
 * 权限申请
 */
class RequestPermissionEvent(jsContext: JsContext) : ResponseEvent(jsContext) {

    companion object {
        /**
         * 回调method名
         */
        private const val METHOD_PERMISSION = "requestPermissionResponse"
        /**
         * Exposed to Java as a plain static field rather than through accessors.
         */
        @JvmField
        var mCallbackId = -1
    }

    @Keep
    data class Data(
        val permissionName: List<String>
    )

    @Keep
    data class CallbackData (
        val result: Int
    )


    override fun handleEvent(name: String, data: String, eventId: Int) {
        /**
         * Stored before parsing, so even an event that later fails to parse overwrites the
         * previous id.
         */
        mCallbackId = eventId
        val dataBean = ConfigJsonCodec.fromJson(data, Data::class.java) ?: return Log.e("JsBridge", "permissionName json to bean parse error").let {}
        JsLogger.info("JsBridge", "requestPermission execute")
        val activity = jsContext.activityRef?.get() ?: return
        if (activity.isFinishing) {
            JsLogger.warn("JsBridge", "activity finishing")
            return
        }

        val permissionName = dataBean.permissionName
        /**
         * An empty list counts as all granted and gets the immediate result 0.
         */
        if (!arePermissionsGranted(permissionName)) {
            ActivityCompat.requestPermissions(activity, permissionName.toTypedArray(), 1002)
        } else {
            sendResponse(METHOD_PERMISSION, CallbackData(0), mCallbackId)
        }

    }

    /**
     * Returns false when the activity is gone. Once a permission fails, the && short-circuits, so
     * the remaining checks in the condition are skipped and the result stays false.
     */
    fun arePermissionsGranted(permissionNames: List<String>): Boolean {
        val activity = jsContext.activityRef?.get() ?: return false
        var allGranted = true
        for (permission in permissionNames) {
            // Logs each name joined with its check result, where 0 is granted and -1 is denied.
            Log.e("JsBridge", permission + ContextCompat.checkSelfPermission(activity, permission), null)
            if (allGranted
                && ContextCompat.checkSelfPermission(
                    activity, permission) == PackageManager.PERMISSION_GRANTED) {
                allGranted = true
            } else {
                allGranted = false
            }
        }
        return allGranted
    }

}
