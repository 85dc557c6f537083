/*
 * Binds the gift-box row of a lesson list. Each row shows a box image picked from the reward
 * status that LessonListFragment returns for the lesson's unit, and keeps its Course3UnitLesson as
 * the view tag. One binder instance is the click listener for every row. A click reads the tag and
 * looks up the progress again, then opens the gift (status 2) or plays an unfinished sound (status
 * 1), and logs an analytics click for statuses 1 to 3. The icon only changes when the row is
 * rebound.
 */
package cn.gallelia.android.course3.ui.binders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.Progress
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.ui.LessonListFragment
import cn.gallelia.framework.model.Course3UnitLesson

import me.drakeet.multitype.ItemViewBinder

class UnitGiftBoxBinder(val mFragment: LessonListFragment) : ItemViewBinder<Course3UnitLesson, UnitGiftBoxBinder.MyHolder>(), View.OnClickListener {
    class MyHolder(val mView: View) : RecyclerView.ViewHolder(mView)

    /**
     * Does nothing without progress. Otherwise it hands the box view, unit id and reward type to
     * the fragment.
     */
    private fun openGiftBox(view: View, progress: Progress?, unitId: Long) {
        if (progress == null) {
            return
        }
        mFragment.receiveUnitGift(view, unitId, progress.rewardTypeEnum)
    }

    /**
     * Status 2 shows the unlocked box and 3 the opened box. Statuses 0 and 1, any other value, and
     * missing progress all show the locked box.
     */
    private fun updateGiftBoxState(lesson: Course3UnitLesson, giftView: ImageView) {
        val progress = mFragment.getUnitProgress(lesson.unitId)
        val state = progress?.rewardStatusEnum
        when (state) {
            0 -> {
                giftView.setImageResource(R.drawable.c3_ic_box_lock)
            }
            3 -> {
                giftView.setImageResource(R.drawable.c3_ic_box_open)
            }
            1 -> {
                giftView.setImageResource(R.drawable.c3_ic_box_lock)
            }
            2 -> {
                giftView.setImageResource(R.drawable.c3_ic_box_unlock)
            }
            else -> {
                giftView.setImageResource(R.drawable.c3_ic_box_lock)
            }
        }
    }

    /**
     * A null view, a tag that is not a lesson, or missing progress ends the click with no effect.
     */
    override fun onClick(v: View?) {
        val tag = v?.tag
        if (tag is Course3UnitLesson) {
            val unitProgress = mFragment.getUnitProgress(tag.unitId)
            if (unitProgress != null) {
                if (unitProgress.rewardStatusEnum == 2) {
                    // v is the row root, so the box image is found inside it before being passed
                    // on.
                    val giftView = v!!.findViewById<ImageView>(R.id.box)
                    openGiftBox(giftView, unitProgress, tag.unitId)
                } else if (unitProgress.rewardStatusEnum == 1) {
                    mFragment.playAssetFile("audio/c3_unit_unfinished.mp3")
                }
                // Logs a label per status. Status 0 and unknown values log nothing.
                when (unitProgress.rewardStatusEnum) {
                    1 -> {
                        AppAnchors.course3AwardClick(tag.courseId, tag.unitId, "锁")
                    }
                    2 -> {
                        AppAnchors.course3AwardClick(tag.courseId, tag.unitId, "开")
                    }
                    3 -> {
                        AppAnchors.course3AwardClick(tag.courseId, tag.unitId, "已领")
                    }
                }
            }
        }

    }

    override fun onBindViewHolder(holder: MyHolder, item: Course3UnitLesson) {
        val v = holder.mView
        val box = v.findViewById<ImageView>(R.id.box)
        updateGiftBoxState(item, box)
        // The tag is reset on every bind so recycled views carry the current lesson, which onClick
        // relies on.
        v.tag = item
        v.setOnClickListener(this)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MyHolder {
        val v = inflater.inflate(R.layout.c3_adapter_map_gift_box, parent, false)
        return MyHolder(v)
    }
}
