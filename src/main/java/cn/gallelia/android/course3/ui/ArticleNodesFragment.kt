/*
 * Shows an article lesson component as a scrolling list and records how far the user has read. The
 * node list is parsed off the main thread by the activity-scoped ArticleLessonViewModel, then
 * handed on the main thread to a MultiTypeAdapter with one binder per node class. Each time
 * scrolling stops, the highest read fraction is updated; from 0.7 the component counts as complete
 * and progress is uploaded through ProgressUploadMaker. One second after the list is set, content
 * shorter than the available screen also counts as complete, and menu clicks scroll to the
 * matching title node.
 */
package cn.gallelia.android.course3.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.ProgressUploadMaker
import cn.gallelia.android.course3.model.bean.ArticleComponent
import cn.gallelia.android.course3.ui.binders.AudioBinder
import cn.gallelia.android.course3.ui.binders.ImageBinder
import cn.gallelia.android.course3.ui.binders.KnowledgeBinder
import cn.gallelia.android.course3.ui.binders.LessonFooterBinder
import cn.gallelia.android.course3.ui.binders.LinkBinder
import cn.gallelia.android.course3.ui.binders.OneKeyPlayBinder
import cn.gallelia.android.course3.ui.binders.PrimaryAudioBinder
import cn.gallelia.android.course3.ui.binders.ShadowHeaderBinder
import cn.gallelia.android.course3.ui.binders.TitleBinder
import cn.gallelia.android.course3.ui.binders.VariantTextBinder
import cn.gallelia.android.course3.ui.binders.VideoBinder
import cn.gallelia.android.course3.ui.widget.LessonDetailMenu
import cn.gallelia.android.course3.viewmodel.ArticleLessonViewModel
import cn.gallelia.framework.model.NodeKnowledgeList
import cn.gallelia.framework.model.NodeValue
import cn.gallelia.utils.PhoneUtils

import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.drakeet.multitype.MultiTypeAdapter

/**
 * Coroutines run on Dispatchers.Default under mJob, whose children onDestroyView cancels, so a parse still
 * running when the view goes away is cancelled.
 */
class ArticleNodesFragment : Fragment(), CoroutineScope, LessonDetailMenu.MenuItemClickListener {
    private val mJob: Job = Job()
    /**
     * Runs the delayed completion check; onDestroyView removes its callbacks so the check cannot
     * call requireView after the view is gone, where it would throw.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default.plus(mJob)

    /**
     * Highest read fraction seen so far, kept within 0 to 1 and never lowered.
     */
    private var mMaxProgress: Float = 0F
    val maxProgress: Float
        get() = mMaxProgress
    /**
     * Exposes the completion flag as 1 or 0.
     */
    val isComplete: Int
        get() = if (mIsComplete) 1 else 0
    /**
     * Nodes currently shown, or null before setRecyclerViewAdapter runs; menu lookups and position
     * reports read it.
     */
    private var mNodeValues: List<NodeValue>? = null
    /**
     * Shared with the host activity through ViewModelProviders.of(activity); lazy caches the first
     * result, so a read before attachment leaves it null for good.
     */
    private val mViewModel: ArticleLessonViewModel? by lazy {
        activity?.let { ViewModelProviders.of(it).get(ArticleLessonViewModel::class.java) }
    }
    private val maker: ProgressUploadMaker by lazy {
        ProgressUploadMaker(activity?.findViewById(R.id.anim_root))
    }
    /**
     * The cast fails when the argument is absent, so the fragment must be built through
     * newInstance.
     */
    private val mComponent: ArticleComponent by lazy {
        arguments?.getSerializable(COMPONENT) as ArticleComponent
    }
    /**
     * Missing ids read as 0, matching the 0 newInstance stores for null.
     */
    private val mLessonId: Long by lazy {
        arguments?.getLong(LESSONID) ?: 0L
    }
    private val mCourseId: Long by lazy {
        arguments?.getLong(COURSEID) ?: 0L
    }
    private val mLessonComponentId: Long by lazy {
        arguments?.getLong(LESSON_COMPONENT_ID) ?: 0L
    }

    /**
     * 是否完成学习
     */
    private var mIsComplete: Boolean = false

    companion object {

        private const val COMPONENT = "component"
        private const val LESSONID = "lessonid"
        private const val COURSEID = "courseid"
        private const val LESSON_COMPONENT_ID = "lesson_component_id"

        /**
         * Null ids are stored as 0L.
         */
        fun newInstance(component: ArticleComponent, lessonId: Long?, courseId: Long?, lessonIdComponentId: Long?): ArticleNodesFragment {
            val bundle = Bundle()
            bundle.putSerializable(COMPONENT, component)
            bundle.putLong(LESSONID, lessonId ?: 0L)
            bundle.putLong(COURSEID, courseId ?: 0L)
            bundle.putLong(LESSON_COMPONENT_ID, lessonIdComponentId ?: 0L)
            val fragment = ArticleNodesFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.c3_fragment_articlenodes, container, false)

    /**
     * Pending handler work and running coroutines are dropped together, so neither touches the
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mHandler.removeCallbacksAndMessages(null)
        mJob.cancelChildren()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adds the divider decoration between list items.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(C3NodeListDecoration(view.context, resources.getDrawable(R.drawable.c3_component_divider)))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: a stored value of 0.4 and a current fraction of 0.6 give 0.6, while
                    // a current fraction of 0.3 keeps 0.4; the result is clamped to 1.
                    mMaxProgress = min(1f, max(mMaxProgress, getProgressOfLearn()))
                    // Because the maximum never drops, every idle event after reaching 0.7 calls
                    // uploadProgress again.
                    if (mMaxProgress >= 0.7) {
                        mIsComplete = true
                        maker.uploadProgress(mLessonComponentId)
                    }
                    // The position is -1 when no item is fully visible, and it is passed on
                    // unchanged.
                    onPositionScrolled((recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
                }
            }
        })
    }

    private fun getProgressOfLearn(): Float {
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
        var lastPos = layoutManager.findLastVisibleItemPosition()
        // Counts every item up to the last visible one as read. Example: last visible index 6 of
        // 10 items gives 7 / 10 = 0.7.
        return ((lastPos.toFloat() + 1) / layoutManager.itemCount)
    }

    /**
     * Estimates content height as the sum of each attached child's height plus a 20dp gap, minus
     * 200dp. getChildAt covers only attached children, so the rest add just the gap. Example at 3
     * pixels per dp: three 300px children give 3 × (300 + 60) − 600 = 480.
     */
    private fun getRecyclerViewContentHeight(): Int {
        val itemCount = requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .adapter?.itemCount
        var totalHeight = 0
        val itemDivider = PhoneUtils.dip2px(activity, 20f)
        itemCount?.let {
            (0 until itemCount).forEach {
                totalHeight += (requireView().findViewById<RecyclerView>(R.id.recyclerView)
                        .layoutManager?.getChildAt(it)?.height ?: 0) + itemDivider
            }
        }
        val dip2px = PhoneUtils.dip2px(activity, 200f)
        return totalHeight - dip2px
    }

    /**
     * Available height is the screen minus 24dp and 134dp; a detached fragment is treated as not
     * exceeding the screen.
     */
    internal fun isOverScreen(): Boolean {
        activity ?: return false
        val screenHeight = PhoneUtils.getScreenHeight(activity)
        val statusBarHeight = PhoneUtils.dip2px(activity, 24f)
        val bottomHeight = PhoneUtils.dip2px(activity, 134f)
        val availableHeight = screenHeight - statusBarHeight - bottomHeight
        return getRecyclerViewContentHeight() >= availableHeight
    }

    /**
     * Reports the position only when the host is an ArticleLessonActivity.
     */
    private fun onPositionScrolled(position: Int) {
        val value = mNodeValues
        (context as? ArticleLessonActivity)?.onPositionScrolled(position, value)
    }

    /**
     * The menu titles are sent to the activity before the null check, so a null list still updates
     * the menu.
     */
    internal fun setRecyclerViewAdapter(data: ArrayList<NodeValue>?) {
        mNodeValues = data
        val activity = (context as? ArticleLessonActivity)
        activity?.inflateMenuData(this, mViewModel?.pickTitles(data))
        data ?: return
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = MultiTypeAdapter(data)
        adapter.register(ArticleComponent.ShadowHeader::class.java, ShadowHeaderBinder())
        // These binders cast the host, so the fragment must live in an ArticleLessonActivity that
        // also implements AudioContext.
        adapter.register(ArticleComponent.PrimaryAudio::class.java, PrimaryAudioBinder(context as ArticleLessonActivity))
        adapter.register(ArticleComponent.OneKeyPlayAudio::class.java, OneKeyPlayBinder(context as ArticleLessonActivity))
        adapter.register(ArticleComponent.NodeAudio::class.java, AudioBinder(this.activity as AudioContext))
        adapter.register(ArticleComponent.NodeVideo::class.java, VideoBinder(mViewModel, mLessonId, mCourseId))
        adapter.register(ArticleComponent.NodeImage::class.java, ImageBinder(mViewModel))
        adapter.register(ArticleComponent.NodeTitle::class.java, TitleBinder())
        adapter.register(ArticleComponent.NodeLink::class.java, LinkBinder())
        adapter.register(NodeKnowledgeList::class.java, KnowledgeBinder(mLessonId))
        adapter.register(ArticleComponent.LessonFooter::class.java, LessonFooterBinder())
        adapter.register(ArticleComponent.NodeText::class.java, VariantTextBinder())
        recyclerView.adapter = adapter
    }

    /**
     * Compares title nodes by content, so every matching title scrolls the list and the last
     * duplicate decides the final position.
     */
    override fun onMenuItemClick(menu: NodeValue?) {
        mNodeValues?.forEachIndexed { i, nodeValue ->
            if (nodeValue is ArticleComponent.NodeTitle && menu is ArticleComponent.NodeTitle) {
                if (nodeValue.content == menu.content) {
                    if (i != -1) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(i)
                        val linearLayoutManager = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
                        // Pins the matched item to the top edge, whereas scrollToPosition only
                        // brings it into view.
                        linearLayoutManager.scrollToPositionWithOffset(i, 0)
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The coroutine starts on Dispatchers.Default under mJob.
        launch {
            // Passing the scope's context makes the parse a child of mJob, so onDestroyView
            // cancels it as well.
            val result = async(coroutineContext) {
                mViewModel?.parseArticleNodes(mComponent.nodeList)
            }
            // The adapter and handler calls must run on the main thread, so the result is awaited
            // there.
            withContext(Dispatchers.Main) {
                setRecyclerViewAdapter(result.await())
                // short content that fits on screen counts as read
                mHandler.postDelayed({
                    // Marks the component complete only when the content is no taller than the
                    // available height.
                    if (!isOverScreen()) {
                        mIsComplete = true
                        maker.uploadProgress(mLessonComponentId)
                    }
                }, 1000L)
            }
        }
    }
}
