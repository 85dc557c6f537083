/*
 * Hosts a Scratch project player in an X5 web view and ties it to lesson progress. onCreate parses
 * the component from the inherited lesson data and requests its progress. It then loads the local
 * player page with the project file URL as a query parameter and registers a JSBridge named
 * "android_native". The page calls back through the bridge: ready hides the loading view through
 * loadingEnd, end calls playEnd, and dismiss closes the activity. Holder gestures are sent to the
 * page as swipes, and pause, resume and destroy are announced to the page before the web view
 * itself is paused, resumed or torn down.
 */
package cn.gallelia.android.course3.ui.scratch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import app.logging.Logger
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.AnimResultDialog
import cn.gallelia.android.course3.model.bean.ComponentProgress
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.ScratchComponent
import cn.gallelia.android.course3.model.bean.UploadResult
import cn.gallelia.android.course3.ui.BaseChildrenLessonActivity
import cn.gallelia.android.course3.ui.showNetError
import cn.gallelia.common.view.web.proxy.WebChromeClientProxy
import cn.gallelia.common.view.web.proxy.WebViewProxy
import cn.gallelia.common.view.web.x5.X5AdvancedWebView
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.utils.ToastUtil
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * 儿童版
 * scratch 练习容器
 *
 */
class ChildrenLessonScratchActivity : BaseChildrenLessonActivity(), View.OnClickListener,
    X5GestureLayout.GestureActionListener {

    companion object {

        private const val SCRATCH_PLAYER_URL =
            "file:///android_asset/scratch/scratch-player/player.html"

        private const val TAG_LOG = "[Scratch]"

        /**
         * Callers pass the lesson plus model and component indices, which the inherited code reads
         * as mLesson3, mModelIndex and mComponentIndex.
         */
        fun enter(context: Context, lesson3: Lesson3, modelIndex: Int, componentIndex: Int) {
            val intent = Intent(context, ChildrenLessonScratchActivity::class.java)
            intent.putExtra("Lesson3", lesson3)
            intent.putExtra("modelIndex", modelIndex)
            context.startActivity(intent.putExtra("componentIndex", componentIndex))
        }
    }

    private lateinit var mComponent: ScratchComponent

    /**
     * Set from stored progress in onComponentProgressUpdate and sent to onComponentExit as 1 when
     * true, 0 otherwise.
     */
    private var isReplay = false

    private val scratchUrl by lazy {
        val scratchFileUrl = mComponent.scratchFileUrl
        if (scratchFileUrl.isEmpty()) {
            Logger.error(TAG_LOG, "scratch file url is empty!")
        }

        if (scratchFileUrl.startsWith("http").not()) {
            Logger.error(TAG_LOG, "scratch file url is $scratchFileUrl")
        }
        // 注意：params 直接添加在 url 后面即可
        "$SCRATCH_PLAYER_URL?file=$scratchFileUrl"
    }

    /**
     * Created when onCreate adds it to the holder; onDestroy touches it only while x5Proxy is set,
     * so it is never created just to be destroyed.
     */
    private val x5 by lazy {
        X5AdvancedWebView(this)
    }

    /**
     * Non-null only from the end of web view setup in onCreate until onDestroy, so the lifecycle
     * handlers and onAction do nothing outside that span.
     */
    private var x5Proxy: WebViewProxy? = null

    override fun getLayout(): Int {
        return R.layout.c3_activity_scratch
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.back -> {
                    onBackPressed()
                }
                else -> {
                }
            }
        }
    }

    /**
     * 上传进度后展示结果弹窗
     */
    override fun onComponentProgressUpload(uploadResult: UploadResult) {
        val last = mLesson3VM.isLastComponent(mLesson3, mModelIndex, mComponentIndex)
        val hasReward = mLesson3VM.isGetReward(true)
        showResultDialog(uploadResult, last, hasReward, mLesson3.courseId, mLesson3.id, mComponent.id,
            object : ResultDialogClickListener() {
                override fun onRefreshClick(dialog: AnimResultDialog) {
                    // The refresh button only re-requests the lesson's progress.
                    getComponentProgress(mLesson3.id)
                }
            })
    }

    /**
     * 1. 是否是重玩
     * 2. 拿component.id 展示进度
     */
    override fun onComponentProgressUpdate(componentProgress: ComponentProgress) {
        // Reads the view model's stored progress map rather than the componentProgress argument; a
        // missing entry counts as not complete.
        isReplay =
                mLesson3VM.mComponentProgress?.componentMap?.get(mComponent.id)?.isComplete ?: false
        showElementsWindow(componentProgress, mComponent.id)
    }

    override fun onAction(action: Int) {
        x5Proxy?.let {
            // JSBridge.swipe maps codes 0–3 to left, up, right and down and drops any other code.
            JSBridge.swipe(it, action)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLesson3Component.component.let {
            // On a missing or empty component the activity finishes before mComponent or x5Proxy
            // is set; onDestroy then skips its cleanup because x5Proxy is still null.
            if (it == null || it.isEmpty()) {
                Logger.error(TAG_LOG, "Lesson3Component's component is empty")
                finish()
                return
            }
        }
        mComponent = mLesson3VM.parseComponent(mLesson3Component.component, ScratchComponent::class.java)

        // 拉取组件进度
        getComponentProgress(mLesson3.id)
        // 通用错误处理
        mLesson3VM.mError.observe(this, Observer<Throwable> { e ->
            ToastUtil.showShortToast(FrameworkApplication.appContext, "网络出错了:${e?.message}")
            showNetError()
        })
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<X5GestureLayout>(R.id.x5_holder).addView(
            x5,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )
        findViewById<X5GestureLayout>(R.id.x5_holder).actionListener = this
        // Load scratch game
        val x5Proxy = WebViewProxy(x5)
        x5Proxy.addJavascriptInterface(
            JSBridge(
                this,
                x5Proxy
            ), "android_native"
        )
        x5Proxy.loadUrl(scratchUrl)
        x5Proxy.setWebViewClient(object : WebViewClient() {

            override fun onPageFinished(webview: WebView?, url: String?) {
                Logger.error(TAG_LOG, "WebView onPageFinished...")
            }
        })
        x5Proxy.setWebChromeClient(WebChromeClientProxy(object : WebChromeClient() {
            // Sends every page console message to the log as line number, level, text and source.
            override fun onConsoleMessage(msg: ConsoleMessage?): Boolean {
                msg?.let {
                    Logger.error(
                        TAG_LOG,
                        "(${it.lineNumber()})${it.messageLevel()} | ${it.message()}\n${it.sourceId()}"
                    )
                }
                return super.onConsoleMessage(msg)
            }
        }))
        this.x5Proxy = x5Proxy
        findViewById<ScratchLoadingView>(R.id.loading).startBeginAnim()
    }

    override fun onDestroy() {
        x5Proxy?.let {
            // Steps run in this order: the page is told to release first, while it is still
            // loaded. Then the page is blanked and stopped, the clients are detached, and the
            // proxy is destroyed. The view is detached from its parent and destroyed last.
            JSBridge.viewOnDestroy(it)
            it.loadUrl("about:blank")
            it.stopLoading()
            it.setWebChromeClient(null)
            it.setWebViewClient(null)
            it.onDestroy()
            x5Proxy = null
            (x5.parent as? ViewGroup)?.removeView(x5)
            x5.removeAllViews()
            x5.destroy()
            // Exit is reported only when the web view was set up, with the replay flag as 1 or 0.
            onComponentExit(mComponent.id, if (isReplay) 1 else 0)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        x5Proxy?.let {
            // The page is notified before its timers are paused, so its handler can still run.
            JSBridge.viewOnPause(it)
            it.onPause()
            it.pauseTimers()
        }
    }

    override fun onResume() {
        super.onResume()
        x5Proxy?.let {
            // The page is notified first, then the web view and its timers resume.
            JSBridge.viewOnResume(it)
            it.onResume()
            it.resumeTimers()
        }
    }

    fun loadingEnd() {
        // The loading view is hidden only after its ending animation finishes.
        findViewById<ScratchLoadingView>(R.id.loading).startEndingAnim(Runnable {
            findViewById<ScratchLoadingView>(R.id.loading).visibility = View.GONE
        })
    }

    fun playEnd() {
        // Uses mLesson3Component.id, whereas onDestroy reports exit with the parsed mComponent.id.
        doOnFinish(mLesson3.courseId, mLesson3.id, mLesson3Component.id)
    }
}
