/*
 * Binds each course unit to a row that shows either a collapsed summary card (cover, short name,
 * lock state, progress) or, when expanded, the full unit name above a nested list of its lessons.
 * Each holder gets its own inner RecyclerView and MultiTypeAdapter, built once in
 * onCreateViewHolder, and that adapter picks one of four lesson binders per lesson. The fragment
 * decides which row is expanded through expandIndex. The payload bind copies that into the
 * binder-wide mExpand flag before setUnitInfo and setLessonList read it, so both halves of a row
 * follow the same state. Taps on an unlocked row go back to the fragment's switchUnit.
 */
package cn.gallelia.android.course3.ui.binders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.isLockVisible
import cn.gallelia.android.course3.ui.LessonListFragment
import cn.gallelia.android.course3.viewmodel.LessonUtils
import cn.gallelia.common.utils.recyclerview.LinearLayoutManagerWithoutScroll
import cn.gallelia.framework.model.Course3Unit
import cn.gallelia.framework.model.Course3UnitLesson
import cn.gallelia.image.ImageUtils2
import cn.gallelia.utils.PhoneUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import kotlinx.android.synthetic.main.c3_item_tc.view.*

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 课程列表中各课单元的展示栏目
 */
class LessonListItemBinder(val mFragment: LessonListFragment) :
    ItemViewBinder<Course3Unit, LessonListItemBinder.MyHolder>() {

    /**
     * One flag for the whole binder, not one per holder: it holds the expanded state of the row
     * bound last, and both setUnitInfo and setLessonList read it during that bind.
     */
    private var mExpand: Boolean = false

    class MyHolder(val mView: View) : RecyclerView.ViewHolder(mView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MyHolder {
        val root = inflater.inflate(R.layout.c3_item_tc, parent, false)
        root.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManagerWithoutScroll(root.context, LinearLayoutManager.VERTICAL, false)
            itemAnimator = ItemAnimators.LessonListAnimator()
            adapter = MultiTypeAdapter().apply {
                register(Course3UnitLesson::class.java)
                    .to(
                        LessonListDetailBinder(mFragment),
                        LessonListDetailLockBinder(mFragment),
                        UnitGiftBoxBinder(mFragment),
                        LessonListQuestionnaireBinder(mFragment.isNewType)
                    )
                    .withClassLinker { _, lesson ->
                        when {
                            // Order matters: the lessonType checks come first, so a questionnaire
                            // (-4) or gift box (-1) entry keeps its own binder even when
                            // isLockVisible() is true, and only other lessons are split into
                            // locked and normal rows.
                            lesson.lessonType == -4 -> LessonListQuestionnaireBinder::class.java
                            lesson.lessonType == -1 -> UnitGiftBoxBinder::class.java
                            lesson.isLockVisible() -> LessonListDetailLockBinder::class.java
                            else -> LessonListDetailBinder::class.java
                        }
                    }
            }
        }
        return MyHolder(root)
    }

    /**
     * Draws with whatever mExpand already holds, since only the payload overload updates it.
     */
    override fun onBindViewHolder(holder: MyHolder, item: Course3Unit) {
        setUnitInfo(holder.mView, item, holder.adapterPosition)
        setLessonList(holder.mView, item)
    }

    override fun onBindViewHolder(holder: MyHolder, item: Course3Unit, payloads: List<Any>) {
        // Only the first payload is inspected. A "close" payload forces the row collapsed even if
        // its position still matches expandIndex, and an empty payload list falls through to the
        // position comparison.
        val close = !payloads.isEmpty() && payloads[0] == "close"
        mExpand = !close && mFragment.expandIndex == holder.adapterPosition
        val root = holder.itemView
        setUnitInfo(root, item, holder.adapterPosition)
        setLessonList(root, item)
    }

    /**
     * Fills the nested lesson list when the row is expanded and empties it otherwise, so a
     * recycled holder never keeps the lessons of another unit.
     */
    private fun setLessonList(rootView: View, unit: Course3Unit) {
        if (mExpand) {
            mFragment.changeLessonStatus(unit)
            rootView.recyclerView.adapter.run {
                this as MultiTypeAdapter
                val items = ArrayList<Course3UnitLesson>()
                // These helpers run on the unit before its lessons are copied, so any entries they
                // add to unit.lessons are part of the new list, which is a fresh ArrayList rather
                // than the unit's own list.
                LessonUtils.addQuestionnaireToUnit(unit)
                LessonUtils.addGiftToUnit(unit, mFragment.courseType)
                items.addAll(unit.lessons)
                val oldCount = this.items.size
                this.items = items
                // The count is taken after those additions. When the inner list was empty, every
                // shown row is announced as inserted from index 0; otherwise the whole list is refreshed.
                if (oldCount == 0) {
                    notifyItemRangeInserted(0, unit.lessons.size)
                } else {
                    notifyDataSetChanged()
                }
            }
        } else {
            rootView.recyclerView.adapter.run {
                this as MultiTypeAdapter
                // Collapsing clears the inner items, so the next expand sees oldCount 0 and takes
                // the range-insert branch.
                items = emptyList<Any>()
                notifyDataSetChanged()
            }
        }
    }

    private fun setUnitInfo(rootView: View, unit: Course3Unit, adapterPosition: Int) {
        val unitName = rootView.findViewById<TextView>(R.id.unitName)
        // The unit title is hidden when the fragment reports one unit or fewer.
        unitName.visibility = if (mFragment.unitCount > 1) View.VISIBLE else View.GONE
        // The listener captures adapterPosition at bind time and is replaced on every bind; taps
        // on locked units are ignored.
        rootView.setOnClickListener {
            if (!unit.isLockVisible()) {
                mFragment.switchUnit(adapterPosition, unit.id)
            }
        }
        if (mExpand) {
            unitName.text = unit.name
            rootView.unitInfo.visibility = View.GONE
        } else {
            unitName.text = unit.shortName
            rootView.unitInfo.visibility = View.VISIBLE
            // Alpha and scale are reset to 1 so a recycled or previously animated panel starts
            // fully visible and unscaled.
            rootView.unitInfo.alpha = 1f
            rootView.unitInfo.scaleX = 1f
            rootView.unitInfo.scaleY = 1f
            // The CDN width comes from the cover view's current width, which is 0 until that view
            // has been laid out.
            Glide.with(rootView.context).load(
                ImageUtils2.toCdnUrlWithWidth(unit.defaultImgUrl, rootView.unitCover.width)
            ).centerCrop()
                .transform(RoundedCorners(PhoneUtils.dip2px(rootView.context, 14f)))
                .into(rootView.unitCover)

            rootView.unitPanelName.text = unit.name
            // Locked units get the lock icon, a cover at 20% opacity and text at 50%. The else
            // branch restores full opacity because recycled views keep the last values set.
            if (unit.isLockVisible()) {
                rootView.unitLock.visibility = View.VISIBLE
                rootView.unitCover.alpha = 0.2f
                rootView.unitPanelName.alpha = 0.5f
                rootView.progressText.alpha = 0.5f
            } else {
                rootView.unitLock.visibility = View.GONE
                rootView.unitCover.alpha = 1f
                rootView.unitPanelName.alpha = 1f
                rootView.progressText.alpha = 1f
            }

            mFragment.getUnitProgress(unit.id)?.let {
                if (it.totalSize > 0) {
                    rootView.progressBar.max = it.totalSize
                    rootView.progressBar.progress = it.completeSize
                    // Example: 3 of 12 complete gives max 12, progress 3 and the text "03/12".
                    rootView.progressText.text = "${wrapText(it.completeSize)}/${wrapText(it.totalSize)}"
                } else {
                    rootView.progressBar.max = 100
                    rootView.progressBar.progress = 0
                    rootView.progressText.text = "00/00"
                }
            } ?: kotlin.run {
                // A missing progress record and a record whose total is 0 both show an empty bar
                // out of 100 and "00/00".
                rootView.progressBar.max = 100
                rootView.progressBar.progress = 0
                rootView.progressText.text = "00/00"
            }
        }
    }

    /**
     * Pads only single-digit values: 7 gives "07", while 10 and 123 stay as they are.
     */
    private fun wrapText(size: Int): String {
        return if (size < 10) {
            "0$size"
        } else {
            size.toString()
        }
    }
}
