/*
 * Declares the SMS registration views and three bindable values: an int code state, the activity
 * and a phone string. A subclass implements the code-state and activity setters and fills the
 * views through the protected constructor.
 */
package cn.gallelia.android.user.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.user.view.SMSRegisterActivity;
import cn.gallelia.android.view.FormEditText;

public abstract class SmsRegisterBinding extends ViewDataBinding {
  @NonNull
  public final FormEditText phoneEdit;

  @NonNull
  public final TextView tipsView;

  /**
   * A primitive int, so it starts at 0 rather than null.
   */
  @Bindable
  protected int codeState;

  @Bindable
  protected SMSRegisterActivity activity;

  /**
   * No abstract setter is declared for phone here; the subclass defines setPhone itself.
   */
  @Bindable
  protected String phone;

  @NonNull
  public final ImageView progressView;

  protected SmsRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FormEditText phoneEdit, TextView tipsView, ImageView progressView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.phoneEdit = phoneEdit;
    this.tipsView = tipsView;
    this.progressView = progressView;
  }

  public abstract void setCodeState(int codeState);

  public abstract void setActivity(@Nullable SMSRegisterActivity activity);

}
