/*
 * Declares the views of the fg_phone_login layout as public final fields and offers static methods
 * to inflate that layout into a binding. The constructor takes every view from a concrete
 * subclass, which supplies them from the mapped layout and assigns them once. inflate uses the
 * default binding component, and inflateWithComponent goes through
 * ViewDataBinding.inflateInternal, then casts the result to this type.
 */
package cn.gallelia.android.user.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.user.R;
import cn.gallelia.android.user.view.widget.PasswordLoginView;
import cn.gallelia.android.user.view.widget.SmsLoginView;

public abstract class FragmentPhoneLoginBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppCompatCheckBox agreeCheckBox;

  @NonNull
  public final ConstraintLayout smsContainer;

  @NonNull
  public final View passwordTab;

  @NonNull
  public final View smsTab;

  @NonNull
  public final PasswordLoginView passwordLoginView;

  @NonNull
  public final SmsLoginView smsLoginView;

  @NonNull
  public final TextView forgetPasswordText;

  @NonNull
  public final TextView registerText;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass registers; each
   * view argument is stored unchanged in its field.
   */
  protected FragmentPhoneLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, TextView titleText, AppCompatCheckBox agreeCheckBox,
      ConstraintLayout smsContainer, View passwordTab, View smsTab,
      PasswordLoginView passwordLoginView, SmsLoginView smsLoginView, TextView forgetPasswordText,
      TextView registerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.agreeCheckBox = agreeCheckBox;
    this.smsContainer = smsContainer;
    this.passwordTab = passwordTab;
    this.smsTab = smsTab;
    this.passwordLoginView = passwordLoginView;
    this.smsLoginView = smsLoginView;
    this.forgetPasswordText = forgetPasswordText;
    this.registerText = registerText;
  }

  @NonNull
  public static FragmentPhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses whatever component is set with DataBindingUtil.setDefaultComponent, which may be null
    // when none was set.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPhoneLoginBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // The parent is null and attachToParent is false, so the caller must add the returned root
    // view to a container itself. The cast succeeds only if the binding created for this layout
    // extends this class.
    return (FragmentPhoneLoginBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fg_phone_login, null, false, bindingComponent);
  }
}
