/*
 * Collects a phone number, requests an SMS code for it, then hands the code to a verification
 * dialog that finishes either registration or SMS login. The mode extra (2 or 4) picks the flow.
 * setUpView wires a watcher that calls sendRegisterCode once an 11-digit number validates. The
 * view model answers through resultLiveData, and resultObserver routes each answer by its action
 * string to the code dialog, the account-exists dialog or the error tip. The view model must be
 * created in setUpView before setUpData observes it.
 */
package cn.gallelia.android.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.UserStrings;
import cn.gallelia.android.user.api.RecentLoginStore;
import cn.gallelia.android.user.binding.SmsRegisterBinding;
import cn.gallelia.android.user.screenshot.AccountResult;
import cn.gallelia.android.user.screenshot.PhoneTextWatcher;
import cn.gallelia.android.user.screenshot.ViewAnimUtil;
import cn.gallelia.android.user.viewmodel.AccountViewModel;
import cn.gallelia.common.view.dialog.BWAction;
import cn.gallelia.common.view.dialog.BWDialog;
import cn.gallelia.framework.utils.RfcHandlerHelper;
import cn.gallelia.utils.RegexUtil;

/**
 * 手机验证码界面
 */
public class SMSRegisterActivity extends BaseUserLoginActivity<SmsRegisterBinding> {
  /**
   * Set from the intent in getBundleExtras: 2 means register and 4 means SMS login. Any other
   * value makes sendRegisterCode request nothing.
   */
  private int mode;
  private AccountViewModel viewModel;
  /**
   * Every non-null result first stops the spinner. Results are told apart by action:
   * "send_register" and "send_smslogin" open the code dialog on success, and any other action is
   * ignored after the spinner is hidden.
   */
  private Observer<AccountResult> resultObserver = result -> {
    if (result == null) return;
    hideLoading();
    String action = result.getAction();
    if ("send_register".equals(action)) {
      if (result.isSuccess()) {
        showVerifyCode(result);
      } else {
        // Code 10014 on a register request is answered with a dialog offering SMS login instead of
        // a plain error tip.
        if (result.getCode() == 10014) {
          showAccountExistsDialog();
        } else {
          showError(String.valueOf(result.getMessage()));
        }
      }
    } else if ("send_smslogin".equals(action)) {
      if (result.isSuccess()) {
        showVerifyCode(result);
      } else {
        showError(String.valueOf(result.getMessage()));
      }
    }
  };

  /**
   * mode is sent as the "param" extra and read back in getBundleExtras: 2 registers, 4 logs in with
   * an SMS code.
   */
  public static void start(Context context, int mode) {
    Intent intent = new Intent(context, SMSRegisterActivity.class);
    intent.putExtra("param", mode);
    context.startActivity(intent);
  }

  private void showAccountExistsDialog() {
    new BWDialog.MessageDialogBuilder(this).setMessage("账号已注册，是否去登录该账号")
        .addAction(new BWAction(this, "确定", 2, (dialog, which) -> {
          dialog.dismiss();
          // Confirming requests a code under the "send_smslogin" action, so its result comes back
          // through resultObserver and opens the code dialog in login form.
          viewModel.bindWxMobile(this, bindingView.phoneEdit.getText().toString(), "send_smslogin");
        })).addAction(new BWAction(this, "取消", 2, (dialog, which) -> dialog.dismiss())).show();
  }

  private void hideErrorTip() {
    bindingView.tipsView.setVisibility(View.GONE);
    bindingView.tipsView.setText("");
  }

  public void showError(String message) {
    hideLoading();
    bindingView.tipsView.setVisibility(View.VISIBLE);
    bindingView.tipsView.setText(message);
  }

  private void showVerifyCode(AccountResult result) {
    // resultObserver already checks isSuccess; this guard covers any other caller.
    if (result == null || !result.isSuccess()) {
      return;
    }

    // The request action is mapped to the dialog type, e.g. "send_register" becomes "register"; an
    // unknown action is passed through unchanged.
    String type = result.getAction();
    if ("send_register".equals(type)) {
      type = "register";
    } else if ("send_smslogin".equals(type)) {
      type = "smslogin";
    }
    VerifyCodeFragment fragment = VerifyCodeFragment.newInstance(this, bindingView.phoneEdit.getText().toString(), type);
    fragment.setVerifyListener(new VerifyCodeFragment.OnVerifyListener() {
      @Override
      public void onClose(VerifyCodeFragment fragment) {

      }

      @Override
      public void onVerify(VerifyCodeFragment fragment, Object... extra) {
        // extra[0] carries the type the dialog was opened with and extra[1] the entered code. A
        // "smslogin" code goes to loginWithMobilePassword as its second value; a "register" code
        // goes to loginWithSmsVerify with an empty third argument.
        if (extra != null && extra.length > 0) {
          String loginType = String.valueOf(extra[0]);
          if ("smslogin".equals(loginType)) {
            viewModel.loginWithMobilePassword(SMSRegisterActivity.this, bindingView.phoneEdit.getText().toString(), String.valueOf(extra[1]));
          } else if ("register".equals(loginType)) {
            viewModel.loginWithSmsVerify(SMSRegisterActivity.this, bindingView.phoneEdit.getText().toString(), "", String.valueOf(extra[1]));
          }
        }
      }
    });
    fragment.show(getSupportFragmentManager(), "VerifyCodeFragment");
  }

  public void showLoading() {
    bindingView.progressView.setVisibility(View.VISIBLE);
    ViewAnimUtil.startRotate(bindingView.progressView);
  }

  private void hideLoading() {
    // clearAnimation stops the rotation started in showLoading before the view is hidden.
    bindingView.progressView.clearAnimation();
    bindingView.progressView.setVisibility(View.GONE);
  }

  @Override
  protected int getContentViewLayoutID() {
    return LayoutIds.bw_ac_sms_register;
  }

  @Override
  protected void getBundleExtras(Bundle extras) {
    super.getBundleExtras(extras);
    // getInt returns 0 when the extra is missing, which matches neither mode.
    mode = extras.getInt("param");
  }

  @Override
  protected void setUpView(@LayoutRes int viewID) {
    super.setUpView(viewID);
    bindingView.setActivity(this);
    viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
    bindingView.setCodeState(mode);
    bindingView.phoneEdit.addTextChangedListener(new PhoneTextWatcher() {
      @Override
      public boolean isValid(CharSequence s, int start, int before, int count) {
        return RegexUtil.isMobileSimple(s);
      }

      @Override
      public void onValidated(boolean valid, CharSequence sequence) {
        // Nothing happens until exactly 11 characters are present. For example, a 10-digit entry
        // neither sends nor warns, while an 11-digit one that fails isMobileSimple shakes the
        // field and shows the tip.
        if (sequence == null || sequence.length() != 11) return;
        if (valid) {
          sendRegisterCode();
        } else {
          ViewAnimUtil.shake(bindingView.phoneEdit);
          showError("手机号输入错误");
        }
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field removes any old error tip; non-empty text is passed on to
        // PhoneTextWatcher's own onTextChanged.
        if (TextUtils.isEmpty(s)) {
          hideErrorTip();
        } else {
          super.onTextChanged(s, start, before, count);
        }
      }
    });
  }

  /**
   * Every mode shows the spinner and clears the tip. Mode 2 saves the number and requests a
   * register code; mode 4 requests an SMS-login code.
   */
  public void sendRegisterCode() {
    showLoading();
    hideErrorTip();
    if (mode == 2) {
      // Only the register flow saves the number as the recent login.
      RecentLoginStore.saveRecentLogin(bindingView.phoneEdit.getText().toString());
      viewModel.bindNewMobile("send_register", this, bindingView.phoneEdit.getText().toString());
    } else if (mode == 4) {
      viewModel.bindWxMobile(this, bindingView.phoneEdit.getText().toString(), "send_smslogin");
    }
  }

  @Override
  protected void setUpData(Bundle bundle) {
    super.setUpData(bundle);
    // Observed with this activity as owner, so LiveData delivers results only while it is active;
    // DestroyViewAndThing removes the observers again.
    viewModel.resultLiveData.observe(this, resultObserver);
  }

  @Override
  public boolean isShowToolBar() {
    return true;
  }

  @Override
  protected void DestroyViewAndThing() {
    super.DestroyViewAndThing();
    viewModel.removeObservers(this);
  }


  @Override
  public void openClientService(View view) {
    String remarkText = getResources().getString(UserStrings.bw_login_cs_remark);
    String phone = bindingView.phoneEdit.getText().toString();
    // The remark template is filled with the phone, an empty second value and a flow description.
    // For a mode other than 2 or 4 the template is sent unformatted.
    switch (mode) {
      case 2:
        remarkText = String.format(remarkText, phone, "", "注册，手机号输入界面无法下一步");
        break;
      case 4:
        remarkText = String.format(remarkText, phone, "", "手机号登录，手机号输入界面无法下一步");
        break;
    }
    RfcHandlerHelper.getRfcHandler().openSobot(remarkText, "login");
  }
}
