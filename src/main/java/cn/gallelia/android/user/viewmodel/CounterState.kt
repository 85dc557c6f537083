/*
 * Holds one process-wide mutable integer that every caller shares.
 */
package cn.gallelia.android.user.viewmodel

// 全局保存的一个整型状态
object CounterState {
    var value = 0

    val instance: CounterState
        get() = this
}
