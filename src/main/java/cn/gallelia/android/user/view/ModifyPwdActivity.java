/*
 * Lets the user set a new password using an SMS code obtained on an earlier screen. The start
 * method chosen decides the path: startWithSmsCode leaves user_phone absent so onClick calls
 * resetPassword, while startWithPhoneAndCode supplies a phone so onClick calls setNewPassword.
 * Results return through AccountViewModel: any value on passwordLiveData finishes the screen, and
 * errors with code -8 are shown in errorText. Extras are read in setUpView and the view model is
 * created in setUpData, and onClick needs both.
 */
package cn.gallelia.android.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.analytics.Analytics;
import cn.gallelia.android.model.pojo.AccountErrorModel;
import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.binding.SetPasswordBindingBase;
import cn.gallelia.android.user.viewmodel.AccountViewModel;

/**
 * Description 修改密码页面
 */

public class ModifyPwdActivity extends BwBaseToolBarActivity<SetPasswordBindingBase> implements TextWatcher, View.OnClickListener {
    /**
     * Null or empty selects the resetPassword path in onClick.
     */
    private String userPhone;
    private String smsCode;
    private AccountViewModel viewModel;

    /**
     * Finishes on every emission, whatever its value, including null.
     */
    private Observer<String> finishObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            finish();
        }
    };

    private Observer<AccountErrorModel> errorObserver = new Observer<AccountErrorModel>() {
        @Override
        public void onChanged(@Nullable AccountErrorModel accountErrorModel) {
            // Only error code -8 is displayed; null models and other codes leave errorText empty,
            // as onClick left it.
            if (accountErrorModel != null && accountErrorModel.getErrorCode() == -8) {
                if (TextUtils.isEmpty(accountErrorModel.getErrorMsg())) {
                    bindingView.errorText.setText("密码设置失败");
                } else {
                    bindingView.errorText.setText(accountErrorModel.getErrorMsg());
                }

            }
        }
    };

    /**
     * Without user_phone, onClick takes the resetPassword path with this code alone.
     */
    public static final void startWithSmsCode(Context context, String smsCode) {
        Intent intent = new Intent(context, ModifyPwdActivity.class);
        intent.putExtra("sms_code", smsCode);
        context.startActivity(intent);
    }

    /**
     * The phone makes onClick call setNewPassword with the phone, the new password and this code.
     */
    public static final void startWithPhoneAndCode(Context context, String userPhone, String code) {
        Intent intent = new Intent(context, ModifyPwdActivity.class);
        intent.putExtra("user_phone", userPhone);
        intent.putExtra("sms_code", code);
        context.startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String pwd = s.toString();
        bindingView.clearButton.setVisibility(TextUtils.isEmpty(pwd) ? View.GONE : View.VISIBLE);
        // Confirm is enabled for 6 to 20 characters: "abcde" (5) stays disabled, "abcdef" (6)
        // enables it, and 21 characters disable it again. The clear button shows for any non-empty
        // text.
        bindingView.confirmButton.setEnabled(!TextUtils.isEmpty(pwd) && pwd.length() > 5 && pwd.length() < 21);
    }


    @Override
    protected int getContentViewLayoutID() {
        return LayoutIds.bw_ac_modify_pwd;
    }

    @Override
    public void onClick(View v) {
        //清空错误信息
        bindingView.errorText.setText("");
        // Clearing first means a stale message disappears even when the new request fails with a
        // code other than -8.
        if (TextUtils.isEmpty(userPhone)) {
            viewModel.resetPassword(this,bindingView.passwordInput.getText().toString(),smsCode);
        } else {
            viewModel.setNewPassword(this, userPhone, bindingView.passwordInput.getText().toString(), smsCode);
        }
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        super.setUpData(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        viewModel.passwordLiveData.observe(this, finishObserver);
        viewModel.accountErrorLiveData.observe(this, errorObserver);
    }

    @Override
    protected void setUpView(int layoutId) {
        super.setUpView(layoutId);
        userPhone = getIntent().getStringExtra("user_phone");
        smsCode = getIntent().getStringExtra("sms_code");
        bindingView.passwordInput.addTextChangedListener(this);
        bindingView.confirmButton.setOnClickListener(this);
        bindingView.clearButton.setOnClickListener(v -> bindingView.passwordInput.setText(""));
        Analytics.logAccountPage("修改密码");
    }
}
