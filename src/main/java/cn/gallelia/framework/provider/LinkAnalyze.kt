/*
 * Provider contract that analyzes a link of a given type and returns a Boolean.
 */
package cn.gallelia.framework.provider

import android.content.Context
import cn.gallelia.framework.constants.LinkAnalysisType
import com.alibaba.android.arouter.facade.template.IProvider

interface LinkAnalyze : IProvider {
    fun analyze(cxt: Context, link: String, type: LinkAnalysisType): Boolean
}
