/*
 * Hosts the phone-login and WeChat-login fragments in one container and picks between them from
 * two intent extras. loginType 2 shows WeChat, and 1 or 3 shows phone. footprint 0 marks a first
 * login: it shows the back button and logs "首次登录"; any other value hides the button and logs
 * "二次登录". Fragments are cached in fields and looked up by tag, so showFragment resets a fragment
 * already in place instead of replacing it. onNewIntent drops the caches and the tagged phone
 * fragment before reading the new extras, so the phone fragment is rebuilt with fresh arguments.
 */
package cn.gallelia.android.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.ViewIds;
import cn.gallelia.android.user.binding.BackRegisterBaseBinding;

import app.analytics.Analytics;

public class UserIntelligentLoginActivity extends BaseUserLoginActivity<BackRegisterBaseBinding> implements View.OnClickListener {
  /**
   * Read from "logintype"; it is 0 when absent, which shows no fragment.
   */
  private int loginType;
  private Fragment phoneFragment;
  private Fragment wechatFragment;
  /**
   * Read from "footerprint"; 0 marks a first login.
   */
  private int footprint;

  public static void start(Context context, int loginType, int footprint) {
    Intent intent = new Intent(context, UserIntelligentLoginActivity.class);
    intent.putExtra("logintype", loginType);
    intent.putExtra("footerprint", footprint);
    context.startActivity(intent);
  }

  private Fragment getPhoneFragment() {
    if (phoneFragment == null) {
      Bundle bundle = new Bundle();
      // Arguments are fixed at creation from the current footprint and loginType, e.g. loginType 3
      // gives preference_logintype 1 and loginType 1 gives 2. The cached instance keeps them until
      // onNewIntent clears the field.
      bundle.putInt("type", footprint);
      bundle.putInt("preference_logintype", loginType == 3 ? 1 : 2);
      phoneFragment = Fragment.instantiate(this, PhoneLoginFragment.class.getName(), bundle);
    }
    return phoneFragment;
  }

  private Fragment getWeChatFragment() {
    if (wechatFragment == null) {
      wechatFragment = Fragment.instantiate(this, WeChatLoginFragment.class.getName());
    }
    return wechatFragment;
  }

  @Override
  protected int getContentViewLayoutID() {
    return LayoutIds.act_login_intelligent;
  }

  @Override
  public boolean isShowToolBar() {
    return false;
  }

  @Override
  protected void setUpView(int viewID) {
    super.setUpView(viewID);
    Intent intent = getIntent();
    // handleIntent must run before the analytics step because it sets footprint.
    handleIntent(intent);
    if (footprint == 0) {
      Analytics.logLoginStep("首次登录");
    } else {
      Analytics.logLoginStep("二次登录");
    }
    bindingView.btRegister.setOnClickListener(this);
  }

  private void handleIntent(Intent intent) {
    footprint = intent.getIntExtra("footerprint", 0);
    if (footprint == 0) {
      bindingView.back.setVisibility(View.VISIBLE);
      bindingView.back.setOnClickListener(this);
    } else {
      bindingView.back.setVisibility(View.INVISIBLE);
    }
    loginType = intent.getIntExtra("logintype", 0);
    if (loginType == 2) {
      showFragment("wechat");
    } else if (loginType == 1 || loginType == 3) {
      showFragment("phone");
    }
  }


  @SuppressWarnings("ConstantConditions")
  public void showFragment(@Nullable String fragmentTag) {
    if (TextUtils.isEmpty(fragmentTag)) return;
    FragmentManager manager = getSupportFragmentManager();
    if (manager == null) return;
    Fragment fragment = null;
    if ("phone".equals(fragmentTag)) {
      fragment = manager.findFragmentByTag("phone");
    } else if ("wechat".equals(fragmentTag)) {
      fragment = manager.findFragmentByTag("wechat");
    }
    // A fragment already added is reset to its starting state rather than replaced.
    if (fragment != null && fragment.isAdded()) { // 如果已经显示了fragment
      if (fragment instanceof WeChatLoginFragment) {
        ((WeChatLoginFragment) fragment).resetState();
        return;
      }else if (fragment instanceof PhoneLoginFragment){
        ((PhoneLoginFragment) fragment).resetToDefaultTab();
        return;
      }
    }
    FragmentTransaction transaction = manager.beginTransaction();
    if ("phone".equals(fragmentTag)) {
      // A fragment the manager still holds under the tag is reused before a new one is built.
      Fragment referFragment = manager.findFragmentByTag("phone");
      if (referFragment == null) {
        referFragment = getPhoneFragment();
      }
      transaction.replace(ViewIds.content, referFragment, "phone");
    } else if ("wechat".equals(fragmentTag)) {
      Fragment referFragment = manager.findFragmentByTag("wechat");
      if (referFragment == null) {
        referFragment = getWeChatFragment();
      }
      transaction.replace(ViewIds.content, referFragment, "wechat");
    }
    // After onSaveInstanceState a commit would throw, so the transaction is left uncommitted
    // instead.
    if (!isOnSaveInstanceInvoked()) transaction.commit();
  }

  public void switchFragment() {
    FragmentManager manager = getSupportFragmentManager();
    // Anything other than a PhoneLoginFragment, including an empty container, switches to the
    // phone fragment.
    Fragment content = manager.findFragmentById(ViewIds.content);
    if (content instanceof PhoneLoginFragment) {
      manager.beginTransaction().replace(ViewIds.content, getWeChatFragment()).commit();
    } else {
      manager.beginTransaction().replace(ViewIds.content, getPhoneFragment()).commit();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The failure step is logged after super has handled the back press.
    Analytics.logLoginStep("失败");
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == ViewIds.bt_register) {
      goRegister();
    } else if (id == ViewIds.back) {
      finish();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Clearing the caches makes the getters build new fragments from the new intent's extras. The
    // old tagged phone fragment is removed at once with commitNow, so showFragment does not find
    // it and reset it instead of replacing it.
    wechatFragment = null;
    phoneFragment = null;
    FragmentManager manager = getSupportFragmentManager();
    Fragment oldPhone = manager.findFragmentByTag("phone");
    if (oldPhone != null && !isOnSaveInstanceInvoked()) {
      manager.beginTransaction().remove(oldPhone).commitNow();
    }
    handleIntent(intent);
  }
}
