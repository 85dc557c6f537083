/*
 * Entry screen offering WeChat login, partner-channel login, phone login and registration. Clicks
 * go through onClick, which clears the view model's exchange mode each time and sets it only for
 * the partner button before starting WeChat login. Both WeChat paths require the agreement
 * checkbox to be checked. Phone login opens UserIntelligentLoginActivity as a first-time phone
 * login. When FrameworkApplication reports the app in the foreground, a spinner of preset accounts
 * is also shown, and picking one starts an account login.
 */
package cn.gallelia.android.user.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.ViewIds;
import cn.gallelia.android.user.binding.ProfileFormBinding;
import cn.gallelia.framework.ui.base.FrameworkApplication;

import app.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面，登录方式入口：微信登录/手机号登录
 */
public class UserSimpleLoginActivity extends BaseUserLoginActivity<ProfileFormBinding> implements View.OnClickListener {
  public static void start(Context context, String actionUrl) {
    Intent intent = new Intent(context, UserSimpleLoginActivity.class);
    intent.putExtra("param_action_url", actionUrl);
    context.startActivity(intent);
  }

  /**
   * Bound in setUpView and released in DestroyViewAndThing.
   */
  private Unbinder unbinder;
  /**
   * Assigned in setUpView after the listeners are set; onClick reads it, so clicks must arrive
   * after setUpView.
   */
  AppCompatCheckBox agreementCheckBox;

  @Override
  protected void DestroyViewAndThing() {
    super.DestroyViewAndThing();
    unbinder.unbind();
  }

  private void openPhoneLogin() {
    // loginType 1 and footprint 0 open the phone fragment with a back button and log a first
    // login.
    UserIntelligentLoginActivity.start(this, 1, 0);
  }

  private void bindClickListeners() {
    findViewById(ViewIds.iv_close).setOnClickListener(this);
    findViewById(ViewIds.bt_wx_login).setOnClickListener(this);
    findViewById(ViewIds.bt_register).setOnClickListener(this);
    findViewById(ViewIds.bt_phone_login).setOnClickListener(this);
    findViewById(ViewIds.tvChannelRegister).setOnClickListener(this);
    // The checkbox gets this listener too, so a tap on it reaches onClick and clears exchange mode
    // but starts nothing.
    findViewById(ViewIds.checkbox).setOnClickListener(this);
  }

  private void setUpAccountSpinner() {
    bindingView.spinnerCountry.setVisibility(View.VISIBLE);
    List<String> accounts = new ArrayList<>();
    // Position 0 is a prompt row with no case in onItemSelected, so selecting it starts no login.
    accounts.add("选择登录账号");
    accounts.add("线上: 10000000001");
    accounts.add("测试: 10000000002");
    accounts.add("通用: 10000000003");
    accounts.add("测试: 10000000004");
    accounts.add("测试: 10000000005");
    accounts.add("测试: 10000000006");
    accounts.add("正式: 10000000007");
    accounts.add("测试: 10000000008");
    accounts.add("测试: 10000000009");
    bindingView.spinnerCountry.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, accounts) {
      @Override
      public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Drop-down rows get a white background; the closed spinner keeps the adapter's default
        // look.
        View view = super.getDropDownView(position, convertView, parent);
        view.setBackgroundColor(Color.WHITE);
        return view;
      }
    });
    bindingView.spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each position from 1 to 9 maps to one preset account, and the login starts on selection
        // with no confirm step.
        switch (position) {
          case 1:
            loginViewModel.loginWithAccount(UserSimpleLoginActivity.this, 0, "10000000001", "PASSWORD_1", "", "");
            break;
          case 2:
            loginViewModel.loginWithAccount(UserSimpleLoginActivity.this, 0, "10000000002", "PASSWORD_2", "", "");
            break;
          case 3:
            loginViewModel.loginWithAccount(UserSimpleLoginActivity.this, 0, "10000000003", "PASSWORD_3", "", "");
            break;
          case 4:
            loginViewModel.loginWithAccount(UserSimpleLoginActivity.this, 0, "10000000004", "PASSWORD_4", "", "");
            break;
          case 5:
            loginViewModel.loginWithAccount(UserSimpleLoginActivity.this, 0, "10000000005", "PASSWORD_5", "", "");
            break;
          case 6:
            loginViewModel.loginWithAccount(UserSimpleLoginActivity.this, 0, "10000000006", "PASSWORD_6", "", "");
            break;
          case 7:
            loginViewModel.loginWithAccount(UserSimpleLoginActivity.this, 0, "10000000007", "PASSWORD_7", "", "");
            break;
          case 8:
            loginViewModel.loginWithAccount(UserSimpleLoginActivity.this, 0, "10000000008", "PASSWORD_4", "", "");
            break;
          case 9:
            loginViewModel.loginWithAccount(UserSimpleLoginActivity.this, 0, "10000000009", "PASSWORD_6", "", "");
            break;
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
  }

  @Override
  protected int getContentViewLayoutID() {
    return LayoutIds.act_login;
  }

  @Override
  public void onClick(View view) {
    // Reset on every click so a partner flag set by an earlier tap does not carry over into a
    // later WeChat login.
    loginViewModel.setExchangeMode(false);
    int id = view.getId();
    if (id == ViewIds.iv_close) {
      onBackPressed();
    } else if (id == ViewIds.bt_wx_login) {
      if (agreementCheckBox.isChecked()) {
        startWeChatLogin();
      } else {
        Toast.makeText(this, "请勾选用户协议", Toast.LENGTH_SHORT).show();
      }
    } else if (id == ViewIds.tvChannelRegister) {
      if (agreementCheckBox.isChecked()) {
        Analytics.logGoto("partners_loginbtn_click", null);
        // The flag is set before startWeChatLogin so that this login runs in exchange mode.
        loginViewModel.setExchangeMode(true);
        startWeChatLogin();
      } else {
        Toast.makeText(this, "请勾选用户协议", Toast.LENGTH_SHORT).show();
      }
    } else if (id == ViewIds.bt_register) {
      goRegister();
    } else if (id == ViewIds.bt_phone_login) {
      openPhoneLogin();
    }
  }

  @Override
  protected void setUpView(int viewID) {
    super.setUpView(viewID);
    unbinder = ButterKnife.bind(this);
    // The account spinner is set up only when the application reports being in the foreground.
    if (FrameworkApplication.Companion.isForeground()) {
      setUpAccountSpinner();
    }
    bindClickListeners();
    agreementCheckBox = findViewById(ViewIds.checkbox);
  }

  @Override
  public boolean isShowToolBar() {
    return false;
  }

  @Override
  protected void setUpData(Bundle bundle) {
    super.setUpData(bundle);
  }
}
