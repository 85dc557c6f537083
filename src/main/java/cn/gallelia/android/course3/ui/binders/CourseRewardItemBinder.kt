/*
 * Binds a CourseRewardBean to a row with gift and diploma icons, and acts as the click listener
 * for both icons. Each bind stores the item and its position in shared fields, and every click
 * works from those stored values rather than from the clicked row. Gift taps go to the fragment's
 * receiveGift only when the gift is receivable. Diploma taps go to receiveDiploma.
 */
package cn.gallelia.android.course3.ui.binders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.CourseRewardBean
import cn.gallelia.android.course3.ui.LessonListFragment

import me.drakeet.multitype.ItemViewBinder

class CourseRewardItemBinder(val mFragment: LessonListFragment) : ItemViewBinder<CourseRewardBean, CourseRewardItemBinder.MyHolder>(), View.OnClickListener {

    /**
     * Replaced on every bind, so it holds the most recently bound item.
     */
    private var mCourseRewardBean: CourseRewardBean? = null
    /**
     * Position read at bind time and later passed to receiveGift.
     */
    private var mPosition: Int = 0
    class MyHolder(val mView: View) : RecyclerView.ViewHolder(mView)

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.gift -> {
                // Does nothing when no bean has been bound. Otherwise it forwards the clicked view
                // and the stored position.
                mCourseRewardBean?.run {
                    if (isGiftReceivable) {
                        mFragment.receiveGift(v, mPosition)
                    }
                }
            }
            R.id.diploma -> {
                // Also calls receiveDiploma when no bean has been bound yet.
                if (mCourseRewardBean == null || mCourseRewardBean!!.isDiplomaReceivable) {
                    mFragment.receiveDiploma()
                }
            }
        }
    }

    override fun onBindViewHolder(holder: MyHolder, item: CourseRewardBean) {
        mPosition = holder.adapterPosition
        mCourseRewardBean = item

        val mView = holder.mView
        val hasReward = item.hasReward()
        if (hasReward) {
            mView.findViewById<ImageView>(R.id.gift).run {
                visibility = View.VISIBLE
                setImageResource(item.giftResource)
                // 255 shows the gift at full opacity, and 125 dims it when it is not highlighted.
                imageAlpha = if (item.isGiftHighLight) 255 else 125
                setOnClickListener(this@CourseRewardItemBinder)
            }
        } else {
            mView.findViewById<ImageView>(R.id.gift).visibility = View.GONE
        }

        val hasDiploma = item.hasDiploma()
        if (hasDiploma) {
            mView.findViewById<ImageView>(R.id.diploma).run {
                visibility = View.VISIBLE
                setImageResource(item.diplomaResource)
                // The diploma is dimmed to 125 unless it can be received.
                imageAlpha = if (item.isDiplomaReceivable) 255 else 125
                setOnClickListener(this@CourseRewardItemBinder)
            }
        } else {
            mView.findViewById<ImageView>(R.id.diploma).visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MyHolder {
        val view = inflater.inflate(R.layout.c3_item_course_reward, parent, false)
        return MyHolder(view)
    }

}
