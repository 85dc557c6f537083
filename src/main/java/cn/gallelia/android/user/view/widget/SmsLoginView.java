/*
 * SMS code login form. A code request starts either automatically, once an 11-character valid
 * mobile number is typed, or from the button shown with a saved account. Results arrive on the
 * activity-scoped AccountViewModel's resultLiveData, tagged by action. A successful "sms_login"
 * opens the verify screen with type 1. Failure code 10015 offers a registration dialog, which
 * requests "sms_register"; success there opens the verify screen with type 2. Failures and errors
 * show in the tips view and stop the progress spinner.
 */
package cn.gallelia.android.user.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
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
import cn.gallelia.android.user.screenshot.AccountResult;
import cn.gallelia.android.user.screenshot.PhoneTextWatcher;
import cn.gallelia.android.user.screenshot.SimpleTextWatcher;
import cn.gallelia.android.user.screenshot.ViewAnimUtil;
import cn.gallelia.android.user.view.UserSimpleLoginActivity;
import cn.gallelia.android.user.view.UserVerifyCodeActivity;
import cn.gallelia.android.user.viewmodel.AccountViewModel;
import cn.gallelia.common.view.dialog.BWAction;
import cn.gallelia.common.view.dialog.BWDialog;
import cn.gallelia.image.GlideImageLoader;
import cn.gallelia.utils.RegexUtil;
import cn.gallelia.utils.ToastUtil;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class SmsLoginView extends LinearLayout implements View.OnClickListener {
    private EditText phoneEdit;
    /**
     * Visible only while a saved account is shown; while visible, it also stops the text watcher
     * from starting requests.
     */
    private View loginSmsButton;
    private ImageView progress;
    private TextView tipsView;

    private View infoPanel;

    private AccountViewModel viewModel;

    public SmsLoginView(Context context) {
        this(context, null);
    }

    public SmsLoginView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmsLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Instance field initializers such as codeObserver and errorObserver run when the super
        // constructor returns, so they are already set here. Both observers are tied to the
        // activity's lifecycle, not to this view's.
        viewModel =  ViewModelProviders.of((FragmentActivity) getContext()).get(AccountViewModel.class);
        viewModel.resultLiveData.observe((FragmentActivity) getContext(), codeObserver);
        viewModel.accountErrorLiveData.observe((FragmentActivity) getContext(), errorObserver);
        inflate(context, LayoutIds.layout_sms_login, this);

        findViewById(ViewIds.login_sms).setOnClickListener(this);
        findViewById(ViewIds.change_sms).setOnClickListener(this);
        infoPanel = findViewById(ViewIds.userinfo_panel_sms);
        phoneEdit = findViewById(ViewIds.bw_et_phone_sms);
        loginSmsButton = findViewById(ViewIds.login_sms);
        progress = findViewById(ViewIds.progress);
        tipsView = findViewById(ViewIds.bw_tv_tips);
    }

    /**
     * loginType 2 shows the saved account. Any other value shows an empty phone field with the
     * watcher attached once and hides the button, so typing drives the request.
     */
    public void setFooterPrint(int loginType) {
        hideTips();
        if (loginType == 2) {
            // With no local user, showSavedAccount returns early and leaves every view as it was
            // before this call.
            showSavedAccount();
        } else {
            infoPanel.setVisibility(GONE);
            phoneEdit.setVisibility(VISIBLE);
            phoneEdit.setText("");
            phoneEdit.removeTextChangedListener(textWatcher);
            phoneEdit.addTextChangedListener(textWatcher);
            loginSmsButton.setVisibility(GONE);
        }
    }

    private void showSavedAccount() {
        UserBean userBean = AppUserInfo.getInstance().getUserFromLocal();
        if (userBean == null) {
            return;
        }
        String userPic = userBean.getPhoto();
        String name = userBean.getName();
        String strPhone = RecentLoginStore.getRecentLogin();
        // Same fallback rule as the saved-account check in the password form: an empty recent
        // login, or one containing "x", shows the phone field.
        if (TextUtils.isEmpty(strPhone) || strPhone.contains("x")) {
            infoPanel.setVisibility(GONE);
            phoneEdit.setVisibility(VISIBLE);
            phoneEdit.removeTextChangedListener(textWatcher);
            phoneEdit.addTextChangedListener(textWatcher);
            loginSmsButton.setVisibility(GONE);
            return;
        }
        infoPanel.setVisibility(VISIBLE);
        phoneEdit.setVisibility(GONE);
        loginSmsButton.setVisibility(VISIBLE);
        ImageView face = infoPanel.findViewById(ViewIds.face);
        TextView tvNick = infoPanel.findViewById(ViewIds.nick);
        TextView tvDes = infoPanel.findViewById(ViewIds.description);
        GlideImageLoader.loadRoundedImage((Activity)getContext(), face, userPic, 100,
                ResourceIds.ic_home_logo, ResourceIds.ic_home_logo);
        tvNick.setText(name);
        tvDes.setText(strPhone);
    }

    /**
     * On confirm, the dialog closes and a request with action "sms_register" is sent for the typed
     * or recent number; its result reaches codeObserver. Cancel only closes the dialog.
     */
    private void showRegisterDialog() {
        new BWDialog.MessageDialogBuilder(getContext())
                .setMessage("账号未注册，是否去注册")
                .addAction(new BWAction(getContext(), "确定", 2, (dialog, id) -> {
                    dialog.dismiss();
                    String phone = phoneEdit.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        phone = RecentLoginStore.getRecentLogin();
                    }
                    viewModel.bindNewMobile("sms_register", (RxAppCompatActivity) getContext(), phone);
                })).addAction(new BWAction(getContext(), "取消", 2, (dialog, id) -> dialog.dismiss()))
                .show();
    }

    /**
     * Differs from openLoginVerify only in the "type" extra, 2 here against 1 there; both fall
     * back to the recent login number.
     */
    private void openRegisterVerify() {
        Context context = getContext();
        hideTips();
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            phone = RecentLoginStore.getRecentLogin();
        }
        Intent intent = new Intent(context, UserVerifyCodeActivity.class)
                .putExtra("mobile", phone)
                .putExtra("type", 2);
        context.startActivity(intent);
    }

    private void openLoginVerify() {
        Context context = getContext();
        hideTips();
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            phone = RecentLoginStore.getRecentLogin();
        }
        Intent intent = new Intent(context, UserVerifyCodeActivity.class)
                .putExtra("mobile", phone)
                .putExtra("type", 1);
        context.startActivity(intent);
    }

    private void hideTips() {
        if (tipsView != null) {
            tipsView.setVisibility(GONE);
            tipsView.setText("");
        }
    }

    /**
     * Also stops the spinner, so every failure and error path ends the progress display.
     */
    private void showTips(String tips) {
        hideProgress();
        if (tipsView != null) {
            tipsView.setVisibility(VISIBLE);
            tipsView.setText(tips);
        }
    }

    private void openSimpleLogin() {
        Context context = getContext();
        Intent intent = new Intent(context, UserSimpleLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Empty text clears the tips. Non-empty text is ignored while the saved-account button is
     * visible. Otherwise, if the agreement flag is unset, a toast appears on every change; if it
     * is set, handling passes on to PhoneTextWatcher.
     */
    private SimpleTextWatcher textWatcher = new PhoneTextWatcher() {
        @Override
        public boolean isValid(CharSequence s, int start, int before, int count) {
            return RegexUtil.isMobileSimple(s);
        }

        @Override
        public void onValidated(boolean phoneOK, CharSequence s) {
            // Acts only at exactly 11 characters. For example, typing the 11th digit of a number
            // that passes RegexUtil.isMobileSimple starts getSmsLoginCode at once, while a failing
            // number shakes the field and shows a tip. Shorter input does nothing here.
            if (s != null && s.length() == 11) {
                if (phoneOK) {
                    getSmsLoginCode();
                } else {
                    ViewAnimUtil.shake(phoneEdit);
                    showTips("手机号输入错误");
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                hideTips();
            } else {
                if (loginSmsButton.getVisibility() == VISIBLE) {
                    return;
                }
                if (!UserProfile.hasXuank()) {
                    Toast.makeText(getContext(), "请勾选用户协议", Toast.LENGTH_SHORT).show();
                } else {
                    super.onTextChanged(s, start, before, count);
                }
            }
        }
    };

    /**
     * Every non-null result hides the progress first; results with any action other than the two
     * below are then ignored.
     */
    private Observer<AccountResult> codeObserver = resultResult -> {
        if (resultResult == null) {
            return;
        }
        hideProgress();
        String triggerType = resultResult.getAction();
        if ("sms_register".equals(triggerType)) {
            if (resultResult.isSuccess()) {
                openRegisterVerify();
            } else {
                // Concatenating with an empty string always passes a String, so a null message
                // shows as the text "null".
                showTips(resultResult.getMessage() + "");
            }
        } else if ("sms_login".equals(triggerType)) {
            if (resultResult.isSuccess()) {
                openLoginVerify();
            } else {
                // Failure code 10015 opens the registration prompt instead of showing a tip.
                if (resultResult.getCode() == 10015) {
                    showRegisterDialog();
                } else {
                    showTips(resultResult.getMessage() + "");
                }
            }
        }
    };

    /**
     * Uses the typed number, or else the recent login. If both are empty it shows a toast and
     * returns before saving anything or showing progress. Otherwise it stores the number with an
     * empty password and shows the spinner, and codeObserver handles the outcome through the
     * "sms_login" action.
     */
    private void getSmsLoginCode() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            phone = RecentLoginStore.getRecentLogin();
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast(getContext(), "手机号不能为空");
            return;
        }
        RecentLoginStore.saveRecentLoginSecure(phone, "");

        showProgress();
        hideTips();

        viewModel.bindWxMobile(getContext(),phone, "sms_login");
    }

    private Observer<AccountErrorModel> errorObserver = accountErrorModel -> {
        if (accountErrorModel == null) {
            return;
        }
        showTips(accountErrorModel.getErrorMsg());
    };

    private void showProgress() {
        progress.setVisibility(VISIBLE);
        ViewAnimUtil.startRotate(progress);
    }

    private void hideProgress() {
        if (progress != null) {
            progress.clearAnimation();
            progress.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Same request as the automatic path, but gated on the agreement flag here because this
        // path skips the text watcher.
        if (id == ViewIds.login_sms) {
            if (UserProfile.hasXuank()) {
                getSmsLoginCode();
            } else {
                Toast.makeText(getContext(), "请勾选用户协议", Toast.LENGTH_SHORT).show();
            }
        } else if (id == ViewIds.change_sms) {
            openSimpleLogin();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes only the text watcher; the live-data observers stay registered until the
        // activity's lifecycle ends.
        phoneEdit.removeTextChangedListener(textWatcher);
    }
}
