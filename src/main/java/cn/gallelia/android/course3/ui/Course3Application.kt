/*
 * Application subclass whose startup adds nothing beyond the framework's own.
 */
package cn.gallelia.android.course3.ui

import android.app.Application

class Course3Application : Application() {

    override fun onCreate() {
        super.onCreate()
    }
}
