/*
 * Registration entry screen offering WeChat, phone and partner-channel sign-up, plus a link to the
 * login screen. The static starters set the extras read later: an action URL, a train-camp flag
 * that swaps in another button set and analytics label, and an init flag that shows a first-launch
 * layout and disables back. Every sign-up button needs one of the two agreement checkboxes ticked.
 * Outcomes go to the AppUserInfo singleton through a java.util.Observable: 1002 on a logged-in
 * user or on error -2 while in the foreground, and 1003 when the user backs out.
 */
package cn.gallelia.android.user.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import cn.gallelia.android.model.bean.UserInfo;
import cn.gallelia.android.model.pojo.AccountErrorModel;
import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.AnimRes;
import cn.gallelia.android.user.ViewIds;
import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.binding.RegisterBinding;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.utils.PhoneUtils;
import cn.gallelia.utils.ToastUtil;

import app.analytics.Analytics;
import app.framework.resources.statusbar.BindingUtils;

import java.util.Observable;

public class RegisterActivity extends BaseUserLoginActivity<RegisterBinding>
        implements View.OnClickListener {

    private boolean trainCampMode;

    public static void startWithActionUrl(Context context, String actionUrl) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("param_action_url", actionUrl);
        context.startActivity(intent);
    }

    public static void startWithActionUrlAndTrainCamp(Context context, String actionUrl, boolean trainCamp) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("param_action_url", actionUrl);
        intent.putExtra("param_traincamp", trainCamp);
        context.startActivity(intent);
    }

    /**
     * Launches without an action URL; with init true, the first-launch layout is shown and back is
     * disabled.
     */
    public static void startInit(Context context, boolean init) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("param_init", init);
        context.startActivity(intent);
    }

    /**
     * Subclass of java.util.Observable that adds AppUserInfo as observer, so AppUserInfo must be a
     * java.util.Observer. setChanged must run before notifyObservers, or nothing is delivered.
     */
    private class RegisterResultNotifier extends Observable {

        RegisterResultNotifier() {
            registerUserInfoObserver();
        }

        private void registerUserInfoObserver() {
            addObserver(AppUserInfo.getInstance());
        }

        public void notifyResult(int result) {
            setChanged();
            notifyObservers(result);
        }
    }

    /**
     * Created at the end of setUpData; onBackPressed, onClick and the LiveData observers call it,
     * so it must exist before they run.
     */
    private RegisterResultNotifier resultNotifier;

    /**
     * Removes the AppUserInfo observer and detaches both LiveData observers from this activity.
     */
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
        return LayoutIds.act_register;
    }

    @Override
    public void onBackPressed() {
        // In init mode back is swallowed entirely and no result is reported.
        if (getIntent().getBooleanExtra("param_init", false)) {
            return;
        }
        resultNotifier.notifyResult(1003);
        super.onBackPressed();
    }


    /**
     * Exchange mode is reset on every click, so only the partner-channel buttons leave it true
     * when startWeChatLogin runs. Either checkbox counts as agreement.
     */
    @Override
    public void onClick(View v) {
        loginViewModel.setExchangeMode(false);
        int id = v.getId();
        if (id == ViewIds.iv_close) {
            onBackPressed();
        } else if (id == ViewIds.bt_wx_login_init || id == ViewIds.bt_wx_login || id == ViewIds.bt_wx_login_traincamp) {
            if (agreeCheckBox.isChecked() || agreeCheckBoxAlt.isChecked()) {
                if (trainCampMode) {
                    startWeChatLogin();
                    Analytics.logRegisterButtonClick("入门课", "微信");

                } else {
                    startWeChatLogin();
                    Analytics.logRegisterButtonClick("普通", "微信");
                }
            } else {
                Toast.makeText(this, "请勾选用户协议", Toast.LENGTH_SHORT).show();
            }
        } else if (id == ViewIds.tv_init_login || id == ViewIds.tv_login) {
            UserSimpleLoginActivity.start(this, actionUrl);
            if (trainCampMode) {
                Analytics.logRegisterButtonClick("入门课", "登录");
            } else {
                Analytics.logRegisterButtonClick("普通", "登录");
            }
        } else if (id == ViewIds.bt_phone_register || id == ViewIds.bt_phone_register_traincamp) {
            if (agreeCheckBox.isChecked() || agreeCheckBoxAlt.isChecked()) {
                SMSRegisterActivity.start(this, 2);
                if (trainCampMode) {
                    Analytics.logRegisterButtonClick("入门课", "手机号");
                } else {
                    Analytics.logRegisterButtonClick("普通", "手机号");
                }
            } else {
                Toast.makeText(this, "请勾选用户协议", Toast.LENGTH_SHORT).show();
            }
        } else if (id == ViewIds.tvChannelRegister || id == ViewIds.tvChannelRegister1) {
            if (agreeCheckBox.isChecked() || agreeCheckBoxAlt.isChecked()) {
                Analytics.logGoto("partners_registerbtn_click", null);
                loginViewModel.setExchangeMode(true);
                startWeChatLogin();
            } else {
                Toast.makeText(this, "请勾选用户协议", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A null error model gives a generic toast. Otherwise the message is shown, and code -2 while
     * the app is in the foreground reports 1002 and closes the screen. The user observer ignores a
     * missing user; otherwise it reports 1002, sets result 1002 with buildResultIntent and
     * finishes.
     */
    @Override
    protected void setUpData(Bundle savedInstanceState) {
        super.setUpData(savedInstanceState);
        loginViewModel.accountErrorLiveData.observe(this, new Observer<AccountErrorModel>() {
            @Override
            public void onChanged(@Nullable AccountErrorModel accountErrorModel) {
                if (accountErrorModel == null) {
                    ToastUtil.showShortToast(RegisterActivity.this, "登录出错");
                } else {
                    ToastUtil.showShortToast(RegisterActivity.this, accountErrorModel.getErrorMsg());
                    if (FrameworkApplication.Companion.isForeground() && accountErrorModel.getErrorCode() == -2) {
                        resultNotifier.notifyResult(1002);
                        finish();
                    }
                }
            }
        });
        loginViewModel.userInfoLiveData.observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(@Nullable UserInfo userInfo) {
                if (userInfo == null || userInfo.getUser() == null) {
                    return;
                }
                resultNotifier.notifyResult(1002);
                setResult(1002, buildResultIntent());
                finish();
            }
        });
        resultNotifier = new RegisterResultNotifier();
    }

    /**
     * Assigned in setUpView after the layout choice; onClick accepts either box being checked.
     */
    AppCompatCheckBox agreeCheckBox;
    AppCompatCheckBox agreeCheckBoxAlt;

    /**
     * Init mode shows the first-launch block and fades in its background; otherwise the standard
     * or train-camp button set is shown. Example for the init login link margin: immersive, with a
     * 72px status bar and 10dp = 30px, gives 102px; non-immersive uses 20dp.
     */
    @Override
    protected void setUpView(@LayoutRes int rootViewId) {
        super.setUpView(rootViewId);
        trainCampMode = getIntent().getBooleanExtra("param_traincamp", false);
        boolean init = getIntent().getBooleanExtra("param_init", false);
        if (init) {
            findViewById(ViewIds.ll_reg).setVisibility(View.GONE);
            findViewById(ViewIds.cl_init_reg).setVisibility(View.VISIBLE);
            View textView = findViewById(ViewIds.tv_init_login);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
            lp.topMargin = isImmersive() ? PhoneUtils.getStatusBarHeight(this) + PhoneUtils.dip2px(this, 10)
                    : PhoneUtils.dip2px(this, 20);
            View v = findViewById(ViewIds.background);
            v.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.user_screen_alpha_in));
        } else {
            BindingUtils.setStatusBarLightMode(this, true);
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) findViewById(ViewIds.fl_action).getLayoutParams();
            llp.topMargin = isImmersive() ? PhoneUtils.getStatusBarHeight(this) : 0;
            if (trainCampMode) {
                findViewById(ViewIds.common_register).setVisibility(View.GONE);
                findViewById(ViewIds.traincamp_register).setVisibility(View.VISIBLE);
            } else {
                findViewById(ViewIds.common_register).setVisibility(View.VISIBLE);
                findViewById(ViewIds.traincamp_register).setVisibility(View.GONE);
            }
        }
        agreeCheckBoxAlt = findViewById(ViewIds.checkbox1);
        agreeCheckBox = findViewById(ViewIds.checkbox);
        bindClickListeners();
        Analytics.logLoginStepSource("注册", trainCampMode ? "入门课" : "普通");
    }

    /**
     * Registers this activity on every button of every variant, hidden ones included, so the
     * layout must contain each id or findViewById returns null.
     */
    private void bindClickListeners() {
        findViewById(ViewIds.iv_close).setOnClickListener(this);
        findViewById(ViewIds.bt_wx_login).setOnClickListener(this);
        findViewById(ViewIds.tv_login).setOnClickListener(this);
        findViewById(ViewIds.tv_init_login).setOnClickListener(this);
        findViewById(ViewIds.bt_phone_register).setOnClickListener(this);
        findViewById(ViewIds.bt_phone_register_traincamp).setOnClickListener(this);
        findViewById(ViewIds.bt_wx_login_traincamp).setOnClickListener(this);
        findViewById(ViewIds.bt_wx_login_init).setOnClickListener(this);
        findViewById(ViewIds.tvChannelRegister).setOnClickListener(this);
        findViewById(ViewIds.tvChannelRegister1).setOnClickListener(this);
    }

    @Override
    public void openClientService(View view) {
    }

    /**
     * With no toolbar, a transparent status bar and full-screen mode, setUpView offsets the top
     * margins by the status bar height itself.
     */
    @Override
    public boolean isShowToolBar() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public boolean isStatusBarLightMode() {
        return false;
    }

    @Override
    public boolean isFullScreenMode() {
        return true;
    }
}
