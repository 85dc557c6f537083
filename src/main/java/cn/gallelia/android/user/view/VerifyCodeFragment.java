/*
 * Dialog that collects a verification code for a phone number, requests new codes and reflects
 * each step through applyState. Arguments from newInstance give the number and a caller tag. The
 * tag decides how requestCode asks for a code and whether a completed input goes to the
 * OnVerifyListener or to verifyRegCode. Results arrive through three LiveData of the host
 * activity's AccountViewModel, all handled by loginObserver, which moves the dialog into its
 * success or error state. A 60-second CountDownTimer keeps the send button disabled between
 * requests. onCreateView runs setupViewModel before any state change, since applyState uses both
 * the binding and the timer.
 */
package cn.gallelia.android.user.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.gallelia.android.user.binding.VerifyCodeFragmentBinding;
import cn.gallelia.android.user.screenshot.AccountResult;
import cn.gallelia.android.user.screenshot.ViewAnimUtil;
import cn.gallelia.android.user.view.widget.VerifyCodeView;
import cn.gallelia.android.user.viewmodel.AccountViewModel;

import com.sobot.chat.widget.kpswitch.util.KeyboardUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.Locale;

public class VerifyCodeFragment extends BaseUserDialogFragment {

    private String mobile;
    private String caller;
    private VerifyCodeFragmentBinding binding;
    private CountDownTimer countDownTimer;
    private OnVerifyListener verifyListener;
    private OnCodeChangeListener codeChangeListener;
    private AccountViewModel viewModel;
    /**
     * Read from the sms_code_type argument; only 3 and 4 make verifyRegCode issue a request.
     */
    private int smsCodeType = 1;

    /**
     * Text fields written by applyState; ObservableField lets the data binding pick up each new
     * value.
     */
    public ObservableField<String> titleText = new ObservableField<>();
    public ObservableField<String> subtitleText = new ObservableField<>();
    public ObservableField<String> buttonText = new ObservableField<>();
    public ObservableField<String> tipText = new ObservableField<>();

    private Observer<AccountResult> loginObserver = new Observer<AccountResult>() {
        @Override
        public void onChanged(@Nullable AccountResult accountResult) {
            if (accountResult == null) {
                return;
            }
            // Success restarts the sent state and its countdown. A failure carrying a String shows
            // that text in the error state; other failures change nothing here.
            if (accountResult.isSuccess()) {
                applyState(1, null);
            }
            else if (!accountResult.isSuccess() && accountResult.getData() instanceof String) {
                applyState(3, (String) accountResult.getData());
            }

            // Runs after the generic handling, so a successful verify_reg result first passes
            // through state 1. It then switches to the loading state before the data goes to the
            // listener as its only argument.
            switch (accountResult.getAction()) {
                case "verify_reg":
                    if (accountResult.isSuccess()) {
                        applyState(6, null);
                        verifyListener.onVerify(VerifyCodeFragment.this, accountResult.getData());
                    }
                    break;
                default:
                    break;
            }

        }
    };


    private VerifyCodeView.VerifyCodeInputListener inputListener = new VerifyCodeView.VerifyCodeInputListener() {
        @Override
        public void onInputComplete() {

            // The register and smslogin tags hand the code to the host with the tag as first
            // argument; any other tag verifies inside the dialog.
            if ("register".equals(caller)) {
                applyState(6, null);
                if (verifyListener != null) {
                    verifyListener.onVerify(VerifyCodeFragment.this,
                        "register", binding.verifyCodeView.getEditContent());
                }
            } else if ("smslogin".equals(caller)) {
                applyState(6, null);
                if (verifyListener != null) {
                    verifyListener.onVerify(VerifyCodeFragment.this,
                        "smslogin", binding.verifyCodeView.getEditContent());
                }
            } else {
                verifyRegCode();
            }
            KeyboardUtil.hideKeyboard(binding.clearImage);
            if (codeChangeListener != null) {
                // Integer.valueOf drops leading zeros, so a code of 0123 reaches the listener as
                // 123. It throws NumberFormatException if the content is not a decimal number.
                codeChangeListener.onCodeChanged(Integer.valueOf(binding.verifyCodeView.getEditContent()));
            }
        }

        @Override
        public void onInputChanged() {
            // Editing the code after a submission stops the spinner.
            hideLoading();
        }
    };

    private void verifyRegCode() {
        // Both branches pass verify_reg as the action tag, which loginObserver matches when
        // forwarding a successful result.
        switch (smsCodeType) {
            case 3:
                viewModel.loginWithPhoneCode("verify_reg", getInputCode(), mobile, 3);
                break;
            case 4:
                viewModel.requestPhoneCode(getContext(), "verify_reg", getInputCode(), 3);
                break;
            default:
                break;
        }
    }

    private void requestBindMobileCode() {
        applyState(5, null);
        viewModel.sendVerifyCode(mobile, "bind_mobile");
    }

    private void requestSmsLoginCode() {
        applyState(5, null);
        viewModel.bindWxMobile(getActivity(), mobile, "smslogin");
    }

    private void requestWxBindCode(String caller) {
        applyState(5, null);
        viewModel.requestCaptcha(caller);
    }

    private void requestRegisterCode() {
        applyState(5, null);
        viewModel.bindNewMobile("register", (RxAppCompatActivity) getActivity(), mobile);
    }

    private void setupViewModel() {

        // Counts 60 seconds in 1-second steps. With 59400 ms left, onTick shows 59, since the
        // millisecond value is divided by 1000 as a long.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onFinish() {
                applyState(4, null);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                applyState(2,
                    String.format(Locale.CHINA, "%d s后发送", millisUntilFinished / 1000));
            }
        };

        binding.verifyCodeView.setInputCompleteListener(inputListener);
        // The view model is scoped to the activity, so the dialog shares results with its host.
        // Observers are tied to the view lifecycle and stop with the view.
        if (getActivity() != null) {
            viewModel = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);
            viewModel.resultLiveData.observe(getViewLifecycleOwner(), loginObserver);
            viewModel.loginResultLiveData.observe(getViewLifecycleOwner(), loginObserver);
            viewModel.checkResultLiveData.observe(getViewLifecycleOwner(), loginObserver);
        }
        // Must follow the timer's creation, because state 1 starts it.
        applyState(1, null);
    }

    public static VerifyCodeFragment newInstance(Context context, String phone, String caller) {
        Fragment fragment = Fragment.instantiate(context, VerifyCodeFragment.class.getName());
        Bundle bundle = new Bundle();
        // Keys read back in onCreate; sms_code_type is not set here, so instances made this way
        // keep smsCodeType at its default of 1.
        bundle.putString("tel", phone);
        bundle.putString("caller", caller);
        fragment.setArguments(bundle);
        return (VerifyCodeFragment) fragment;
    }

    /**
     * States are 1 code sent, 2 countdown tick, 3 rejected code, 4 countdown over, 5 and 6 loading
     * with a tip, and 7 tip with loading stopped. Unknown numbers are ignored.
     */
    private void applyState(int state, @Nullable String msg) {
        switch (state) {
            case 1:
                titleText.set("输入验证码");
                subtitleText.set(String.format("已发送：%s", mobile));
                tipText.set(msg == null ? "" : msg);
                countDownTimer.start();
                hideLoading();
                break;
            case 2:
                binding.sendButton.setEnabled(false);
                buttonText.set(msg);
                break;
            case 3:
                titleText.set("请重新输入");
                buttonText.set("获取验证码");
                tipText.set(msg == null ? "" : msg);
                // Clears the input, re-enables sending and cancels the countdown so the user can
                // ask for a new code at once.
                binding.verifyCodeView.clearInput();
                binding.sendButton.setEnabled(true);
                countDownTimer.cancel();
                hideLoading();
                ViewAnimUtil.shake(binding.verifyCodeView);
                break;
            case 4:
                binding.sendButton.setEnabled(true);
                buttonText.set("获取验证码");
                break;
            case 5:
                showLoading();
                tipText.set(msg == null ? "" : msg);
                break;
            case 6:
                showLoading();
                tipText.set(msg == null ? "" : msg);
                break;
            case 7:
                tipText.set(msg == null ? "" : msg);
                hideLoading();
                break;
            default:
                break;

        }
    }

    private void showLoading() {
        binding.backImage.setVisibility(View.VISIBLE);
        ViewAnimUtil.startRotate(binding.backImage);
    }

    private void hideLoading() {
        binding.backImage.clearAnimation();
        binding.backImage.setVisibility(View.GONE);
    }

    public String getInputCode() {
        return binding.verifyCodeView.getEditContent();
    }

    /**
     * Dispatches on the caller tag. bind_wx and verify_origin_mobile share the captcha request,
     * and an unknown or null tag sends nothing.
     */
    public void requestCode() {
        if ("register".equals(caller)) {
            requestRegisterCode();
        } else if ("smslogin".equals(caller)) {
            requestSmsLoginCode();
        } else if ("bind_wx".equals(caller)) {
            requestWxBindCode(caller);
        } else if ("bind_mobile".equals(caller)) {
            requestBindMobileCode();
        } else if ("verify_origin_mobile".equals(caller)) {
            requestWxBindCode(caller);
        }
    }

    public VerifyCodeFragment setVerifyListener(OnVerifyListener verifyListener) {
        this.verifyListener = verifyListener;
        return this;
    }

    public VerifyCodeFragment setCodeChangeListener(OnCodeChangeListener changeListener) {
        this.codeChangeListener = changeListener;
        return this;
    }

    /**
     * The listener hears about the close before the dialog is dismissed.
     */
    public void close() {
        if (verifyListener != null) {
            verifyListener.onClose(this);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // If any step throws, the remaining steps are skipped, including the dismissal itself, and
        // the exception is only printed.
        try {
            viewModel.loginResultLiveData.removeObservers(this);
            viewModel.resultLiveData.removeObservers(this);
            hideLoading();
            countDownTimer.cancel();
            releaseKeyboardManager();
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mobile = bundle.getString("tel");
            caller = bundle.getString("caller");
            // A missing sms_code_type falls back to 1.
            smsCodeType = bundle.getInt("sms_code_type", 1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = VerifyCodeFragmentBinding.inflate(inflater);
        binding.setFragment(this);
        setupViewModel();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.removeObservers(this);
    }

    /**
     * -1 marks that the resting y of the root layout has not been captured yet; the first keyboard
     * event records it.
     */
    private float keyboardY = -1;

    // Lifts the dialog by a third of the keyboard height while the keyboard is shown
    @Override
    public void onKeyboardChange(boolean showKeyboard, int keyboardHeight) {
        if (keyboardY == -1) {
            keyboardY = binding.rootLayout.getY();
        }
        if (showKeyboard) {
            // keyboardHeight / 3 is integer division, so a 1000-pixel keyboard lifts the layout by
            // 333 pixels from the resting y.
            float translationY = keyboardY - keyboardHeight / 3;
            ObjectAnimator.ofFloat(binding.rootLayout, "y", keyboardY, translationY).start();
        } else {
            // Animates from the current y back to the resting position.
            ObjectAnimator.ofFloat(binding.rootLayout, "y", keyboardY).start();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A dialog already visible under the same tag blocks a second show; one that is added but
        // not yet visible does not.
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null && fragment.isVisible()) {
            return;
        }
        super.show(manager, tag);
    }

    public interface OnVerifyListener {
        void onClose(VerifyCodeFragment dialogFragment);

        /**
         * params carry either the caller tag and the code, or a single verify_reg result.
         */
        void onVerify(VerifyCodeFragment verifyCodeFragment, Object... params);
    }

    public interface OnCodeChangeListener {
        void onCodeChanged(int code);
    }
}
