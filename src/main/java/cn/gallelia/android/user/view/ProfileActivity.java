/*
 * Edits the signed-in user's profile: name, avatar, area and WeChat binding, plus logout and
 * address management. UserInfoViewModel (profileController) loads and saves the profile and
 * supplies the province, city and district lists. AccountViewModel (profileViewModel) handles
 * WeChat and phone binding and reports back through three LiveData streams observed in setUpData.
 * A WeChat authorization started in bindUser returns as a WXtokenModel over EventBus, which
 * setUpView registers for and DestroyViewAndThing unregisters. Avatar images go from the selector
 * dialog through AvatarHandler, which receives onActivityResult and hands the finished path to
 * onFinish for upload.
 */
package cn.gallelia.android.user.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.gallelia.android.model.bean.Area;
import cn.gallelia.android.model.bean.WXtokenModel;
import cn.gallelia.android.model.pojo.AccountErrorModel;
import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.ViewIds;
import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.UserStrings;
import cn.gallelia.android.user.binding.ProfileBindingBase;
import cn.gallelia.android.user.view.dialog.SelectorDialog;
import cn.gallelia.android.user.viewmodel.AccountViewModel;
import cn.gallelia.android.user.viewmodel.UserInfoViewModel;
import cn.gallelia.common.utils.AvatarHandler;
import cn.gallelia.common.utils.permisson.PermissonCallBack;
import cn.gallelia.common.utils.permisson.RequestPermissionUtil;
import cn.gallelia.common.view.dialog.BWAction;
import cn.gallelia.common.view.dialog.BWDialog;
import cn.gallelia.common.widget.wheelview.OptionsPickerView;
import cn.gallelia.framework.constants.LinkAnalysisType;
import cn.gallelia.framework.constants.RemoteConfig;
import cn.gallelia.framework.ui.dialog.CommonDialogFragment;
import cn.gallelia.framework.utils.LinkAnalyzer;
import cn.gallelia.framework.utils.RfcHandlerHelper;
import cn.gallelia.share.WxApiManager;
import cn.gallelia.utils.StringUtils;
import cn.gallelia.utils.ToastUtil;
import cn.gallelia.utils.ViewUtils;

import app.analytics.AppFlags;
import app.net.ApiEndpoints;
import app.wechat.login.WeChatLoginManager;

import java.util.ArrayList;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileActivity extends BwBaseToolBarActivity<ProfileBindingBase>
        implements OptionsPickerView.OnOptionsSelectListener, AvatarHandler.OnFinishListener,
        TextWatcher {
    /**
     * Toolbar right-hand label, looked up in setUpView; its enabled flag is the save gate that
     * setRightTvClick checks.
     */
    private TextView saveTextView;

    /**
     * Constructed directly with this activity and its binding rather than through
     * ViewModelProviders; handles profile load and save, avatar upload, unbinding and the area
     * lists.
     */
    private UserInfoViewModel profileController;
    /**
     * Obtained from ViewModelProviders, so it is scoped to this activity; publishes nickname,
     * mobile and account-error results.
     */
    private AccountViewModel profileViewModel;
    /**
     * Both popups are created lazily on first use, so they stay null until then, hence the null
     * checks in onBackPressed and onPause.
     */
    private SelectorDialog avatarDialog;
    private OptionsPickerView areaPicker;
    private WeChatLoginManager wxLoginHelper;
    private final int darkTextColor = Color.parseColor("#333333");
    private final int hintTextColor = Color.parseColor("#888888");
    /**
     * Filled by nicknameLiveData; while still null or empty, the customer-service message leaves
     * out its WeChat line.
     */
    private String wechatAccount;

    private AvatarHandler avatarHandler;

    /**
     * Routes by error code: 10003 to the phone-bind dialog, 10004 to the WeChat-bind dialog and
     * 10005 to the customer-service dialog; a null model and any other code are ignored.
     */
    private void handleAccountError(AccountErrorModel accountErrorModel) {
        if (accountErrorModel == null) {
            return;
        }
        switch (accountErrorModel.getErrorCode()) {
            case 10003:
                showPhoneBindErrorDialog(accountErrorModel);
                break;
            case 10004:
                showWxBindErrorDialog(accountErrorModel);
                break;
            case 10005:
                showCustomerServiceDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Confirming re-runs phone verification with the mobile and SMS code carried in the error;
     * with a null model only a toast is shown.
     */
    private void showPhoneBindErrorDialog(@Nullable AccountErrorModel accountError) {
        if (accountError == null) {
            ToastUtil.showShortToast(this, UserStrings.bw_user_binderror_wx);
            return;
        }
        CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder();
        builder.setTipRes(UserStrings.bw_user_binderror_tel_tips);
        builder.setButtonTexts(UserStrings.bw_change, UserStrings.bw_unchange);
        builder.setListener(new CommonDialogFragment.DialogClickListener() {
            @Override
            public void BtOkClick(int type) {
                profileViewModel.verifyPhoneLogin(ProfileActivity.this,
                        accountError.getMobile(), accountError.getSmsCode());
            }

            @Override
            public void cancelClick(int type) {
            }
        });
        builder.build().showDefault(getSupportFragmentManager());
    }

    /**
     * Same pattern for the WeChat side: confirming logs in with the openId and WeChat token from
     * the error. Any exception while building or showing the dialog is printed and not rethrown.
     */
    private void showWxBindErrorDialog(@Nullable AccountErrorModel accountError) {
        if (accountError == null) {
            ToastUtil.showShortToast(this, UserStrings.bw_user_binderror_tel);
            return;
        }
        try {
            CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder();
            builder.setTipRes(UserStrings.bw_user_binderror_wx_tips);
            builder.setButtonTexts(UserStrings.bw_change, UserStrings.bw_unchange);
            builder.setListener(new CommonDialogFragment.DialogClickListener() {

                @Override
                public void BtOkClick(int type) {
                    profileViewModel.loginWithWeChat(accountError.getOpenId(),
                            accountError.getWxToken());
                }

                @Override
                public void cancelClick(int type) {

                }
            });
            builder.build().showDefault(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message is the optional WeChat account line followed by one of two texts chosen by
     * RemoteConfig.isCSAvailable(). When customer service is available the cancel button is hidden
     * and OK opens the Sobot chat; otherwise OK does nothing further.
     */
    private void showCustomerServiceDialog() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(wechatAccount)) {
            sb.append("微信号：");
            sb.append(wechatAccount);
        }
        if (RemoteConfig.isCSAvailable()) {
            sb.append(getString(UserStrings.bw_cs_bind));
        } else {
            sb.append(getString(UserStrings.bw_wxcs_bind_error));
        }
        CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder();
        builder.setTip(sb.toString());
        builder.setHideCancel(RemoteConfig.isCSAvailable());
        builder.setButtonTexts(UserStrings.bw_confirm, UserStrings.bw_cancel);
        builder.setListener(new CommonDialogFragment.DialogClickListener() {
            @Override
            public void BtOkClick(int type) {
                if (!RemoteConfig.isCSAvailable()) {
                    return;
                }
                // The chat remark needs the locally stored user's mobile, so with no local user
                // the click does nothing; format arguments are mobile, WeChat account and the
                // course text, in that order.
                if (AppUserInfo.getInstance().getUserFromLocal() != null) {
                    String phoneNumber = AppUserInfo.getInstance().getUserFromLocal().getMobile();
                    String message = String.format(getResources().getString(UserStrings.bw_login_cs_remark), phoneNumber, wechatAccount, getString(UserStrings.wx_bind_error_course));
                    RfcHandlerHelper.getRfcHandler().openSobot(message, "login");
                }
            }

            @Override
            public void cancelClick(int type) {
            }
        });
        builder.build().showDefault(getSupportFragmentManager());
    }

    private void showUnbindWechatDialog() {
        CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder();
        builder.setTitleRes(UserStrings.bw_unbind_wechat_title);
        builder.setTipRes(UserStrings.bw_unbind_wechat_tips);
        builder.setButtonTexts(UserStrings.bw_unbind_wechat_ok, UserStrings.bw_cancel);
        builder.setListener(new CommonDialogFragment.DialogClickListener() {

            @Override
            public void BtOkClick(int type) {
                profileController.unbindWeChat();
            }

            @Override
            public void cancelClick(int type) {
            }
        });
        builder.build().showDefault(getSupportFragmentManager());
    }

    @Override
    public String getRightText() {
        return "保存";
    }

    /**
     * Index from the avatar selector: 0 is the album item and 1 the camera item, matching the
     * addItem order in selectAvatar; other values do nothing.
     */
    private void openPhoto(int selectType) {
        switch (selectType) {
            case 0:
                avatarHandler.pickPhoto();
                break;
            case 1:
                avatarHandler.takePhoto();
                break;
            default:
                break;
        }
    }

    /**
     * Pairs with the register call in setUpView so the destroyed activity stops receiving
     * WXtokenModel events.
     */
    @Override
    protected void DestroyViewAndThing() {
        super.DestroyViewAndThing();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return LayoutIds.bw_ac_profile;
    }

    /**
     * Called from onTextChanged on every edit: an empty name greys out the save label and disables
     * it, and any text restores the dark color and enables it.
     */
    public void updateSaveButtonState() {
        if (TextUtils.isEmpty(bindingView.nameInput.getText())) {
            saveTextView.setTextColor(hintTextColor);
            saveTextView.setEnabled(false);
        } else {
            saveTextView.setTextColor(darkTextColor);
            saveTextView.setEnabled(true);
        }
    }

    public void showAreaPickerView() {
        ViewUtils.hideSoftInput(this, bindingView.areaText);
        areaPicker.show();
    }

    /**
     * The binding's enabled flag picks the branch: when set, the user is asked to unbind;
     * otherwise a WeChat login request is sent. Setting wxAuthScene to 2 tags the request as
     * coming from this screen so that onEventSelect accepts the returned token.
     */
    public void bindUser(View view) {
        if (bindingView.getEnabled()) {
            showUnbindWechatDialog();
        } else {
            AppFlags.wxAuthScene = 2;
            WxApiManager.getInstance().sendLoginRequest();
        }
    }

    public void managerAddress(View view) {
        LinkAnalyzer.getInstance().analyze(this, ApiEndpoints.addressListUrl, LinkAnalysisType.WEB);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        avatarHandler.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Each back press closes one level: an open area picker first, then an open avatar dialog, and
     * only when neither is showing does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (areaPicker != null && areaPicker.isShowing()) {
            areaPicker.dismiss();
            return;
        }
        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean isShowUnderLine() {
        return true;
    }

    /**
     * Delivered on the main thread. It returns unless wxAuthScene is 2 (set in bindUser), so
     * tokens from other login flows are ignored; otherwise the code goes to handleWeChatAuthCode
     * with 0 as the last argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSelect(final WXtokenModel wxTokenModel) {
        if (AppFlags.wxAuthScene != 2) {
            return;
        }
        // The helper is created before the null check, so it exists even when the event carries no
        // model.
        if (wxLoginHelper == null) {
            wxLoginHelper = new WeChatLoginManager(this);
        }
        if (wxTokenModel == null) {
            return;
        }
        profileViewModel.handleWeChatAuthCode(this, wxTokenModel.getWx_code(), 0);
    }

    @Override
    public void onFinish(String endPointPath) {
        profileController.uploadAvatar(endPointPath);
    }

    /**
     * Confirming clears the stored user info and closes this screen; cancel only dismisses the
     * dialog.
     */
    public void onLogoutClick(View view) {
        new BWDialog.MessageDialogBuilder(this)
                .setMessage("是否确认退出？")
                .addAction(new BWAction(this,
                        UserStrings.bw_cancel,
                        2,
                        (dialog, index) -> dialog.dismiss()))
                .addAction(new BWAction(this,
                        UserStrings.bw_confirm,
                        0,
                        (dialog, index) -> {
                            dialog.dismiss();
                            AppUserInfo.getInstance().clearUserInfo();
                            finish();
                        }))
                .show();
    }

    /**
     * Turns the picked indices into a hyphen-joined label and keeps the district's getC value as
     * the view tag. Example: indices (0,1,2) read provinces[0], cities[0][1] and
     * districts[0][1][2]; names "A", "B", "C" give "A-B-C", and an empty city name gives "A-C". If
     * any list is missing, nothing changes.
     */
    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        if (profileController.getProvinces() == null || profileController.getCities() == null || profileController.getDistricts() == null) {
            return;
        }
        String provinceName = profileController.getProvinces().get(options1).getN();
        String cityName = profileController.getCities().get(options1).get(options2).getN();
        Area district = profileController.getDistricts().get(options1).get(options2).get(options3);
        String districtName = district.getN();
        StringBuilder areaAddress = new StringBuilder();
        if (!StringUtils.isEmpty(provinceName)) {
            areaAddress.append(provinceName).append("-");
        }
        if (!StringUtils.isEmpty(cityName)) {
            areaAddress.append(cityName).append("-");
        }
        if (!StringUtils.isEmpty(districtName)) {
            areaAddress.append(districtName).append("-");
        }
        // Drops the hyphen left after the last non-empty part; when all three parts are empty the
        // builder stays empty and nothing is removed.
        if (areaAddress.length() > 0) {
            areaAddress.deleteCharAt(areaAddress.length() - 1);
        }
        bindingView.areaText.setText(areaAddress.toString());
        bindingView.areaText.setTag(district.getC());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (areaPicker != null && areaPicker.isShowing()) {
            areaPicker.dismiss();
        }
        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.dismiss();
        }
    }

    /**
     * Ignored while the label is disabled, which is while the name field is empty.
     */
    @Override
    public void setRightTvClick() {
        if (!saveTextView.isEnabled()) {
            return;
        }
        profileController.saveProfile();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSaveButtonState();
    }

    /**
     * Creates both view models and starts the profile load. A mobile emission shows the "WeChat
     * account bound" toast and reloads the profile, whatever value it carries.
     */
    @Override
    protected void setUpData(Bundle savedInstanceState) {
        super.setUpData(savedInstanceState);
        profileController = new UserInfoViewModel(this, bindingView);
        profileViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        profileController.loadUserProfile();
        profileViewModel.nicknameLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                wechatAccount = s;
            }
        });
        profileViewModel.mobileLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                ToastUtil.showShortToast(ProfileActivity.this, "微信账号已绑定");
                profileController.loadUserProfile();
            }
        });
        profileViewModel.accountErrorLiveData.observe(this, new Observer<AccountErrorModel>() {
            @Override
            public void onChanged(@Nullable AccountErrorModel accountErrorModel) {
                handleAccountError(accountErrorModel);
            }
        });

    }

    /**
     * Sets this activity as the layout's profile handler and creates AvatarHandler with this
     * activity as its finish listener.
     */
    @Override
    protected void setUpView(@LayoutRes int rootViewId) {
        super.setUpView(rootViewId);
        EventBus.getDefault().register(this);
        setTitle("个人信息");
        bindingView.setProfile(this);
        avatarHandler = new AvatarHandler(this, this);
        saveTextView = this.findViewById(ViewIds.toolbar_tv_right);
        bindingView.nameInput.addTextChangedListener(this);
    }

    /**
     * The picker is built only on the first call: the three lists are set only if all are present,
     * and the initial selection comes from the controller's indices. Later calls reuse the same
     * picker and its data.
     */
    public void showArea(View view) {
        if (areaPicker == null) {
            areaPicker = new OptionsPickerView.Builder(this, this).setTitleText("城市选择").build();
            ArrayList<Area> ps = profileController.getProvinces();
            ArrayList<ArrayList<Area>> cs = profileController.getCities();
            ArrayList<ArrayList<ArrayList<Area>>> ds = profileController.getDistricts();
            if (ps != null && cs != null && ds != null) {
                areaPicker.setPicker(ps, cs, ds);
            }
            areaPicker.setSelectOptions(profileController.getProvinceIndex(), profileController.getCityIndex(), profileController.getDistrictIndex());
        }
        showAreaPickerView();
    }

    /**
     * The dialog and its two items are created once, but the permission table (storage and camera,
     * each with its rationale string) and the listener are rebuilt on every call.
     */
    public void selectAvatar(View view) {
        ViewUtils.hideSoftInput(this, view);
        if (avatarDialog == null) {
            avatarDialog = new SelectorDialog(this);
            avatarDialog.addItem("打开相册");
            avatarDialog.addItem("拍摄");
        }
        Hashtable<String, Integer> hashtable = new Hashtable<>();
        hashtable.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, UserStrings.fr_permisson_write);
        hashtable.put(Manifest.permission.CAMERA, UserStrings.fr_permisson_camera);
        avatarDialog.setListener(new SelectorDialog.SelectorListener() {
            @Override
            public void onCanceled(SelectorDialog dialog) {
                avatarDialog.dismiss();
            }

            @Override
            public void onSelect(final int i, SelectorDialog dialog) {
                // openPhoto runs from the permission callback with the chosen index; the dialog is
                // dismissed right after the request is made, without waiting for the result.
                RequestPermissionUtil.requestPermission(ProfileActivity.this, hashtable, new PermissonCallBack() {
                    @Override
                    public void requestPermissionCallBack(Hashtable<String, Integer> mhashTable) {
                        openPhoto(i);
                    }
                });
                avatarDialog.dismiss();
            }
        });
        avatarDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
