/*
 * Detects the soft keyboard by watching layout passes of the activity's content view. It resizes
 * that view to the visible area and reports each change to an optional listener. The constructor
 * registers the layout listener, and each pass compares the visible window height with the last
 * height seen.
 */
package jsbridge2

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * use internally to listen to whether keyboard is visible
 */
internal class SoftKeyboardListener(
    activity: Activity,
    visibilityListener: KeyboardVisibilityListener?,
) {

    private val contentView: View
    /**
     * Starts at 0, so the first layout pass always runs the check.
     */
    private var lastVisibleHeight: Int = 0
    private val contentLayoutParams: FrameLayout.LayoutParams

    private var visibilityListener: KeyboardVisibilityListener? = visibilityListener

    private fun onGlobalLayout() {
        val visibleViewRect = Rect()
        contentView.getWindowVisibleDisplayFrame(visibleViewRect)
        // 获得当前可视区域高度
        val visibleHeight = visibleViewRect.bottom - visibleViewRect.top
        // 如果两次高度不一致
        if (visibleHeight != this.lastVisibleHeight) {
            // Example with a root height of 2000: a visible height of 1200 leaves 800, which is
            // above the 500 quarter, so the view is set to 1200 and the keyboard is reported as
            // visible. A visible height of 1900 leaves 100, so the view returns to 2000.
            this.lastVisibleHeight = visibleHeight
            // 获得root view的高度
            val rootViewHeight = this.contentView.rootView.height
            // 获得键盘高度
            val heightDifference = rootViewHeight - visibleHeight
            // 如果键盘高度大于阈值，认为出现键盘
            if (heightDifference > rootViewHeight / 4) {
                // 弹出键盘时，设置软件盘弹起后的高度
                this.contentLayoutParams.height = rootViewHeight - heightDifference
                visibilityListener?.onVisibilityChanged(true)
            } else {
                // 回收软件盘，布局恢复到原始大小
                this.contentLayoutParams.height = rootViewHeight
                visibilityListener?.onVisibilityChanged(false)
            }
            // The new height takes effect only after this layout request.
            this.contentView.requestLayout()
        }
    }

    init {
        // 找到 activity 最外层布局
        val contentFrameLayout = activity.findViewById<FrameLayout>(android.R.id.content)
        this.contentView = contentFrameLayout.getChildAt(0)
        this.contentView.viewTreeObserver.addOnGlobalLayoutListener {
            onGlobalLayout()
        }
        // The first child of the content frame must use FrameLayout params; any other type makes
        // this cast throw.
        this.contentLayoutParams = this.contentView.layoutParams as FrameLayout.LayoutParams
    }

    interface KeyboardVisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }
}
