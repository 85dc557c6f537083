/*
 * Draws one course unit as a vertical map. Each lesson becomes an item, placed alternately left
 * and right with footprint images between items, over a header image and a scaled map background;
 * pseudo lessons with a negative lessonType add a ceremony, questionnaire, gift box and diploma.
 * onViewCreated reads the unit data, course type and UI style from the fragment arguments and
 * builds the map. It then observes the activity-scoped Lesson3ViewModel, so every unitProgress
 * update refreshes locks, progress bars, the gift box and the diploma. Clicks open lessons, play
 * lock sounds, claim the gift box reward or show the diploma dialog, and log statistics. A chain
 * of guide bubbles, gated by a saved flag, steps from the course switch to the unit list and the
 * set panel, each step started by the previous step's button.
 */
package cn.gallelia.android.course3.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.framework.resources.statusbar.BindingUtils

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.DiplomaDialog
import cn.gallelia.android.course3.anim.GiftDialog
import cn.gallelia.android.course3.model.bean.Progress
import cn.gallelia.android.course3.model.bean.UnitProgress
import cn.gallelia.android.course3.model.bean.UnitRewardBean
import cn.gallelia.android.course3.model.bean.handleLessonStatus
import cn.gallelia.android.course3.model.bean.isLocked
import cn.gallelia.android.course3.model.bean.isLockVisible
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.android.course3.viewmodel.LessonPositionHelper
import cn.gallelia.android.course3.viewmodel.LessonState
import cn.gallelia.android.course3.viewmodel.LessonUtils
import cn.gallelia.common.view.guideview.BaseGuideItem
import cn.gallelia.common.view.guideview.GuideManager
import cn.gallelia.common.view.guideview.GuideView
import cn.gallelia.common.view.guideview.ViewGuideItem
import cn.gallelia.framework.model.ClockInQRBean
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.framework.model.Course3Unit
import cn.gallelia.framework.model.Course3UnitLesson
import cn.gallelia.framework.ui.base.BaseFragment
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.audio.SoundPlayer
import cn.gallelia.framework.view.ObservableScrollView
import cn.gallelia.framework.view.ParallaxScrollView
import cn.gallelia.image.ImageUtils2
import cn.gallelia.statistic.StatisticManager
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

import java.util.HashMap

class UnitFragment : BaseFragment(), View.OnClickListener {
    /**
     * Argument keys read once in onViewCreated; PARAM_URI is passed to the activity's
     * schemaAnalyze after the delayed scroll.
     */
    companion object {
        const val PARAM_COURSE_UNIT = "param_course_unit"
        const val PARAM_COURSE_TYPE = "param_course_type"
        const val PARAM_COURSE_SUBTYPE = "param_course_subtype"
        const val PARAM_UI_STYLE = "param_ui_style"
        const val PARAM_UNIT_INDEX = "param_unit_index"
        const val PARAM_UI_SINGLE_COURSE_UNLOCK = "param_ui_single_course_unlock"
        const val PARAM_URI = "param_uri"
    }

    /**
     * The unit being drawn. createMap extends its lessons list in place with pseudo lessons, and
     * that list is what both the map builder and updateMapProgress iterate.
     */
    private var mUnit: Course3Unit? = null
    /**
     * Screen width in pixels, set in onViewCreated; every map size and horizontal offset is a
     * fraction of it.
     */
    var mMapWidth = 0
    /**
     * Screen height; the parallax background is only stretched when the scaled map is taller than
     * this.
     */
    var mScreenHeight = 0
    /**
     * Set by the map background callbacks and read together with mHeadBgLoadedCompleted in
     * onMapBgsLoadComplete; both must be true before the activity is told the backgrounds are
     * ready.
     */
    var mMapBgLoadedCompleted = false
    private var mHeadBgLoadedCompleted = false

    var mCourseType = 0
    /**
     * Id of the lesson to scroll to. It starts as the latest studied lesson from
     * LessonPositionHelper and is replaced in createMap by a lesson with availableStatus 1, the
     * last one if there are several.
     */
    private var mCurLessonId: Long = 0
    var mCourseSubType = 0
    /**
     * Unlock mode passed to handleLessonStatus and compared with Course3Detail.UNLOCK_ALL when the
     * course type is 2.
     */
    private var mSingleCourseUnLockType: Int = 0
    /**
     * Obtained from the activity, so all unit fragments of one activity share it and its LiveData.
     */
    private lateinit var mLessonViewModel: Lesson3ViewModel
    /**
     * A value of 1 makes lesson clicks open the children lesson list; any other value opens
     * Lesson3Activity.
     */
    private var mListUIType: Int = 0
    /**
     * The gift box image and its unit id are saved when the reward is claimed. This lets the
     * reward observer react only in the fragment whose box was opened and place the dialog at that
     * box.
     */
    private var mCurGiftBox: View? = null
    private var mUnitIdOfGiftBox: Long = 0
    private var mGuideManager: GuideManager? = null
    /**
     * Position of this unit in the course: index 0 may get the ceremony item, and the last index
     * the diploma item.
     */
    private var mCurUnitIndex: Int = 0
    private var mSwitchUnitInAction: Boolean = false
    /**
     * Measured size of the first guide bubble; its height decides whether later bubbles are placed
     * above their anchor.
     */
    private var mAddViewWidth: Int = 0
    private var mAddViewHeight: Int = 0
    /**
     * Created on first access with the fragment's context, so it must not be touched before the
     * fragment is attached.
     */
    private val mGuideView: GuideView by lazy { GuideView.Builder().build(context) }
    private val mAudioPlayer = SoundPlayer()

    /**
     * Item for the ceremony pseudo lesson (type -2). It shows the lesson name and, when tapped,
     * opens the activity's guide book, but only if the host is CourseHomeActivity.
     */
    private fun createCeremonyView(pal: ViewGroup, lesson: Course3UnitLesson, unit: Course3Unit): View {
        val v = layoutInflater.inflate(R.layout.c3_adapter_map_ceremony, pal, false)
        v.findViewById<TextView>(R.id.name).text = lesson.name
        v.setOnClickListener {
            if (activity is CourseHomeActivity) {
                (activity as CourseHomeActivity).openGuideBook()
            }

        }
        return v
    }

    /**
     * Appends a diploma pseudo lesson (type -3) to the last unit of a course whose detail has
     * isDiploma set. The cast throws if the host is not CourseHomeActivity.
     */
    private fun addDiplomaToUnit(unit: Course3Unit?) {
        val homeActivity = activity as CourseHomeActivity
        val detail = homeActivity.mCourse3Detail
        if (detail != null) {
            val len: Int = mCurUnitIndex
            // With no units the size is -1, so size - 1 is -2 and never equals a unit index.
            val size: Int = detail.units?.size ?: -1
            // Example: with 4 units, index 3 qualifies. The any check keeps a repeated call on the
            // same unit from adding a second diploma.
            if (size - 1 == len && detail.isDiploma && unit?.lessons?.any { l -> l.lessonType == -3 } != true) {
                val lesson = Course3UnitLesson()
                //假的一个特定的类型
                lesson.lessonType = -3
                lesson.name = "证书"
                unit?.lessons?.add(lesson)
            }
        }
    }

    /**
     * Diploma item. A tap shows the diploma dialog through receiveDiploma; updateMapProgress sets
     * its image and disables it while the diploma cannot be received.
     */
    private fun createDiplomaView(pal: ViewGroup): View {
        val v = layoutInflater.inflate(R.layout.c3_adapter_map_diploma, pal, false)
        v.setOnClickListener {
            (context as? CourseHomeActivity)?.let {
                receiveDiploma(it)
            }
        }
        return v
    }

    /**
     * Gift box item for one unit. Its reaction depends on the rewardStatusEnum of the latest
     * unitProgress: 1 plays the unfinished-study sound, 2 claims the reward, 3 only logs. Nothing
     * happens before progress has loaded.
     */
    private fun createGiftBox(pal: ViewGroup, unit: Course3Unit?): View {
        val v = layoutInflater.inflate(R.layout.c3_adapter_map_gift_box, pal, false)
        val boxView: ImageView = v.findViewById(R.id.box)
        v.setOnClickListener {
            mLessonViewModel.unitProgress.value?.let {
                when (it.rewardStatusEnum) {
                    1 -> {
                        //播放学习进度不够
                        mAudioPlayer.play(context?.applicationContext, "audio/c3_unit_unfinished.mp3")
                    }
                    2 -> {
                        // Passes the inner box image so the reward observer can switch it to the
                        // open icon and anchor the gift dialog there.
                        openGiftBox(boxView, unit, it)
                    }
                }
                // Logs the click with a status label for states 1 to 3, after the action above.
                when (it.rewardStatusEnum) {
                    1 -> {
                        unit?.let { it1 -> AppAnchors.course3AwardClick(it1.courseId, it1.id, "锁") }
                    }
                    2 -> {
                        unit?.let { it1 -> AppAnchors.course3AwardClick(it1.courseId, it1.id, "开") }
                    }
                    3 -> {
                        unit?.let { it1 -> AppAnchors.course3AwardClick(it1.courseId, it1.id, "已领") }
                    }
                }
            }
        }
        return v
    }

    /**
     * Builds a normal lesson item lessonSize pixels wide: a circular icon on a darkened unit
     * color, a lock badge, and for the current lesson either a today badge or a pulsing ring,
     * depending on course type. The click opens the lesson or plays the lock sound, then logs the
     * event, including campId when one is given.
     */
    private fun createLessonView(pal: ViewGroup, unit: Course3Unit, lesson: Course3UnitLesson?, lessonSize: Int, campId: Long?): View {
        val v = layoutInflater.inflate(R.layout.c3_adapter_unit_lesson, pal, false)
        val tv_lesson_name = v.findViewById<TextView>(R.id.lesson_name)
        tv_lesson_name.text = lesson?.name
        val lp = tv_lesson_name.layoutParams
        lp.width = lessonSize * 5 / 5
        val lesson_circle = v.findViewById<View>(R.id.lesson_circle)
        lesson_circle.layoutParams.width = lessonSize
        lesson_circle.layoutParams.height = lessonSize
        val icon = v.findViewById<ImageView>(R.id.icon)
        // Eight equal values give all four corners the same x and y radius, half the size, so the
        // background is a circle.
        val radius = lessonSize / 2f
        try {
            val bgl = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            // Each RGB channel of the unit color is lowered by 46 to get a darker ring. An empty
            // color falls back to white: #FFFFFF gives rgb(209, 209, 209).
            icon.background = ImageUtils2.createDrawable(
                Color.rgb(
                    (Color.parseColor(if (TextUtils.isEmpty(unit.backgroundColor)) "#FFFFFF" else unit.backgroundColor) shr 16 and 0x0000FF) - 46,
                    (Color.parseColor(if (TextUtils.isEmpty(unit.backgroundColor)) "#FFFFFF" else unit.backgroundColor) shr 8 and 0x0000FF) - 46,
                    (Color.parseColor(if (TextUtils.isEmpty(unit.backgroundColor)) "#FFFFFF" else unit.backgroundColor) and 0x0000FF) - 46
                ),
                1,
                lessonSize, lessonSize, bgl
            )
        } catch (ex: IllegalArgumentException) {
            // parseColor rejects an unknown color string with this exception; the icon is then
            // left without the colored background.
            ex.printStackTrace()
        }
        // With no image URL the bundled default icon is shown. Otherwise a CDN URL sized to the
        // item width is loaded and cropped to a circle, with the same placeholder used while
        // loading and on error.
        if (TextUtils.isEmpty(lesson?.defaultImgUrl)) {
            icon.setImageResource(R.drawable.c3_ic_lesson_default)
        } else {
            val placeHolder = ImageUtils2.createPlaceholderDrawableWithColor(1)
            Glide.with(context!!)
                .load(ImageUtils2.toCdnUrlWithWidth(lesson?.defaultImgUrl, lessonSize))
                .circleCrop()
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(icon)
        }
        lesson?.let {
            // Lessons whose lock is visible are dimmed to half opacity.
            if (it.isLockVisible()) {
                icon.alpha = 0.5f
            }
        }

        val locker = v.findViewById<View>(R.id.lock)
        // The lock badge shows only for availableStatus 0; any other value, or a null lesson,
        // hides it.
        if (lesson?.availableStatus != 0) {
            locker.visibility = View.GONE
        } else {
            locker.visibility = View.VISIBLE
        }
        // availableStatus 1 marks the current lesson, and its look depends on course type. All
        // other statuses get the dim label color.
        if (lesson?.availableStatus == 1) {
            if (mCourseType == 2) {
                val lesson_today = v.findViewById<ImageView>(R.id.lesson_today)
                // For course type 2, the today badge appears only in UNLOCK_ALL mode.
                if (mSingleCourseUnLockType == Course3Detail.UNLOCK_ALL) {
                    lesson_today.visibility = View.VISIBLE
                    lesson_today.setImageResource(R.drawable.c3_ic_map_lesson_today2)
                    tv_lesson_name.setTextColor(Color.parseColor("#66000000"))

                } else {
                    lesson_today.visibility = View.GONE
                }
            } else if (mCourseType == 1) {
                // Course type 1: a ring the size of the lesson scales from 1 to 1.25 while fading
                // from opaque to clear every 2 seconds, repeating without end.
                val lesson_ring = v.findViewById<View>(R.id.lesson_ring)
                lesson_ring.visibility = View.VISIBLE
                lesson_ring.layoutParams.width = lessonSize
                lesson_ring.layoutParams.height = lessonSize
                val animatorX = ObjectAnimator.ofFloat(lesson_ring, "scaleX", 1.0f, 1.25f)
                val animatorY = ObjectAnimator.ofFloat(lesson_ring, "scaleY", 1.0f, 1.25f)
                animatorX.repeatCount = ObjectAnimator.INFINITE
                animatorY.repeatCount = ObjectAnimator.INFINITE
                animatorX.duration = 2000
                animatorY.duration = 2000
                val animatorAlpha = ObjectAnimator.ofFloat(lesson_ring, "alpha", 1f, 0f)
                animatorAlpha.duration = 2000
                animatorAlpha.repeatCount = ObjectAnimator.INFINITE
                val set = AnimatorSet()
                set.playTogether(animatorX, animatorY, animatorAlpha)
                set.start()

                val lesson_today = v.findViewById<ImageView>(R.id.lesson_today)
                lesson_today.visibility = View.VISIBLE
                lesson_today.setImageResource(R.drawable.c3_ic_map_lesson_today)
                tv_lesson_name.setBackgroundResource(R.drawable.c3_bg_map_lesson_label)
                tv_lesson_name.setTextColor(Color.parseColor("#ff666666"))
                // The label is pulled up 18 dp so it overlaps the enlarged circle.
                val layoutParams = tv_lesson_name.layoutParams
                (layoutParams as RelativeLayout.LayoutParams).topMargin = -PhoneUtils.dip2px(tv_lesson_name.getContext(), 18f)
            }
        } else {
            tv_lesson_name.setTextColor(Color.parseColor("#66000000"))
        }
        // The click reads the lesson's progress from the current unitProgress, which may still be
        // null before loading.
        v.setOnClickListener {
            var progress: Progress? = null
            mLessonViewModel.unitProgress.value?.let {
                progress = lesson?.let { les ->
                    it.lessonPrimaryMap?.get(les.id)
                }
            }
            // Locked lessons only play a sound. A null lesson falls through to
            // startLessonActivity, which ignores it.
            if (lesson != null && lesson.isLocked()) {
                mAudioPlayer.play(context?.applicationContext, "audio/c3_lesson_lock.mp3")
            } else {
                startLessonActivity(lesson)
            }
            // Completion takes priority over lock, so a completed lesson is logged as studied even
            // if it is locked.
            val statusStr = if (progress?.isComplete == true) "已学"
                    else if (lesson != null && lesson.isLocked()) "锁" else "未学"

            val maps = HashMap<String, String>()
            // On a null lesson, toString yields the text "null" instead of failing.
            maps["course_id"] = lesson?.courseId.toString()
            maps["unit_id"] = lesson?.unitId.toString()
            maps["lesson_id"] = lesson?.id.toString()
            if (campId != null) {
                maps["camp_id"] = campId.toString()
            }
            maps["status"] = statusStr
            StatisticManager.getInstance().trackEvent("lesson_v3_map_click", maps)
        }


        return v
    }

    /**
     * Builds the whole map each time the view is created. It adds pseudo lessons to the unit,
     * loads the header and map background images, and then creates one item per lesson with
     * footprint images between them. It uses !! on the view and context and casts the host to
     * CourseHomeActivity.
     */
    private fun createMap() {
        val unit = mUnit
        unit?.let { it ->
            addDiplomaToUnit(it)
            LessonUtils.addQuestionnaireToUnit(it)
            LessonUtils.addGiftToUnit(it, mCourseType)
            val headerImgUrl = it.headerImgUrl
            // The header is loaded at map width with its original height and center-cropped.
            // Transparent placeholders keep the area empty until the image arrives.
            val headerRequest = Glide.with(this)
                    .load(ImageUtils2.toCdnUrl(headerImgUrl))
                    .override(mMapWidth, Target.SIZE_ORIGINAL)
                    .centerCrop()
                    .placeholder(ColorDrawable(Color.TRANSPARENT))
                    .error(ColorDrawable(Color.TRANSPARENT))
            // Both callbacks only mark the header as finished and return false, so Glide still
            // sets the image or the error drawable itself.
            headerRequest.listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    mHeadBgLoadedCompleted = true
                    onMapBgsLoadComplete()
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    mHeadBgLoadedCompleted = true
                    onMapBgsLoadComplete()
                    return false
                }
            })
            headerRequest.into(view!!.findViewById<ImageView>(R.id.header_background))


            var placeHolder: ColorDrawable? = null

            // The map placeholder is the unit's background color. A missing or invalid color makes
            // parseColor throw, and the catch uses the fallback yellow instead.
            try {
                if (TextUtils.isEmpty(it.backgroundColor)) {
                    ColorDrawable(Color.parseColor("#ffd94f"))
                }
                placeHolder = ColorDrawable(Color.parseColor(it.backgroundColor))
            } catch (e: Exception) {
                e.printStackTrace()
                placeHolder = ColorDrawable(Color.parseColor("#ffd94f"))
            }
            val map_background = view!!.findViewById<SubsamplingScaleImageView>(R.id.map_background)
            map_background.background = placeHolder
            val backgroundImgUrl2 = it.backgroundImgUrl2
            // The map background is fetched as a raw bitmap so it can be given to the subsampling
            // view at a chosen scale.
            val mapRequest = Glide.with(context!!).asBitmap()
            mapRequest.load(ImageUtils2.toCdnUrl(backgroundImgUrl2))
            mapRequest.placeholder(placeHolder)
                    .error(placeHolder)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            mMapBgLoadedCompleted = true
                            onMapBgsLoadComplete()
                        }

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // If the view is gone when the bitmap arrives, the image is dropped
                            // and the map flag stays false, so the activity is not notified.
                            if (view?.findViewById<ParallaxScrollView>(R.id.parallax_scrollview) == null) {
                                return
                            }
                            // The scale fits the bitmap to the map width. A 720 x 3000 bitmap on a
                            // 1080 px map gives factor 1.5 and height 4500, which becomes the
                            // parallax background's max height when it exceeds the screen height.
                            val resizeFactor = (mMapWidth * 1f / resource.width)
                            val mapHeight = (resource.height * resizeFactor).toInt()
                            if (mapHeight > mScreenHeight) {
                                view!!.findViewById<ParallaxScrollView>(R.id.parallax_scrollview).setBackgroundMaxHeight(mapHeight)
                            }
                            // Shows the bitmap at that scale, anchored at the top-left corner,
                            // with no rotation.
                            map_background.setImage(ImageSource.bitmap(resource), ImageViewState(resizeFactor, PointF(0f, 0f), SubsamplingScaleImageView.ORIENTATION_0))
                            mMapBgLoadedCompleted = true
                            onMapBgsLoadComplete()
                        }

                    })
            // The item column is exactly the map width, so the item margins below are measured
            // from the column's left edge.
            val lesson_map_container = view!!.findViewById<LinearLayout>(R.id.lesson_map_container)
            lesson_map_container.layoutParams.width = mMapWidth
            val lessons = it.lessons
            val mCourseDetail: Course3Detail? = (activity as CourseHomeActivity).mCourse3Detail
            var newLesson = false
            // The first unit gets a ceremony item at index 0 when the course has an assistant URL
            // or any articles. The check on type -2 prevents inserting it twice.
            if (mCurUnitIndex == 0 && (!TextUtils.isEmpty(mCourseDetail?.assistantUrl)
                            || !mCourseDetail?.articles.isNullOrEmpty())) {
                newLesson = true
            }
            if (newLesson && lessons?.any { l -> l.lessonType == -2 } != true) {
                val lesson = Course3UnitLesson()
                lesson.lessonType = -2
                lesson.name = "新生指导课"
                lessons?.add(0, lesson)
            }
            // Normal items are 25% of the map width, and the current lesson in course type 1 is
            // 40%; on a 1080 px map that gives 270 and 432.
            val lessonSize = (mMapWidth * .25f).toInt()
            val currentLesssonSize = (mMapWidth * .4f).toInt()
            lessons?.forEachIndexed { index: Int, le: Course3UnitLesson ->
                if (index in lessons.indices) {
                    // size of this item; only the current lesson is drawn larger
                    var itemSize = lessonSize
                    var lessonView: View
                    // Negative lessonType values select pseudo items: -2 ceremony, -4
                    // questionnaire, -1 gift box, -3 diploma. Each gets a fixed tag that
                    // updateMapProgress and the guide look up.
                    when (le.lessonType) {
                        -2 -> {
                            lessonView = createCeremonyView(lesson_map_container, le, it)
                            lessonView.tag = "lesson_ceremony"
                        }
                        -4 -> {
                            lessonView = createQuestionnaireView(lesson_map_container, lessonSize, it, le)
                            lessonView.tag = "lesson_questionnaire"
                        }
                        -1 -> {
                            lessonView = createGiftBox(lesson_map_container, it)
                            lessonView.tag = "lesson_gift"
                        }
                        -3 -> {
                            lessonView = createDiplomaView(lesson_map_container)
                            lessonView.tag = "lesson_diploma"
                        }
                        else -> {
                            // Only in course type 1 is the current lesson (availableStatus 1)
                            // drawn at the larger size, which also drives its margins.
                            val finalLessonSize = if (le.availableStatus == 1 && mCourseType == 1) {
                                currentLesssonSize
                            } else {
                                lessonSize
                            }

                            val relateTrainCampId = mCourseDetail?.relateTrainCampId
                            lessonView = createLessonView(lesson_map_container, it, le, finalLessonSize, relateTrainCampId)
                            // Any lesson with availableStatus 1 becomes the scroll target,
                            // replacing the saved latest lesson; the last such lesson wins.
                            if (le.availableStatus == 1) {
                                mCurLessonId = le.id
                                //标记当前lesson
                                lessonView.setTag(R.string.tag_map_lesson, "current_lesson")
                            }
                            // The "lesson_<id>" tag is how updateMapProgress and
                            // scrollToCurrentLesson find this item again.
                            lessonView.tag = "lesson_" + le.id
                            itemSize = finalLessonSize
                        }
                    }
                    // The slot adds 40 dp of width and 80 dp of height to the item. For example,
                    // at 3x density a 270 px lesson gets a 390 x 510 px slot.
                    val size = PhoneUtils.dip2px(context, 40f) + itemSize
                    val sizeMax = PhoneUtils.dip2px(context, 80f) + itemSize
                    val lp = LinearLayout.LayoutParams(size, sizeMax)
                    // Item centers alternate between 23% and 67% of the map width; with 1080 px
                    // and size 270, even indexes start at 113 px and odd ones at 588 px. When a
                    // ceremony is inserted at index 0 the pattern flips, so the first real lesson
                    // still sits on the left.
                    lp.marginStart = if (newLesson) {
                        val left: Float = if (index % 2 == 0) .67f else .23f
                        var l = (mMapWidth * left - itemSize / 2f).toInt()
                        (l).toInt()
                    } else {
                        val left: Float = if (index % 2 == 0) .23f else .67f
                        (mMapWidth * left - itemSize / 2f).toInt()
                    }

                    // Every child after the first, footprint images included, is pulled up 45 dp
                    // into the previous row.
                    lp.topMargin = if (lesson_map_container.childCount == 0) 0 else -PhoneUtils.dip2px(context, 45f)
                    lesson_map_container.addView(lessonView, lp)
                    // A footprint image goes only between consecutive items, never after the last
                    // one, and is pulled up 95 dp into the gap.
                    if (index < lessons.size - 1) {
                        val mImageView = ImageView(context)
                        val left: Float = if (newLesson) {
                            if (index % 2 == 0) .67f else .23f
                        } else {
                            if (index % 2 == 0) .23f else .67f
                        }
                        // Left-side items (23%) are followed by the right footprint drawable, and
                        // right-side items by the left one.
                        val resId = if (left == .23f) R.drawable.c3_ic_unit_foot_right else R.drawable.c3_ic_unit_foot_left
                        mImageView.setImageResource(resId)
                        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                        // The negative margin, larger than the item overlap, places the footprint
                        // inside the space of the item above rather than below it.
                        layoutParams.topMargin = -PhoneUtils.dip2px(context, 95f)
                        lesson_map_container.addView(mImageView, layoutParams)
                    }
                }
            }
        }
    }


    /**
     * Questionnaire pseudo lesson item: the same darkened circle as a lesson, a bundled icon, and
     * a QuestionnaireClickListener that opens the web questionnaire. Items whose lock is visible
     * are dimmed and made non-clickable.
     */
    private fun createQuestionnaireView(pal: ViewGroup, lessonSize: Int, unit: Course3Unit, lesson: Course3UnitLesson): View {
        val v = layoutInflater.inflate(R.layout.c3_adapter_unit_questionnaire, pal, false)
        val lesson_circle = v.findViewById<RelativeLayout>(R.id.lesson_circle)
        lesson_circle.layoutParams.width = lessonSize
        // Same view as lesson_circle, so this sets its height to lessonSize after the width.
        val rl = v.findViewById<RelativeLayout>(R.id.lesson_circle)
        rl.layoutParams.height = lessonSize
        v.setOnClickListener(QuestionnaireClickListener(unit, lesson))

        val radius = lessonSize / 2f
        try {
            val bgl = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            val icon = v.findViewById<ImageView>(R.id.icon)
            // The background color is derived exactly as in createLessonView, each channel of the
            // unit color minus 46.
            icon.background = ImageUtils2.createDrawable(
                    Color.rgb(
                            (Color.parseColor(if (TextUtils.isEmpty(unit.backgroundColor)) "#FFFFFF" else unit.backgroundColor) shr 16 and 0x0000FF) - 46,
                            (Color.parseColor(if (TextUtils.isEmpty(unit.backgroundColor)) "#FFFFFF" else unit.backgroundColor) shr 8 and 0x0000FF) - 46,
                            (Color.parseColor(if (TextUtils.isEmpty(unit.backgroundColor)) "#FFFFFF" else unit.backgroundColor) and 0x0000FF) - 46
                    ),
                    1,
                    lessonSize, lessonSize, bgl
            )
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        }
        v.findViewById<TextView>(R.id.lesson_name).text = lesson.name

        Glide.with(context!!)
                .load(R.drawable.c3_ic_questionnaire)
                .circleCrop()
                .into(v.findViewById<ImageView>(R.id.icon))
        // The clickable state and opacity follow the lesson's lock state at the time the map is
        // built.
        if (lesson.isLockVisible()) {
            v.findViewById<ImageView>(R.id.icon).alpha = 0.5f
            v.isClickable = false
        } else {
            v.findViewById<ImageView>(R.id.icon).alpha = 1f
            v.isClickable = true
        }

        return v
    }

    /**
     * Creates the manager on first use, bound to the activity and the shared guide view; onDestroy
     * recycles it.
     */
    private fun getGuideManager(): GuideManager {
        if (mGuideManager == null) {
            mGuideManager = GuideManager(activity, mGuideView)
        }
        return mGuideManager!!
    }

    /**
     * Shows the first guide bubble only while the saved boolean is still false. The work runs when
     * the main thread's message queue next goes idle.
     */
    private fun handleGuideViewDisplay() {
        //显示引导
        if (SPUtils.getBoolean(FrameworkApplication.getAppContext(), "course_3_map_guide2", false)) {
            return
        }

        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                // The handler removes itself at once, and returning false also removes it, so the
                // body runs a single time.
                Looper.myQueue().removeIdleHandler(this)
                // If the fragment is not visible to the user, nothing is shown and the flag stays
                // unset, so a later call can try again.
                if (userVisibleHint) {
                    SPUtils.putBoolean(FrameworkApplication.getAppContext(), "course_3_map_guide2", true)
                    val activity = activity
                    val courseSwtich = activity?.findViewById<View>(R.id.courseSwitch)
                    val keyguideTag = R.id.courseSwitch
                    val addView = showGuideView(courseSwtich, "点击这里，可以切换其他课程啦～", keyguideTag, 60, 20, false)
                    val trainCampCourse = LessonState.isTrainCampCourse(mCourseType, mCourseSubType)
                    // For train camp courses the guide view is kept invisible for this first step.
                    // Once the bubble is laid out, the unit guide step is shown and the view made
                    // visible.
                    if (trainCampCourse) {
                        mGuideView.setVisibility(View.INVISIBLE)
                    }
                    addView?.let {
                        // The bubble's size is only known after layout. It is stored for the
                        // placement checks of later steps, and the listener removes itself after
                        // one pass.
                        it.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                mAddViewWidth = it.width
                                mAddViewHeight = it.height
                                if (trainCampCourse) {
                                    showCourseUnitGuideView()
                                    mGuideView.setVisibility(View.VISIBLE)
                                }
                            }

                        })
                    }
                }
                return false
            }
        })
    }

    /**
     * Called by both background loaders. The activity is notified only by the call that finds both
     * flags set, which is the later of the two to finish.
     */
    internal fun onMapBgsLoadComplete() {
        if (mMapBgLoadedCompleted && mHeadBgLoadedCompleted && activity is CourseHomeActivity) {
            (activity as CourseHomeActivity).onUnitBackgroundImageLoadComplete()
        }
    }

    /**
     * Saves which box and unit were claimed, then asks the view model to receive the reward; the
     * result arrives through mReceiveReward, observed in onViewCreated. A null unit or progress
     * does nothing.
     */
    private fun openGiftBox(view: View?, unit: Course3Unit?, progress: UnitProgress?) {
        if (unit != null && progress != null) {
            mUnitIdOfGiftBox = unit.id
            mCurGiftBox = view
            mLessonViewModel.receive(unit.id, progress.rewardTypeEnum)
        }
    }

    /**
     * Fetches consult data and shows the diploma dialog with the baby name and the course's
     * diploma title and content, each empty when null. The callback casts the message's obj to
     * ClockInQRBean and does nothing once the fragment is no longer added.
     */
    private fun receiveDiploma(homeActivity: CourseHomeActivity) {
        val detail = homeActivity.mCourse3Detail
        if (detail != null) {
            mLessonViewModel.getConsult(Handler.Callback {
                if (isAdded) {
                    DiplomaDialog.getInstance(homeActivity.getBabyName(), detail.diplomaTitle ?: "", detail.diplomaContent
                            ?: "", it.obj as ClockInQRBean).show(homeActivity.supportFragmentManager, javaClass.simpleName)
                }
                // Returning true marks the message as handled.
                return@Callback true
            })
        }
    }

    /**
     * Starts the guide check, then scrolls so the target lesson's top sits a third of a screen
     * below the top. For example, y 2400 on a 1920 px screen scrolls to 1760. If no item matches
     * the tag, there is no scroll.
     */
    private fun scrollToCurrentLesson() {
        handleGuideViewDisplay()
        view?.let {
            val lesson = it.findViewWithTag<View>("lesson_$mCurLessonId")
            lesson?.let { l ->
                it.findViewById<ObservableScrollView>(R.id.foreground_scrollview).smoothScrollTo(0,
                        (l.y.toInt() - PhoneUtils.getScreenHeight(context) / 3f).toInt())
            }
        }

    }

    /**
     * Guide step after the ceremony bubble. It points at the all-units button, or moves on to the
     * course set step when that button is hidden; if the button is missing, the guide is cleared.
     */
    private fun showCeremonyGuideView() {
        val activity = activity
        val c3AllUnitTv = activity?.findViewById<View>(R.id.c3allUnit)
        if (c3AllUnitTv == null) {
            getGuideManager().clearView()
            return
        }
        val location = intArrayOf(0, 0)
        c3AllUnitTv.getLocationInWindow(location)
        var top = 20
        // The bubble goes below its anchor by default, but above it if the anchor's bottom plus
        // the bubble height passes 20 px above the window bottom. Example: top 1800, height 100,
        // bubble 300, window 2000 gives 2200 > 1980, so the offset is -420.
        if (location[1] + c3AllUnitTv.height + mAddViewHeight >
                PhoneUtils.getWindowHight(context) - 20) {
            top = -c3AllUnitTv.height - mAddViewHeight - 20
        }
        if (c3AllUnitTv.visibility == View.VISIBLE) {
            showGuideView(c3AllUnitTv, "点击这里，可以查看所有单元啦～", R.id.c3allUnit, 0, top, false)
        } else {
            showCourseSetGuideView()
        }
    }

    /**
     * Last guide step, pointing at the tips view. It only shows when the set panel has at least
     * one visible child; otherwise the guide is cleared.
     */
    private fun showCourseSetGuideView() {
        val guideTipsTV = activity?.findViewById<View>(R.id.guideTips)
        if (guideTipsTV == null) {
            getGuideManager().clearView()
            return
        }

        var isTips: Boolean? = null
        activity?.let {
            isTips = it.findViewById<ViewGroup>(R.id.setPanel)?.run {
                (0 until childCount).any { getChildAt(it).visibility == View.VISIBLE }
            }
        }

        // Null means no set panel was found. Both that case and a panel with no visible child end
        // the guide.
        if (isTips == null || !(isTips as Boolean)) {
            getGuideManager().clearView()
            return
        }

        val location = intArrayOf(0, 0)
        guideTipsTV.getLocationInWindow(location)
        var top = 20
        if (location[1] + guideTipsTV.height + mAddViewHeight >
                PhoneUtils.getWindowHight(context) - 20) {
            top = -guideTipsTV.height - mAddViewHeight - 20
        }
        showGuideView(guideTipsTV, "点击这里，可以查看所有的合集啦～", guideTipsTV.id, 0, top, false)
    }

    /**
     * Second step. It prefers the ceremony item if it exists, is visible and its top is not above
     * the window. Otherwise it falls back to the all-units button or the set step, as in
     * showCeremonyGuideView.
     */
    private fun showCourseUnitGuideView() {
        val mLesson = view
                ?.findViewById<ViewGroup>(R.id.lesson_map_container)
                ?.findViewWithTag<View>("lesson_ceremony")
        if (mLesson != null && mLesson.visibility == View.VISIBLE) {
            val location = intArrayOf(0, 0)
            mLesson.getLocationInWindow(location)
            // The ceremony bubble uses the left-hand layout, and its tag routes the next tap to
            // showCeremonyGuideView.
            if (location[1] >= 0) {
                // -32729687 tags the ceremony guide step
                showGuideView(mLesson,
                        "点击这里，可以查看辅导老师的嘱咐哦～", -32729687, 0, 20, true)
                return
            }
        }

        val activity = activity
        val c3AllUnitTv = activity?.findViewById<View>(R.id.c3allUnit)
        if (c3AllUnitTv == null) {
            getGuideManager().clearView()
            return
        }

        val location = intArrayOf(0, 0)

        c3AllUnitTv.getLocationInWindow(location)
        var top = 20

        if (location[1] + c3AllUnitTv.height + mAddViewHeight >
                PhoneUtils.getWindowHight(context) - 20) {
            top = -c3AllUnitTv.height - mAddViewHeight - 20
        }

        if (c3AllUnitTv.visibility == View.VISIBLE) {
            showGuideView(c3AllUnitTv, "点击这里，可以查看所有单元啦～", R.id.c3allUnit, 0, top, false)
        } else {
            showCourseSetGuideView()
        }
    }

    internal fun showGuideView(relyView: View?, tips: String, tag: Int,
                               leftPaddingPX: Int, topPaddingPX: Int, isViewLeft: Boolean): View? {
        relyView?.let {
            val addView = when (isViewLeft) {
                true -> layoutInflater.inflate(R.layout.guide_defult_left_bottom, null, false)
                false -> layoutInflater.inflate(R.layout.guide_defult_right_bottom, null, false)
            }
            val tv_i_know = addView.findViewById<View>(R.id.tv_i_know)
            tv_i_know.setOnClickListener(this)
            // The tag is always an Int, which onClick relies on when it casts it.
            tv_i_know.tag = tag
            val tv_tips = addView.findViewById<TextView>(R.id.tv_tips)
            tv_tips.text = tips
            val guideItem = ViewGuideItem.ViewGuideBuilder()
                    .buildRelyView(it)
                    .buildViewShape(BaseGuideItem.ViewShape.TYPE_ROUND_RECT)
                    .buildOffSetX(leftPaddingPX)
                    .buildOffSetY(topPaddingPX)
                    .buildStrokeSize(PhoneUtils.dip2px(context!!, 1f))
                    .buildStrokeColor(Color.parseColor("#FFE9AF4B"))
                    .buildAddView(addView)
                    .buildRadius(PhoneUtils.dip2px(context!!, 6f))
                    .build()
            // The button's screen rectangle is only valid after layout, so it is added to the
            // guide item's touch white list on the first layout pass.
            tv_i_know.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    tv_i_know.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val rect = Rect()
                    tv_i_know.getGlobalVisibleRect(rect)
                    guideItem.addTouchWhiteListRectF(RectF(rect))
                }

            })
            getGuideManager().show(true, guideItem)
            return addView
        }

        return null
    }

    override fun getLayout(): Int {
        return R.layout.c3_fg_course_unit
    }

    /**
     * Opens a lesson. It records the lesson as the latest studied one, then routes by mListUIType.
     * campId is the course's related train camp id for train camp courses and 0 otherwise.
     */
    private fun startLessonActivity(le: Course3UnitLesson?) {
        val homeActivity = context as? CourseHomeActivity
        val detail = homeActivity?.mCourse3Detail
        val isCourseCamp = LessonState.isTrainCampCourse(detail?.type ?: 0, detail?.subType ?: 0)
        val campId = if (isCourseCamp && detail != null) {
            detail.relateTrainCampId
        } else 0L

        le?.let {
            LessonPositionHelper.markLatestStudyLesson(detail, mUnit!!.id, le.id)
            when (mListUIType) {
                1 -> {
                    // A course with exactly one unit passes an empty unit name.
                    val unitName = if (detail != null && detail.units != null && detail.units!!.size == 1)
                        "" else mUnit?.shortName
                    // The unit color falls back to a fixed yellow when the unit has none.
                    ARouter.getInstance().build("/course/ChildrenLessonListActivity")
                            .withLong("lessonId",
                                    le.id)
                            .withLong("courseId",
                                    le.courseId)
                            .withLong("campId",
                                    campId)
                            .withString("courseName",
                                    detail?.enName)
                            .withString("unitName", unitName)
                            .withString("backgroundColor",
                                    mUnit?.backgroundColor ?: "#FED854")
                            .navigation()
                }
                else -> {
                    ARouter.getInstance().build("/course/Lesson3Activity")
                            .withLong("lessonId",
                                    le.id)
                            .withLong("courseId",
                                    le.courseId)
                            .withLong("campId",
                                    campId).navigation()
                }
            }
        }
    }

    /**
     * Applies a progress update to the drawn map. For course type 2, handleLessonStatus runs
     * before the loop, so anything it changes on the lessons is visible to the lock checks below.
     * Each lesson item found by its tag gets its lock badge, done icon and progress bar updated.
     */
    private fun updateMapProgress(p: UnitProgress) {
        if (mCourseType == 2) {
            mUnit?.let { it.handleLessonStatus(p, mSingleCourseUnLockType) }
        }
        mUnit?.lessons?.forEach {
            val lessonView = view?.findViewWithTag<View>("lesson_" + it.id)
            lessonView?.let { l ->
                val isLocked = it.isLockVisible()
                // Here the lock badge follows isLockVisible, not availableStatus as it did at
                // build time.
                l.findViewById<View>(R.id.lock)?.visibility = if (isLocked)
                    View.VISIBLE else View.GONE
                val done = l.findViewById<ImageView>(R.id.done)
                val progressBar = l.findViewById<ProgressBar>(R.id.lesson_progress)
                // Locked lessons hide both the done icon and the bar. Unlocked lessons with no
                // progress entry keep whatever was shown before.
                if (isLocked) {
                    done.visibility = View.GONE
                    progressBar.visibility = View.GONE
                } else {
                    val progress = p.lessonPrimaryMap?.get(it.id)
                    if (progress != null) {
                        done.visibility = View.VISIBLE
                        progressBar.visibility = View.VISIBLE
                        if (progress.isComplete) {
                            done.setImageResource(R.drawable.c3_ic_map_done)
                        } else {
                            done.setImageResource(R.drawable.c3_ic_map_carrot)
                        }

                        // A complete lesson fills the bar; otherwise the bar shows completeSize
                        // out of totalSize, for example 3 of 8. A totalSize of 0 leaves the bar
                        // unchanged.
                        if (progress.isComplete) {
                            progressBar.max = progress.totalSize
                            progressBar.progress = progress.totalSize
                            progressBar.secondaryProgress = progress.totalSize
                        } else if (progress.totalSize > 0) {
                            progressBar.max = progress.totalSize
                            progressBar.progress = progress.completeSize
                            progressBar.secondaryProgress = progress.totalSize
                        }
                    }
                }
                // Ends this lesson's iteration once its item is found. The gift and diploma
                // refresh below therefore runs only for lessons with no "lesson_<id>" item, such
                // as the pseudo lessons.
                return@forEach
            }

            val giftView = view?.findViewWithTag<View>("lesson_gift")
            giftView?.let {
                val image = giftView.findViewById<ImageView>(R.id.box)
                // Box icon: 2 unlocked, 3 opened, anything else locked.
                image.setImageResource(when (p.rewardStatusEnum) {
                    2 -> R.drawable.c3_ic_box_unlock
                    3 -> R.drawable.c3_ic_box_open
                    else -> R.drawable.c3_ic_box_lock
                })
            }

            val diplomaView = view?.findViewWithTag<View>("lesson_diploma")
            diplomaView?.let { v ->
                (v.context as? CourseHomeActivity)?.let {
                    val rewardBean = UnitRewardBean(it.mCourse3Detail, p)
                    // When both the first-completion and course-complete flags are set, the
                    // diploma dialog opens by itself, and then saveCompleteCourse records the
                    // state.
                    if (rewardBean.isFirstCourseCompleted && rewardBean.isCourseComplete) {
                        //一次性提醒领取
                        receiveDiploma(it)
                        rewardBean.saveCompleteCourse()
                    }
                    val imageView = v.findViewById<ImageView>(R.id.image)
                    imageView.setImageResource(rewardBean.diplomaResource)
                    // A receivable diploma is fully opaque and enabled; otherwise it drops to
                    // about half alpha and ignores taps.
                    imageView.imageAlpha = if (rewardBean.isDiplomaReceivable) 255 else 125
                    v.isEnabled = rewardBean.isDiplomaReceivable
                }
                return@forEach
            }

        }
    }

    /**
     * Releases the guide manager, if one was created, and the sound player used by lesson and gift
     * clicks.
     */
    override fun onDestroy() {
        super.onDestroy()
        mGuideManager?.recycler()
        mAudioPlayer.release()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_i_know) {
            val keyguideTag = v.tag as Int
            when (keyguideTag) {
                R.id.courseSwitch -> {
                    showCourseUnitGuideView()
                }

                -32729687 -> {
                    showCeremonyGuideView()
                }

                R.id.c3allUnit -> {
                    showCourseSetGuideView()
                }

                else -> {
                    getGuideManager().clearView()
                }
            }
        }
    }

    /**
     * Reloads progress every time the fragment starts, and the observer set in onViewCreated
     * redraws the map state. A null unit id is passed through unchanged.
     */
    override fun onStart() {
        super.onStart()
        mLessonViewModel.loadUnitProgress(mUnit?.id)
    }

    /**
     * Arguments and screen sizes are set before createMap, which depends on them. The view model
     * is obtained before the map's click handlers and the observers use it. The scroll and the
     * schema handling run 500 ms after creation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSwitchUnitInAction = false
        mMapWidth = PhoneUtils.getScreenWidth(context)
        mScreenHeight = PhoneUtils.getScreenHeight(context)
        arguments?.let {
            mUnit = it.getSerializable(PARAM_COURSE_UNIT) as Course3Unit?
            mCourseType = it.getInt(PARAM_COURSE_TYPE, 0)
            mCourseSubType = it.getInt(PARAM_COURSE_SUBTYPE, 0)
            mListUIType = it.getInt(PARAM_UI_STYLE, 0)
            mCurUnitIndex = it.getInt(PARAM_UNIT_INDEX, 0)
            mSingleCourseUnLockType = it.getInt(PARAM_UI_SINGLE_COURSE_UNLOCK, 0)
        }
        // The latest studied lesson is the default scroll target; createMap may replace it.
        mCurLessonId = mUnit?.let {
            LessonPositionHelper.getLatestLessonId(it.courseId)
        } ?: 0L
        // activity!! scopes the view model to the host activity, so sibling unit fragments share
        // it.
        mLessonViewModel = ViewModelProviders.of(activity!!).get(Lesson3ViewModel::class.java)
        createMap()
        // Observed with the view lifecycle, so updates stop when the view is destroyed and a new
        // view receives the latest value.
        mLessonViewModel.unitProgress.observe(viewLifecycleOwner, Observer {
            updateMapProgress(it)
        })
        mLessonViewModel.mReceiveReward.observe(viewLifecycleOwner, Observer {
            // The shared reward LiveData also reaches other unit fragments. Only the fragment
            // whose box was claimed reacts, and only to rewards with positive points.
            if (mUnitIdOfGiftBox == mUnit?.id) {
                if (it.point > 0) {
                    val xy = intArrayOf(0, 0)
                    mCurGiftBox?.getLocationInWindow(xy)
                    // The dialog is placed at the box's window position, shifted up by the status
                    // bar height, and the box image then switches to the open icon.
                    val giftDialog = GiftDialog.getInstance(it.getTotalPoint(),
                            it.point, it.rewardMessage, xy[0], xy[1] - BindingUtils.getStatusBarHeight())
                    giftDialog.show((context as FragmentActivity).supportFragmentManager, javaClass.simpleName)
                    if (mCurGiftBox is ImageView) {
                        (mCurGiftBox as ImageView).setImageResource(R.drawable.c3_ic_box_open)
                    }
                }
            }
        })
        view.postDelayed(object : Runnable {
            override fun run() {
                scrollToCurrentLesson()
                val mActivity = activity as? CourseHomeActivity
                // After scrolling, the uri argument, which may be null, is passed to the
                // activity's schemaAnalyze.
                mActivity?.schemaAnalyze(arguments?.getString(PARAM_URI))
            }
        }, 500)
    }
}
