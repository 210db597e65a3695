/*
 * Converts objects to and from JSON with one shared Gson instance, created on first use; fromJson
 * logs a JsonParseException under the JsBridge tag and swallows it.
 */
package jsbridge2

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException

object ConfigJsonCodec {
    object GsonHolder {
        val gson = Gson()
    }

    fun toJson(o: Any): String {
        return GsonHolder.gson.toJson(o)
    }

    // null for empty or malformed input
    fun <T> fromJson(json: String, clazz: Class<T>): T? {
        return try {
            GsonHolder.gson.fromJson(json, clazz)
        } catch (e: JsonParseException) {
            Log.e("JsBridge", "fromJson error: $e", null)
            null
        }
    }
}
