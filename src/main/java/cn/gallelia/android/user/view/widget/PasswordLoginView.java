/*
 * Password login form built on a LinearLayout, with a phone field, a password field and a check
 * that decides whether the password is remembered. A shared text watcher enables the login button
 * when the password is filled and the phone is either filled or hidden behind a saved-account
 * panel. login() records the recent login in RecentLoginStore and passes the credentials to the
 * AccountViewModel of the hosting activity. Errors from that model appear in the tips view. The
 * host context is cast to FragmentActivity, LifecycleOwner, RxAppCompatActivity and Activity, so
 * it must be all of these.
 */
package cn.gallelia.android.user.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.gallelia.android.model.bean.UserBean;
import cn.gallelia.android.model.bean.UserProfile;
import cn.gallelia.android.model.pojo.AccountErrorModel;
import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.ResourceIds;
import cn.gallelia.android.user.ViewIds;
import cn.gallelia.android.user.api.RecentLoginStore;
import cn.gallelia.android.user.screenshot.SimpleTextWatcher;
import cn.gallelia.android.user.view.ForgetPwdGetCodeActivity;
import cn.gallelia.android.user.view.UserSimpleLoginActivity;
import cn.gallelia.android.user.viewmodel.AccountViewModel;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.image.GlideImageLoader;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import app.net.ApiEndpoints;

/**
 * A login view, holding a account and password, and uses the intent to select another login view.
 */
public class PasswordLoginView extends LinearLayout implements View.OnClickListener {

    /**
     * Its selected state decides whether login() stores the password. initView selects it, so the
     * default is to remember.
     */
    private ImageView checkBox;
    private EditText phoneEdit;
    private EditText pwdEdit;
    private View infoPanel;
    private Button loginButton;
    private TextView tipsView;
    /**
     * Attached to both edit texts and recomputed from both fields on every change. Any edit also
     * clears a shown error tip.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String strPhone = phoneEdit.getText().toString();
            String strPwd = pwdEdit.getText().toString();
            boolean phoneOK = !TextUtils.isEmpty(strPhone);
            // A hidden phone field means the saved-account panel is shown; login() then takes the
            // phone number from RecentLoginStore.
            if (phoneEdit.getVisibility() == View.GONE) {
                phoneOK = true; // not care phone is filled
            }
            boolean bEnabled = !TextUtils.isEmpty(strPwd) && phoneOK;
            loginButton.setEnabled(bEnabled);
            hideTips();
        }
    };

    public PasswordLoginView(Context context) {
        this(context, null);
    }

    public PasswordLoginView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, LayoutIds.layout_password_login, this);
        infoPanel = findViewById(ViewIds.userinfo_panel);
        phoneEdit = findViewById(ViewIds.bw_et_phone);
        pwdEdit = findViewById(ViewIds.et_pwd);
        loginButton = findViewById(ViewIds.login);
        tipsView = findViewById(ViewIds.bw_tv_tips);
        checkBox = findViewById(ViewIds.iv_check);
        checkBox.setSelected(true);
        loginButton.setOnClickListener(this);
        findViewById(ViewIds.change_pwd).setOnClickListener(this);
        findViewById(ViewIds.findpwd).setOnClickListener(this);
        findViewById(ViewIds.tv_check).setOnClickListener(this);
        checkBox.setOnClickListener(this);
    }

    /**
     * loginType 3 shows the saved account, if any, in place of the phone field. Any other value shows the
     * phone field and empties both fields. Watchers are removed before being added, so repeated
     * calls never stack duplicate listeners.
     */
    public void setFooterPrint(int loginType) {
        hideTips();
        if (loginType == 3) {
            infoPanel.setVisibility(GONE);
            phoneEdit.setVisibility(VISIBLE);
            // showSavedAccount may hide the phone field that was just made visible. If there is no
            // local user it returns early, leaving the phone field visible and both fields
            // unchanged, since this branch does not clear them.
            showSavedAccount();
        } else {
            infoPanel.setVisibility(GONE);
            phoneEdit.setVisibility(VISIBLE);
            phoneEdit.setText("");
            pwdEdit.setText("");
        }
        phoneEdit.removeTextChangedListener(textWatcher);
        pwdEdit.removeTextChangedListener(textWatcher);

        phoneEdit.addTextChangedListener(textWatcher);
        pwdEdit.addTextChangedListener(textWatcher);

        // In debuggable builds with the app in the foreground, both fields are prefilled with
        // values that depend on ApiEndpoints.isProdEnv(), and the button is enabled whatever the
        // watcher decided.
        if (isDebuggableBuild() && FrameworkApplication.Companion.isForeground()) {
            phoneEdit.setVisibility(VISIBLE);
            if (ApiEndpoints.isProdEnv()) {
                phoneEdit.setText("13800000001");
                pwdEdit.setText("YOUR_PASSWORD");
            } else {
                phoneEdit.setText("13800000002");
                pwdEdit.setText("YOUR_PASSWORD");
            }
            loginButton.setEnabled(true);
        }
    }

    private boolean isDebuggableBuild() {
        ApplicationInfo info = getContext().getApplicationInfo();
        // Tests the FLAG_DEBUGGABLE bit; missing application info counts as not debuggable.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void showSavedAccount() {
        UserBean userBean = AppUserInfo.getInstance().getUserFromLocal();
        if (userBean == null) {
            return;
        }
        String userPic = userBean.getPhoto();
        String name = userBean.getName();
        String strPhone = RecentLoginStore.getRecentLogin();
        // An empty recent login, or one containing "x", falls back to the plain phone field and
        // leaves the panel hidden.
        if (TextUtils.isEmpty(strPhone) || strPhone.contains("x")) {
            infoPanel.setVisibility(GONE);
            phoneEdit.setVisibility(VISIBLE);
            return;
        }
        infoPanel.setVisibility(VISIBLE);
        phoneEdit.setVisibility(GONE);
        String pwd = RecentLoginStore.getSecureRecentLogin();
        if (!TextUtils.isEmpty(pwd)) {
            // setText fires the watcher, which sees the phone field already hidden, so only the
            // password decides. The button is then enabled directly as well.
            pwdEdit.setText(pwd);
            loginButton.setEnabled(true);
        }
        ImageView face = infoPanel.findViewById(ViewIds.face);
        TextView tvNick = infoPanel.findViewById(ViewIds.nick);
        TextView tvDes = infoPanel.findViewById(ViewIds.description);
        GlideImageLoader.loadRoundedImage((Activity)getContext(), face, userPic, 100,
                ResourceIds.ic_home_logo, ResourceIds.ic_home_logo);
        tvNick.setText(name);
        tvDes.setText(strPhone);
    }

    private void hideTips() {
        tipsView.setVisibility(GONE);
        tipsView.setText("");
    }

    private void showTips(String tips) {
        tipsView.setVisibility(VISIBLE);
        tipsView.setText(tips);
    }

    private void openSimpleLogin() {
        Context context = getContext();
        Intent intent = new Intent(context, UserSimpleLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * When the phone field is empty, which is the case while the saved-account panel hides it, the
     * number comes from RecentLoginStore. The password is saved with the number only when the
     * check is selected; otherwise an empty password is saved in its place. The error observer is
     * attached on each call, before the request is sent.
     */
    private void login() {
        String strPhone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(strPhone)) {
            strPhone = RecentLoginStore.getRecentLogin();
        }
        String strPwd = pwdEdit.getText().toString();
        if (checkBox.isSelected()) {
            RecentLoginStore.saveRecentLoginSecure(strPhone, strPwd);
        } else {
            RecentLoginStore.saveRecentLoginSecure(strPhone, "");
        }
        AccountViewModel model =  ViewModelProviders.of((FragmentActivity) getContext()).get(AccountViewModel.class);
        model.accountErrorLiveData.observe((LifecycleOwner) getContext(), errorObserver);
        model.loginWithAccount((RxAppCompatActivity)getContext(), 0 , strPhone, strPwd,"","");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.login) {
            // Login goes ahead only when UserProfile.hasXuank() is true; otherwise a short toast
            // is shown and nothing is sent.
            if (UserProfile.hasXuank()) {
                login();
            } else {
                Toast.makeText(getContext(), "请勾选用户协议", Toast.LENGTH_SHORT).show();
            }
        } else if (id == ViewIds.change_pwd) {
            openSimpleLogin();
        } else if (id == ViewIds.findpwd) {
            ForgetPwdGetCodeActivity.start(getContext());
        } else if (id == ViewIds.tv_check || id == ViewIds.iv_check) {
            checkBox.setSelected(!checkBox.isSelected());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Watchers come off on detach; setFooterPrint adds them again when it is next called.
        phoneEdit.removeTextChangedListener(textWatcher);
        pwdEdit.removeTextChangedListener(textWatcher);
    }

    // Shows account errors reported by the view model.
    private Observer<AccountErrorModel> errorObserver = accountErrorModel -> {
        if (accountErrorModel == null) {
            return;
        }
        showTips(accountErrorModel.getErrorMsg());
    };
}
