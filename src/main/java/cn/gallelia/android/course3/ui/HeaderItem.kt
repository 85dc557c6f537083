/*
 * Single shared list entry of item type 1, placed at the list top as header.
 */
package cn.gallelia.android.course3.ui

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 列表头类
 */
internal class HeaderItem : MultiItemEntity {
    override fun getItemType(): Int {
        return 1
    }

    companion object {
        val HEADER = HeaderItem()
    }
}
