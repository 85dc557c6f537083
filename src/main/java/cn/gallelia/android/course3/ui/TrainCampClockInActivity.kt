/*
 * Shows a training camp clock-in screen for the current lesson of a course. The course detail and
 * unit progress come from the launching intent; if either is missing, the view model fetches them
 * by course id first, and only then does fetchData load the clock-in data. Each value the view
 * model's mClockInfo emits is passed to bindData, which fills the texts, loads images with Glide,
 * routes taps through LinkAnalyzer and rebuilds the award rows. Share callbacks arrive through
 * ShareEventBus only while the activity is registered, and onShare marks the validator before
 * onPostShare reports the result.
 */
package cn.gallelia.android.course3.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.UnitProgress
import cn.gallelia.android.course3.viewmodel.ClockInInfo
import cn.gallelia.android.course3.viewmodel.ShareValidator
import cn.gallelia.android.course3.viewmodel.TrainCampClockInVM
import cn.gallelia.common.view.dialog.BWAction
import cn.gallelia.common.view.dialog.BWDialog
import cn.gallelia.common.view.dialog.BWDialogBuilder
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.share.Share
import cn.gallelia.share.ShareTime
import cn.gallelia.share.bean.ShareEntity
import cn.gallelia.share.ShareEventBus
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.SPUtils
import cn.gallelia.utils.ToastUtil
import cn.gallelia.view.log.DisplayUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.c3_act_tc_clockin.*

class TrainCampClockInActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.c3_act_tc_clockin

    }

    private var mCourseDetail: Course3Detail? = null
    private var mUnitProgress: UnitProgress? = null
    // Stays -1 until fetchData runs; sharing, reporting and the lesson link all read it as a
    // string.
    private var mLessonId = -1L

    // Provided through ViewModelProviders for this activity, so the same view model instance is
    // returned across configuration changes.
    private val vm: TrainCampClockInVM by lazy {
        ViewModelProviders.of(this).get(TrainCampClockInVM::class.java)
    }
    private val linkAnalyze by lazy {
        LinkAnalyzer.getInstance()
    }
    // Shared state between the two share callbacks: onShare calls ding() and onPostShare then asks
    // validate() for the legality flag.
    private val mShareValidator: ShareValidator by lazy { ShareValidator() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null when the extra is absent or of another type, which sends
        // onCreate into the fetch branch below.
        mCourseDetail = intent.getSerializableExtra("courseDetail") as? Course3Detail
        mUnitProgress = intent.getSerializableExtra("unitProgress") as? UnitProgress
        // Every emission rebinds the whole screen, replacing click listeners and award rows.
        vm.mClockInfo.observe(this, Observer {
            bindData(it)
        })
        vm.shared.observe(this, Observer {
            ToastUtil.showShortToast(this, if (it) "分享成功" else "分享失败")
        })
        toolbar.setNavigationOnClickListener { finish() }

        llGuide.setOnClickListener {
            // Toggles the guide body; adding 180 to the arrow on each tap flips it, and values
            // such as 360 draw the same as 0.
            llContent.visibility = if (llContent.visibility == View.VISIBLE) {
                View.GONE
            } else {
                View.VISIBLE
            }
            ivArrow.rotation = ivArrow.rotation + 180
        }

        llGuideAward.setOnClickListener {
            val visible = llContentAward.visibility == View.VISIBLE
            // Both parts of the pair get the same value, so detail and content both follow
            // llContentAward's current state: visible content makes both GONE.
            Pair(if (visible) View.GONE else View.VISIBLE, if (visible) View.GONE else View.VISIBLE).let {
                llDetailAward.visibility = it.first
                llContentAward.visibility = it.second
            }
            ivArrowAward.rotation = ivArrowAward.rotation + 180
        }
        // Either object missing triggers a full fetch; courseId falls back to -1 when the second
        // enter overload was not used.
        if (mCourseDetail == null || mUnitProgress == null) {
            // 没有详情，需要先获取详情
            val courseId = intent.getLongExtra("courseId", -1L)
            // Receives the fetched (detail, progress) pair and only then loads clock-in data,
            // because fetchData needs both.
            vm.mParams.observe(this, Observer {
                mCourseDetail = it.first
                mUnitProgress = it.second
                fetchData()
            })
            vm.fetchCourseDetail(this, courseId)
        } else {
            fetchData()
        }


    }

    // Order matters: mLessonId must be set from the current lesson pair before getClockInData and
    // the share paths use it.
    private fun fetchData() {
        val pair = vm.getCurrentLessonInfo(mCourseDetail)
        mLessonId = pair.first
        vm.initCourseNameAndUnitName(mCourseDetail, pair.second)

        vm.getClockInData(this, mLessonId, mUnitProgress)
    }


    private fun bindData(clockInfo: ClockInInfo) {
        toolbarTitle.text = clockInfo.title

        tvClockQuestion.text = clockInfo.guide

        tvArticle.text = clockInfo.article

        tvClockInTitle.text = clockInfo.posterTitle

        tvShareWeChat.text = clockInfo.shareTips
        tvShareMini.text = clockInfo.miniShare


        Glide.with(this)
            .load(clockInfo.videoCover)
            .centerCrop()
            .apply(
                RequestOptions.bitmapTransform(
                    RoundedCorners(
                        PhoneUtils.dip2px(
                            applicationContext,
                            12f
                        )
                    )
                )
            )
            .into(ivCover)
        // Opens the video through an in-app link that carries the video URL as its url parameter,
        // with orientation=1.
        ivCover.setOnClickListener {
            linkAnalyze.analyze(
                this,
                "gallelia://video?url=${clockInfo.videoUrl}&orientation=1",
                LinkAnalysisType.WEB
            )
        }
        tvArticle.setOnClickListener {
            linkAnalyze.analyze(this, clockInfo.articleLink, LinkAnalysisType.WEB)
        }

        Glide.with(this).load(clockInfo.posterImg).into(ivPoster)
        tvShareMini.setOnClickListener { linkAnalyze.analyze(this, clockInfo.miniLink, LinkAnalysisType.WEB) }
        tvShareWeChat.setOnClickListener { share(clockInfo.posterImg) }

        // First-run rule: the guide auto-expands only while the stored flag is false, and the
        // arrow is set to 180 to match the tap toggle's expanded state. The flag is then set to
        // true, so later binds keep the layout's default state.
        if (!SPUtils.getBoolean(applicationContext, OPENED, false)) {
            llContent.visibility = View.VISIBLE
            ivArrow.rotation = 180f
        }
        SPUtils.putBoolean(applicationContext, OPENED, true)

        // 打卡获奖，奖品详情
        tvClockAward.text = clockInfo.awardTitle
        // When the list is empty, the rows from an earlier bind are left in place because
        // removeAllViews is skipped.
        if (clockInfo.awardDetail.isNotEmpty()) {
            llDetailAward.removeAllViews()
            clockInfo.awardDetail.forEachIndexed { index, clockInAward ->
                val view = layoutInflater.inflate(R.layout.c3_item_clockin_award, null)
                view.findViewById<TextView>(R.id.desc_title).text = clockInAward.title
                view.findViewById<TextView>(R.id.desc_content).text = clockInAward.content

                val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Only rows after the first get spacing; three awards give top margins of 0, 20dp
                // and 20dp.
                layoutParams.topMargin = if (index == 0) 0 else DisplayUtils.dp2px(this, 20f)
                llDetailAward.addView(view, layoutParams)
            }
        }
        // 获奖说明，视频等
        Glide.with(this).load(clockInfo.awardVideoCover).centerCrop()
            .apply(RequestOptions.bitmapTransform(RoundedCorners(PhoneUtils.dip2px(applicationContext, 12f)))).into(ivCoverAward)
        ivCoverAward.setOnClickListener {
            linkAnalyze.analyze(
                this,
                "gallelia://video?url=${clockInfo.awardVideoUrl}&orientation=1",
                LinkAnalysisType.WEB
            )
        }
        tvAwardDesc.text = clockInfo.awardDesc
        // Same one-time expansion as the guide, here for both award detail and content under their
        // own flag.
        if (!SPUtils.getBoolean(applicationContext, OPENED_AWARD, false)) {
            llDetailAward.visibility = View.VISIBLE
            llContentAward.visibility = View.VISIBLE
            ivArrowAward.rotation = 180f
        }
        SPUtils.putBoolean(applicationContext, OPENED_AWARD, true)
    }


    @Share(shareTime = ShareTime.POST_SHARE)
    fun onPostShare(status: Int) {
        // -2 means cancelled, 0 means success, and any other status is shown as a failure.
        when (status) {
            -2 -> ToastUtil.showShortToast(this, "分享已取消")
            0 -> {
                // 若分享成功，则上报后台
                val isLegal = if (mShareValidator.validate()) 0 else 1 // 0合法，1非法
                vm.reportShared(mCourseDetail?.id.toString(), mLessonId.toString(), isLegal)
            }
            else -> {
                ToastUtil.showShortToast(this, "分享失败")
            }
        }
    }

    @Share(shareTime = ShareTime.ON_SHARE)
    fun onShare(channel: Int, entity: ShareEntity) {
        // 先标记
        mShareValidator.ding()
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts from here until onStop, so share callbacks reach this activity only
        // while it is started.
        ShareEventBus.getInstance().register(this)
    }

    override fun onRestart() {
        super.onRestart()
        ShareEventBus.getInstance().register(this)
    }

    override fun onStop() {
        super.onStop()
        ShareEventBus.getInstance().unregister(this)
    }

    // A completed lesson shares the poster image directly, with an empty string when posterImg is
    // null. Otherwise a dialog offers to dismiss or to open the lesson.
    private fun share(posterImg: String?) {
        // 打卡已完成，可直接分享
        if (mUnitProgress != null && vm.isLessonCompleted(mUnitProgress!!, mLessonId)) {
            vm.shareImage(this, posterImg ?: "", mCourseDetail?.id.toString(), mLessonId.toString())
        } else {
            // 打卡未完成
            val bwDialog = ShareDialogBuilder(this)
                .addAction(
                    BWAction(
                        this, "知道了", 2,
                        object : BWAction.ActionListener {
                            override fun onClick(dialog: BWDialog, which: Int) {
                                dialog.dismiss()
                            }
                        })
                ).addAction(
                    BWAction(
                        this, "去上课", 0,
                        object : BWAction.ActionListener {
                            override fun onClick(dialog: BWDialog, which: Int) {
                                dialog.dismiss()
                                // A listUIStyle of 0 selects the "v" style and any other value
                                // selects "h"; the link also carries the course and lesson ids.
                                val style =
                                    if (mCourseDetail?.listUIStyle == 0) "v" else "h"
                                linkAnalyze.analyze(
                                    this@TrainCampClockInActivity,
                                    "gallelia://lesson_detail?version=3&style=$style&course_id=${mCourseDetail?.id}" +
                                            "&lesson_id=$mLessonId",
                                    LinkAnalysisType.WEB
                                )
                            }
                        })
                )
            bwDialog.show()
        }
    }

    // Supplies the dialog body by inflating the clock-in share layout at full width; the builder
    // adds the actions.
    private class ShareDialogBuilder constructor(context: Context?) :
        BWDialogBuilder<ShareDialogBuilder>(context) {
        override fun onCreateContent(dialog: BWDialog, parent: ViewGroup, context: Context) {
            val inflate = View.inflate(context, R.layout.dialog_share_clockin, null)
            parent.addView(inflate, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }
    }

    companion object {
        // 标志，第一次打开，要展开打卡要求
        private var OPENED = "gallelia_clockin_opened"
        private var OPENED_AWARD = "gallelia_clockin_opened_award" // 打卡获奖说明是否展开

        /**
         * Passes both objects as serializable extras, so onCreate can skip the detail fetch.
         */
        fun enter(cxt: Context, courseDetail: Course3Detail?, unitProgress: UnitProgress?) {
            val intent = Intent(cxt, TrainCampClockInActivity::class.java)
            intent.putExtra("courseDetail", courseDetail)
            intent.putExtra("unitProgress", unitProgress)
            cxt.startActivity(intent)
        }

        /**
         * Passes only the course id, so onCreate fetches the detail and progress before loading
         * data.
         */
        fun enter(cxt: Context, courseId: Long) {
            val intent = Intent(cxt, TrainCampClockInActivity::class.java)
            intent.putExtra("courseId", courseId)
            cxt.startActivity(intent)
        }
    }
}
