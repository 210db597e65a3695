/*
 * Handles a bridge event that shows or hides the activity's back button and moves it to the start
 * or end of its parent. The JSON payload is decoded into Data, and the handler returns quietly on
 * a parse failure or when the activity is gone or finishing.
 */
package com.calvenia.jsbridge.events

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.Keep
import jsbridge2.BaseEvent
import jsbridge2.ConfigJsonCodec
import jsbridge2.JsContext
import jsbridge2.JsLogger
import res.ResIds

class BackBtnVisibleEvent(jsContext: JsContext) : BaseEvent(jsContext) {


    @Keep
    data class Data(
        val visible: Boolean,
        val gravity: Int
    )

    override fun execute(name: String, data: String, eventId: Int) {
        /**
         * The trailing let {} turns Log.e's Int result into Unit, so the early return matches
         * execute's return type.
         */
        val dataBean = ConfigJsonCodec.fromJson(data, Data::class.java) ?: return Log.e("JsBridge", "btn visible json to bean parse error").let {}
        JsLogger.info("JsBridge", "setBackBtnVisible execute")
        val activity = jsContext.activityRef?.get() ?: return
        if (activity.isFinishing) {
            JsLogger.warn("JsBridge", "activity finishing")
            return
        }
        if (dataBean.visible) {
            activity.findViewById<ImageView>(ResIds.backBtn)?.visibility = View.VISIBLE
        } else {
            activity.findViewById<ImageView>(ResIds.backBtn)?.visibility = View.GONE
        }

        /**
         * Only 1 selects the end side; 0 and every other value fall into the start branch.
         */
        if (dataBean.gravity == 1) { // right of view
            // Fresh params replace the button's old ones entirely. The rules and margins act as
            // RelativeLayout placement only inside a RelativeLayout parent, and the margins are in
            // pixels.
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
            // Mirrors the icon horizontally for the end position; the other branch resets scaleX
            // to 1, so switching back to start undoes the flip.
            activity.findViewById<ImageView>(ResIds.backBtn).scaleX = -1F // 翻转
            params.topMargin = 16
            params.marginEnd = 32
            activity.findViewById<ImageView>(ResIds.backBtn).layoutParams = params
        } else {
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_START)
            params.marginStart = 16
            params.topMargin = 16
            activity.findViewById<ImageView>(ResIds.backBtn).scaleX = 1F
            activity.findViewById<ImageView>(ResIds.backBtn).layoutParams = params
        }
    }


}
