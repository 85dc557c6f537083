/*
 * Shows one NodeKnowledgeList item as a row holding a horizontal strip of knowledge cards.
 * KnowledgeBinder inflates the row, and on each bind it gives the row's RecyclerView a horizontal
 * layout manager and a fresh KnowledgeAdapter over the item's knowledgeList. Each card shows
 * English and Chinese text and a center-cropped Glide image from the CDN URL. Tapping a card
 * starts an activity by implicit action, passing the whole list, the tapped position and the
 * binder's lesson id.
 */
package cn.gallelia.android.course3.ui.binders

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gallelia.android.course3.R
import cn.gallelia.framework.model.NodeKnowledgeList
import cn.gallelia.image.ImageUtils2
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import me.drakeet.multitype.ItemViewBinder

/**
 * 描述 : 知识点列表
 *
 */
class KnowledgeBinder constructor(private val mLessonId: Long = 0) :
        ItemViewBinder<NodeKnowledgeList, ComponentHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ComponentHolder {
        val view = inflater.inflate(R.layout.c3_binder_knowledge, parent, false)
        return ComponentHolder(view)
    }

    /**
     * A new layout manager and adapter are set on every bind, so a recycled row shows only the
     * current item's cards.
     */
    override fun onBindViewHolder(holder: ComponentHolder, item: NodeKnowledgeList) {
        val recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.recyclerView)
        val linearLayoutManager = LinearLayoutManager(
                holder.itemView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = KnowledgeAdapter(item.knowledgeList)
    }

    internal inner class KnowledgeAdapter(private val models: List<NodeKnowledgeList.NodeKnowledge>?) : RecyclerView.Adapter<KnowledgeAdapter.H>() {
        override fun getItemCount(): Int {
            // A null list gives zero cards.
            return models?.size ?: 0
        }

        override fun onBindViewHolder(holder: H, position: Int) {
            if (models != null) {
                val knowledge = models[position]
                // A null entry leaves the card's text and image as they were from any earlier
                // bind.
                if (knowledge != null) {
                    val english = holder.itemView.findViewById<TextView>(R.id.english)
                    english.text = knowledge.english
                    val chinese = holder.itemView.findViewById<TextView>(R.id.chinese)
                    chinese.text = knowledge.chinese
                    val imageView = holder.itemView.findViewById<ImageView>(R.id.cover)
                    Glide.with(holder.itemView.context).load(ImageUtils2.toCdnUrl(knowledge.imageUrl)).
                            apply(RequestOptions().centerCrop()).into(imageView)
                }
            }
            // The listener is set even for a null entry; for example, tapping the third card sends
            // PARAM_SELECTED as 2.
            holder.itemView.setOnClickListener { v ->
                val context = v.context
                val intent = Intent()
                intent.action = "cn.gallelia.android.lesson.view.MusicLessonWordActivity"
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // The whole list is serialized, not just the tapped card.
                intent.putExtra("PARAM_COURSE3_WORDS", JSON.toJSONString(models))
                intent.putExtra("PARAM_V3", true)
                intent.putExtra("PARAM_LESSONID", mLessonId)
                context.startActivity(intent.putExtra("PARAM_SELECTED", position))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): H {
            // With a null parent, the layout params of c3_item_knowledge's root are not applied.
            val view = View.inflate(parent.context, R.layout.c3_item_knowledge, null)
            return H(view)
        }

        inner class H(view: View) : RecyclerView.ViewHolder(view)

    }

}
