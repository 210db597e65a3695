/*
 * Wraps one flag, read through useCache(); @Keep stops shrinking tools from removing or renaming
 * the class.
 */
package com.calvenia.jsbridge.model

import androidx.annotation.Keep

/**
 * The resource info served at resFetchUrl.
 */
@Keep
class ResInfo(private val useCache: Boolean) {
    // whether pages may be shown from their cached index files
    fun useCache(): Boolean {
        return useCache
    }
}
