/*
 * Shows a side panel listing lesson elements on top of an activity's decor view. It loads the
 * lesson through ElementsProgressVM and shows it in a RecyclerView with two item binders. inject
 * is the entry point: the first call inflates the panel inside a main-thread coroutine, and later
 * calls only rebuild the existing adapter's items. Clicks on the anchor or the backdrop flip
 * between COLLAPSE and EXPAND, slide the panel by translationX and pass each new state to the
 * optional listener. A main-looper handler applies visibility changes, possibly delayed, and
 * expanding or setVisibility clears its pending messages first.
 */
package cn.gallelia.android.course3.ui

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ChildrenLessonProgress
import cn.gallelia.android.course3.model.bean.ComponentProgress
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.ui.binders.ElementsProgressBinder
import cn.gallelia.android.course3.ui.binders.ElementsProgressTitleBinder
import cn.gallelia.android.course3.viewmodel.ElementsProgressVM
import cn.gallelia.common.widget.pull.DividerItemDecoration
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.view.anim.AnimationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 课程元素列表视图类
 * 持有[mStateListener]实例表示附着于有视频的界面
 */
class ElementsProgressWindow : View.OnClickListener, View.OnKeyListener {
    enum class State { COLLAPSE, EXPAND }

    /**
     * Receives the new state from toggleState and reset before the panel starts to move.
     */
    interface StateListener {
        fun onChange(state: State)
    }

    private val viewModel by lazy { ElementsProgressVM() }
    private var mState = State.COLLAPSE
    /**
     * Slide distance in pixels, set to 148dp through PhoneUtils.dip2px in inflate; collapse moves
     * the panel to the negative of this value.
     */
    private var mTranslation: Int? = 0
    private var mAnchor: ImageView? = null
    private var mRootView: View? = null
    private var mBackView: View? = null
    private var mDecorView: FrameLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mLesson: Lesson3? = null
    private var mComponentProgress: ComponentProgress? = null
    private var mComponentId: Long? = null
    private var mStateListener: StateListener? = null
    /**
     * The message's what field carries a View visibility constant that is applied directly to the
     * root view, so sendEmptyMessageDelayed(View.GONE, …) hides the panel later.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            mRootView?.visibility = msg.what
        }
    }

    /**
     * The backdrop is a plain view, sized to the decor width minus the panel width and pinned to
     * the END side, so it covers the screen beside the panel. Tapping it toggles the state, which
     * collapses the panel. For example, a 1080px decor and a 400px panel give a 680px backdrop. If
     * the root view is null, the backdrop spans the whole decor.
     */
    private fun addBackView() {
        mDecorView?.let {
            mBackView = View(it.context).apply { setOnClickListener(this@ElementsProgressWindow) }
            mDecorView?.addView(mBackView, FrameLayout.LayoutParams(it.width - (mRootView?.width
                    ?: 0), -1).apply {
                gravity = Gravity.END
            })
        }
    }

    /**
     * readLessonAsync suspends, and the activity may close while it waits, so the activity is
     * checked again before any view is created.
     */
    private fun inflate(activity: Activity, initVisible: Boolean) {
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            mLesson = viewModel.readLessonAsync()
            if (activity.isDestroyed || activity.isFinishing) {
                return@launch
            }
            val data = viewModel.getData(mComponentProgress, mComponentId, mLesson!!)
            // The tag is what isAddedToView searches for, so later inject calls refresh this panel
            // instead of inflating a second one.
            mRootView = LayoutInflater.from(activity).inflate(R.layout.c3_layout_cl_progress, mDecorView, false).apply {
                tag = ElementsProgressWindow::class.java.simpleName
            }
            // mDecorView must already be set by inject, or this line throws.
            mDecorView!!.addView(mRootView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.START
            })
            mAnchor = mRootView?.findViewById(R.id.anchor)
            mRecyclerView = mRootView?.findViewById(R.id.recyclerView)
            mTranslation = PhoneUtils.dip2px(activity, 148f)
            mRecyclerView?.addItemDecoration(DividerItemDecoration(mRecyclerView?.context, R.drawable.c3_cl_progress_divider))
            mRecyclerView?.run {
                val adapter = MultiTypeAdapter(data)
                adapter.register(ChildrenLessonProgress.ClProgressElement::class.java, ElementsProgressBinder(mLesson!!))
                adapter.register(ChildrenLessonProgress.ClTitle::class.java, ElementsProgressTitleBinder())
                setAdapter(adapter)
            }
            mRecyclerView?.scrollToPosition(viewModel.getCurrentIndex(data))
            mAnchor?.setOnClickListener(this@ElementsProgressWindow)
            // INVISIBLE keeps the panel laid out, so its width stays available to addBackView.
            if (!initVisible) {
                mRootView!!.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 是否已经add到view了
     */
    private fun isAddedToView(): Boolean {
        return mDecorView?.findViewWithTag<View>(ElementsProgressWindow::class.java.simpleName) != null
    }

    /**
     * 是否attach到有视频界面
     */
    private fun isAttachToVideoView(): Boolean {
        return mStateListener != null
    }

    /**
     * Does nothing until inflate has installed the adapter. The current items go to the view
     * model, then the list is rebuilt from the stored progress and component id, fully redrawn and
     * scrolled back to the current element.
     */
    private fun refreshLockState() {
        (mRecyclerView?.adapter as? MultiTypeAdapter)?.let {
            viewModel.refreshLockState(it.items as List<Any>, mComponentProgress)
            val data = viewModel.getData(mComponentProgress, mComponentId, mLesson!!)
            it.items = data
            it.notifyDataSetChanged()
            mRecyclerView?.scrollToPosition(viewModel.getCurrentIndex(data))
        }
    }

    private fun removeBackView() {
        mDecorView?.removeView(mBackView)
    }

    /**
     * Focus in touch mode is needed for the root view to receive the back key in onKey.
     */
    private fun requestFocus() {
        mRootView?.let {
            it.isFocusableInTouchMode = true
            it.requestFocus()
            it.setOnKeyListener(this)
        }
    }

    /**
     * The listener hears the new state before the animation starts. Expanding cancels any pending
     * delayed hide, so an opened panel is not hidden five seconds after a collapse.
     */
    private fun toggleState() {
        mState = if (mState == State.COLLAPSE) State.EXPAND else State.COLLAPSE
        mStateListener?.onChange(mState)
        if (mState == State.COLLAPSE) {
            collapse()
        } else {
            mHandler.removeCallbacksAndMessages(null)
            addBackView()
            mAnchor?.setImageResource(R.drawable.c3_ic_router_close)

            if (PhoneUtils.isKitKat()) {
                mRootView?.translationX = 0f
                mRootView?.visibility = View.VISIBLE
            } else {
                AnimationHelper.animateFloatSimple(mRootView, View.TRANSLATION_X.name, 200, LinearInterpolator(), 0f)
            }

            requestFocus()
        }
    }

    /**
     * On KitKat the panel jumps off screen and becomes GONE. Otherwise it animates to the
     * off-screen offset over 200 ms. With a listener attached, the panel is also hidden after 5000
     * ms unless expanding or setVisibility cancels it first.
     */
    fun collapse() {
        removeBackView()
        mAnchor?.setImageResource(R.drawable.c3_ic_router_open)

        if (PhoneUtils.isKitKat()) {
            mRootView?.translationX = -(mTranslation ?: 0).toFloat()
            mRootView?.visibility = View.GONE
        } else {
            AnimationHelper.animateFloatSimple(mRootView, View.TRANSLATION_X.name, 200, LinearInterpolator(), -(mTranslation
                    ?: 0).toFloat())
            if (isAttachToVideoView()) {
                // 附着于视频界面时，折叠后延迟隐藏
                mRootView?.isFocusableInTouchMode = false
                mHandler.removeCallbacksAndMessages(null)
                mHandler.sendEmptyMessageDelayed(View.GONE, 5000)
            }
        }
    }

    /**
     * The progress and id are stored before branching, because both refreshLockState and inflate
     * read them. Nothing happens unless the decor view is a FrameLayout.
     */
    fun inject(activity: Activity, componentProgress: ComponentProgress?, componentId: Long, initVisible: Boolean = true) {
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        mComponentProgress = componentProgress
        mComponentId = componentId
        (activity.window.decorView as? FrameLayout)?.let {
            mDecorView = it
            if (isAddedToView()) {
                // 更新状态
                refreshLockState()
            } else {
                inflate(activity, initVisible)
            }
        }
    }

    /**
     * The anchor and the backdrop share this handler.
     */
    override fun onClick(v: View?) {
        toggleState()
    }

    /**
     * Consumes only a back ACTION_DOWN while expanded, so other keys and the matching ACTION_UP
     * pass through.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.action == KeyEvent.ACTION_DOWN && mState == State.EXPAND) {
                toggleState()
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * 重置当前的课程进度
     */
    fun reset(componentProgress: ComponentProgress?, componentId: Long) {
        // Forces COLLAPSE and notifies the listener even when the panel is already collapsed.
        mComponentProgress = componentProgress
        mComponentId = componentId
        refreshLockState()
        mState = State.COLLAPSE
        mStateListener?.onChange(mState)
        collapse()
    }

    fun setStateListener(listener: StateListener) {
        mStateListener = listener
    }

    /**
     * Ignored while expanded. Otherwise it cancels a pending delayed hide and posts the given
     * visibility to run on the main looper.
     */
    fun setVisibility(visibility: Int) {
        if (mState == State.COLLAPSE) {
            mHandler.removeCallbacksAndMessages(null)
            mHandler.sendEmptyMessage(visibility)
        }
    }

    companion object {
        /**
         * 班级版使用的课程进度的缓存文件
         */
        const val STORE_PATH = "cl_progress"

        /**
         * Each call returns a separate window with its own view model and handler.
         */
        fun newInstance(): ElementsProgressWindow {
            return ElementsProgressWindow()
        }
    }
}
