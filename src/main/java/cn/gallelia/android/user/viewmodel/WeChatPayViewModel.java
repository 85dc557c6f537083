/*
 * Singleton that asks PayManager for the WeChat payment parameters of an order and passes them to
 * the WeChat SDK as a PayReq. A failed request is announced on the default EventBus instead of
 * being returned.
 */
package cn.gallelia.android.user.viewmodel;

import android.os.Message;

import cn.gallelia.android.model.bean.WXPay;
import cn.gallelia.android.user.utils.net.HttpOnNextListener;
import cn.gallelia.android.user.api.PayManager;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.subscribers.RxSubscriber;
import cn.gallelia.share.WxApiManager;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

public class WeChatPayViewModel {

    private PayManager repository;

    /**
     * Private so the only instance comes from SingletonHolder through getInstance.
     */
    private WeChatPayViewModel() {
        repository = PayManager.getInstance();
    }

    public static WeChatPayViewModel getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The request runs on the io scheduler and the result is handled on the main thread. If the
     * response carries no data, nothing is sent to WeChat.
     */
    public void requestWeChatPay(int orderId) {
        repository.requestWxPay(orderId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<WXPay>>() {
                    @Override
                    public void onNext(BaseResultEntity<WXPay> resultEntity) {
                        WXPay wxPay = resultEntity.getData();
                        if (wxPay == null) {
                            return;
                        }
                        IWXAPI api = WxApiManager.getInstance().getApi();
                        PayReq req = new PayReq();
                        req.appId = wxPay.getAppId();
                        req.partnerId = wxPay.getPartnerId();
                        req.prepayId = wxPay.getPrepayId();
                        req.packageValue = wxPay.getPackageStr();
                        req.nonceStr = wxPay.getNonceStr();
                        req.timeStamp = wxPay.getTimeStamp();
                        req.sign = wxPay.getSign();
                        api.sendReq(req);
                    }

                    // After the default error handling, a Message with what 2018 and arg1 -1 is
                    // posted for any EventBus subscribers that listen for it.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Message message = new Message();
                        message.what = 2018;
                        message.arg1 = -1;
                        EventBus.getDefault().post(message);
                    }
                }));
    }

    /**
     * The JVM creates INSTANCE when this holder class is first used, which happens on the first
     * getInstance call, and class initialisation runs only once.
     */
    private static class SingletonHolder {
        static WeChatPayViewModel INSTANCE = new WeChatPayViewModel();
    }
}
