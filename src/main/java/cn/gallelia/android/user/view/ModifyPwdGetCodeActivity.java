/*
 * Shows the account's phone with a button that asks AccountViewModel to send a password-change SMS
 * code. Results reach codeObserver through resultLiveData: success opens VerifyCodeFragment, and
 * failure shows a toast. After the code is verified, ModifyPwdActivity starts with only the
 * entered code and this screen finishes.
 */
package cn.gallelia.android.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.analytics.Analytics;
import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.binding.SmsCodeBindingBase;
import cn.gallelia.android.user.screenshot.AccountResult;
import cn.gallelia.android.user.viewmodel.AccountViewModel;
import cn.gallelia.utils.ToastUtil;

/**
 * Description: 下发验证码
 */

public class ModifyPwdGetCodeActivity extends BwBaseToolBarActivity<SmsCodeBindingBase> implements View.OnClickListener {
    private AccountViewModel viewModel;
    private String userPhone;

    private Observer<AccountResult> codeObserver = new Observer<AccountResult>() {
        @Override
        public void onChanged(@Nullable AccountResult accountResult) {
            // Null results are ignored; success opens the verify dialog and failure toasts the
            // result's message.
            if (accountResult == null) {
                return;
            }
            if (accountResult.isSuccess()) {
                showVerifyCodeDialog(accountResult);
            } else {
                ToastUtil.showShortToast(getApplication(), accountResult.getMessage().toString());
            }
        }
    };

    /**
     * The dialog gets type 4 and userPhone, which by then holds the masked text set in setUpView.
     */
    private void showVerifyCodeDialog(AccountResult accountResult) {
        Bundle arg = new Bundle();
        arg.putInt("sms_code_type", 4);
        arg.putString("tel", userPhone);
        VerifyCodeFragment codeFragment = (VerifyCodeFragment) Fragment.instantiate(this, VerifyCodeFragment.class.getName(), arg);
        codeFragment.setVerifyListener(new VerifyCodeFragment.OnVerifyListener() {
            @Override
            public void onVerify(VerifyCodeFragment dialog, Object... msg) {
                dialog.dismissAllowingStateLoss();
                // Only the code is passed, so ModifyPwdActivity has no phone and resets the
                // password with the code alone.
                ModifyPwdActivity.startWithSmsCode(ModifyPwdGetCodeActivity.this, dialog.getInputCode());
                finish();
            }

            @Override
            public void onClose(VerifyCodeFragment dialog) {

            }
        });
        codeFragment.show(getSupportFragmentManager(), "VerifyCodeFragment");
    }

    public static final void start(Context context, String userPhone) {
        Intent intent = new Intent(context, ModifyPwdGetCodeActivity.class);
        intent.putExtra("user_phone", userPhone);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return LayoutIds.bw_ac_modify_pwd_code;
    }


    @Override
    public void onClick(View v) {
        // No phone is passed; each click sends another request.
        viewModel.sendChangePwdCode(this);
    }

    @Override
    protected void setUpView(int layoutId) {
        super.setUpView(layoutId);
        userPhone = getIntent().getStringExtra("user_phone");
        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        viewModel.resultLiveData.observe(this, codeObserver);
        bindingView.sendButton.setOnClickListener(this);
        // Replaces every "xxxx" in the phone with "****" before display. A null phone skips this
        // and reaches the binding as null.
        if (userPhone != null) {
            userPhone = userPhone.replace("xxxx","****");
        }
        bindingView.setPhoneText(userPhone);
        Analytics.logAccountPage("验证手机");
    }
}
