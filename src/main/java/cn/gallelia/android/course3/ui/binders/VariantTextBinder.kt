/*
 * Binds one text node of an article into a shared layout. The layout holds a plain TextView and a
 * container, and the node's textType chooses which one is used. Type 1 shows the plain view and
 * hides the container. Every other type hides the plain view and fills the container with
 * generated children: one styled line per non-empty line for type 5, numbered inflated rows for
 * types 2 to 4, and a single long-pressable block otherwise. Because each path adds children, the
 * container is emptied at the start of every bind.
 */
package cn.gallelia.android.course3.ui.binders

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ArticleComponent
import cn.gallelia.common.widget.textview.CenterTextView

import java.util.ArrayList

import me.drakeet.multitype.ItemViewBinder

class VariantTextBinder : ItemViewBinder<ArticleComponent.NodeText, ComponentHolder>() {
    override fun onBindViewHolder(holder: ComponentHolder, item: ArticleComponent.NodeText) {
        val holderItemView = holder.itemView
        // Holders are recycled, so without this clear a rebound holder would keep the previous
        // item's rows and append the new ones after them.
        holderItemView.findViewById<LinearLayoutCompat>(R.id.ll_textinfo).removeAllViews()

        when (item.textType) {
            1 -> setNoBubbleText(holder.itemView, item.content)
            5 -> {
                holderItemView.findViewById<LinearLayoutCompat>(R.id.ll_textinfo).visibility = View.VISIBLE
                holderItemView.findViewById<TextView>(R.id.text).visibility = View.GONE
                addRuffleList(holderItemView.findViewById(R.id.ll_textinfo), item.content)
            }
            2, 3, 4 -> {
                holderItemView.findViewById<LinearLayoutCompat>(R.id.ll_textinfo).visibility = View.VISIBLE
                holderItemView.findViewById<TextView>(R.id.text).visibility = View.GONE
                addNumberedList(holderItemView.findViewById(R.id.ll_textinfo), item.content)
            }
            else -> {
                holderItemView.findViewById<LinearLayoutCompat>(R.id.ll_textinfo).visibility = View.VISIBLE
                holderItemView.findViewById<TextView>(R.id.text).visibility = View.GONE
                addBubbleText(holderItemView.findViewById(R.id.ll_textinfo), item.content)
            }
        }
    }

    private fun setNoBubbleText(view: View, content: String) {
        view.findViewById<LinearLayoutCompat>(R.id.ll_textinfo).visibility = View.GONE
        view.findViewById<TextView>(R.id.text).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.text).text = content
    }

    private fun addRuffleList(parent: ViewGroup, content: String) {
        val color = Color.parseColor("#333333")
        val dataList = ArrayList<String>()
        // Splitting keeps empty strings for blank or trailing lines, and these are skipped here.
        // For example, "a\n\nb\n" yields two views.
        content.split("\n").forEach {
            if (!TextUtils.isEmpty(it)) {
                dataList.add(it)
            }
        }
        for (item in dataList) {
            val textInfo = TextView(parent.context)
            textInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            textInfo.setTextColor(color)
            textInfo.setLineSpacing(0f, 1.2f)
            textInfo.text = item
            parent.addView(textInfo)
        }
    }

    private fun addNumberedList(parent: ViewGroup, content: String) {
        val dataList = content.split("\n")
        val inflater = LayoutInflater.from(parent.context)
        // Empty lines are dropped before indexing, so the numbers stay consecutive: "x\n\ny" gives
        // rows 1 and 2, not 1 and 3.
        dataList.filter {
            !TextUtils.isEmpty(it)
        }.forEachIndexed { index, item ->
            val itemView: View = inflater.inflate(R.layout.c3_binder_bubble_item, null)
            itemView.findViewById<CenterTextView>(R.id.tv_number).text = (index + 1).toString()
            itemView.findViewById<TextView>(R.id.tv_text).text = item
            parent.addView(itemView)
        }
    }

    private fun addBubbleText(parent: ViewGroup, content: String) {
        val color = Color.parseColor("#666666")
        val textInfo = TextView(parent.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setTextColor(color)
            setLineSpacing(0f, 1.2f)
            // The whole content goes into one view with its newlines kept, unlike the two list
            // paths that split it.
            text = content
        }

        parent.addView(textInfo)

        // Only this fallback path gets copy-on-long-press, and it copies the full content rather
        // than a selection.
        textInfo.setOnLongClickListener(
                LongClickCopyListener(
                        textInfo,
                        color,
                        content,
                        parent))
    }

    /**
     * One layout serves every text type, and onBindViewHolder toggles which of its two views is
     * visible.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ComponentHolder {
        val view = inflater.inflate(R.layout.c3_binder_bubble, parent, false)
        return ComponentHolder(view)
    }
}
