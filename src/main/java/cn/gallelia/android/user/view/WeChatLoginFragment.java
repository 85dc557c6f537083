/*
 * Login page that shows the locally stored user's photo and name, and lets the user continue with
 * WeChat or switch to phone login. Every click first requires the agreement checkbox. The actual
 * actions are delegated to UserIntelligentLoginActivity, so in any other host activity the clicks
 * do nothing after that check.
 */
package cn.gallelia.android.user.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import cn.gallelia.android.model.bean.UserBean;
import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.ViewIds;
import cn.gallelia.android.user.binding.UserInfoBinding;
import cn.gallelia.android.user.binding.WeChatLoginBinding;
import cn.gallelia.image.GlideImageLoader;

public class WeChatLoginFragment extends Fragment implements View.OnClickListener {


    private WeChatLoginBinding binding;
    private AppCompatCheckBox agreementCheck;

    public void resetState() {
    }


    private void bindViews() {
        binding.tvTitle.setOnClickListener(this);
        binding.btnLogin.setOnClickListener(this);
        agreementCheck = binding.cbAgree;
        bindUserInfo(binding.layoutUserInfo);
    }

    private void bindUserInfo(UserInfoBinding infoBinding) {
        // With no stored user, the info views keep their layout defaults.
        UserBean userBean = AppUserInfo.getInstance().getUserFromLocal();
        if (userBean == null) {
            return;
        }
        String photo = userBean.getPhoto();
        String name = userBean.getName();
        GlideImageLoader.loadRoundedImage(getActivity(),
            infoBinding.logo, photo, 100, 0, 0);
        infoBinding.name.setText(name);
        infoBinding.tip.setText("微信授权登录");
    }

    private void launchWxLogin() {
        if (getActivity() instanceof UserIntelligentLoginActivity) {
            ((UserIntelligentLoginActivity) getActivity()).startWeChatLogin();
        }
    }

    @Override
    public void onClick(View v) {
        // Checked before the view id, so neither button acts until the agreement is ticked.
        if (!agreementCheck.isChecked()) {
            Toast.makeText(getActivity(), "请勾选用户协议", Toast.LENGTH_SHORT).show();
            return;
        }
        int id = v.getId();
        // Compares against ViewIds constants; an id matching neither does nothing.
        if (id == ViewIds.bt_phone_login) {
            if (getActivity() instanceof UserIntelligentLoginActivity) {
                ((UserIntelligentLoginActivity) getActivity()).switchFragment();
            }
        } else if (id == ViewIds.bt_wx_login) {
            launchWxLogin();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindViews needs the binding, so it runs right after inflation and before the root is
        // returned.
        binding = WeChatLoginBinding.inflate(inflater);
        bindViews();
        return binding.getRoot();
    }

}
