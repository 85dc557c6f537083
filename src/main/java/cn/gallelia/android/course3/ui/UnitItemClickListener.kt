package cn.gallelia.android.course3.ui

import cn.gallelia.framework.model.Course3Unit

/**
 * 节列表点击事件处理.
 */
interface UnitItemClickListener {
    /**
     * on unit click.
     * @param position 点击节索引.
     * @param item 点击节数据.
     */
    fun onUnitItemClick(position: Int, item: Course3Unit)
}
