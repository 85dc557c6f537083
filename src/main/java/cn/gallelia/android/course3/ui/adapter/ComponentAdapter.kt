/*
 * Shows a lesson's RecyclerView list that mixes String section titles with Lesson3Component rows,
 * and binds each row's cover, lock state, action button, description, completion mark and divider.
 * The view model supplies lock, button, description and completion state, and parses each
 * component's payload. Button taps go either to handleAudioClick, which toggles primary audio
 * through AudioServiceManager and the hosting Lesson3Activity, or to navigateToComponent, which
 * chooses a screen by componentType. mContext is cast to Lesson3Activity on the audio and video
 * paths, so any other host throws ClassCastException there.
 */
package cn.gallelia.android.course3.ui.adapter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ArticleComponent
import cn.gallelia.android.course3.model.bean.ChildSongComponent
import cn.gallelia.android.course3.model.bean.Lesson3Component
import cn.gallelia.android.course3.model.bean.Topic
import cn.gallelia.android.course3.model.bean.VideoComponent
import cn.gallelia.android.course3.ui.ArticleLessonActivity
import cn.gallelia.android.course3.ui.Lesson3Activity
import cn.gallelia.android.course3.ui.VideoLessonActivity
import cn.gallelia.android.course3.ui.widget.ComponentButton
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.framework.service.AudioServiceManager
import cn.gallelia.image.ImageUtils2
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.ToastUtil

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import app.net.ApiEndpoints

/**
 * mList may hold only Strings and Lesson3Components: getItemViewType maps every non-String to type
 * 1, and onBindViewHolder then casts it to Lesson3Component. mPrimary and mParentJob together
 * decide whether rows can be locked, and moduleAdapter is told which component was opened before
 * video playback starts.
 */
class ComponentAdapter(val mContext: Context, private val mViewModel: Lesson3ViewModel,
                       private val mList: List<Any> = ArrayList(), private val mPrimary: Boolean, val mLessonId: Long,
                       val mCourseId: Long, private val moduleAdapter: ModuleAdapter, val mParentJob: Boolean)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Converts a 6dp corner radius to pixels on first use and reuses it for every cover's
     * RoundedCorners transform.
     */
    private val mCorner: Int by lazy { PhoneUtils.dip2px(mContext, 6f) }


    /**
     * 处理音频播放点击
     */
    private fun handleAudioClick(button: ComponentButton?, data: Lesson3Component) {
        // Reads the source model at the player's current index; when it is null nothing is loaded,
        // so the code falls through to start this component's audio.
        val sourceModel: ResourceModel? = AudioServiceManager.getSourceModel(AudioServiceManager.getCurrentIndex())
        if (sourceModel != null) {
            val resourceUri = sourceModel.resourceUri
            // A tap pauses when audio is playing and the loaded URI contains this component's
            // primary audio shortId. If primaryAudio is null, Kotlin's nullable toString() makes
            // the search text "null".
            if (AudioServiceManager.isPlaying() && !TextUtils.isEmpty(resourceUri) && resourceUri.contains(data.primaryAudio?.shortId.toString())) {
                (mContext as Lesson3Activity).pausePrimaryAudio(false)
                return
            }
            button?.showLoading()
            // The loaded track matches this component but is not playing, so looping is turned on
            // and playPrimaryAudio is not called.
            if ( resourceUri.contains(data.primaryAudio?.shortId.toString())) {
                AudioServiceManager.setLooping(true)
                return
            }
        }
        // Reached when nothing is loaded or a different track is loaded; the activity then starts
        // this component's primary audio.
        button?.showLoading()
        (mContext as Lesson3Activity).playPrimaryAudio(data)
    }

    override fun getItemCount() = mList.size

    /**
     * Type 0 marks a section title and type 1 a component; onCreateViewHolder inflates a different
     * layout for each.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mList[position] is String) {
            0
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mList[position]
        if (item is Lesson3Component) {
            // The divider shows only when a component comes next. For [title, A, B, title2, C], A
            // gets a divider, while B (title next) and C (last) do not. The flag is stored on the
            // item and is recomputed on every bind.
            item.setShowDivider(position < itemCount - 1 && getItemViewType(position + 1) == 1)
        }
        if (holder is TitleHolder) {
            holder.bindTitle(item as String)
        } else if (holder is ComponentHolder) {
            holder.bindComponent(position, item as Lesson3Component)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            TitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.c3_layout_component_title, parent, false))
        } else {
            ComponentHolder(LayoutInflater.from(parent.context).inflate(R.layout.c3_layout_component, parent, false))
        }
    }

    private class TitleHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        fun bindTitle(title: String) {
            view.findViewById<TextView>(R.id.componentName).text = title
        }
    }

    inner class ComponentHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The same lazily created drawable serves as both the loading placeholder and the error
         * image for this holder.
         */
        val mPlaceholder by lazy {
            ImageUtils2.createPlaceholderDrawable()
        }

        val mIndicatorDrawable by lazy {
            // The !! throws if the indicator drawable cannot be resolved.
            ResourcesCompat.getDrawable(view.context.resources, R.drawable.c3_ic_component_indicator, null)!!
        }


        fun bindComponent(pos: Int, data: Lesson3Component) {
            // The cover loads from the icon's CDN URL, centre-cropped first and then rounded by
            // mCorner pixels.
            Glide.with(view.context).load(ImageUtils2.toCdnUrl(data.iconUrl)).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(mCorner))
                    .placeholder(mPlaceholder).error(mPlaceholder))
                    .into(view.findViewById<ImageView>(R.id.componentCover))
            val button = view.findViewById<ComponentButton>(R.id.componentButton)
            button.mComponent = data
            // Locking applies only in a primary adapter that is not under a parent job. The view
            // model decides it from the previous component's id and this one. A locked row gets
            // button type 1, loses its click listener and hides the trailing indicator.
            if (mPrimary && !mParentJob && mViewModel.isComponentLock(findPreviousComponentId(pos), data.id)) {
                button.setButtonType(1)
                button.setOnClickListener(null)
                view.findViewById<TextView>(R.id.componentName).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            } else {
                view.findViewById<TextView>(R.id.componentName).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mIndicatorDrawable, null)
                button.setButtonType(mViewModel.getButtonType(data))
                button.setButtonText(mViewModel.getButtonText(data))
                // A new listener is built on each bind so it captures this bind's data and
                // position rather than those of a recycled row.
                button.setOnClickListener(ComponentClickListener(button, this, data, pos))
            }
            view.findViewById<TextView>(R.id.componentName).text = data.name
            val description = view.findViewById<TextView>(R.id.description)
            val componentDescription = mViewModel.getComponentDescription(data)
            // The description is hidden, and takes up no space, when the view model returns null
            // or empty text.
            description.visibility = if (TextUtils.isEmpty(componentDescription)) View.GONE else View.VISIBLE
            description.text = componentDescription
            view.findViewById<ImageView>(R.id.componentFinish).visibility = if (mViewModel.isComponentComplete(data.id)) View.VISIBLE else View.INVISIBLE
            view.findViewById<View>(R.id.divider).visibility = if (data.isShowDivider) View.VISIBLE else View.INVISIBLE
            view.setOnClickListener {
                // The button type is read when the row is clicked, so a row bound as locked (type
                // 1) ignores taps.
                if (it.findViewById<ComponentButton>(R.id.componentButton).getButtonType() != 1) {
                    navigateToComponent(data)
                }
            }
        }

        /**
         * Walks backwards from pos - 1 and returns the first component id, skipping titles; 0
         * means none was found. For [title, A(id 5), title, B], pos 3 gives 5 and pos 1 gives 0.
         */
        private fun findPreviousComponentId(pos: Int): Long {
            if (pos > 0) {
                for (i in pos - 1 downTo 0) {
                    val item = mList[i]
                    if (item is Lesson3Component)
                        return item.id

                }
            }
            return 0
        }

        private inner class ComponentClickListener(private val button: ComponentButton,
                                                   private val holder: ComponentHolder, private val component: Lesson3Component, private val position: Int) : View.OnClickListener {

            override fun onClick(v: View) {
                // Type 6 (homework) opens its page from the button as well; every other type
                // treats the button as an audio play/pause toggle.
                if(component.componentType == 6) {
                    navigateToComponent(component)
                }else handleAudioClick(button, component)
            }
        }

        private fun navigateToComponent(data: Lesson3Component) {
            when {
                data.componentType == 2 -> {
                    // Any exception while parsing or launching a type 2 component is printed, and
                    // no screen opens.
                    try {
                        val componentId:Long = data.id
                        val articleComponent = mViewModel.parseComponent(data.component, ArticleComponent::class.java)
                        // An article payload of type 1 opens ArticleLessonActivity; every other
                        // payload type opens VideoLessonActivity.
                        if (articleComponent.type == 1) {
                            ArticleLessonActivity.enter(mContext, articleComponent, 0, mLessonId, mCourseId,componentId)
                        } else {
                            VideoLessonActivity.enter(mContext, articleComponent, 0, mCourseId, mLessonId,componentId)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                data.componentType == 3 -> {
                    val songComponent = mViewModel.parseComponent(data.component, ChildSongComponent::class.java)
                    val resourceModel = ResourceModel()
                    resourceModel.courseId = mCourseId.toString()
                    resourceModel.lessonId = mLessonId.toString()
                    // The stream URI is the HLS base URL joined directly to the material's
                    // shortId, with no separator added.
                    resourceModel.resourceUri = ApiEndpoints.hlsUrl + songComponent.martialInfo.shortId
                    resourceModel.resourceType = 2
                    resourceModel.encryptVersion = "v3"
                    // The clicked id is stored on the module adapter before launch. navigation
                    // with request code 1001 then returns the player's result to the
                    // Lesson3Activity.
                    moduleAdapter.clickedComponentId = data.id
                    ARouter.getInstance()
                            .build("/app/VideoPlayerActivity")
                            .with(Bundle().apply {
                                putParcelable("resource_model", resourceModel)
                                putString("param_course_id", mCourseId.toString())
                                putString("param_lesson_id", mLessonId.toString())
                                putString("param_from", "from_lesson")
                                putBoolean("param_cycle", false)
                                putBoolean("param_v3", true)
                            }).navigation(mContext as Lesson3Activity, 1001)

                }
                //作业打开作业详情页
                data.componentType == 6 -> {
                    // The topic id comes from the parsed payload, while the lesson id is the
                    // component's own lessonId rather than mLessonId.
                    val topic = mViewModel.parseComponent(data.component, Topic::class.java)
                    ARouter.getInstance()
                    .build("/note/homework")
                    .withLong("param_course_id", mCourseId)
                    .withLong("param_component_id", data.id)
                    .withLong("param_lesson_id", data.lessonId)
                    .withLong("param_topic_id", topic.id)
                    .withBoolean("param_homework", data.componentType == 6).navigation()
                }

                data.componentType == 1 -> {
                    // Builds the same player launch as type 3, but takes shortId from
                    // VideoComponent and also passes the component id as a string.
                    val videoComponent = mViewModel.parseComponent(data.component, VideoComponent::class.java)
                    val resourceModel = ResourceModel()
                    resourceModel.courseId = mCourseId.toString()
                    resourceModel.lessonId = mLessonId.toString()
                    resourceModel.resourceUri = ApiEndpoints.hlsUrl + videoComponent.shortId
                    resourceModel.resourceType = 2
                    resourceModel.encryptVersion = "v3"
                    moduleAdapter.clickedComponentId = data.id
                    ARouter.getInstance()
                            .build("/app/VideoPlayerActivity")
                            .with(Bundle().apply {
                                putParcelable("resource_model", resourceModel)
                                putString("param_course_id", mCourseId.toString())
                                putString("param_lesson_id", mLessonId.toString())
                                putString("param_from", "from_lesson")
                                putBoolean("param_cycle", false)
                                putBoolean("param_v3", true)
                                putString("param_componentid", data.id.toString())
                            }).navigation(mContext as Lesson3Activity, 1001)
                }
                data.componentType == 11 -> {
                    // Type 11 opens the children lesson list with only the lesson and course ids.
                    ARouter.getInstance()
                            .build("/course/ChildrenLessonListActivity")
                            .withLong("lessonId", mLessonId)
                            .withLong("courseId", mCourseId).navigation()
                }
                data.componentType in listOf(7, 4, 5, 8, 10) -> {
                    // These types open the mid screen with the whole lesson from the view model;
                    // the !! throws if mData holds no value yet.
                    ARouter.getInstance()
                            .build("/course/ChildrenLessonMidActivity")
                            .withSerializable("lesson", mViewModel.mData.value!!)
                            .withSerializable("component", data)
                            .withBoolean("single",true)
                            .navigation()
                }
                else -> {
                    // Any other type shows a short toast saying the type is unsupported and the
                    // app should be upgraded.
                    ToastUtil.showShortToast(mContext, "不支持的类型，请升级App版本")
                }
            }
        }

    }
}
