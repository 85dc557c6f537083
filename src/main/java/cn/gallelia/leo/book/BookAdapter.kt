package cn.gallelia.leo.book

import android.widget.ImageView
import cn.gallelia.leo.R
import cn.gallelia.leo.book.model.BookSimple
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bumptech.glide.Glide

/**
 * The book grid: cover and name. Each item view carries its BookSimple as tag, which the click
 * handler reads.
 */
class BookAdapter : BaseQuickAdapter<BookSimple, BaseViewHolder>(R.layout.tbl_book_item_book) {

    override fun convert(helper: BaseViewHolder, item: BookSimple) {
        helper.itemView.tag = item
        helper.setText(R.id.name, item.name)
        Glide.with(mContext).load(item.url).into(helper.getView<ImageView>(R.id.image))
    }
}
