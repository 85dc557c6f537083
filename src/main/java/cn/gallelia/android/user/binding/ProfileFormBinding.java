/*
 * Declares seven views of the login chooser layout as final public fields for a subclass to
 * supply. It holds no bindable variables and adds no behaviour to ViewDataBinding, so each field
 * is a plain reference set once in the constructor.
 */
package cn.gallelia.android.user.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.common.widget.textview.DrawableTextView;

/**
 * Binding for the login chooser layout (act_login): WeChat, phone and register entries, the agreement box and the test-account spinner.
 */
public abstract class ProfileFormBinding extends ViewDataBinding {
  @NonNull
  public final TextView btPhoneLogin;

  @NonNull
  public final TextView btRegister;

  @NonNull
  public final DrawableTextView btWxLogin;

  @NonNull
  public final AppCompatCheckBox checkbox;

  @NonNull
  public final AppCompatSpinner spinnerCountry;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvChannelRegister;

  /**
   * The views must come in parameter order. btPhoneLogin, btRegister and tvChannelRegister share
   * the TextView type, so passing them swapped still compiles but puts each view under the wrong
   * field.
   */
  protected ProfileFormBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btPhoneLogin, TextView btRegister, DrawableTextView btWxLogin, AppCompatCheckBox checkbox, AppCompatSpinner spinnerCountry, ImageView ivClose, TextView tvChannelRegister) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btPhoneLogin = btPhoneLogin;
    this.btRegister = btRegister;
    this.btWxLogin = btWxLogin;
    this.checkbox = checkbox;
    this.spinnerCountry = spinnerCountry;
    this.ivClose = ivClose;
    this.tvChannelRegister = tvChannelRegister;
  }
}
