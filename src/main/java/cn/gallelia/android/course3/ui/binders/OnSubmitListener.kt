/*
 * Declares a callback that receives submitted answers as a list of maps.
 */
package cn.gallelia.android.course3.ui.binders

interface OnSubmitListener {
    fun onSubmit(answer: List<Map<String, Any>>)
}
