/*
 * Builds share page URLs from the remote config's host and path, and maps any URL to a cache file
 * path under the app's files directory.
 */
package jsbridge2

import android.text.TextUtils
import android.util.Log
import com.calvenia.jsbridge.JsKit
import com.calvenia.jsbridge.sharepopup.ShareScene
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object SharePageUrls {
    fun buildShareUrlForScene(scene: ShareScene, channel: String? = null, mediaId: String? = null) = buildShareUrl(scene.id, null, null)

    fun getIndexFilePath(url: String): String? {
        val cacheDir = JsKit.bridgeConfig?.application?.filesDir
        return cacheDir?.let {
            val md5Hex = try {
                val digest = MessageDigest
                        .getInstance("MD5")
                        .apply { update(url.toByteArray()) }
                        .digest()
                // BigInteger drops leading zero digits, and the padding restores all 32 hex
                // characters: a digest whose first byte is 0x0a prints as a… and becomes 0a….
                BigInteger(1, digest).toString(16).padStart(32, '0')
            } catch (e: NoSuchAlgorithmException) {
                Log.e("JsBridge", "Exception while getting digest", e)
                null
            }
            md5Hex?.let { "${cacheDir.absolutePath}/sh_web_index/$md5Hex.html" }
        }
    }

    fun buildShareUrl(sceneId: String, host: String?, path: String?): String? {
        // An explicit host or path wins over the remote config value. For example, host h with a
        // null path and an empty remote path gives h/s1, while path p gives h/p/s1.
        val shareHost = host ?: JsKit.remoteConfig?.getShareHost()
        val sharePath = path ?: JsKit.remoteConfig?.getSharePath()
        return when {
            // With no host from either source, there is no URL.
            shareHost == null -> null
            TextUtils.isEmpty(sharePath) -> "$shareHost/$sceneId"
            else -> "$shareHost/$sharePath/$sceneId"
        }
    }
}
