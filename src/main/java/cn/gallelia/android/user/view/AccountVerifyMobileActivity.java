/*
 * Screen that confirms the user controls the stored mobile before a bind change. It shows the
 * stored number and requests a captcha for the verify_origin_mobile scene. On success it opens a
 * code dialog and checks the entered code. After a successful check it opens the WeChat bind
 * screen with the code, or the mobile bind screen, as the param_after_verify extra selects, and
 * then closes.
 */
package cn.gallelia.android.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModelProviders;

import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.viewmodel.AccountViewModel;
import cn.gallelia.android.user.binding.ObservableInputBinding;

public class AccountVerifyMobileActivity extends BwBaseToolBarActivity<ObservableInputBinding> {

    /**
     * The last entered code. It is passed to the WeChat bind screen as param_sms_code, where it is
     * sent with the unbind request.
     */
    private int verifyCode;
    private ObservableField<String> mobileField = new ObservableField<>();
    private AccountViewModel viewModel;
    private String afterVerifyAction;

    @Override
    protected int getContentViewLayoutID() {
        return LayoutIds.ac_account_verify_mobile;
    }

    public void onVerifyCode(View view) {
        viewModel.requestCaptcha("verify_origin_mobile");
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        super.setUpData(savedInstanceState);
        if (AppUserInfo.getInstance().getUserFromLocal() != null) {
            String mobile = AppUserInfo.getInstance().getUserFromLocal().getMobile();
            // Each xxxx in the stored number becomes ****. A null mobile shows as empty, and with
            // no local user the field stays unset.
            mobileField.set(mobile != null ? mobile.replace("xxxx", "****") : "");
        }
        bindingView.setInputText(mobileField);
        afterVerifyAction = getIntent().getStringExtra("param_after_verify");
    }

    @Override
    protected void setUpView(int savedInstanceState) {
        super.setUpView(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        viewModel.resultLiveData.observe(this, result -> {
            if (result == null) {
                return;
            }
            if (result.isSuccess()) {
                // Opened only after the captcha request succeeds. Each entered code is stored
                // first, so the value handed on later matches the code that was checked.
                VerifyCodeFragment.newInstance(this, mobileField.get(), "verify_origin_mobile")
                        .setCodeChangeListener(code -> {
                            verifyCode = code;
                            if (viewModel != null) {
                                viewModel.checkLoginStatus(code, "verify_origin_mobile");
                            }
                        })
                        .show(getSupportFragmentManager(), "verify_origin_mobile");
            }
        });
        viewModel.loginResultLiveData.observe(this, result -> {
            if (result == null) {
                return;
            }
            if (result.isSuccess()) {
                // A missing or unknown action opens no screen, but a successful check still
                // finishes this one.
                if ("param_after_verify_wx".equals(afterVerifyAction)) {
                    Intent intent = new Intent(this, AccountBindWxActivity.class).putExtra("param_sms_code", verifyCode);
                    startActivity(intent);
                } else if ("param_after_verify_mobile".equals(afterVerifyAction)) {
                    startActivity(new Intent(this, AccountBindMobileActivity.class));
                }
                finish();
            }
        });
    }
}
