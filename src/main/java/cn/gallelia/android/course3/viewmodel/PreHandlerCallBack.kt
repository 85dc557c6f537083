/*
 * Callback reporting whether a preliminary processing step succeeded.
 */
package cn.gallelia.android.course3.viewmodel

interface PreHandlerCallBack {
    fun processed(success: Boolean)
}
