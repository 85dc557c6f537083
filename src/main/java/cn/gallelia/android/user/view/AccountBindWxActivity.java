/*
 * Screen for binding or unbinding WeChat on the logged-in account. When the stored user has no
 * WeChat, the action sends a WeChat login request. The reply arrives over EventBus as a
 * WXtokenModel; its code is exchanged for an access token and openid, which go to loginWithWeChat.
 * Otherwise the action unbinds using the sms code from the verification screen and shows a result
 * dialog. Outcomes are posted on EventBus as a Message with what 2024. A conflict offers an
 * account merge or shows a bind error.
 */
package cn.gallelia.android.user.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import cn.gallelia.android.model.bean.UserBean;
import cn.gallelia.android.model.bean.UserInfo;
import cn.gallelia.android.model.bean.WXtokenModel;
import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.ViewIds;
import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.ResourceIds;
import cn.gallelia.android.user.UserStrings;
import cn.gallelia.android.user.viewmodel.ExchangeHandler;
import cn.gallelia.android.user.viewmodel.AccountViewModel;
import cn.gallelia.android.user.binding.WxBindBinding;
import cn.gallelia.android.user.api.UserRepository;
import cn.gallelia.android.user.screenshot.AccountResult;
import cn.gallelia.common.view.dialog.BWAction;
import cn.gallelia.common.view.dialog.BWDialog;
import cn.gallelia.share.WxApiManager;
import cn.gallelia.image.ImageUtils2;
import cn.gallelia.utils.ToastUtil;

import app.wechat.login.WeChatLoginManager;
import app.logging.Logger;
import app.analytics.Analytics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountBindWxActivity extends BwBaseToolBarActivity<WxBindBinding> {

    /**
     * True while WeChat still has to be bound. setUpView sets it from the stored user, and it
     * decides between a login request and an unbind.
     */
    private boolean isBinding = true;
    private int type;
    private boolean exchange;

    private AccountViewModel viewModel;

    /**
     * From the param_sms_code extra, 0 when absent. It is sent with the unbind request.
     */
    private int smsCode;

    /**
     * The success data is a string. It is either a JSON object describing a conflict or, when
     * parsing throws, the WeChat name itself. A JSON object without the merge key leads to no
     * action.
     */
    private void handleWxLoginResult(AccountResult result) {
        String userName = (String) result.getData();
        try {
            JSONObject json = JSON.parseObject(userName);
            if (json.containsKey(UserRepository.allowMergeKey)) {
                if (json.getBoolean(UserRepository.allowMergeKey)) {
                    String fromUserId = json.getString(UserRepository.fromUserIdKey);
                    String toUserId = json.getString(UserRepository.toUserIdKey);
                    AccountMergeFragment.Companion.newInstance(fromUserId, toUserId, "WeChatToPhone", exchange).show(getSupportFragmentManager(), "");
                } else {
                    AccountBindErrorFragment.Companion.newInstance().show(getSupportFragmentManager(), "");
                }
            }
        } catch (Exception e) {
            // In the name case, the local user is marked as bound under that name and saved. A
            // success result is then posted and the screen closes; errors here are only logged.
            try {
                String weChatName = (String) result.getData();
                UserBean user = AppUserInfo.getInstance().getUserFromLocal();
                if (user != null) {
                    user.setWeChatName(weChatName);
                    user.setBinderWeChat(true);
                    UserRepository.getInstance().saveUser(user);
                }
                postWxResult(1);
                finish();
            } catch (Exception e1) {
                Logger.error("BwBaseToolBarActivity", "", e1);
            }
        }
    }

    /**
     * arg1 is 1 for a successful bind and 0 for a WeChat error or failed login. arg2 is 1 in the
     * exchange flow.
     */
    private void postWxResult(int errCode) {
        Message message = new Message();
        message.what = 2024;
        message.arg1 = errCode;
        message.arg2 = exchange ? 1 : 0;
        EventBus.getDefault().post(message);
    }

    public void bindOrUnbindWX(View view) {
        // Without a local user, neither binding nor unbinding starts.
        if (AppUserInfo.getInstance().getUserFromLocal() == null) {
            return;
        }
        if (isBinding) {
            WxApiManager.getInstance().sendLoginRequest();
        } else {
            // The unbind request carries the stored sms code. On success, a non-empty token from
            // the response is saved. Confirming the dialog, whose message says unbinding
            // succeeded, restarts this activity so that setUpView reads the stored user afresh. A
            // response that fails to parse is printed and shows no dialog.
            UserRepository.getInstance().requestString(smsCode, new UserRepository.Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject obj = JSON.parseObject(data);
                        String token = obj.getString("token");
                        if (!TextUtils.isEmpty(token)) {
                            AppUserInfo.getInstance().saveWeChatUnBindResult(token);
                        }
                        new BWDialog.MessageDialogBuilder(AccountBindWxActivity.this)
                                .setMessage("解绑成功")
                                .addAction(new BWAction(AccountBindWxActivity.this, UserStrings.bw_confirm, 0, (dialog, which) -> {
                                    dialog.dismiss();
                                    finish();
                                    startActivity(new Intent(AccountBindWxActivity.this, AccountBindWxActivity.class));
                                })).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // The message says unbinding failed. Confirming only closes the screen.
                    new BWDialog.MessageDialogBuilder(AccountBindWxActivity.this)
                            .setMessage("解绑失败")
                            .addAction(new BWAction(AccountBindWxActivity.this, UserStrings.bw_confirm, 0, (dialog, which) -> {
                                dialog.dismiss();
                                finish();
                            })).show();
                }
            });
        }
    }

    @Override
    protected void getBundleExtras(Bundle savedInstanceState) {
        super.getBundleExtras(savedInstanceState);
        // type and exchange come from the extras bundle, while the sms code is read from the
        // intent directly. Missing keys default to 0 and false.
        type = savedInstanceState.getInt("type");
        smsCode = getIntent().getIntExtra("param_sms_code", 0);
        exchange = savedInstanceState.getBoolean("exchange");
    }

    @Override
    protected int getContentViewLayoutID() {
        return LayoutIds.ac_account_bind_wx;
    }

    @Override
    public String getRightText() {
        boolean showBack = type == 1;
        return showBack && !exchange ? "跳过" : "";
    }

    @Override
    public boolean isShowToolBar() {
        return !exchange;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onWXCallback receives WeChat results
        // only while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewModel.loginResultLiveData.removeObservers(this);
        viewModel.checkResultLiveData.removeObservers(this);
        EventBus.getDefault().unregister(this);
        ExchangeHandler.INSTANCE.unregisterCallback();
    }

    /**
     * Delivered on the main thread. A non-zero WeChat error code is reported as a failure without
     * contacting the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXCallback(WXtokenModel wxtokenModel) {
        if (wxtokenModel == null) {
            return;
        }
        int errCode = wxtokenModel.getWx_err_code();
        if (errCode != 0) {
            postWxResult(0);
            return;
        }
        // The code is exchanged for an access token. The openid and token reach loginWithWeChat
        // only while isBinding holds. A reply that fails to parse is printed and no result is
        // posted.
        new WeChatLoginManager(this).requestAccessToken(wxtokenModel.getWx_code(),
                new io.reactivex.observers.DisposableObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject object = JSON.parseObject(s);
                            String accessToken = object.getString("access_token");
                            String openId = object.getString("openid");
                            if (isBinding) {
                                viewModel.loginWithWeChat(openId, accessToken);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        postWxResult(0);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void setRightTvClick() {
        super.setRightTvClick();
        finish();
    }

    @Override
    protected void setUpView(int savedInstanceState) {
        super.setUpView(savedInstanceState);
        ExchangeHandler.INSTANCE.registerCallback(this);
        UserBean userBean = AppUserInfo.getInstance().getUserFromLocal();
        if (userBean != null) {
            isBinding = !userBean.isBinderWeChat();
        }
        // Must run before setUpView's observers fire, because the layout uses this flag to pick
        // between bind and unbind.
        bindingView.setBound(isBinding);
        View textView = findViewById(ViewIds.toolbar_tv_right);
        if (textView instanceof TextView) {
            ((TextView) textView).setTextColor(Color.parseColor("#787878"));
            ((TextView) textView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        // On success, handleWxLoginResult decides between a conflict and a completed bind. On
        // failure, a failed result is posted and the returned data is shown as a toast.
        viewModel.loginResultLiveData.observe(this, result -> {
            if (result == null) {
                return;
            }
            if (result.isSuccess()) {
                handleWxLoginResult(result);
            } else {
                postWxResult(0);
                ToastUtil.showShortToast(this, String.valueOf(result.getData()));
            }
        });
        // A success always finishes the screen. The local user is marked as bound and saved with
        // the returned token only when the data is a UserInfo carrying a user.
        viewModel.checkResultLiveData.observe(this, result -> {
            if (result == null) {
                return;
            }
            if (result.isSuccess()) {
                Object object = result.getData();
                if (object instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) object;
                    if (userInfo.getUser() != null) {
                        UserBean user = AppUserInfo.getInstance().getUserFromLocal();
                        if (user != null) {
                            UserInfo info = new UserInfo();
                            info.setToken(userInfo.getToken());
                            user.setBinderWeChat(true);
                            info.setUser(user);
                            AppUserInfo.getInstance().saveUserInfo(info);
                        }
                    }
                }
                finish();
            }
        });
        // The current WeChat profile appears only when unbinding is offered and a WeChat name is
        // stored. The avatar is cropped to a circle, with a placeholder for loading and for
        // errors.
        if (userBean != null && !TextUtils.isEmpty(userBean.getWeChatName()) && !isBinding) {
            findViewById(ViewIds.user_zone).setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(ImageUtils2.toCdnUrlWithWidth(userBean.getPhoto(), 0))
                    .placeholder(ResourceIds.bw_ic_recommend_placeholder_circle)
                    .error(ResourceIds.bw_ic_recommend_placeholder_circle)
                    .circleCrop()
                    .into((ImageView) findViewById(ViewIds.avatar));
            bindingView.setTitle(userBean.getName());
            bindingView.setSubtitle(userBean.getWeChatName());
        }
        // 绑定微信 names the bind-WeChat page for analytics. The divider is visible only in the
        // exchange flow.
        Analytics.logAccountPage("绑定微信");
        bindingView.divider.setVisibility(exchange ? View.VISIBLE : View.GONE);
    }
}
