/*
 * Turns a lesson's courseware into display node lists for the UI. getCourseWareDetail publishes
 * the fetched component through componentLivedata. parseArticleNodes decodes raw nodes by numeric
 * type, adds audio, header and footer entries, and appends the result to mArticleNodeValues, which
 * the images and videos getters then filter. The lesson id from setLessonId is copied as a string
 * into each audio and video model, so it should be set before parsing or reading videos.
 */
package cn.gallelia.android.course3.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.net.ApiEndpoints

import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.android.course3.model.bean.ArticleComponent
import cn.gallelia.android.course3.model.bean.ArticleComponent.LessonFooter
import cn.gallelia.android.course3.model.bean.ArticleComponent.NodeAudio
import cn.gallelia.android.course3.model.bean.ArticleComponent.NodeImage
import cn.gallelia.android.course3.model.bean.ArticleComponent.NodeLink
import cn.gallelia.android.course3.model.bean.ArticleComponent.NodeText
import cn.gallelia.android.course3.model.bean.ArticleComponent.NodeTitle
import cn.gallelia.android.course3.model.bean.ArticleComponent.NodeVideo
import cn.gallelia.android.course3.model.bean.ArticleComponent.OneKeyPlayAudio
import cn.gallelia.android.course3.model.bean.ArticleComponent.PrimaryAudio
import cn.gallelia.android.course3.model.bean.ArticleComponent.ShadowHeader
import cn.gallelia.framework.model.BwSourceModel
import cn.gallelia.framework.model.NodeKnowledgeList
import cn.gallelia.framework.model.NodeValue
import cn.gallelia.framework.model.VideoResourceBean
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.subscribers.RxSubscriber
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.utils.FileUtils

import com.google.gson.Gson

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ArticleLessonViewModel : ViewModel() {
    /**
     * Observers receive only the data of the result entity, not the wrapper.
     */
    val componentLivedata = MutableLiveData<ArticleComponent>()
    private var mLessonId: Long = 0
    /**
     * Append-only: every non-empty parseArticleNodes call adds to it and nothing here clears it,
     * so parsing the same nodes twice leaves duplicates.
     */
    val mArticleNodeValues = ArrayList<NodeValue>()

    // 课件详情
    fun getCourseWareDetail(id: Long) {
        // Kept in mDisposable so onCleared can cancel it; setting value directly requires onNext
        // to run on the main thread.
        mDisposable.add(Repo.instance.getCoursewareDetailById(id).subscribeWith(
            RxSubscriber(object : HttpOnNextListener<BaseResultEntity<ArticleComponent>>() {
                override fun onNext(t: BaseResultEntity<ArticleComponent>) {
                    componentLivedata.value = t.data
                }
            })))
    }

    /**
     * Rebuilt on each read; the cast relies on parseNodes decoding type 5 as NodeImage.
     */
    val images: ArrayList<String>
        get() {
            val images = ArrayList<String>()
            val filtered = mArticleNodeValues.filter { it.type == 5 }
            for (i in filtered) {
                val image = i as NodeImage
                images.add(image.imageUrl)
            }
            return images
        }

    /**
     * Each type-1 node becomes one model whose URL is ApiEndpoints.hlsUrl followed by its shortId;
     * mLessonId is read at access time, giving "0" if setLessonId never ran.
     */
    val videos: ArrayList<VideoResourceBean>
        get() {
            val videoRourceBeans = ArrayList<VideoResourceBean>()
            val filtered = mArticleNodeValues
                    .filter { it.type == 1 }
            for (i in filtered) {
                val nodeVideo = i as NodeVideo
                val videoResourceBean = VideoResourceBean()
                val resourceModel = ResourceModel(2, ApiEndpoints.hlsUrl + nodeVideo.shortId, "", "", "", mLessonId.toString(), "", nodeVideo.duration)
                resourceModel.encryptVersion = "v3"
                videoResourceBean.resourcesBean = resourceModel
                videoRourceBeans.add(videoResourceBean)

            }
            return videoRourceBeans
        }

    private val mDisposable by lazy { CompositeDisposable() }

    override fun onCleared() {
        super.onCleared()
        if (!mDisposable.isDisposed) {
            mDisposable.dispose()
        }
    }

    /**
     * Null or empty input returns an empty list and leaves mArticleNodeValues unchanged.
     */
    fun parseArticleNodes(nodes: List<ArticleComponent.Node>?): ArrayList<NodeValue> {
        val nodeValues = ArrayList<NodeValue>()
        if (nodes != null && nodes.isNotEmpty()) {
            parseNodes(nodes, nodeValues)
            processNodes(nodeValues)
            mArticleNodeValues.addAll(nodeValues)
        }
        return nodeValues
    }

    /**
     * Works in place. Example: [audio, text, audio] has two audios and becomes [ShadowHeader,
     * OneKeyPlayAudio, audio, text, audio, LessonFooter]; [audio, text] becomes [ShadowHeader,
     * PrimaryAudio, text, LessonFooter]; [text, audio] only gains the header and footer, since
     * just the first node is checked.
     */
    private fun processNodes(nodes: MutableList<NodeValue>?) {
        if (null == nodes || nodes.size == 0) return
        val res = pickAudios(nodes)
        //认为是一键播放
        if (res.second.size > 1) {
            val oneKeyPlayAudio = OneKeyPlayAudio()
            oneKeyPlayAudio.audios = res.second
            oneKeyPlayAudio.duration = res.first.toDouble()
            nodes.add(0, oneKeyPlayAudio)
        } else {
            val source = nodes[0]
            val type = source.type
            // 6: audio node
            if (type == 6) {
                val audio = source as NodeAudio
                val newAudio = PrimaryAudio()
                newAudio.duration = audio.duration
                newAudio.shortId = audio.shortId
                nodes.removeAt(0)
                nodes.add(0, newAudio)
            }
        }
        // Inserted after any audio entry so that it ends up first.
        nodes.add(0, ShadowHeader())
        nodes.add(LessonFooter())
    }

    /**
     * Durations are summed in order, e.g. audios of 30 and 12.5 give 42.5; a list without type-6
     * nodes gives (0, empty).
     */
    private fun pickAudios(nodes: List<NodeValue>): Pair<Float, ArrayList<BwSourceModel>> {
        val sourceModels = ArrayList<BwSourceModel>()
        var totalDuration = 0f
        for (source in nodes) {
            if (source.type == 6) {
                val audio = source as ArticleComponent.NodeAudio
                val model = BwSourceModel(2, ApiEndpoints.hlsUrl +
                        audio.shortId)
                model.lessonId = mLessonId.toString()
                model.encryptVersion = "v3"
                model.duration = audio.duration
                totalDuration = (totalDuration + audio.duration).toFloat()
                model.shortId = audio.shortId
                model.sourceType = 4
                sourceModels.add(model)
            }
        }
        return Pair(totalDuration, sourceModels)
    }

    // Keeps the last parsed node of each type, keyed by type
    fun parseVideoNodes(nodes: List<ArticleComponent.Node>?): HashMap<Int, NodeValue> {
        // Unlike parseArticleNodes, this adds no header, footer or audio entries and leaves
        // mArticleNodeValues alone.
        val videos = HashMap<Int, NodeValue>()
        if (nodes != null && nodes.isNotEmpty()) {
            val nodeValues = ArrayList<NodeValue>()
            parseNodes(nodes, nodeValues)
            nodeValues.forEach { videos[it.type] = it }
        }
        return videos
    }

    /**
     * Keeps type-3 nodes in their order; null gives an empty list.
     */
    fun pickTitles(nodes: List<NodeValue>?): List<NodeValue> {
        val videos = mutableListOf<NodeValue>()
        if (nodes != null) {
            nodes.filter { it.type == 3 }
                    .forEach { videos.add(it) }
        }
        return videos
    }

    /**
     * Types outside 1 to 7 are skipped, so the output can be shorter than the input; a malformed
     * value makes Gson throw and aborts the whole parse.
     */
    private fun parseNodes(nodes: List<ArticleComponent.Node>, nodeValues: ArrayList<NodeValue>) {
        for (node in nodes) {
            when (node.type) {
                1 -> nodeValues.add(Gson().fromJson(node.value, NodeVideo::class.java))
                2 -> nodeValues.add(Gson().fromJson(node.value, NodeText::class.java))
                3 -> nodeValues.add(Gson().fromJson(node.value, NodeTitle::class.java))
                4 -> nodeValues.add(Gson().fromJson(node.value, NodeLink::class.java))
                5 -> nodeValues.add(Gson().fromJson(node.value, NodeImage::class.java))
                6 -> nodeValues.add(Gson().fromJson(node.value, NodeAudio::class.java))
                7 -> nodeValues.add(Gson().fromJson(node.value, NodeKnowledgeList::class.java))
            }
        }
    }

    fun saveArticleComponentToLocal(context: Context, shortId: String, component: ArticleComponent?) {
        component?.let {
            // This scope is not tied to the ViewModel, so the write can outlive onCleared; a null
            // component writes nothing.
            CoroutineScope(Dispatchers.IO).launch {
                FileUtils.saveFileAsSerializable(context, shortId, it)
            }
        }
    }

    fun setLessonId(lessonId: Long) {
        mLessonId = lessonId
    }
}
