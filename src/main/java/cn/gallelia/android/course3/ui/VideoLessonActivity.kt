/*
 * Plays the first video node of an article component and shows that video's title, the joined text
 * nodes and the first link node below it. enter() packs the component and its ids into the intent.
 * onCreate parses the node list through ArticleLessonViewModel, fills the views, starts the player
 * when a video node exists and records an enter event. startVideo stores its AudioView in
 * mAudioView so onPause and onDestroy can forward to it; with no video node the field stays null
 * and those calls do nothing.
 */
package cn.gallelia.android.course3.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ArticleComponent
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.viewmodel.ArticleLessonViewModel
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.framework.utils.audio.DecryptingDataSourceFactory
import cn.gallelia.http.http.HttpManager
import cn.gallelia.player.audio.AudioView
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.player.util.MediaSourceProvider
import cn.gallelia.player.video.VideoView

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import androidx.lifecycle.ViewModelProvider

import app.net.ApiEndpoints
import app.player.DataSourcePair

/**
 * 视频图文课：播放组件里的第一段视频，下面是视频标题、文字说明和链接。
 */
class VideoLessonActivity : BaseActivity() {
    companion object {
        private const val COMPONENT = "component"
        private const val COMPONENT_ID = "componentId"
        private const val COURSE_ID = "courseId"
        private const val LESSON_ID = "lessonId"
        private const val LESSON_COMPONENT_ID = "lesson_component_id"

        fun enter(context: Context, component: ArticleComponent, componentId: Long, courseId: Long, lessonId: Long, lessonComponentId: Long) {
            context.startActivity(Intent(context, VideoLessonActivity::class.java)
                .putExtra(COMPONENT, component)
                .putExtra(COMPONENT_ID, componentId)
                .putExtra(COURSE_ID, courseId)
                .putExtra(LESSON_ID, lessonId)
                .putExtra(LESSON_COMPONENT_ID, lessonComponentId))
        }
    }

    private var mAudioView: AudioView? = null

    override fun getLayout(): Int = R.layout.c3_activity_lesson_video

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The COMPONENT extra must be present: a plain as cast throws if it is missing.
        val component = intent.getSerializableExtra(COMPONENT) as ArticleComponent
        val lessonId = intent.getLongExtra(LESSON_ID, 0)
        val viewModel = ViewModelProvider(this).get(ArticleLessonViewModel::class.java)
        val nodes = viewModel.parseArticleNodes(component.nodeList)
        // Only the first node of each kind is used, so any later video or link nodes are not
        // shown.
        val video = nodes.firstOrNull { it is ArticleComponent.NodeVideo } as? ArticleComponent.NodeVideo
        val link = nodes.firstOrNull { it is ArticleComponent.NodeLink } as? ArticleComponent.NodeLink
        // Every text node is kept in list order, one per line; a null content becomes an empty
        // line.
        val text = nodes.filterIsInstance<ArticleComponent.NodeText>().joinToString("\n") { it.content ?: "" }

        findViewById<View>(R.id.back).setOnClickListener { finish() }
        // Falls back to the component's name when there is no video node or the node has no title.
        findViewById<TextView>(R.id.videoName).text = video?.title ?: component.name
        findViewById<TextView>(R.id.description).text = text
        // The row is hidden when there is no link node or its url is empty.
        findViewById<View>(R.id.llLink).visibility = if (TextUtils.isEmpty(link?.link)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.link).apply {
            this.text = link?.text
            setOnClickListener { LinkAnalyzer.getInstance().analyze(this@VideoLessonActivity, link!!.link, LinkAnalysisType.WEB) }
        }
        video?.let { startVideo(it, lessonId) }
        // Missing lesson ids read as 0 and are sent as strings.
        AppAnchors.componentV3Enter(null, lessonId.toString(), intent.getLongExtra(LESSON_COMPONENT_ID, 0).toString())
    }

    private fun startVideo(video: ArticleComponent.NodeVideo, lessonId: Long) {
        val client = HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns())
        val audioView = AudioView(this, client)
        // onCreate runs before the source, the view and the resource are attached; the player is
        // set up in this order.
        audioView.onCreate()
        // The OkHttp source uses the media client and is wrapped by DecryptingDataSourceFactory,
        // which also gets the audioView. DefaultDataSourceFactory adds the shared bandwidth meter.
        // The type 2 here is the same type given to ResourceModel below.
        audioView.addSources(DataSourcePair(2, null, DefaultDataSourceFactory(applicationContext,
                MediaSourceProvider.bandwidthMeter, DecryptingDataSourceFactory(OkHttpDataSourceFactory(client,
                MediaSourceProvider.getUserAgent(this)), audioView))))
        audioView.setExoPlayerView(findViewById<VideoView>(R.id.video))
        // The stream url is the HLS base plus the node's short id, and the lesson id is attached
        // as a string.
        audioView.startPlayer(ResourceModel(2, ApiEndpoints.hlsUrl + video.shortId).apply {
            this.lessonId = lessonId.toString()
        })
        mAudioView = audioView
    }

    override fun onPause() {
        super.onPause()
        mAudioView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAudioView?.onDestroy()
    }
}
