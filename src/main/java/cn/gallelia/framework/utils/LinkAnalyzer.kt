package cn.gallelia.framework.utils

import android.content.Context
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.provider.LinkAnalyze
import com.alibaba.android.arouter.launcher.ARouter

class LinkAnalyzer private constructor() {
    /**
     * Looked up on first analyze call. ARouter must already be initialised, and the cast throws
     * if nothing is registered.
     */
    private val mLinkAnalyze: LinkAnalyze by lazy {
        ARouter.getInstance().build("/link/analyze").navigation() as LinkAnalyze
    }

    fun analyze(cxt: Context, uri: String, type: LinkAnalysisType) {
        mLinkAnalyze.analyze(cxt, uri, type)
    }

    companion object {
        private var sInstance: LinkAnalyzer? = null
            get() {
                if (field == null) {
                    field = LinkAnalyzer()
                }
                return field
            }

        /**
         * Kotlin callers use getInstance() as Java ones do; the property stays for the others.
         */
        @JvmStatic
        fun getInstance(): LinkAnalyzer = instance

        @get:JvmName("sharedInstance")
        val instance: LinkAnalyzer
            /**
             * Synchronized so that concurrent first calls share one instance.
             */
            @Synchronized
            get() {
                return sInstance!!
            }
    }
}
