/*
 * Shared base for login screens: it reads an optional action URL, watches AccountViewModel for
 * errors and user info, and closes with result code 1002 on a successful login. Each outcome is
 * also pushed through a java.util.Observable to the AppUserInfo singleton, with 1003 on back
 * press. WeChat login starts in startWeChatLogin and completes when an EventBus WXtokenModel event
 * arrives, and LoginEventManager can close the screen through finishCallback. Registrations made
 * in setUpView and setUpData are undone in DestroyViewAndThing.
 */
package cn.gallelia.android.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProviders;

import cn.gallelia.android.model.bean.WXtokenModel;
import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.screenshot.FinishCallback;
import cn.gallelia.android.user.screenshot.LoginEventManager;
import cn.gallelia.android.user.viewmodel.AccountViewModel;
import app.analytics.AppFlags;
import cn.gallelia.framework.utils.RfcHandlerHelper;
import cn.gallelia.share.WxApiManager;
import cn.gallelia.utils.ToastUtil;

import java.util.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseUserLoginActivity<T extends ViewDataBinding> extends BwBaseToolBarActivity<T> {
    private FinishCallback finishCallback = new FinishCallback() {
        @Override
        public void onFinish() {
            finish();
        }
    };
    private UserInfoObservable userInfoObservable;
    protected String actionUrl;
    //微信登录从哪个activity发的请求
    private String requestingActivityName;

    protected AccountViewModel loginViewModel;

    /**
     * Clearing userInfoObservable here assumes setUpData has already created it.
     */
    @Override
    protected void DestroyViewAndThing() {
        super.DestroyViewAndThing();
        LoginEventManager.getInstance().unregister(finishCallback);
        userInfoObservable.deleteObservers();
        EventBus.getDefault().unregister(this);
        if (loginViewModel != null) {
            loginViewModel.accountErrorLiveData.removeObservers(this);
            loginViewModel.userInfoLiveData.removeObservers(this);
        }
    }

    /**
     * The result data carries only the action URL read in setUpData, which may be null.
     */
    public Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("param_action_url", actionUrl);
        return intent;
    }

    protected void goRegister() {
        RegisterActivity.startWithActionUrl(this, actionUrl);
    }

    /**
     * Records this screen's class name so that only a screen of the same class handles the token
     * event; the progress flag is set only when the request was sent.
     */
    protected void startWeChatLogin() {
        if (!WxApiManager.getInstance().isWxAppInstalled()) {
            ToastUtil.showShortToast(this, "设备未安装微信");
            return;
        }
        requestingActivityName = getClass().getCanonicalName();
        boolean isSuccess = WxApiManager.getInstance().sendLoginRequest();
        if (isSuccess) {
            AppFlags.loginProgressingFlag = 1;
        }
    }


    @Override
    public boolean isShowToolBar() {
        return false;
    }

    /**
     * Observers learn of the cancel through 1003 before the normal back handling closes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        userInfoObservable.notifyResult(1003);
        super.onBackPressed();
    }

    /**
     * Ignored unless a login is in progress and the class name matches the one recorded; a class
     * with no canonical name never matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSelect(WXtokenModel wxToken) {
        //只有登录流程中才会走这个方法来完成登录
        if (AppFlags.loginProgressingFlag != 1) {
            return;
        }
        String activityName = getClass().getCanonicalName();
        if (activityName == null || !activityName.equals(requestingActivityName)) {
            return;
        }
        loginViewModel.handleWeChatAuthCode(this, wxToken.getWx_code(), 2);
    }

    /**
     * An intent with param_action_type 1 counts as a finished login and ends the same way as the
     * user-info path.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (1 == intent.getIntExtra("param_action_type", -1)) {
            userInfoObservable.notifyResult(1002);
            setResult(1002, buildResultIntent());
            finish();
        }
    }

    public void openClientService(View view) {
        RfcHandlerHelper.getRfcHandler().openSobot(null, "login");
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        super.setUpData(savedInstanceState);
        if (getIntent().getExtras() != null) {
            actionUrl = getIntent().getExtras().getString("param_action_url");
        }
        loginViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        //错误的回调
        loginViewModel.accountErrorLiveData.observe(this, accountErrorModel -> {
            if (accountErrorModel == null) {
                ToastUtil.showShortToast(this, "登录出错");
                return;
            }
            ToastUtil.showShortToast(this, accountErrorModel.getErrorMsg());
        });
        //成功拿到用户信息以后
        loginViewModel.userInfoLiveData.observe(this, userInfo -> {
            if(userInfo != null) {
                if(userInfo.getUser() !=null) {
                    userInfoObservable.notifyResult(1002);
                    setResult(1002, buildResultIntent());
                    finish();
                }

            }

        });

        // Created last in setUpData, so onBackPressed and onNewIntent depend on this method having
        // run.
        userInfoObservable = new UserInfoObservable();

    }

    @Override
    protected void setUpView(int savedInstanceState) {
        super.setUpView(savedInstanceState);
        EventBus.getDefault().register(this);
        LoginEventManager.getInstance().register(finishCallback);
    }

    /**
     * AppUserInfo is added as observer at construction; notifyResult calls setChanged first
     * because Observable skips notifyObservers otherwise.
     */
    private class UserInfoObservable extends Observable {

        UserInfoObservable() {
            registerUserInfoObserver();
        }

        private void registerUserInfoObserver() {
            addObserver(AppUserInfo.getInstance());
        }


        public void notifyResult(int resultCode) {
            setChanged();
            notifyObservers(resultCode);
        }
    }
}
