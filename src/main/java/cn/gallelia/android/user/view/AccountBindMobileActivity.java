/*
 * Screen for binding a mobile number to the logged-in account, or for changing it when one is
 * already stored. A number that passes a simple mobile check enables the code button. A successful
 * code request opens a VerifyCodeFragment, and the entered code goes to verifyPhoneLogin or to
 * loginWithCode with change_mobile. On success, the stored user gets the new mobile and token and
 * a bind event is posted. On a conflict, an account merge or a bind error is offered. The type and
 * exchange extras control the skip button, toolbar, tip text, step layout and partner analytics
 * events.
 */
package cn.gallelia.android.user.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import cn.gallelia.android.model.bean.UserBean;
import cn.gallelia.android.model.bean.UserInfo;
import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.ViewIds;
import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.viewmodel.ExchangeHandler;
import cn.gallelia.android.user.binding.BindMobileBinding;
import cn.gallelia.android.user.api.UserRepository;
import cn.gallelia.android.user.api.RecentLoginStore;
import cn.gallelia.android.user.viewmodel.AccountViewModel;
import cn.gallelia.image.GlideImageLoader;
import cn.gallelia.utils.RegexUtil;
import cn.gallelia.utils.ViewUtils;

import app.analytics.Analytics;

import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class AccountBindMobileActivity extends BwBaseToolBarActivity<BindMobileBinding> {

    /**
     * Starts true, so a missing local user is treated as having no mobile. setUpView replaces it
     * with whether the stored user's mobile is empty.
     */
    private boolean needBindMobile = true;
    /**
     * From the type extra. A value of 1 shows the security tip and, outside the exchange flow, the
     * skip button.
     */
    private int type;
    /**
     * True in the exchange flow. The toolbar is hidden, the step layout is shown, partner events
     * are logged and posted events carry arg2 1.
     */
    private boolean exchange;
    /**
     * Kept so the check-result observer can dismiss the code dialog when a bind fails with
     * conflict data.
     */
    private VerifyCodeFragment verifyCodeFragment;

    private AccountViewModel viewModel;

    /**
     * Subscribers receive a Message with what 2028. arg2 is 1 in the exchange flow and 0
     * otherwise, so they can tell the two flows apart.
     */
    private void postBindEvent() {
        Message message = new Message();
        message.what = 2028;
        message.arg2 = exchange ? 1 : 0;
        EventBus.getDefault().post(message);
    }

    private void showUserInfo() {
        UserBean userBean = AppUserInfo.getInstance().getUserFromLocal();
        if (type == 1) {
            // For type 1, the tip asks the user to bind a mobile first for the sake of their
            // rights and account security.
            bindingView.tipText.setText("为了您的权益及账号安全，请先绑定手机号～");
        }
        if (userBean != null) {
            ViewUtils.showView(bindingView.userInfo.getRoot());
            ViewUtils.goneView(bindingView.userInfo.tip);
            bindingView.userInfo.name.setText(userBean.getWeChatName());
            String url = userBean.getPhoto();
            if (!TextUtils.isEmpty(url)) {
                GlideImageLoader.loadRoundedImage(this, bindingView.userInfo.logo, url, 100, 0, 0);
            }
        }
    }

    @Override
    protected void DestroyViewAndThing() {
        super.DestroyViewAndThing();
        ExchangeHandler.INSTANCE.unregisterCallback();
        viewModel.removeObservers(this);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        super.getBundleExtras(extras);
        // Missing keys fall back to 0 and false, which means no skip button and the normal flow.
        type = extras.getInt("type");
        exchange = extras.getBoolean("exchange");
    }

    @Override
    protected int getContentViewLayoutID() {
        return LayoutIds.ac_account_bind_mobile;
    }

    @Override
    public String getRightText() {
        boolean showSkipButton = type == 1;
        // 跳过 means skip. Tapping it only finishes the activity.
        return showSkipButton && !exchange ? "跳过" : "";
    }

    @Override
    public boolean isShowToolBar() {
        return !exchange;
    }

    public void onVerifyCode(View view) {
        String mobile = bindingView.mobileEdit.getText().toString();
        // An empty field sends nothing, even though the button is normally disabled until the
        // mobile check passes.
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        viewModel.sendVerifyCode(mobile, "bind_mobile");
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
            needBindMobile = TextUtils.isEmpty(userBean.getMobile());
        }
        bindingView.setBindPhone(needBindMobile);
        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        View textView = findViewById(ViewIds.toolbar_tv_right);
        if (textView instanceof TextView) {
            ((TextView) textView).setTextColor(Color.parseColor("#787878"));
            ((TextView) textView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        showUserInfo();
        bindingView.mobileEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (exchange) {
                Analytics.logSuccessEvent("partners_mobilepage_input_click", null);
            }
        });
        bindingView.mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bindingView.verifyCodeButton.setEnabled(RegexUtil.isMobileSimple(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fires after each code request. The mobile is read from the field again at this point and
        // trimmed, and that value is what the fragment and the later check use.
        viewModel.resultLiveData.observe(this, result -> {
            if (result != null && result.isSuccess()) {
                String mobile = bindingView.mobileEdit.getText().toString().trim();
                verifyCodeFragment = VerifyCodeFragment.newInstance(this, mobile, "bind_mobile");
                verifyCodeFragment.setCodeChangeListener(code -> {
                    if (viewModel != null) {
                        // A user with no stored mobile binds via verifyPhoneLogin. A user who
                        // already has one changes it via loginWithCode with the change_mobile
                        // scene.
                        if (needBindMobile) {
                            viewModel.verifyPhoneLogin(this, mobile, String.valueOf(code));
                        } else {
                            viewModel.loginWithCode(mobile, code, "change_mobile");
                        }
                    }
                });
                verifyCodeFragment.show(getSupportFragmentManager(), "bind_mobile");
                if (exchange) {
                    Analytics.logSuccessEvent("partners_mobilepage_check", "1");
                }
            } else {
                if (exchange) {
                    Analytics.logSuccessEvent("partners_mobilepage_check", "0");
                }
            }
        });
        // A success always finishes the screen. The stored user is updated and the bind event
        // posted only when the data is a UserInfo carrying a user.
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
                            // A new UserInfo pairs the returned token with the local user, in
                            // which only the mobile changes, so the rest of the stored profile is
                            // kept. The mobile is also saved as the most recent login.
                            UserInfo info = new UserInfo();
                            info.setToken(userInfo.getToken());
                            user.setMobile(userInfo.getUser().getMobile());
                            info.setUser(user);
                            RecentLoginStore.saveRecentLogin(userInfo.getUser().getMobile());
                            AppUserInfo.getInstance().saveUserInfo(info);
                        }
                        postBindEvent();
                    }
                }
                finish();
            } else {
                Object object = result.getData();
                // Failures whose data is not a JSON object leave the code dialog open and show
                // nothing.
                if (!(object instanceof JSONObject)) {
                    return;
                }
                verifyCodeFragment.dismissAllowingStateLoss();
                JSONObject obj = (JSONObject) object;
                // When merging is allowed, the merge dialog gets both user ids, the PhoneToWeChat
                // source and the exchange flag. Otherwise a bind error dialog appears.
                if (obj.getBoolean(UserRepository.allowMergeKey)) {
                    String fromUserId = obj.getString(UserRepository.fromUserIdKey);
                    String toUserId = obj.getString(UserRepository.toUserIdKey);
                    AccountMergeFragment.Companion.newInstance(fromUserId, toUserId, "PhoneToWeChat", exchange).show(getSupportFragmentManager(), "");
                } else {
                    AccountBindErrorFragment.Companion.newInstance().show(getSupportFragmentManager(), "");
                }
            }
        });
        Analytics.logAccountPage("绑定手机");
        // 绑定手机 names the bind-mobile page for analytics. The step layout is visible only in the
        // exchange flow.
        findViewById(ViewIds.stepLayout).setVisibility(exchange ? View.VISIBLE : View.GONE);
        if (exchange) {
            Analytics.logSuccessEvent("partners_mobilepage_expose", null);
        }
    }
}
