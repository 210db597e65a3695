/*
 * Checks ToastThrottle.showToast's per-key throttling. A repeat of a key soon after its last
 * showing returns null and shows nothing, while a different key shows at once. idleFor moves the
 * main looper's time forward, so the throttle window can be crossed without really waiting.
 */
package jsbridge2

import android.os.Looper
import android.widget.Toast
import game.host.HostTestBase
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ToastThrottleTest : HostTestBase() {

    @After
    fun forgetToasts() {
        // Forgets every key's last time, so the next test starts with nothing recently shown; ?.
        // skips this when get() gives null.
        ToastThrottle.getWeakMap().get()?.clear()
    }

    @Test
    fun aRepeatOfTheSameKeyWithinTheDurationIsDropped() {
        val app = RuntimeEnvironment.getApplication()
        assertNotNull(ToastThrottle.showToast("saved", app, "saved", Toast.LENGTH_SHORT))
        // the times shown outlive a garbage collection
        System.gc()
        assertNull(ToastThrottle.showToast("saved", app, "saved", Toast.LENGTH_SHORT))
        assertNotNull(ToastThrottle.showToast("sent", app, "sent", Toast.LENGTH_SHORT))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // Two toasts were shown, the first "saved" and "sent"; the dropped repeat added none.
        assertEquals(2, ShadowToast.shownToastCount())
        // At 1500 ms after the first "saved", the key is still blocked.
        assertNull(ToastThrottle.showToast("saved", app, "saved", Toast.LENGTH_SHORT))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // At 2000 ms after the first "saved", the key is shown again.
        assertNotNull(ToastThrottle.showToast("saved", app, "saved", Toast.LENGTH_SHORT))
    }
}
