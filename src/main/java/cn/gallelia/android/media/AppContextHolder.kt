/*
 * Holds the application Context so that objects without one can reach it.
 */
package cn.gallelia.android.media

import android.content.Context

object AppContextHolder {
    lateinit var appContext: Context
}
