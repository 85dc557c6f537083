/*
 * Collects a phone number for password recovery and requests an SMS code as soon as a valid
 * 11-digit number is typed. afterTextChanged checks the number and calls requestSmsCode, which
 * starts a spinner and asks AccountViewModel for the code; the result comes back through
 * resultLiveData to codeObserver. On success a VerifyCodeFragment checks the code, and once it is
 * verified ModifyPwdActivity opens with the phone and the code while this screen finishes.
 * viewModel is assigned in setUpView and observed in setUpData, so setUpView must run first.
 */
package cn.gallelia.android.user.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.analytics.Analytics;
import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.binding.InputFormBaseBinding;
import cn.gallelia.android.user.screenshot.AccountResult;
import cn.gallelia.android.user.screenshot.ViewAnimUtil;
import cn.gallelia.android.user.viewmodel.AccountViewModel;
import cn.gallelia.utils.RegexUtil;

/**
 * Description: 通过手机号获取验证码，获取后直接弹出验证验证码对话框，验证通过后进入修改密码页面(不需验证码)
 */

public class ForgetPwdGetCodeActivity extends BwBaseToolBarActivity<InputFormBaseBinding> implements TextWatcher {
    private AccountViewModel viewModel;

    /**
     * Null results are ignored. Any other result stops the spinner, then either opens the verify
     * dialog or shows the failure message in labelView.
     */
    private Observer<AccountResult> codeObserver = new Observer<AccountResult>() {
        @Override
        public void onChanged(@Nullable AccountResult accountResult) {
            if (accountResult == null) {
                return;
            }
            bindingView.left.clearAnimation();
            bindingView.left.setVisibility(View.GONE);
            //请求验证码成功
            if (accountResult.isSuccess()) {
                showVerifyCodeDialog(accountResult);
            } else {
                bindingView.labelView.setVisibility(View.VISIBLE);
                // String.valueOf keeps a null message from throwing here; it is shown as the text
                // "null".
                bindingView.labelView.setText(String.valueOf(accountResult.getMessage()));
            }
        }
    };

    /**
     * The dialog receives the phone as typed and the type value 3.
     */
    private void showVerifyCodeDialog(AccountResult accountResult) {
        Bundle arg = new Bundle();
        arg.putString("tel", bindingView.etText.getText().toString());
        arg.putInt("sms_code_type", 3);
        VerifyCodeFragment codeFragment = (VerifyCodeFragment) Fragment.instantiate(this, VerifyCodeFragment.class.getName(), arg);
        codeFragment.setVerifyListener(new VerifyCodeFragment.OnVerifyListener() {
            @Override
            public void onVerify(VerifyCodeFragment dialog, Object... msg) {
                // Dismissing with state loss allowed avoids an exception if state is already
                // saved. The phone and the entered code then go to the password screen, and this
                // screen closes.
                dialog.dismissAllowingStateLoss();
                ModifyPwdActivity.startWithPhoneAndCode(ForgetPwdGetCodeActivity.this, bindingView.etText.getText().toString(), dialog.getInputCode());
                finish();
            }

            // Closing the dialog leaves the user on this screen; editing the number back to 11
            // digits requests a new code.
            @Override
            public void onClose(VerifyCodeFragment dialog) {
            }
        });
        codeFragment.show(getSupportFragmentManager(), "VerifyCodeFragment");
    }

    public static final void start(Context context) {
        Intent intent = new Intent(context, ForgetPwdGetCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return LayoutIds.bw_ac_forget_pwd_code;
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        super.setUpData(savedInstanceState);
        viewModel.resultLiveData.observe(this, codeObserver);
    }

    @Override
    protected void setUpView(int layoutId) {
        super.setUpView(layoutId);
        Analytics.logLoginStep("忘记密码");
        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        bindingView.etText.addTextChangedListener(this);
    }

    /**
     * 发送验证码
     */
    public void requestSmsCode() {
        // The spinner in left keeps rotating until codeObserver receives a result.
        bindingView.left.setVisibility(View.VISIBLE);
        ViewAnimUtil.startRotate(bindingView.left);
        viewModel.requestPasswordSms(this, bindingView.etText.getText().toString());
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String phoneNum = s.toString();
        if (phoneNum == null) {
            return;
        }
        // Only exactly 11 characters trigger a check. Every edit that brings the text back to 11,
        // such as deleting and retyping the last digit, sends a new request.
        if (phoneNum.length() == 11) {
            if (RegexUtil.isMobileSimple(phoneNum)) {
                requestSmsCode();
            } else {
                // An 11-character text that fails RegexUtil.isMobileSimple shakes the field, turns
                // it red and shows labelView with whatever text it holds.
                ViewAnimUtil.shake(bindingView.etText);
                bindingView.etText.setTextColor(Color.parseColor("#ff0000"));
                bindingView.labelView.setVisibility(View.VISIBLE);
            }
        } else {
            // Any other length restores grey text and hides the label, which clears an earlier
            // error.
            bindingView.etText.setTextColor(Color.parseColor("#FF666666"));
            bindingView.labelView.setVisibility(View.GONE);
        }
    }
}
