/*
 * Contract for result animations: set a listener, start with carrot counts, then stop.
 */
package cn.gallelia.android.course3.anim

interface ResultAnimInf {
    fun setListener(listener: MyListener)

    fun start(totalCarrot: Int, increasedCarrot: Int)

    fun stop()

    interface MyListener {
        fun onAnimationEnd()
    }
}
