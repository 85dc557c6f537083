/*
 * Provider contract with a single hookView call that returns nothing.
 */
package cn.gallelia.framework.provider

import com.alibaba.android.arouter.facade.template.IProvider

interface ViewService : IProvider {

    fun hookView()
}
