/*
 * Declares five TextViews of the code-sending layout and one bindable String for a subclass to
 * supply. getPhoneNumber returns the protected phoneNumber field, which only a subclass's
 * setPhoneText writes.
 */
package cn.gallelia.android.user.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the change-password code layout (bw_ac_modify_pwd_code); phoneNumber is shown in phoneInfoText.
 */
public abstract class SmsCodeBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView sendButton;

  @NonNull
  public final TextView tvSetPwdInfo;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView phoneInfoText;

  @NonNull
  public final TextView tvUserPhoneInfo;

  /**
   * Starts null and stays null until a subclass writes it.
   */
  @Bindable
  protected String phoneNumber;

  /**
   * All five view arguments are TextViews, so only their position decides which field each one
   * lands in.
   */
  protected SmsCodeBindingBase(Object _bindingComponent, View _root, int _localFieldCount, TextView sendButton, TextView tvSetPwdInfo, TextView tvTitle, TextView phoneInfoText, TextView tvUserPhoneInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sendButton = sendButton;
    this.tvSetPwdInfo = tvSetPwdInfo;
    this.tvTitle = tvTitle;
    this.phoneInfoText = phoneInfoText;
    this.tvUserPhoneInfo = tvUserPhoneInfo;
  }

  /**
   * The setter's name differs from the getter's (setPhoneText against getPhoneNumber); callers and
   * subclasses must use these exact names.
   */
  public abstract void setPhoneText(@Nullable String phoneNumber);

  @Nullable
  public String getPhoneNumber() {
    return phoneNumber;
  }
}
