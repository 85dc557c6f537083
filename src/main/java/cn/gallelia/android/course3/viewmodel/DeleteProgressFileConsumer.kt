/*
 * On any error, deletes the "cl_progress" file inside the app's files directory.
 * SaveProgressConsumer saves under the same name.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.utils.FileUtils

import io.reactivex.functions.Consumer

import java.io.File

internal object DeleteProgressFileConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        FileUtils.deleteFile(File(FrameworkApplication.getAppContext()?.filesDir, "cl_progress"))
    }
}
