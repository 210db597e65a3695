/*
 * Hands every caller the same lazily made HashMap, which has no synchronization.
 */
package jsbridge2

object SharedMapHolder {
    fun getMap(): HashMap<String, Any> {
        return mapLazy
    }

    private val mapLazy: HashMap<String, Any>
            by lazy {
                HashMap()
            }
}
