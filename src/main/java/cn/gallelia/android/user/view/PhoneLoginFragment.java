/*
 * Hosts the phone login screen with an SMS tab and a password tab, an agreement checkbox and a
 * WeChat login entry. onCreate reads the type and preferred login type from the arguments, and
 * initViews picks the starting tab from them and registers click handlers and a soft-keyboard
 * listener. onClick switches tabs, saves the checkbox state through UserProfile, and forwards
 * WeChat login to UserIntelligentLoginActivity only while the agreement is checked.
 * onKeyboardChange slides the form container up when the keyboard opens and back down when it
 * closes. The keyboard manager is created with the view and released in onDestroyView.
 */
package cn.gallelia.android.user.view;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import cn.gallelia.android.model.bean.UserProfile;
import cn.gallelia.android.user.ViewIds;
import cn.gallelia.android.user.binding.FragmentPhoneLoginBinding;
import cn.gallelia.android.user.viewmodel.AccountViewModel;
import cn.gallelia.common.utils.keyboard.SoftKeyBroadManager;

/**
 * 手机号登录
 */

public class PhoneLoginFragment extends Fragment implements View.OnClickListener, SoftKeyBroadManager.KeyBoardListener {
    private FragmentPhoneLoginBinding binding;
    private AccountViewModel viewModel;
    /**
     * Read from the "type" argument, passed to the login views as their footer setting, and reset
     * to 0 by resetToDefaultTab.
     */
    private int type;
    private int loginType;
    private SoftKeyBroadManager keyBoardManager;
    //登陆布局距离顶部的原始距离
    private int originalTopMargin = -1;

    /**
     * Selects the password tab and hands type to the password view's footer; the SMS view's footer
     * is left as it was.
     */
    private void showPwdLogin() {
        binding.passwordTab.setSelected(true);
        binding.smsTab.setSelected(false);
        binding.smsLoginView.setVisibility(View.GONE);
        binding.passwordLoginView.setVisibility(View.VISIBLE);
        binding.passwordLoginView.setFooterPrint(type);
    }

    /**
     * Selects the SMS tab and hands type to the SMS view's footer only.
     */
    private void showSmsLogin() {
        binding.smsTab.setSelected(true);
        binding.passwordTab.setSelected(false);
        binding.smsLoginView.setVisibility(View.VISIBLE);
        binding.passwordLoginView.setVisibility(View.GONE);
        binding.smsLoginView.setFooterPrint(type);
    }

    /**
     * Does nothing when the fragment is hosted by any other activity.
     */
    private void openIntelligentLogin() {
        if (getActivity() instanceof UserIntelligentLoginActivity) {
            (((UserIntelligentLoginActivity) getActivity())).startWeChatLogin();
        }
    }

    private void initViews() {
        initKeyBoardManager();
        binding.smsTab.setOnClickListener(this);
        binding.passwordTab.setOnClickListener(this);
        binding.registerText.setOnClickListener(this);
        binding.smsContainer.setOnClickListener(this);
        binding.agreeCheckBox.setOnClickListener(this);

        // The password tab opens first for type 0 with preferred login type 1, or for type 3.
        // Every other combination, including missing arguments where both are 0, starts on SMS.
        if (type == 0 && loginType == 1) {
            showPwdLogin();
        } else if (type == 3) {
            showPwdLogin();
        } else {
            showSmsLogin();
        }
    }

    /**
     * 恢复默认状态
     */
    public void resetToDefaultTab() {
        // With no view yet only type is reset, so the next initViews starts on SMS unless
        // loginType is 1. With a view, both footers are updated, unlike showSmsLogin.
        type = 0;
        if (binding != null) {
            binding.smsTab.setSelected(true);
            binding.passwordTab.setSelected(false);
            binding.smsLoginView.setVisibility(View.VISIBLE);
            binding.passwordLoginView.setVisibility(View.GONE);
            binding.smsLoginView.setFooterPrint(type);
            binding.passwordLoginView.setFooterPrint(type);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.sms_login) {
            showSmsLogin();
        } else if (id == ViewIds.pwd_login) {
            showPwdLogin();
        } else if (id == ViewIds.bt_wechat_login) {
            // WeChat login proceeds only with the agreement checked; otherwise a toast asks for
            // it.
            if (binding.agreeCheckBox.isChecked()) {
                openIntelligentLogin();
            } else {
                Toast.makeText(getActivity(), "请勾选用户协议", Toast.LENGTH_SHORT).show();
            }
        } else if (id == ViewIds.checkbox) {
            if (binding.agreeCheckBox.isChecked()) {
                // Persists the checkbox state on every click.
                UserProfile.saveXuank(true);
            } else {
                UserProfile.saveXuank(false);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments both fields stay 0, which selects the SMS tab.
        if (args != null) {
            type = args.getInt("type");
            loginType = args.getInt("preference_logintype");
        }
        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the container argument is not used here.
        binding = FragmentPhoneLoginBinding.inflate(inflater);
        initViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes this fragment's observers from the view model and stops listening for keyboard
        // changes when the view goes away.
        viewModel.removeObservers(this);
        releaseKeyBoardManager();
    }

    @Override
    public void onKeyboardChange(boolean isVisible, int height) {
        if (originalTopMargin == -1) {
            //记录其实距离的margin值
            originalTopMargin = ((RelativeLayout.LayoutParams) binding.smsContainer.getLayoutParams()).topMargin;
        }
        //软键盘弹出时上移登录布局，收起时还原
        if (isVisible) {
            // Moves up by a quarter of the keyboard height: with a margin of 200 and a keyboard of
            // 800, the top margin animates from 200 to 0 over 300 ms while rootLayout is hidden.
            ValueAnimator animator = ValueAnimator.ofInt(originalTopMargin, originalTopMargin - height / 4);
            animator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.smsContainer.getLayoutParams();
                    params.setMargins(0, value, 0, 0);
                    binding.smsContainer.setLayoutParams(params);
                }
            });
            animator.start();
            binding.rootLayout.setVisibility(View.GONE);
        } else {
            // Starts from the current margin and returns to the recorded original, then shows
            // rootLayout again.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.smsContainer.getLayoutParams();
            int margin = params.topMargin;
            ValueAnimator animator = ValueAnimator.ofInt(margin, originalTopMargin);
            animator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.smsContainer.getLayoutParams();
                    params.setMargins(0, value, 0, 0);
                    binding.smsContainer.setLayoutParams(params);
                }
            });
            animator.start();
            binding.rootLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void initKeyBoardManager() {
        keyBoardManager = new SoftKeyBroadManager(getActivity());
        keyBoardManager.setKeyBoardListener(this);
    }

    protected void releaseKeyBoardManager() {
        // Must follow initKeyBoardManager, since keyBoardManager is created there; it destroys the
        // manager, then clears its listener.
        keyBoardManager.destroy();
        keyBoardManager.setKeyBoardListener(null);
    }
}
