/*
 * Shows the verification-code dialog for a phone number taken from the launching Intent, then
 * turns the entered code into a login call on the shared AccountViewModel. The dialog reports the
 * code through OnVerifyListener, and onVerify picks the view model call from the caller tag the
 * fragment sends back. The view model answers through two LiveData streams. A user result notifies
 * AppUserInfo with 1002 and closes the activity; an error shows its message and also closes it.
 * Back and the dialog's close both dismiss the dialog before finishing.
 */
package cn.gallelia.android.user.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.gallelia.android.model.bean.UserInfo;
import cn.gallelia.android.model.pojo.AccountErrorModel;
import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.viewmodel.AccountViewModel;
import cn.gallelia.utils.ToastUtil;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.Observable;

public class UserVerifyCodeActivity extends RxAppCompatActivity {
    private VerifyCodeFragment verifyFragment;
    private String mobile;
    private int verifyType;
    private String verifyCode;
    private VerifyResultNotifier resultNotifier;
    private AccountViewModel viewModel;

    /**
     * Any emitted value counts as success here, null included: AppUserInfo is notified and the
     * activity closes.
     */
    private Observer<UserInfo> userInfoObserver = userInfo -> {
        resultNotifier.notifyResult(1002);
        finish();
    };

    /**
     * Closes on every error emission; only the toast is skipped when the model is null.
     */
    private Observer<AccountErrorModel> errorObserver = errorModel -> {
        if (errorModel != null) {
            ToastUtil.showShortToast(this, errorModel.getErrorMsg());
        }
        finish();
    };

    @Override
    public void onBackPressed() {
        // Dismisses the dialog only if it is still attached, then finishes without calling super,
        // so the default back handling never runs.
        VerifyCodeFragment fragment = this.verifyFragment;
        if (fragment != null && fragment.isAdded()) {
            fragment.dismissAllowingStateLoss();
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        verifyType = intent.getIntExtra("type", 0);
        resultNotifier = new VerifyResultNotifier();
        // The notifier's constructor already registers AppUserInfo, and Observable ignores an
        // observer it already holds, so AppUserInfo is notified once per result.
        resultNotifier.addObserver(AppUserInfo.getInstance());
        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        viewModel.userInfoLiveData.observe(this, userInfoObserver);
        viewModel.accountErrorLiveData.observe(this, errorObserver);
        // A type extra of 1 selects the SMS-login flow; any other value selects register,
        // including the default 0 when the extra is absent.
        String caller = verifyType == 1 ? "smslogin" : "register";
        VerifyCodeFragment fragment = VerifyCodeFragment.newInstance(this, mobile, caller);
        fragment.setVerifyListener(new VerifyCodeFragment.OnVerifyListener() {
            @Override
            public void onClose(VerifyCodeFragment verifyCodeFragment) {
                verifyCodeFragment.dismissAllowingStateLoss();
                finish();
            }

            @Override
            public void onVerify(VerifyCodeFragment verifyCodeFragment, Object... args) {
                // Expects the caller tag first and the code second; argument lists shorter than
                // two are ignored.
                if (args != null && args.length >= 2) {
                    String type = String.valueOf(args[0]);
                    verifyCode = String.valueOf(args[1]);
                    if ("smslogin".equals(type)) {
                        viewModel.loginWithMobilePassword(UserVerifyCodeActivity.this, mobile, verifyCode);
                    } else if ("register".equals(type)) {
                        viewModel.loginWithSmsVerify(UserVerifyCodeActivity.this, mobile, "", verifyCode);
                    }
                }
            }
        });
        verifyFragment = fragment;
        verifyFragment.show(getSupportFragmentManager(), "VerifyCodeFragment");
    }

    private class VerifyResultNotifier extends Observable {

        VerifyResultNotifier() {
            registerObserver();
        }

        private void registerObserver() {
            addObserver(AppUserInfo.getInstance());
        }

        /**
         * setChanged is required because Observable.notifyObservers does nothing unless the
         * changed flag is set; the notify call then clears the flag again.
         */
        public void notifyResult(int result) {
            setChanged();
            notifyObservers(result);
        }
    }
}
