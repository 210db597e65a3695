/*
 * Holds the remote share and resource settings, built through the nested Builder. The built config
 * keeps a reference to its builder and reads every getter value from it on each call. Changing a
 * builder property after build() therefore also changes what an existing config returns.
 */
package com.calvenia.jsbridge.config

import androidx.annotation.Keep

@Keep
class JsRemoteConfig private constructor(private val builder: Builder) {

    fun getShareHost(): String? {
        return builder.shareHost
    }

    fun getSharePath(): String {
        return builder.sharePath
    }

    fun getShareConfigHost(): String? {
        return builder.shareConfigHost
    }

    fun getResFetchUrl(): String? {
        return builder.resFetchUrl
    }

    @Keep
    open class Builder {

        var shareHost: String? = null
            set(value) {
                field = subEnd(value)
            }
        /**
         * The default applies when no value is set, and unlike the three nullable properties this
         * one keeps its value exactly as given.
         */
        var sharePath: String = "fissionPopup"
        var shareConfigHost: String? = null
            set(value) {
                field = subEnd(value)
            }
        var resFetchUrl: String? = null
            set(value) {
                field = subEnd(value)
            }

        /**
         * Removes at most one trailing slash, so "a/b//" becomes "a/b/" and "a/b/" becomes "a/b";
         * null stays null.
         */
        private fun subEnd(str: String?): String? {
            if (str == null) {
                return null
            }
            return if (str.endsWith("/")) {
                str.substring(0, str.length - 1)
            } else str
        }

        fun build(): JsRemoteConfig {
            return JsRemoteConfig(this)
        }
    }

    override fun toString(): String {
        return "{" +
                "shareHost: " + getShareHost() +
                ", sharePath: " + getSharePath() +
                ", shareConfigHost: " + getShareConfigHost() +
                ", resFetchUrl: " + getResFetchUrl() +
                '}'
    }
}
