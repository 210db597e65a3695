/*
 * Provides the entry point for this web bridge: it sets up the WebView pool, prefetches web
 * resources and share-popup pages, and builds web pages either as a separate activity or as a
 * transparent layer over the current activity. init must run first, because it stores the
 * Application that the pool and JsConfig.create use. The two preload functions each park a
 * coroutine on readyCondition, then post their work through MainThreadHelper.postIdleHandler.
 * Builder collects a JsConfig, creates a JsContext for it and either launches JSWebViewActivity or
 * adds a JsWebFrameLayout holding a pooled or new JSWebView. popupShowing is shared state:
 * startShareView sets it and onFloatingWebViewClose clears it, so only one share popup is shown at
 * a time.
 */
package com.calvenia.jsbridge

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.graphics.Color
import android.os.ConditionVariable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.accessibility.AccessibilityEventCompat

import com.calvenia.jsbridge.config.JsBridgeConfig
import com.calvenia.jsbridge.config.JsRemoteConfig
import com.calvenia.jsbridge.model.JsConfig
import com.calvenia.jsbridge.model.ResInfo
import com.calvenia.jsbridge.model.SceneConfigInfo
import com.calvenia.jsbridge.sharepopup.ShareScene
import com.calvenia.jsbridge.view.JSWebView
import com.calvenia.jsbridge.view.JSWebViewActivity

import jsbridge2.ActivityListeners
import jsbridge2.ClosePageEvent
import jsbridge2.JsContext
import jsbridge2.JsLogger
import jsbridge2.JsWebFrameLayout
import jsbridge2.MainThreadHelper
import jsbridge2.PublicEvent
import jsbridge2.ResourceFetcher
import jsbridge2.SharePageUrls
import jsbridge2.SharedMapHolder
import jsbridge2.ShareConfigFetcher
import jsbridge2.WebViewPool
import jsbridge2.downloadIndexAndCache

import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Web资源管理
 */
object JsKit {
    /**
     * Held weakly so that this singleton never keeps the context passed to init from being garbage
     * collected.
     */
    var contextRef: WeakReference<Context>? = null
    /**
     * Refers to the JsConfig of the most recent startWebView call; each call replaces it.
     */
    var configRef: WeakReference<JsConfig>? = null
    var bridgeConfig: JsBridgeConfig? = null
    /**
     * Supplies the share host, share path and resource URL read by the preload paths; while it is
     * null those paths do nothing.
     */
    var remoteConfig: JsRemoteConfig? = null
    /**
     * When null, isUseCache reports false, so startShareView treats the popup resources as not
     * ready.
     */
    var resInfo: ResInfo? = null

    /**
     * Both preload functions block a GlobalScope coroutine on this until it is opened, so their
     * idle work is posted only after that point.
     */
    @JvmStatic
    val readyCondition = ConditionVariable()
    /**
     * A true value means a share popup is on screen; startShareView sets it with compareAndSet so
     * that two concurrent callers cannot both start a popup.
     */
    @JvmStatic
    val popupShowing = AtomicBoolean(false)

    @JvmStatic
    fun init(context: Context, resFetchUrl: String, debug: Boolean) {
        // Stores only the given context weakly; both casts below throw ClassCastException if
        // applicationContext is not an Application.
        contextRef = WeakReference(context)
        bridgeConfig = JsBridgeConfig(context.applicationContext as Application)
        // The pool's Application is assigned before preload, so preload already has it.
        WebViewPool.mApplication = context.applicationContext as Application
        WebViewPool.preload()
        // Fetching is posted through the idle handler instead of running inline, so it does not
        // run during init; the lambda's value is the false that fetchResources returns.
        MainThreadHelper.postIdleHandler({
            fetchResources(resFetchUrl)
        })
    }

    private fun fetchResources(resFetchUrl: String): Boolean {
        // The result of fetch is ignored; the constant false is what the idle-handler lambda in
        // init returns.
        ResourceFetcher().fetch(resFetchUrl)
        return false
    }

    /**
     * 加载Web资源
     */
    @JvmStatic
    fun preloadResources() {
        GlobalScope.launch {
            // Waits on a background dispatcher thread, not the main thread; if remoteConfig or its
            // URL is null once the wait ends, nothing is fetched.
            readyCondition.block()
            MainThreadHelper.postIdleHandler({
                remoteConfig?.getResFetchUrl()?.let {
                    ResourceFetcher().fetch(it)
                }
                false
            })
        }
    }

    @JvmStatic
    fun preloadPopups(headerMap: Map<String, String?>) {
        GlobalScope.launch {
            readyCondition.block()
            MainThreadHelper.postIdleHandler({
                // The callback reads ShareConfigFetcher.cachedConfig instead of taking a
                // parameter, so it uses whatever config has been cached by the time it runs.
                ShareConfigFetcher.fetchSceneConfig(headerMap) {
                    val cachedConfig = ShareConfigFetcher.cachedConfig
                    cachedConfig?.data?.forEach { data: SceneConfigInfo.Data ->
                        if (data.popupIds.isNotEmpty()) {
                            val sceneId = data.sceneId
                            val config = remoteConfig
                            // Builds the URL from host, optional path and scene id. For example,
                            // host "h", empty path and scene 7 give "h/7", while path "s" gives
                            // "h/s/7". A null remoteConfig or a null host yields null, and that
                            // scene is skipped.
                            val shareUrl = config?.let {
                                val sceneHost = config.getShareHost()
                                if (sceneHost == null) {
                                    null
                                } else {
                                    if (TextUtils.isEmpty(config.getSharePath())) {
                                        "$sceneHost/$sceneId"
                                    } else {
                                        "$sceneHost/${config.getSharePath()}/$sceneId"
                                    }
                                }
                            }
                            if (shareUrl == null) {
                                return@forEach
                            }
                            // A separate JsConfig is built for each scene from the same header map
                            // and the Application stored by init.
                            val jsConfig = JsConfig.create(headerMap, bridgeConfig?.application)
                            //preload popups
                            if (!TextUtils.isEmpty(shareUrl)) {
                                GlobalScope.launch(Dispatchers.IO) {
                                    // Null header values are dropped first, so the !! that follows
                                    // cannot fail; each download runs in its own IO coroutine.
                                    downloadIndexAndCache(shareUrl, jsConfig.headerParamMap.filterValues { it != null }.mapValues { it.value!! })
                                }
                            }
                        }
                    }
                }
                false
            })
        }
    }

    fun onFloatingWebViewClose() {
        JsLogger.log("JsBridge", "onFloatingWebViewClose")
        // Clears the gate set in startShareView, so the next startShareView call can show a popup
        // again.
        popupShowing.set(false)
    }

    fun isUseCache(): Boolean {
        // Returns false when resInfo is null.
        return resInfo?.useCache() ?: false
    }

    @Keep
    class Builder(private val activity: Activity, url: String) {

        /**
         * Although lazy, this is created at once because the init block below writes url into it.
         */
        private val jsConfig: JsConfig by lazy {
            JsConfig()
        }

        /**
         * Created on first use, and tied to this builder's JsConfig for the builder's lifetime.
         */
        private val jsContext: JsContext by lazy {
            JsContext(jsConfig)
        }

        init {
            jsConfig.apply {
                this.url = url
            }
        }

        private fun startWebViewActivity() {
            jsContext.apply {
                // The context is put in a shared map keyed by sessionId; the intent carries only
                // that key, so the receiving side has to look the context up under it.
                val map = SharedMapHolder.getMap()
                map[this.sessionId] = this
            }

            val intent = Intent()
            intent.setClass(activity, JSWebViewActivity::class.java)
            intent.putExtra("intent_context_key", jsContext.sessionId)
            activity.startActivity(intent)
        }

        /**
         * 给js发送消息
         */
        fun sendDataToWeb(data: String, errCode: Int = -1) {
            // Throws when no bridge name was set. When the bridge has not been created yet, the
            // message is logged and dropped, not queued.
            jsConfig.bridgeName ?: throw RuntimeException("bridgeName not be null !")
            val bridge = jsContext.bridge
            if (bridge == null) {
                Log.e("JsBridge", "jsbridge has not init, please wait some time to invoke!")
            } else {
                (bridge.listeners["publicEvent"] as PublicEvent?)
                    ?.sendResponse("publicResponseEvent", data, errCode)
            }
        }

        /**
         * webView 回调
         */
        fun setCallBackListener(callback: (Int, String?) -> Unit): Builder {
            jsContext.responseCallback = callback
            return this
        }

        /**
         * 根据场景ID弹出默认的分享弹窗
         */
        fun startShareView(shareScene: ShareScene): Int {
            // Returns 0 when the popup is started, 1 when the config or the cached resources are
            // not ready, and 2 when the scene is closed or a popup is already showing. For
            // example, a cached scene with popups, an existing index file and isUseCache true,
            // while popupShowing is false, returns 0.
            JsLogger.log("JsBridge", "startShareView: invoke")
            val cachedConfig = ShareConfigFetcher.cachedConfig
            if (cachedConfig == null) {
                JsLogger.log("JsBridge", "startShareView: shareConfig is not ready")
                // Starts a config fetch so that a later call can find cachedConfig set; this call
                // still returns 1.
                ShareConfigFetcher.fetchSceneConfig(jsConfig.headerParamMap)
                return 1
            }
            // A scene counts as open only if its id matches and it lists at least one popup id;
            // otherwise the else branch returns 2 and refetches.
            val data: SceneConfigInfo.Data? = cachedConfig.data?.firstOrNull {
                it.sceneId == shareScene.id && it.popupIds.isNotEmpty()
            }
            if (data != null) {
                val shareUrl = SharePageUrls.buildShareUrlForScene(shareScene)
                val resourceReady = if (shareUrl == null) {
                    false
                } else {
                    // Readiness needs both the cached index file on disk and isUseCache()
                    // returning true.
                    val ready = SharePageUrls.getIndexFilePath(shareUrl)?.let { File(it).exists() } == true
                            && JsKit.isUseCache()
                    // Both preloads are started whether or not the resources are ready, before the
                    // result is returned.
                    JsKit.preloadPopups(jsConfig.headerParamMap)
                    JsKit.preloadResources()
                    ready
                }
                if (resourceReady) {
                    if (popupShowing.compareAndSet(false, true)) {
                        JsLogger.log("JsBridge", "startShareView: success")
                        // resourceReady is true only in the branch where shareUrl was non-null, so
                        // this !! cannot throw.
                        jsConfig.url = shareUrl!!
                        setIsTranslucent(true)
                        startWebView()
                        return 0
                    } else {
                        JsLogger.log("JsBridge", "startShareView: only one popup permitted")
                        return 2
                    }
                } else {
                    JsLogger.log("JsBridge", "startShareView: resources is not ready")
                    return 1
                }
            } else {
                JsLogger.log("JsBridge", "startShareView: ${shareScene.id} is close")
                ShareConfigFetcher.fetchSceneConfig(jsConfig.headerParamMap)
                return 2
            }
        }

        fun debugShareView(url: String): Int {
            // Skips the scene config, resource readiness and popupShowing checks, and always
            // returns 0.
            jsConfig.url = url
            setIsTranslucent(true)
            startWebView()
            return 0
        }

        fun finishWebView() {
            // Closing goes through the same ClosePageEvent, with close code 1001, as this
            // builder's JsContext.
            ClosePageEvent(jsContext).execute("closePage", "", 1001)
        }

        fun setHeaderParamMap(headerParamMap: Map<String, String?>): Builder {
            jsConfig.headerParamMap = headerParamMap
            return this
        }

        /**
         * 设置webview全屏
         */
        fun setIsFullScreen(isFullScreen: Boolean): Builder {
            jsConfig.isFullScreen = isFullScreen
            return this
        }

        /**
         * 设置webview透明背景
         */
        fun setIsTranslucent(isTranslucent: Boolean): Builder {
            jsConfig.isTranslucent = isTranslucent
            return this
        }

        /**
         * 设置jsbridge名称
         */
        fun setJsBridgeName(jsBridgeName: String): Builder {
            jsConfig.bridgeName = jsBridgeName
            return this
        }

        /**
         * 设置debug模式，默认为false
         */
        fun setJsDebug(isDebug: Boolean): Builder {
            jsConfig.isDebug = isDebug
            return this
        }

        fun setRequestedOrientation(requestedOrientation: Int): Builder {
            jsConfig.requestedOrientation = requestedOrientation
            return this
        }

        fun startWebView() {
            // Any later Builder's startWebView replaces this reference.
            JsKit.configRef = WeakReference(jsConfig)
            if (jsConfig.isTranslucent) {
                // Every view operation below runs on the main thread; a non-translucent config
                // instead opens the separate activity.
                MainThreadHelper.runOnMainThread {
                    // 新建嵌入页
                    val maskView = JsWebFrameLayout(activity, null)
                    maskView.jsContext = jsContext
                    // The context, the mask view and the activity listener registry are linked
                    // only through weak references, so none of these links stops the mask or
                    // activity from being collected.
                    jsContext.finishTargetRef = WeakReference(maskView)
                    maskView.jsContext?.activityRef = WeakReference(activity)
                    val ref = WeakReference<ActivityListeners.ActivityListener>(maskView)
                    maskView.listener = ref
                    ActivityListeners.listeners().add(ref)
                    val content = activity.findViewById<View>(android.R.id.content)
                    var container: ViewGroup? = content as? ViewGroup
                    if (container == null) {
                        container = activity.window.decorView as? ViewGroup
                    }

                    // —— 统一做掉透明 ——
                    maskView.setBackgroundColor(Color.TRANSPARENT)
                    // setBackgroundColor has just installed a color drawable, so background is not
                    // null here.
                    maskView.background.alpha = 0

                    // 优先复用缓存池中的 WebView，否则新建
                    val pooled: JSWebView? = if (WebViewPool.getPool().isNotEmpty()) {
                        // pop removes the entry from the pool; if its reference is already
                        // cleared, get returns null and a new WebView is created below.
                        WebViewPool.getPool().pop().get()
                    } else {
                        null
                    }
                    val webView: JSWebView = if (pooled != null) {
                        // preload is called again after a pooled view is taken, as init also does.
                        WebViewPool.preload()
                        (pooled.context as? MutableContextWrapper)?.setBaseContext(activity)
                        pooled
                    } else {
                        WebViewPool.createWebView(activity)
                    }
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    webView.setBackgroundColor(Color.TRANSPARENT)
                    webView.background?.alpha = 0
                    webView.overScrollMode = View.OVER_SCROLL_NEVER

                    maskView.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    // The WebView is bound to the same JsContext that the mask view holds.
                    webView.bindJsContext(maskView.jsContext!!)

                    // The params class matches the container type. Container null means
                    // WindowManager params.
                    val params = when (container) {
                        null -> {
                            WindowManager.LayoutParams().apply {
                                width = WindowManager.LayoutParams.MATCH_PARENT
                                height = WindowManager.LayoutParams.MATCH_PARENT
                                format = android.graphics.PixelFormat.TRANSLUCENT
                                gravity = android.view.Gravity.CENTER
                                flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
                            }
                        }

                        is FrameLayout -> {
                            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        }

                        is RelativeLayout -> {
                            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        }

                        is LinearLayout -> {
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        }

                        else -> {
                            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        }
                    }
                    if (container != null) {
                        // If maskView is already a child of this container, it is removed first so
                        // that addView does not get a view that already has a parent.
                        container.removeView(maskView)
                        // maskView's elevation is raised to the highest among the existing
                        // children so it is drawn above them. For example, with children at 0f, 4f
                        // and 8f it becomes 8f.
                        for (index in 0 until container.childCount) {
                            val childAt = container.getChildAt(index)
                            val elevation = childAt.elevation
                            if (elevation > maskView.elevation) {
                                maskView.elevation = elevation
                            }
                        }
                        container.addView(maskView, params)
                    } else {
                        // With no view container, the mask is added straight to the WindowManager
                        // and marked floating.
                        maskView.isFloating = true
                        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        runCatching {
                            // Removal fails when the view is not attached; runCatching discards
                            // that failure so that addView still runs.
                            wm.removeView(maskView)
                        }
                        wm.addView(maskView, params)
                        // —— 隐藏系统栏 ——
                        ViewCompat.getWindowInsetsController(maskView)?.let { c ->
                            c.hide(WindowInsetsCompat.Type.statusBars())
                            c.systemBarsBehavior =
                                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                            c.hide(WindowInsetsCompat.Type.navigationBars())   // 隐藏底部导航条
                            c.hide(WindowInsetsCompat.Type.systemBars())
                        }
                    }
                    // Called in both branches, after the mask has been attached.
                    maskView.bringToFront()
                    // Announces the mask as focused to accessibility services; an
                    // IllegalStateException from sending the event is swallowed so that
                    // requestFocus still runs.
                    val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    AccessibilityEventCompat.asRecord(event).setSource(maskView)
                    try {
                        maskView.sendAccessibilityEventUnchecked(event)
                    } catch (_: IllegalStateException) {
                    }
                    // 允许获得焦点/交互
                    maskView.requestFocus()
                }
            } else {
                // Non-translucent pages open in JSWebViewActivity, using the sessionId handoff
                // shown in startWebViewActivity.
                startWebViewActivity()
            }
        }
    }

}
