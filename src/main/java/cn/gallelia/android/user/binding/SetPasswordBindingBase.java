/*
 * Declares six views of the new-password layout as final public fields. It carries no bindable
 * variables, so anything shown in them has to be set through the fields themselves.
 */
package cn.gallelia.android.user.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the new-password layout (bw_ac_modify_pwd).
 */
public abstract class SetPasswordBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView errorText;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final TextView tvSetPwdInfo;

  @NonNull
  public final TextView tvTitle;

  /**
   * Four of the six are TextViews (errorText, confirmButton, tvSetPwdInfo, tvTitle), so their
   * order is checked only by position, not by type.
   */
  protected SetPasswordBindingBase(Object _bindingComponent, View _root, int _localFieldCount, TextView errorText, EditText passwordInput, ImageView clearButton, TextView confirmButton, TextView tvSetPwdInfo, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorText = errorText;
    this.passwordInput = passwordInput;
    this.clearButton = clearButton;
    this.confirmButton = confirmButton;
    this.tvSetPwdInfo = tvSetPwdInfo;
    this.tvTitle = tvTitle;
  }
}
