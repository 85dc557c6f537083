/*
 * Shows a paged list of teacher comments, either the read or the unread set as chosen by the
 * launch intent, and lets the user play each comment's audio. Requests go through
 * TeacherCommentVM, and its LiveData result drives the adapter: page 1 replaces the rows, while
 * later pages append rows or end loading. Pull-to-refresh and account changes both restart from
 * page 1. One AudioView plays the audio, and its player events go to whichever AudioPlayListener
 * started the latest track. AudioView lifecycle calls follow the activity's own, and onDestroy
 * unregisters observers and reports time spent.
 */
package cn.gallelia.android.course3.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.TeacherComment
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.ui.adapter.TeacherCommentAdapter
import cn.gallelia.android.course3.viewmodel.TeacherCommentVM
import cn.gallelia.common.view.dialog.BWAction
import cn.gallelia.common.view.dialog.BWDialog
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.framework.provider.AppUserInfoInf
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.framework.utils.audio.DecryptingDataSourceFactory
import cn.gallelia.http.http.HttpManager
import cn.gallelia.player.audio.AudioView
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.player.util.MediaSourceProvider
import cn.gallelia.utils.ToastUtil

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import app.player.DataSourcePair

import java.lang.ref.WeakReference
import java.util.Observable

import kotlinx.android.synthetic.main.c3_activity_teacher_comment.*

//老师的点评
@Route(path = "/course/TeacherCommentActivity")
class TeacherCommentActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener, AudioContext, AnalyticsListener {
    // Created lazily, on first use in onCreate, so the same instance serves every request and
    // observer here.
    private val mViewModel by lazy {
        TeacherCommentVM()
    }
    private var mAudioView: AudioView? = null
    private lateinit var mAdapter: TeacherCommentAdapter
    // Page counter sent with each request. It starts at 1, is reset to 1 by refresh and account
    // changes, and is increased by load-more.
    private var mPageIndex = 1
    // Read from the "read" extra that enter() puts in the intent; it is false when the intent or
    // its extras are missing. It chooses the title, the query and the reported flag.
    val mRead: Boolean by lazy {
        intent?.extras?.getBoolean("read", false) ?: false
    }

    // Holds the activity only through a WeakReference, so the account helper's reference to this
    // observer does not keep the activity reachable.
    private val mAccountObserver by lazy { AccountObserver(this) }
    private val mAppUserInfo: AppUserInfoInf by lazy { AppUserInfoHelper.getAppUserInfo() }
    // Set when the activity object is constructed; onDestroy subtracts it to get the visit length.
    private var mEnterTime: Long = System.currentTimeMillis()
    companion object {
        fun enter(context: Context, read: Boolean) {
            val intent = Intent()
            intent.setClass(context, TeacherCommentActivity::class.java)
            intent.putExtra("read", read)
            context.startActivity(intent)
        }

        private class AccountObserver(activity: TeacherCommentActivity) : java.util.Observer {
            private val activityRef = WeakReference(activity)

            override fun update(observable: Observable?, arg: Any?) {

                activityRef.get()?.let {
                    // Only a notification from AppUserInfoInf with a String argument triggers a
                    // reload of page 1; all other notifications are ignored.
                    if (observable is AppUserInfoInf && arg is String) {
                        it.mPageIndex = 1
                        it.mViewModel.teacherComments(it, it.mPageIndex, it.mRead)
                    }
                }
            }

        }

    }

    override fun getLayout(): Int {
        return R.layout.c3_activity_teacher_comment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before doLogin so that a login finished from this screen notifies the
        // observer and reloads the list.
        mAppUserInfo.addAccountObserver(mAccountObserver)
        if (!mAppUserInfo.isLogin()) {
            mAppUserInfo.doLogin(this)
        }

        // The pair's first value is compared with 1, the page number every fresh load uses, to
        // decide between replacing and appending rows.
        mViewModel.teacherComments.observe(this, Observer {
            swipeRefreshLayout.isRefreshing = false
            if (it.first == 1) {
                // True when the page is null as well as when it is empty, because `null != false`.
                // Any rows already listed are removed and the empty view is shown.
                if (it.second?.isNullOrEmpty() != false) {
                    mAdapter.setNewData(null)
                    mAdapter.setEmptyView(R.layout.c3_layout_comment_empty)
                } else {
                    // Clears old rows so a refresh shows only the newly fetched first page.
                    mAdapter.setNewData(null)
                    mAdapter.addData(it.second)
                    mAdapter.loadMoreComplete()
                }

            } else {
                // A null or empty later page calls loadMoreEnd, so the adapter stops requesting
                // further pages.
                if (it.second.isNullOrEmpty()) {
                    mAdapter.loadMoreEnd()
                } else {
                    mAdapter.addData(it.second)
                    mAdapter.loadMoreComplete()
                }
            }
        })
        // Any error value shows the network-error view, whatever its content.
        mViewModel.mError.observe(this, Observer {
            showNetError()
        })
        initView()
        // The spinner is turned on before the first request and off again when the comments
        // observer receives a result.
        swipeRefreshLayout.isRefreshing = true
        mViewModel.teacherComments(this, mPageIndex, mRead)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the player that initAudioView created.
        mAudioView?.onDestroy()
        mViewModel.mError.removeObservers(this)
        mViewModel.teacherComments.removeObservers(this)
        mAppUserInfo.deleteAccountObserver(mAccountObserver)
        // Reports milliseconds on screen and 1 for the read list or 0 otherwise; for example, a
        // 5-second visit to the read list sends (5000, 1).
        AppAnchors.pageComment(System.currentTimeMillis() - mEnterTime, if (mRead) 1 else 0)
    }

    // Audio bytes are fetched with OkHttp, passed through DecryptingDataSourceFactory, which also
    // gets the AudioView, then wrapped by DefaultDataSourceFactory. The chain is registered in a
    // DataSourcePair with key 2.
    private fun initAudioView() {
        val audioView = AudioView(
            this,
            HttpManager.getMediaOkHttpClient(
                RemoteConfig.useCustomDns()
            )
        )
        audioView.onCreate()
        audioView.addSources(
            DataSourcePair(
                2, null,
                DefaultDataSourceFactory(
                    applicationContext,
                    MediaSourceProvider.bandwidthMeter,
                    DecryptingDataSourceFactory(
                        OkHttpDataSourceFactory(
                            HttpManager.getMediaOkHttpClient(
                                RemoteConfig.useCustomDns()
                            ),
                            MediaSourceProvider.getUserAgent(this)
                        ),
                        audioView
                    )
                )
            )
        )
        // Assigned only after setup finishes; until then every mAudioView?. call in this class
        // does nothing.
        mAudioView = audioView
    }

    private fun initView() {
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        toolbar.inflateMenu(R.menu.menu_comment)
        toolbar.setOnMenuItemClickListener {
            showGiftDialog()
            true
        }
        // The title follows mRead: "点评记录" for the read list, "未读点评" otherwise.
        toolbarTitle.text = if (mRead) "点评记录" else "未读点评"

        val adapter = TeacherCommentAdapter(this)
        adapter.setEnableLoadMore(true)
        // Load-more is tied to recyclerView's scrolling, which calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView)
        mAdapter = adapter
        recyclerView.adapter = mAdapter
        swipeRefreshLayout.setOnRefreshListener(this)
        // Runs inside initView, which onCreate calls before the first request, so the player
        // exists before any row can ask to play.
        initAudioView()
    }

    private fun showGiftDialog() {
        BWDialog.MessageDialogBuilder(this)
            .setTitle("如何获取点评？")
            .setMessage("按时完成新课并分享学习报告即可获得老师的学习指导哦~")
            .addAction(BWAction(this, "知道啦", 0) { dialog, _ -> dialog?.dismiss() })
            .show()
    }

    override fun onBackPressed() {
        // Tells the view model to record read comments before leaving; the toolbar's back arrow
        // also comes through here.
        mViewModel.audioCommentRead()
        super.onBackPressed()
    }

    // The previous listener gets onEnd before it is replaced, so only the latest caller receives
    // player events.
    override fun playAudio(uri: String, listener: AudioContext.AudioPlayListener?) {
        mListener?.onEnd()
        mListener = listener
        mAudioView?.player?.addAnalyticsListener(this)
        mAudioView?.startPlayer(ResourceModel(uri))
    }

    override fun playOrStop(play: Boolean) {
        mAudioView?.setPlayWhenReady(play)
    }

    // The URI of the resource now loaded in the player, or an empty string when there is no player
    // or its tag is not a ResourceModel.
    override val currentAudioShortId: String
        get() {
        val currentTag = mAudioView?.player?.currentTag
        val model = currentTag as? ResourceModel
        if (model != null) {
            return model.resourceUri
        }
        return ""
    }

    // Set by playAudio; receives the buffering, start and end events from the player callbacks
    // below.
    private var mListener: AudioContext.AudioPlayListener? = null

    override fun onRefresh() {
        mPageIndex = 1
        mViewModel.teacherComments(this, mPageIndex, mRead)
    }

    override fun onLoadMoreRequested() {
        // Increased before the request, so the view model is asked for the next page number.
        mPageIndex++
        mViewModel.teacherComments(this, mPageIndex, mRead)
    }

    // Shows a toast and ends the current listener, so its row stops presenting playback.
    override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: ExoPlaybackException) {
        ToastUtil.showShortToast(this, "音频播放出错")
        mListener?.onEnd()
    }

    override fun onPlayerStateChanged(eventTime: AnalyticsListener.EventTime, playWhenReady: Boolean, playbackState: Int) {
        // Buffering, ready and ended are forwarded; idle and any other state are ignored.
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                mListener?.onBuffering()
            }
            Player.STATE_READY -> {
                mListener?.onStart(playWhenReady)
            }
            Player.STATE_ENDED -> {
                mListener?.onEnd()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mAudioView?.onResume()
        // On every resume, takes the comment id from TeacherComment and marks it read in the
        // adapter, so rows refresh after returning from another screen.
        val commentID = TeacherComment.getJNBridgeCommentId()
        mAdapter.addAndUpdateReadState(commentID, true, true)
    }

    override fun onStart() {
        super.onStart()
        mAudioView?.onStart()
    }

    override fun onPause() {
        super.onPause()
        mAudioView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mAudioView?.onStop()
    }

    // A null id is ignored; otherwise the id and its source flag go to the view model.
    fun appendReadedCommentID(commentId: Long?, fromHtml: Boolean) {
        commentId?.let {
            mViewModel.appendCommentID(it, fromHtml)
        }
    }

    // Answers from the view model's record of read ids.
    fun isCommentReaded(commentId: Long): Boolean {
        return mViewModel.isCommendReaded(commentId)
    }
}
