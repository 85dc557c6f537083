/*
 * Singleton front for PayApi that requests WeChat pay parameters for one order.
 */
package cn.gallelia.android.user.api;

import cn.gallelia.android.model.bean.WXPay;
import cn.gallelia.http.Api.BaseResultEntity;

import app.net.BaseApiService;
import app.wechat.WeChatConfig;

import io.reactivex.Observable;

public class PayManager extends BaseApiService<PayApi> {
  private PayManager() {
    super(true);
  }

  public static PayManager getInstance() {
    return Holder.instance;
  }

  public Observable<BaseResultEntity<WXPay>> requestWxPay(int orderId) {
    // Passes the fixed type 3 and WeChatConfig.appId, so callers supply only the order id.
    return apiService.getWxPayParams(3, orderId, WeChatConfig.appId);
  }

  private static class Holder {
    final static PayManager instance = new PayManager();
  }
}
