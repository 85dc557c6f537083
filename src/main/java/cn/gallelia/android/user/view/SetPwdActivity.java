/*
 * Resets a password for the phone number passed as the "tel" extra. The user requests an SMS code,
 * then enters it with a new password, and the view model reports back through two LiveData
 * streams. resultLiveData answers code requests: on failure it stops the countdown, otherwise it
 * shows the sent-to tip and starts the countdown. Any value on passwordLiveData ends the screen
 * through finishAfterReset. A single 60-second CountDownTimer keeps the send button disabled
 * between requests and is cancelled when the screen finishes or is torn down.
 */
package cn.gallelia.android.user.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.ResourceIds;
import cn.gallelia.android.user.UserStrings;
import cn.gallelia.android.user.binding.SetPwdBinding;
import cn.gallelia.android.user.screenshot.AccountResult;
import cn.gallelia.android.user.viewmodel.AccountViewModel;
import cn.gallelia.framework.constants.RemoteConfig;
import cn.gallelia.framework.utils.RfcHandlerHelper;
import cn.gallelia.utils.ToastUtil;
import cn.gallelia.utils.ViewUtils;

public class SetPwdActivity extends BwBaseToolBarActivity<SetPwdBinding> {
  private AccountViewModel viewModel;
  /**
   * Phone number from the intent, used for the SMS request, the reset call, the sent-to tip and
   * the support remark.
   */
  private String tel;
  private EditText passwordInput;
  private EditText confirmInput;
  private ImageView eyeIcon;
  /**
   * Counts down 60 seconds in one-second ticks. The label shows whole seconds left, e.g. 42500 ms
   * remaining gives 42500 / 1000 = 42 and reads "42s后重新获取".
   */
  private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
    @Override
    public void onFinish() {
      // Re-enables the button that startCountdown disabled.
      bindingView.sendButton.setEnabled(true);
      bindingView.sendButton.setText("重新获取");
    }

    @Override
    public void onTick(long millisUntilFinished) {
      bindingView.sendButton.setText(millisUntilFinished / 1000 + "s后重新获取");
    }
  };

  @Override
  protected void DestroyViewAndThing() {
    super.DestroyViewAndThing();
    cancelCountdown();
    viewModel.resultLiveData.removeObservers(this);
    viewModel.passwordLiveData.removeObservers(this);
  }

  public void cancelCountdown() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
  }

  public void eyeClick(View view) {
    boolean isSelected = eyeIcon.isSelected();
    // Changing the transformation method moves the cursor, so the selection end is saved and
    // restored afterwards if it still lies within the text.
    int position = passwordInput.getSelectionEnd();
    // A selected icon means the password is currently shown: clicking then hides it, otherwise it
    // reveals it.
    if (isSelected) {
      eyeIcon.setImageResource(ResourceIds.bw_ic_eye_closed);
      passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    } else {
      eyeIcon.setImageResource(ResourceIds.bw_ic_eye_open);
      passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }
    eyeIcon.setSelected(!isSelected);
    if (!TextUtils.isEmpty(passwordInput.getText()) && position >= 0 && position <= passwordInput.getText().length()) {
      passwordInput.setSelection(position);
    }
  }

  @Override
  protected void getBundleExtras(Bundle extras) {
    super.getBundleExtras(extras);
    tel = extras.getString("tel");
  }

  @Override
  protected int getContentViewLayoutID() {
    return LayoutIds.bw_ac_set_pwd;
  }

  public void openClientService(View view) {
    // When support is unavailable, only a toast is shown and no chat opens.
    if (!RemoteConfig.isCSAvailable()) {
      ToastUtil.showShortToast(this, UserStrings.bw_cs_unavailable);
      return;
    }
    String remarkText = String.format(getResources().getString(UserStrings.bw_login_cs_remark),
        tel, "", "手机号码重置密码出错");
    RfcHandlerHelper.getRfcHandler().openSobot(remarkText, "login");
  }

  public void finishAfterReset() {
    cancelCountdown();
    ToastUtil.showShortToast(this, "密码重置成功");
    finish();
  }

  public void resetPwd(View view) {
    // The second value comes from codeEdit, the field held in confirmInput.
    viewModel.setNewPassword(this, tel, passwordInput.getText().toString(), confirmInput.getText().toString());
  }

  public void send(View view) {
    bindingView.telText.setText("");
    // The countdown starts before the request is sent. showCodeSent calls startCountdown again
    // when the code is sent.
    startCountdown();
    viewModel.requestPasswordSms(this, tel);
  }

  @Override
  protected void setUpData(Bundle bundle) {
    super.setUpData(bundle);
    // A failed request stops the countdown, so the code can be asked for again, and shows why.
    viewModel.resultLiveData.observe(this, new Observer<AccountResult>() {
      @Override
      public void onChanged(@Nullable AccountResult accountResult) {
        // cancel does not call onFinish on its own, so it is called directly to re-enable the
        // button with the retry label.
        if (accountResult != null && !accountResult.isSuccess()) {
          cancelCountdown();
          countDownTimer.onFinish();
          ToastUtil.showShortToast(SetPwdActivity.this, accountResult.getMessage());
          return;
        }
        // A null value also reaches this line and is handled like a success.
        showCodeSent();
      }
    });
    viewModel.passwordLiveData.observe(this, new Observer<String>() {
      @Override
      public void onChanged(@Nullable String s) {
        // The string's value is not looked at; any emission finishes the screen.
        finishAfterReset();
      }
    });
  }

  @Override
  protected void setUpView(@LayoutRes int viewID) {
    super.setUpView(viewID);
    bindingView.setActivity(this);
    viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
    eyeIcon = bindingView.eyeIcon;
    confirmInput = bindingView.codeEdit;
    passwordInput = bindingView.pwdEdit;
  }

  public void showCodeSent() {
    // With no number from the intent, no tip is shown and the countdown is not started here.
    if (!TextUtils.isEmpty(tel)) {
      ViewUtils.showView(bindingView.telText);
      String remarkText = getResources().getString(UserStrings.bw_checkcode_tips);
      bindingView.telText.setText(String.format(remarkText, tel));
      startCountdown();
    }
  }

  public void startCountdown() {
    if (countDownTimer != null) {
      countDownTimer.start();
      // The button stays disabled until onFinish runs, either at the end of the 60 seconds or
      // after a failed request.
      bindingView.sendButton.setEnabled(false);
    }
  }
}
