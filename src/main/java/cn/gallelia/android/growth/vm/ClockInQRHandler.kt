/*
 * Implements the routed ClockInQRInf provider, which picks a QR code for a channel and class from
 * the current user's membership flags. Both public methods go through getQR. getQR checks the
 * flags in a fixed order, calls GrowthApi when a flag matches, and turns each response into a
 * ClockInQRBean with a mapper. Per BoutiqueQrMapper's note, a mini-program code goes in the bean's
 * second argument and a plain QR in the first.
 */
package cn.gallelia.android.growth.vm

import android.content.Context
import app.logging.Logger
import cn.gallelia.android.growth.api.GrowthApi
import cn.gallelia.android.growth.model.UGConsult
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.framework.model.ClockInQRBean
import cn.gallelia.framework.provider.ClockInQRInf
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.http.Api.BaseResultEntity
import com.alibaba.android.arouter.facade.annotation.Route
import io.reactivex.functions.Function
import io.reactivex.Observable

/**
 * Des:获取打卡二维码
 */
@Route(path = "/growth/ClockInQRHandler")
class ClockInQRHandler : ClockInQRInf {
    companion object {
        const val TAG = "ClockInQRHandler"
    }

    /**
     * The provider keeps no state, so the context is ignored.
     */
    override fun init(context: Context?) = Unit

    override fun getClockInQR(channelId: Int, classId: Int): Observable<ClockInQRBean> =
        getQR(channelId, classId, true)

    /**
     * Diploma codes pass false, so isMiniQR is always 0 here whatever the remote config says.
     */
    override fun getDiplomaQR(channelId: Int, classId: Int): Observable<ClockInQRBean> =
        getQR(channelId, classId, false)

    private fun getQR(channelId: Int, classId: Int, useMiniQR: Boolean): Observable<ClockInQRBean> {
        return GrowthApi.getInstance().let { repo ->
            val mAppUserInfo by lazy { AppUserInfoHelper.getAppUserInfo() }
            // The lazy user info is read once, on this first access, and the next two flags come
            // from that same object.
            val isPro = mAppUserInfo.isPro()
            val isHavePro = mAppUserInfo.hasPro()
            val isBoutique = mAppUserInfo.isBoutiqueClassUser()
            // Both conditions must hold: a clock-in call with the remote flag on gives 1, and
            // anything else gives 0.
            val isMiniQR = if (RemoteConfig.useMiniQR() && useMiniQR) 1 else 0
            Logger.info(
                TAG,
                "isPro=$isPro isHavePro=$isHavePro isBoutique=$isBoutique useMiniQR=${isMiniQR != 0}"
            )
            // The order matters: a user who is both Pro and boutique gets the Pro consultant code,
            // and hasPro is checked only when the first two flags are false.
            when {
                isPro -> repo.channelClass(channelId.toString()).map(ProConsultQrMapper.instance)
                isBoutique -> repo.getPosterQrCode(classId, channelId, isMiniQR)
                    .map(BoutiqueQrMapper(isMiniQR))
                isHavePro -> {
                    repo.channelClass(channelId.toString()).map(PartnerConsultQrMapper.instance)
                }
                else -> {
                    //默认二维码
                    Observable.just(ClockInQRBean("http://weixin.qq.com/r/PLACEHOLDER_QR_ID", ""))
                }
            }
        }
    }

    /**
     * 使用小程序码时放在第二个参数,否则放在第一个参数
     */
    private class BoutiqueQrMapper(private val miniQr: Int) :
        Function<BaseResultEntity<String>, ClockInQRBean> {
        /**
         * With miniQr 1, server data "abc" becomes ClockInQRBean("", "abc"); otherwise it becomes
         * ("abc", ""). Null data becomes an empty string rather than an error.
         */
        override fun apply(it: BaseResultEntity<String>): ClockInQRBean {
            return if (miniQr == 1) {
                ClockInQRBean("", it.data ?: "")
            } else {
                ClockInQRBean(it.data ?: "", "")
            }
        }
    }

    /**
     * 获取有pro课用户的顾问二维码
     */
    private class PartnerConsultQrMapper private constructor() :
        Function<BaseResultEntity<UGConsult>, ClockInQRBean> {
        override fun apply(it: BaseResultEntity<UGConsult>): ClockInQRBean {
            // Missing data or a missing wechatQR yields an empty second argument.
            val wechatQr = it.data?.wechatQR ?: ""
            return ClockInQRBean("", wechatQr)
        }

        companion object {
            /**
             * The mapper holds no state, so this one instance serves every mapping.
             */
            val instance = PartnerConsultQrMapper()
        }
    }

    /**
     * 获取pro用户的顾问二维码
     */
    private class ProConsultQrMapper private constructor() :
        Function<BaseResultEntity<UGConsult>, ClockInQRBean> {
        override fun apply(it: BaseResultEntity<UGConsult>): ClockInQRBean {
            // This produces the same bean shape as PartnerConsultQrMapper; only the branch that
            // selects it differs.
            val wechatQr = it.data?.wechatQR ?: ""
            return ClockInQRBean("", wechatQr)
        }

        companion object {
            val instance = ProConsultQrMapper()
        }
    }
}
