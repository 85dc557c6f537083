/*
 * Shows the parent web view screen edge to edge. It turns on full-screen mode both before and
 * after the parent's setup, hides the system navigation bar and removes the app bar from the
 * layout. The two share hooks only re-declare the parent's behaviour under @Share timing markers.
 */
package cn.gallelia.leo.common

import android.os.Bundle
import android.view.View

import cn.gallelia.leo.ViewIds
import cn.gallelia.share.Share
import cn.gallelia.share.ShareTime
import cn.gallelia.share.bean.ShareEntity
import cn.gallelia.utils.ViewUtils

import com.google.android.material.appbar.AppBarLayout

/**
 * 全屏WebView容器，隐藏导航栏和标题栏
 */
class HWebViewActivity : WebViewActivity() {

    /**
     * Overridden only to carry the ON_SHARE marker, and all the work stays in the parent.
     */
    @Share(shareTime = ShareTime.ON_SHARE)
    override fun doShare(channel: Int, entity: ShareEntity?) {
        super.doShare(channel, entity)
    }

    @Share(shareTime = ShareTime.POST_SHARE)
    override fun onPostShare(status: Int) {
        super.onPostShare(status)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the flag is already true while the parent's setup runs.
        this.mFullScreen = true
        super.onCreate(savedInstanceState)
        setIsFullScreen(true)
        ViewUtils.hideNavigationBar(this)
        // This needs the layout that holds this id to be in place, so it must stay after
        // super.onCreate.
        val appbar = findViewById<AppBarLayout>(ViewIds.appbar)
        // GONE, unlike INVISIBLE, frees the bar's space for the page.
        appbar.visibility = View.GONE
    }
}
