/*
 * One tappable emoji option: a vertical layout inflated from a resource that shows an emoji and a
 * caption and keeps its checked state in the view's selected flag. A click toggles that flag and
 * reports the new state and the bound index to checkListener, while setChecked changes the flag
 * silently. bindData must run first so the index and images are set.
 */
package cn.gallelia.android.course3.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.gallelia.android.course3.R

class FeedbackEmojiItemView @JvmOverloads constructor(
        private val cxt: Context,
        attributeSet: AttributeSet? = null,
        val defStyleAttr: Int = 0
) : LinearLayout(cxt, attributeSet, defStyleAttr), View.OnClickListener, Checkable {

    /**
     * Stays null until bindData, so a toggle before binding reports a null index.
     */
    private var mIndex: Int? = null
    var checkListener: OnCheckedListener? = null

    companion object {
        interface OnCheckedListener {
            fun onCheck(state: Boolean, index: Int?)
        }

        /**
         * Five emoji images picked by position; bindData needs an index from 0 to 4.
         */
        private val EMOJIS = arrayListOf<Int>(
                R.drawable.c3_ic_emoji_sleep,
                R.drawable.c3_ic_emoji_easy,
                R.drawable.c3_ic_emoji_normal,
                R.drawable.c3_ic_emoji_hard,
                R.drawable.c3_ic_emoji_crazy
        )
    }

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        inflate(cxt, R.layout.c3_item_emoji, this)
        setOnClickListener(this)
    }

    fun bindData(index: Int, text: String) {
        this.mIndex = index
        val iconView = findViewById<ImageView>(R.id.icon)
        iconView.setImageResource(EMOJIS[index])
        val tipsView = findViewById<TextView>(R.id.tips)
        tipsView.text = text
        // Each bind starts unchecked without notifying the listener.
        isChecked = false
    }

    override fun setChecked(checked: Boolean) {
        this.isSelected = checked
    }

    override fun isChecked(): Boolean {
        return isSelected
    }

    /**
     * Only toggle notifies the listener; setChecked does not, which lets a parent set states
     * without callback loops.
     */
    override fun toggle() {
        isSelected = !isSelected
        checkListener?.onCheck(isSelected, mIndex)
    }

    override fun onClick(v: View?) {
        toggle()
    }
}
