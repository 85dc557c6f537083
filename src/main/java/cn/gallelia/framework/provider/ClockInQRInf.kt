package cn.gallelia.framework.provider

import cn.gallelia.framework.model.ClockInQRBean
import com.alibaba.android.arouter.facade.template.IProvider
import io.reactivex.Observable

/**
 * 打卡和证书
 */
interface ClockInQRInf : IProvider {
    /**
     * 获取打卡二维码
     */
    fun getClockInQR(pageNo: Int, pageSize: Int): Observable<ClockInQRBean>

    /**
     * 获取证书二维码
     */
    fun getDiplomaQR(pageNo: Int, pageSize: Int): Observable<ClockInQRBean>
}
