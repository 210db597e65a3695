/*
 * Adds a global layout listener to the activity's first content child. On each layout pass where
 * the visible window frame width has changed, it sets that child's layout width from the root view
 * width and the gap between the two.
 */
package jsbridge2

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

// Narrows the content view to the visible window width whenever that width changes.
class ViewportResizer(activity: Activity) {

    private var contentView: View
    private var contentParams: FrameLayout.LayoutParams
    /**
     * Starts at 0, so the first layout pass with a non-zero visible width always applies a width.
     */
    private var lastVisibleWidth = 0

    init {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        contentView = content.getChildAt(0)
        contentView.viewTreeObserver.addOnGlobalLayoutListener { onGlobalLayout() }
        // The cast relies on the child's params being FrameLayout.LayoutParams, which is what a
        // child of the content FrameLayout carries.
        contentParams = contentView.layoutParams as FrameLayout.LayoutParams
    }

    private fun onGlobalLayout() {
        val r = Rect()
        contentView.getWindowVisibleDisplayFrame(r)
        val visibleWidth = r.right - r.left
        if (visibleWidth != lastVisibleWidth) {
            val usableViewWidth = contentView.rootView.width
            val widthDifference = usableViewWidth - visibleWidth
            // A gap of 20 px or less counts as none. With a root of 1080, a visible width of 1000
            // gives a gap of 80 and a width of 1000, while a visible width of 1070 gives 1080.
            if (widthDifference > 20) {
                contentParams.width = usableViewWidth - widthDifference
            } else {
                contentParams.width = usableViewWidth
            }
            // requestLayout triggers another layout pass. Storing lastVisibleWidth stops that pass
            // from reapplying, since the width is then unchanged.
            contentView.requestLayout()
            lastVisibleWidth = visibleWidth
        }
    }
}
