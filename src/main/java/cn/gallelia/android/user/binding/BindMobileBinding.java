/*
 * Declares the views of a mobile-binding screen and a bindable phone flag. A subclass implements
 * setBindPhone and passes the views, including an included user-info binding, through the
 * protected constructor, which stores them as final fields.
 */
package cn.gallelia.android.user.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class BindMobileBinding extends ViewDataBinding {
  @NonNull
  public final EditText mobileEdit;

  @NonNull
  public final View stepLayout;

  @NonNull
  public final TextView tipText;

  /**
   * Boxed Boolean, so it can be null; the subclass unboxes null as false.
   */
  @Bindable
  protected Boolean bindPhone;

  @NonNull
  public final UserInfoBinding userInfo;

  @NonNull
  public final Button verifyCodeButton;

  protected BindMobileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText mobileEdit, View stepLayout, TextView tipText, UserInfoBinding userInfo,
      Button verifyCodeButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mobileEdit = mobileEdit;
    this.stepLayout = stepLayout;
    this.tipText = tipText;
    this.userInfo = userInfo;
    // Registers the included user-info binding as contained in this one, so its rebind requests
    // are routed through this binding.
    setContainedBinding(this.userInfo);
    this.verifyCodeButton = verifyCodeButton;
  }

  public abstract void setBindPhone(@Nullable Boolean bindPhone);

}
