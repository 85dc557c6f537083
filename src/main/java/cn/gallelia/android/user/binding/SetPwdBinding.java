/*
 * Declares the set-password screen's views (reset and send buttons, code and password form fields,
 * an eye icon and a phone text) and a bindable SetPwdActivity. A subclass implements setActivity
 * and passes the views into the protected constructor, which stores them as final fields.
 */
package cn.gallelia.android.user.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.user.view.SetPwdActivity;
import cn.gallelia.android.view.FormEditText;

public abstract class SetPwdBinding extends ViewDataBinding {
  @NonNull
  public final Button resetPwdButton;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final FormEditText codeEdit;

  @NonNull
  public final FormEditText pwdEdit;

  /**
   * The subclass takes its three click handlers from this activity; the value may be null, in
   * which case no handlers are attached.
   */
  @Bindable
  protected SetPwdActivity activity;

  @NonNull
  public final ImageView eyeIcon;

  @NonNull
  public final TextView telText;

  protected SetPwdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button resetPwdButton, Button sendButton, FormEditText codeEdit, FormEditText pwdEdit,
      ImageView eyeIcon, TextView telText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.resetPwdButton = resetPwdButton;
    this.sendButton = sendButton;
    this.codeEdit = codeEdit;
    this.pwdEdit = pwdEdit;
    this.eyeIcon = eyeIcon;
    this.telText = telText;
  }

  public abstract void setActivity(@Nullable SetPwdActivity activity);

}
