/*
 * Loads the scene configuration. fetchSceneConfig first reads the copy saved under the app's files
 * directory into cachedConfig. Then, if remote config is present, it requests a fresh copy over
 * HTTP, saves it to the same file and replaces cachedConfig. All of this runs in GlobalScope
 * coroutines on Dispatchers.IO, so the caller returns at once and onSuccess runs on a background
 * thread. Both steps write cachedConfig, which is why it is volatile.
 */
package jsbridge2

import android.util.Log
import com.google.gson.JsonSyntaxException
import com.calvenia.jsbridge.JsKit
import com.calvenia.jsbridge.config.JsRemoteConfig
import com.calvenia.jsbridge.model.SceneConfigInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.net.URLEncoder

object ShareConfigFetcher {
    // config cache dir
    val cacheDir by lazy(
            CacheDirInitializer.instance)

    // config cached instance
    @Volatile
    var cachedConfig: SceneConfigInfo? = null

    // entries with a null value become empty parts of the query
    private fun buildQueryUrl(
            url: String,
            params: Map<String, String?>,
    ): String {
        // Example: {pkg=a b, ver=1} gives url?pkg=a+b&ver=1, because URLEncoder turns spaces into
        // plus signs; entry order follows the passed map, which here is a HashMap, so the order is
        // not fixed.
        val queryParams =
                params.map {
                    it.value?.let { value ->
                        "${URLEncoder.encode(it.key, "UTF-8")
                        }=${URLEncoder.encode(value, "UTF-8")}"
                    } ?: ""
                }.joinToString("&")
        return "$url?$queryParams"
    }

    private fun writeCacheInfo(
            sceneConfigInfo: SceneConfigInfo
    ): Boolean {
        JsLogger.info("JsBridge", "ShareConfigFetcher writeCacheInfo")
        // Returns false on any exception, so the caller discards the file rather than keep a
        // partial write.
        return try {
            val jsonString = ConfigJsonCodec.toJson(sceneConfigInfo)
            File(cacheDir, "scene_config").writeText(jsonString)
            true
        } catch (e: Exception) {
            Log.e("JsBridge", "write cache info error", e)
            false
        }
    }

    private fun readCacheInfo() {
        JsLogger.debug("JsBridge", "ShareConfigFetcher readCacheInfo")
        try {
            val cacheFile = File(cacheDir, "scene_config")
            // A missing file clears cachedConfig, so a value in memory never outlives its file;
            // only IOException is caught here.
            if (cacheFile.exists()) {
                cacheFile.inputStream().bufferedReader().use { reader ->
                    cachedConfig = ConfigJsonCodec.fromJson(reader.readText(), SceneConfigInfo::class.java)
                }
            } else {
                cachedConfig = null
            }
        } catch (e: IOException) {
            cachedConfig = null
            Log.e("JsBridge", "read cache info error", e)
        }
    }

    fun fetchSceneConfig(conf: Map<String, String?>? = null, onSuccess: (()-> Unit)? = null) {
        JsLogger.info("JsBridge", "fetch scene config")
        // read last config from cache
        val cacheRead = GlobalScope.launch(Dispatchers.IO) {
            // The cache read is launched before the remote-config check, so it runs even when no
            // fetch follows.
            readCacheInfo()
        }
        val jsRemoteConfig = JsKit.remoteConfig
        if (jsRemoteConfig == null) {
            JsLogger.warning("JsBridge", "jsBridgeConfig is null", null)
            // With no remote config there is no fetch, and onSuccess is never called.
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            // after the cache read, so that the cached copy never replaces the fetched one
            cacheRead.join()
            fetchRemoteSceneConfig(jsRemoteConfig, conf, onSuccess)
        }
    }

    private fun fetchRemoteSceneConfig(
            jsRemoteConfig: JsRemoteConfig,
            conf: Map<String, String?>?,
            onSuccess: (() -> Unit)?
    ) {
        try {
            // get params
            val pkg = JsKit.bridgeConfig?.application?.packageName
            // The host comes from the remote config. Each query parameter is added only when its
            // value is non-null, so absent keys are left out entirely.
            val url = "${jsRemoteConfig.getShareConfigHost()}/update/get_scene_config"
            val params = hashMapOf<String, String>()
            pkg?.let { params["pkg"] = it }
            conf?.get("pub")?.let { params["pub"] = it }
            conf?.get("subpub")?.let { params["subpub"] = it }
            conf?.get("subanm")?.let { params["subanm"] = it }
            conf?.get("ver")?.let { params["ver"] = it }
            conf?.get("uid")?.let { params["uid"] = it }
            val configUrl = buildQueryUrl(url, params)
            JsLogger.info("JsBridge", "config fetch url: $configUrl")
            // A null body becomes the string "null", which Gson parses to a null config, so
            // nothing is updated or written.
            val res = HttpRequester.get(configUrl, null, null, true).body.toString()
            JsLogger.info("JsBridge", "config fetch result: $res")
            val newConfig = try {
                ConfigJsonCodec.GsonHolder.gson.fromJson(res, SceneConfigInfo::class.java)
            } catch (e: JsonSyntaxException) {
                Log.e("JsBridge", "gson toBean parse error:$e", null)
                null
            }
            if (newConfig != null) {
                JsLogger.info("JsBridge", "config fetch info: $newConfig")
                // cachedConfig and onSuccess follow only a successful write, which keeps memory
                // and disk in step; a failed write deletes the file, so the next readCacheInfo
                // yields null.
                if (writeCacheInfo(newConfig)) {
                    cachedConfig = newConfig
                    onSuccess?.invoke()
                } else {
                    JsLogger.debug("JsBridge", "something error unexpected: delete all cache")
                    File(cacheDir, "scene_config").delete()
                }
            }
            JsLogger.info("JsBridge", "sceneConfigInfo: $cachedConfig")
        } catch (e: Exception) {
            // Network and other failures are only logged; cachedConfig keeps whatever the cache
            // read produced.
            Log.e("JsBridge", "fetchSceneConfig error: ${e.message}", null)
        }
    }

    /**
     * The lazy initializer for cacheDir: on first access it builds filesDir/sh_config and creates
     * that one directory if it is absent.
     */
    private class CacheDirInitializer: () -> File {
        companion object {
            val instance = CacheDirInitializer()
        }

        override fun invoke(): File {
            val application = JsKit.bridgeConfig?.application
            val dir = File(application?.filesDir, "sh_config")
            if (!dir.exists()) {
                dir.mkdir()
            }
            return dir
        }
    }
}
