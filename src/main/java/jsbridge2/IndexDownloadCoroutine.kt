/*
 * Downloads a page and caches its text at the MD5-based path that SharePageUrls gives for the URL,
 * so repeated downloads of one URL overwrite the same file.
 */
package jsbridge2

import android.text.TextUtils
import android.util.Log
import java.io.File
import java.io.FileWriter

fun downloadIndexAndCache(
    url: String,
    headers: Map<String, String>
) {
    try {
        JsLogger.info("JsBridge", "downloadIndexAndCache url: $url, header: $headers")
        val content = HttpRequester.get(url, headers).body ?: ""
        // An empty or absent body returns early and leaves any earlier cached file untouched;
        // every exception is logged and swallowed.
        if (TextUtils.isEmpty(content)) return
        val filePath = SharePageUrls.getIndexFilePath(url) ?: return
        val file = File(filePath.toString())
        if (file.parentFile?.exists() == false) {
            file.parentFile?.mkdirs()
        }
        if (!file.exists()) {
            file.createNewFile()
        }
        FileWriter(file).use { it.write(content) }
    } catch (e: Exception) {
        Log.e("JsBridge", "downloadIndexAndCache: ${e.message}", null)
    }
}
