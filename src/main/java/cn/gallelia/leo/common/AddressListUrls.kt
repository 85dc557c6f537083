/*
 * Chooses the address-list page URL once, when first loaded, from the stored api_type: 0 (the
 * default) selects the first host, and any other value selects the second.
 */
package cn.gallelia.leo.common

import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.utils.SPUtils

private var apiType = SPUtils.getInt(FrameworkApplication.getAppContext(), "api_type", 0)

val addressListUrl: String = if (apiType == 0) "https://mall.app.example/m_mall/addressList" else "http://mall.lpt.app.example/m_mall/addressList"
