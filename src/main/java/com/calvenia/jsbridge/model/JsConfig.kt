/*
 * Page settings held as mutable properties. By default the url and header map are empty, the page
 * is windowed and opaque, there is no bridge name and no debugging, and the orientation is
 * unspecified.
 */
package com.calvenia.jsbridge.model

import android.app.Application
import android.content.pm.ActivityInfo

/**
 * What JsKit.Builder sets up for one page.
 */
class JsConfig {
    var url: String = ""
    var headerParamMap: Map<String, String?> = emptyMap()
    var isFullScreen = false
    var isTranslucent = false
    /**
     * When null, JSWebView adds no JavaScript interface for the bridge.
     */
    var bridgeName: String? = null
    var isDebug = false
    var requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    companion object {
        // a config carrying the given headers (preloads use it for their requests); the application is not kept
        @Suppress("UNUSED_PARAMETER")
        fun create(headers: Map<String, String?>, application: Application?): JsConfig {
            return JsConfig().apply {
                headerParamMap = headers
            }
        }
    }
}
