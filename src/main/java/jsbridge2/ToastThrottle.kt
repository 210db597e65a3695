/*
 * Shows toasts but skips a repeat of a recent key. showToast records the time for each key and
 * creates the toast. On the main thread it then shows the toast and starts a timer that clears the
 * key after the toast's duration.
 */
package jsbridge2

import android.content.Context
import android.os.CountDownTimer
import android.widget.Toast
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Drops a toast whose key was shown less than one toast duration ago.
object ToastThrottle {
    private val SYSTEM_TOAST_DURATIONS = hashMapOf(
        Toast.LENGTH_SHORT to 2000L,
        Toast.LENGTH_LONG to 3500L
    )
    // held here too: a map that only the weak reference holds is gone at the next GC, and repeats then show
    private val shownTimes = HashMap<Any, Long>()
    private val weakMapLazy: WeakReference<HashMap<Any, Long>>
            by lazy {
                WeakReference(shownTimes)
            }

    fun getWeakMap(): WeakReference<HashMap<Any, Long>> {
        return weakMapLazy
    }


    fun showToast(key: Any, context: Context, text: CharSequence, duration: Int): Toast? {
        // duration must be Toast.LENGTH_SHORT or Toast.LENGTH_LONG; any other value finds no
        // entry, and the !! throws.
        val toastDuration = SYSTEM_TOAST_DURATIONS[duration]!!
        if (weakMapLazy.get()?.containsKey(key) == true) {
            val nowTime = System.currentTimeMillis()
            val latestTime = weakMapLazy.get()?.get(key) ?: 0
            // Example: a LONG toast for key k at t=0, then another at t=1000. Since 1000 < 3500,
            // the second call returns null. The timer removes k at about t=3500, after which k
            // shows again.
            if (nowTime - latestTime < toastDuration) {
                return null
            }
        }
        // The time is stored before the toast is shown, so a repeat call made before the coroutine
        // runs is already dropped.
        weakMapLazy.get()?.put(key, System.currentTimeMillis())
        val toast = Toast.makeText(context, text, duration)
        // The toast is shown from a launched coroutine, so it appears later even when the caller
        // is on the main thread. The returned toast may not be visible yet.
        MainScope().launch {
            withContext(Dispatchers.Main) {
                toast.show()
                object : CountDownTimer(toastDuration, toastDuration) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        if (weakMapLazy.get() == null) {
                            return
                        }
                        weakMapLazy.get()?.remove(key)
                    }
                }.start()
            }
        }
        return toast
    }
}
