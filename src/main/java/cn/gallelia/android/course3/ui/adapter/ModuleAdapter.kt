/*
 * Turns a mixed list of lesson-page items into RecyclerView rows: a lesson report, a midterm
 * report, a lesson title, a feedback form, and groups of modules. getItemViewType picks a view
 * type from each item's runtime class, or for a list from its first module's moduleType.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the item back and
 * passes it to that holder. Module rows show a gift box whose state comes from Lesson3ViewModel,
 * and they host a nested ComponentAdapter that receives this adapter. Other code can read
 * curGiftBoxView, reportView and clickedComponentId, which the holders and callers update.
 */
package cn.gallelia.android.course3.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.FakeLessonComponent
import cn.gallelia.android.course3.model.bean.Lesson3Module
import cn.gallelia.android.course3.model.bean.LessonFeedbackList
import cn.gallelia.android.course3.model.bean.LessonReport
import cn.gallelia.android.course3.model.bean.LessonTitle
import cn.gallelia.android.course3.model.bean.MidtermReport
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.ui.binders.LessonFeedbackView
import cn.gallelia.android.course3.ui.binders.OnSubmitListener
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.provider.AppUserInfoInf
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.ToastUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Each element of mList must be a LessonReport, MidtermReport, LessonTitle, LessonFeedbackList or
 * a List of Lesson3Module, because view type and binding are both chosen from the element's class.
 * mParentJob is only passed on to each ComponentAdapter.
 */
class ModuleAdapter(
    val context: Context,
    val mViewModel: Lesson3ViewModel,
    val mList: ArrayList<Any> = ArrayList(),
    val mLessonId: Long,
    val mCourseId: Long,
    val mParentJob: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The type is computed again from the current item on every call, so changing an element of
     * mList can change the row type at that position.
     */
    override fun getItemViewType(position: Int): Int {
        return getModuleType(mList[position])
    }

    /**
     * Each cast matches its holder because the holder was created from getItemViewType for the
     * same position. The List cast is unchecked at runtime because of type erasure.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LessonReportHolder) {
            holder.bindReport(mList[position] as LessonReport)
        } else if (holder is MidtermReportHolder) {
            holder.bindMidtermReport(mList[position] as MidtermReport)
        } else if (holder is ModuleHolder) {
            holder.bindModules(mList[position] as List<Lesson3Module>)
        } else if (holder is LessonTitleHolder) {
            holder.bindLessonTitle(mList[position] as LessonTitle)
        } else if (holder is LessonFeedbackHolder) {
            holder.bindFeedback(mList[position] as LessonFeedbackList)
        }
    }

    /**
     * Report, midterm, title and feedback types each get their own layout. PRIMARY, PARENT and any
     * other value share the module layout. The holder stores viewType so the gift and
     * ComponentAdapter can tell primary modules from parent modules.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        if (viewType == REPORT) {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.c3_layout_report, parent, false)
            holder = LessonReportHolder(view)
        } else if (viewType == MIDTERM_REPORT) {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.c3_layout_midterm_report, parent, false)
            holder = MidtermReportHolder(view)
        } else if (viewType == LESSON_TITLE) {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.c3_layout_lesson_title, parent, false)
            holder = LessonTitleHolder(view)
        } else if (viewType == FEEDBACK) {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.c3_layout_lesson_feedback, parent, false)
            holder = LessonFeedbackHolder(view)
        } else {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.c3_layout_module, parent, false)
            holder = ModuleHolder(view, viewType, mParentJob)
        }
        return holder
    }

    /**
     * Holds the gift icon that was tapped most recently. It stays null until the first tap, even
     * if gifts have been bound.
     */
    var curGiftBoxView: View? = null

    private inner class ModuleHolder(private val view: View, val viewType: Int, private val parentJob: Boolean) :
        RecyclerView.ViewHolder(view) {
        /**
         * Returns false in one case only: the row has exactly one module with exactly one
         * component, the user is a class or VIP user or getChildParet() is true, and that
         * component is a FakeLessonComponent. For example, a VIP user with one module holding one
         * FakeLessonComponent gets false, so the gift is hidden. A non-VIP user with
         * getChildParet() false gets true for the same row.
         */
        private fun canShowGift(list: List<Lesson3Module>): Boolean {
            if (list.size == 1 && list[0].lessonComponents.size == 1) {
                val userInfo: AppUserInfoInf? = AppUserInfoHelper.getAppUserInfo()
                if (userInfo!!.isClass() || userInfo.isVip() || mViewModel.getChildParet()) {
                    return list[0].lessonComponents[0] !is FakeLessonComponent
                }
            }
            return true
        }

        /**
         * When the gift is shown, status is read once per bind. The click listener captures that
         * value, so a change in reward status appears only after the row is bound again.
         */
        private fun bindGift(list: List<Lesson3Module>) {
            if (!canShowGift(list)) {
                view.findViewById<ImageView>(R.id.icGift).visibility = View.GONE
                view.findViewById<TextView>(R.id.tvGift).visibility = View.GONE
                return
            }
            // reward status of this module: 0 hidden, 1 locked, 2 ready to receive, 3 already received
            val status: Int = mViewModel.getModuleRewardStatus(viewType == PRIMARY)
            // Every tap first records the tapped view. Only status 2 calls receiveReward. Statuses
            // 1, 2 and 3 each send an analytics event whose last argument is 1 for primary rows
            // and 0 for parent rows. Status 0 and unknown values send nothing.
            view.findViewById<ImageView>(R.id.icGift).setOnClickListener(View.OnClickListener {
                curGiftBoxView = it
                when (status) {
                    2 -> {
                        mViewModel.receiveReward(viewType == PRIMARY)
                        AppAnchors.course3AwardClick(
                            mCourseId,
                            mLessonId,
                            "开",
                            if (viewType == PRIMARY) 1 else 0
                        )
                    }
                    1 -> {
                        AppAnchors.course3AwardClick(
                            mCourseId,
                            mLessonId,
                            "锁",
                            if (viewType == PRIMARY) 1 else 0
                        )
                    }
                    3 -> {
                        AppAnchors.course3AwardClick(
                            mCourseId,
                            mLessonId,
                            "已领",
                            if (viewType == PRIMARY) 1 else 0
                        )
                    }
                }
            })

            // The when both sets the label text and returns the icon. For a status outside 0 to 3,
            // the label keeps whatever text the recycled view last held, and the icon shows as
            // locked.
            view.findViewById<ImageView>(R.id.icGift).setImageResource(
                when (status) {
                    0 -> {
                        view.findViewById<TextView>(R.id.tvGift).text = "完成课节即可打开礼盒"
                        R.drawable.c3_icon_gift_lock
                    }
                    1 -> {
                        view.findViewById<TextView>(R.id.tvGift).text = "完成课节即可打开礼盒"
                        R.drawable.c3_icon_gift_lock
                    }
                    2 -> {
                        view.findViewById<TextView>(R.id.tvGift).text = "快来领取奖励吧"
                        R.drawable.c3_icon_gift_unlock
                    }
                    3 -> {
                        view.findViewById<TextView>(R.id.tvGift).text = ""
                        R.drawable.c3_ic_gift_open
                    }
                    else -> {
                        R.drawable.c3_icon_gift_lock
                    }
                }
            )

            // The icon is hidden only for status 0. The label is hidden for 0 and 3. For example,
            // status 3 shows the opened icon with no label, and status 1 shows the locked icon
            // with its label.
            view.findViewById<ImageView>(R.id.icGift).visibility =
                when (status) {
                    0 -> {
                        View.GONE
                    }
                    else -> {
                        View.VISIBLE
                    }
                }

            view.findViewById<TextView>(R.id.tvGift).visibility =
                if ((status == 0) || (status == 3)) View.GONE else View.VISIBLE
        }

        /**
         * Flattens the modules into a single list: each module adds its name, then its components.
         * Two modules with 2 and 3 components give 7 entries. A new ComponentAdapter is built on
         * every bind.
         */
        fun bindModules(list: List<Lesson3Module>) {
            bindGift(list)
            val componentList: ArrayList<Any> = arrayListOf()
            for (module: Lesson3Module in list) {
                componentList.add(module.moduleName)
                componentList.addAll(module.lessonComponents)
            }
            view.findViewById<RecyclerView>(R.id.moduleList).adapter =
                ComponentAdapter(
                    view.context,
                    mViewModel,
                    componentList,
                    viewType == PRIMARY,
                    mLessonId,
                    mCourseId,
                    this@ModuleAdapter,
                    parentJob
                )
        }
    }

    /**
     * For a list, only the first element is read, so the list must be non-empty and start with a
     * Lesson3Module. Any moduleType other than PRIMARY maps to PARENT.
     */
    private fun getModuleType(item: Any): Int {
        return when (item) {
            is LessonReport -> REPORT
            is MidtermReport -> MIDTERM_REPORT
            is LessonTitle -> LESSON_TITLE
            is LessonFeedbackList -> FEEDBACK
            is List<*> -> {
                val module: Lesson3Module = item[0] as Lesson3Module
                if (module.moduleType == PRIMARY) PRIMARY else PARENT
            }
            else -> 0
        }
    }

    /**
     * These values are what onCreateViewHolder compares against, so each row kind needs its own
     * value. PRIMARY and PARENT differ but use the same layout.
     */
    private var REPORT = 0
    private val PRIMARY = 1
    private val PARENT = 2
    private val LESSON_TITLE = 3
    private val MIDTERM_REPORT = 5
    private val FEEDBACK = 6

    private val TAG = "ModuleAdapter"

    /**
     * Backing store for clickedComponentId. It starts at 0 until a caller sets it.
     */
    private var mOpenedVideoComponentID: Long = 0

    private var mReportView: View? = null

    /**
     * Read-only view of the report row recorded in bindReport.
     */
    val reportView: View?
        get() = mReportView

    private inner class LessonReportHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        fun getView(): View {
            return view
        }

        fun bindReport(report: LessonReport) {
            // This keeps only the most recently bound report view. reportView is null
            // until a report row has been bound.
            mReportView = view
            // The icon is fitted to its view and then given corners with a 6dp radius, converted
            // to pixels for the device.
            Glide.with(view.context)
                .load(R.drawable.c3_ic_report)
                .apply(
                    RequestOptions()
                        .transforms(FitCenter(), RoundedCorners(PhoneUtils.dip2px(view.context, 6f)))
                )
                .into(view.findViewById<ImageView>(R.id.icon))

            view.findViewById<TextView>(R.id.subtitle).text =
                if (report.isAvailable) "快来看看宝宝的学习成就吧" else "课程还没学完呢～"

            // When the report is available, its link is opened as a web link. Otherwise a toast is
            // shown. In both cases an analytics event is sent: lesson type 2 maps to one label and
            // any other type maps to the other, and the availability flag picks the status label.
            view.setOnClickListener {
                if (report.isAvailable) {
                    LinkAnalyzer.getInstance()
                        .analyze(context, report.link, LinkAnalysisType.WEB)
                } else {
                    ToastUtil.showShortToast(view.context, "课程还没学完呢")
                }
                AppAnchors.reportClick(
                    mCourseId.toString(),
                    mLessonId.toString(),
                    if (mViewModel.getLessonType() == 2) "复习课" else "新授课",
                    if (report.isAvailable) " 已生成" else "未生成",
                    ""
                )
            }
        }
    }

    /**
     * Binds like the lesson report row, but the title comes from a format string, and tapping the
     * row sends no analytics.
     */
    private inner class MidtermReportHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        fun getView(): View {
            return view
        }

        fun bindMidtermReport(report: MidtermReport) {
            Glide.with(view.context)
                .load(R.drawable.c3_ic_report)
                .apply(
                    RequestOptions()
                        .transforms(FitCenter(), RoundedCorners(PhoneUtils.dip2px(view.context, 6f)))
                )
                .into(view.findViewById<ImageView>(R.id.icon))

            // The string resource is used as a format pattern, with report.title as its only
            // argument.
            view.findViewById<TextView>(R.id.report).text = String.format(
                context.resources.getString(R.string.c3_midterm_report),
                report.title
            )
            view.findViewById<TextView>(R.id.subtitle).text =
                if (report.isAvailable) "快来看看宝宝的测评报告吧～" else "完成考试就可以看到测评报告了哦～"

            view.setOnClickListener {
                if (report.isAvailable) {
                    LinkAnalyzer.getInstance()
                        .analyze(context, report.link, LinkAnalysisType.WEB)
                } else {
                    ToastUtil.showShortToast(view.context, "完成考试就可以看到测评报告了哦～")
                }
            }
        }
    }

    /**
     * Publicly readable and writable id, stored in mOpenedVideoComponentID.
     */
    var clickedComponentId: Long
        get() = mOpenedVideoComponentID
        set(id) {
            mOpenedVideoComponentID = id
        }

    private inner class LessonTitleHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        fun bindLessonTitle(lessonTitle: LessonTitle) {
            view.findViewById<TextView>(R.id.title).text = lessonTitle.title
        }
    }

    /**
     * Public, unlike the other holders, so code outside the adapter can reach it and read its
     * view.
     */
    inner class LessonFeedbackHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        fun getView(): View {
            return view
        }

        /**
         * A new LessonFeedbackView is attached to the row view on each bind. An already submitted
         * entity shows only the success view and gets no data or submit listener. Otherwise,
         * submitting sends the answers with mLessonId to the view model. Success shows the success
         * view and failure shows a toast, and the entity itself is not updated here.
         */
        fun bindFeedback(entity: LessonFeedbackList) {
            val lessonFeedbackView: LessonFeedbackView = LessonFeedbackView(view.context)
            lessonFeedbackView.bindView(view)
            if (entity.isSubmitted) {
                lessonFeedbackView.showSuccessView()
                return
            }
            lessonFeedbackView.bindData(entity)
            lessonFeedbackView.setOnSubmitClickListener(object : OnSubmitListener {
                override fun onSubmit(answer: List<Map<String, Any>>) {
                    mViewModel.feedBackAnswer(
                        mLessonId,
                        answer,
                        { lessonFeedbackView.showSuccessView() },
                        { _: Throwable? -> lessonFeedbackView.showFailToast(view.context) }
                    )
                }
            })
        }
    }
}
