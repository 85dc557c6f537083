/*
 * Runs WeChat login as soon as the screen's data is set up, and closes the screen once an outcome
 * is known. setUpData registers observers on the base class's login view model, creates the
 * notifier and then starts the login. A user result, or a foreground error with code -2, notifies
 * AppUserInfo with 1002; a WeChat auth failure event notifies 1003. DestroyViewAndThing drops the
 * notifier's observers and both LiveData observers.
 */
package cn.gallelia.android.user.view;

import android.os.Bundle;

import cn.gallelia.android.model.pojo.WXAuthFailedEvent;
import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.binding.BaseLayoutBinding;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.utils.ToastUtil;

import java.util.Observable;

import app.analytics.AppFlags;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WXLoginActivity extends BaseUserLoginActivity<BaseLayoutBinding> {
    private LoginResultNotifier resultNotifier;

    @Override
    protected void DestroyViewAndThing() {
        super.DestroyViewAndThing();
        resultNotifier.deleteObservers();
        if (loginViewModel != null) {
            loginViewModel.accountErrorLiveData.removeObservers(this);
            loginViewModel.userInfoLiveData.removeObservers(this);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return LayoutIds.bw_ac_wxlogin;
    }

    @Override
    public boolean isShowToolBar() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSelect(WXAuthFailedEvent event) {
        // Only acts when AppFlags.wxAuthType is 1; other values leave the screen open.
        if (AppFlags.wxAuthType != 1) {
            return;
        }
        if (resultNotifier != null) {
            resultNotifier.notifyResult(1003);
        }
        finish();
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        super.setUpData(savedInstanceState);
        loginViewModel.setBindCheckEnabled(false);
        loginViewModel.accountErrorLiveData.observe(this, model -> {
            // A null error shows a generic toast but keeps the screen open.
            if (model == null) {
                ToastUtil.showShortToast(this, "登录出错");
            } else {
                ToastUtil.showShortToast(this, model.getErrorMsg());
                // Both conditions must hold for the error to close the screen; other errors only
                // show their message.
                if (FrameworkApplication.Companion.isForeground() && -2 == model.getErrorCode()) {
                    resultNotifier.notifyResult(1002);
                    finish();
                }
            }
        });

        loginViewModel.userInfoLiveData.observe(this, userInfo -> {
            // A result without a user is ignored.
            if (userInfo != null && userInfo.getUser() != null) {
                resultNotifier.notifyResult(1002);
                finish();
            }
        });
        // Created before the login starts so every later result finds it set; the observers above
        // call it without a null check.
        resultNotifier = new LoginResultNotifier();
        startWeChatLogin();
    }

    private static class LoginResultNotifier extends Observable {

        LoginResultNotifier() {
            registerUserObserver();
        }

        private void registerUserObserver() {
            addObserver(AppUserInfo.getInstance());
        }

        public void notifyResult(int result) {
            // Observable only notifies after setChanged has marked a change.
            setChanged();
            notifyObservers(result);
        }
    }

}
