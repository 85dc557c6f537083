/*
 * Plays every cloud animator held by a UnitLoadingAnimatorListener in reverse, so the clouds that
 * slid in during unit loading slide back out and the cloud layer fades toward half opacity.
 */
package cn.gallelia.android.course3.ui

internal class CloudResetRunnable internal constructor(private val listener: UnitLoadingAnimatorListener) :
    Runnable {
    override fun run() {
        listener.cloudLeftTopX.reverse()
        listener.cloudLeftTopY.reverse()
        listener.cloudLeftBottomX.reverse()
        listener.cloudLeftBottomY.reverse()
        listener.cloudRightTopX.reverse()
        listener.cloudRightTopY.reverse()
        listener.cloudRightBottomX.reverse()
        listener.cloudRightBottomY.reverse()
        listener.cloudRightCenterX.reverse()
        listener.alpha.reverse()
    }
}
