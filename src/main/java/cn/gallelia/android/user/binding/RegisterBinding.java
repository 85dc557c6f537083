/*
 * Declares 22 views of the register layout as final public fields, each set once by the
 * constructor; it holds no bindable variables. Some views come in same-typed pairs, such as
 * checkbox and checkbox1 or tvChannelRegister and tvChannelRegister1. Each member of a pair is a
 * separate view with its own field, and this class keeps nothing in step between them.
 */
package cn.gallelia.android.user.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.common.widget.textview.DrawableTextView;

/**
 * Binding for the register layout (act_register): the common and train-camp entries, the first-run panel and their agreement boxes.
 */
public abstract class RegisterBinding extends ViewDataBinding {
  @NonNull
  public final ImageView background;

  @NonNull
  public final TextView btPhoneRegister;

  @NonNull
  public final TextView btPhoneRegisterTraincamp;

  @NonNull
  public final DrawableTextView btWxLogin;

  @NonNull
  public final DrawableTextView btWxLoginInit;

  @NonNull
  public final DrawableTextView btWxLoginTraincamp;

  @NonNull
  public final AppCompatCheckBox checkbox;

  /**
   * A separate box from checkbox; nothing here links their checked states, so each must be read on
   * its own.
   */
  @NonNull
  public final AppCompatCheckBox checkbox1;

  @NonNull
  public final ConstraintLayout clInitReg;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final FrameLayout flAction;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivInitLogo;

  @NonNull
  public final LinearLayout llReg;

  @NonNull
  public final LinearLayout llRegular;

  @NonNull
  public final RelativeLayout traincampRegister;

  @NonNull
  public final TextView traincampRegisterTip;

  @NonNull
  public final TextView tvChannelRegister;

  /**
   * A distinct view from tvChannelRegister; setting text or visibility on one leaves the other
   * unchanged.
   */
  @NonNull
  public final TextView tvChannelRegister1;

  @NonNull
  public final TextView tvInitLogin;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvWelcome;

  /**
   * Takes the 22 views in field order. Many share a type: eight TextViews, three
   * DrawableTextViews, three ImageViews, three LinearLayouts and two AppCompatCheckBoxes. A caller
   * that passes same-typed views out of order still compiles, so position is the only thing that
   * links each field to its view.
   */
  protected RegisterBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView background, TextView btPhoneRegister, TextView btPhoneRegisterTraincamp, DrawableTextView btWxLogin, DrawableTextView btWxLoginInit, DrawableTextView btWxLoginTraincamp, AppCompatCheckBox checkbox, AppCompatCheckBox checkbox1, ConstraintLayout clInitReg, LinearLayout content, FrameLayout flAction, ImageView ivClose, ImageView ivInitLogo, LinearLayout llReg, LinearLayout llRegular, RelativeLayout traincampRegister, TextView traincampRegisterTip, TextView tvChannelRegister, TextView tvChannelRegister1, TextView tvInitLogin, TextView tvLogin, TextView tvWelcome) {
    super(_bindingComponent, _root, _localFieldCount);
    this.background = background;
    this.btPhoneRegister = btPhoneRegister;
    this.btPhoneRegisterTraincamp = btPhoneRegisterTraincamp;
    this.btWxLogin = btWxLogin;
    this.btWxLoginInit = btWxLoginInit;
    this.btWxLoginTraincamp = btWxLoginTraincamp;
    this.checkbox = checkbox;
    this.checkbox1 = checkbox1;
    this.clInitReg = clInitReg;
    this.content = content;
    this.flAction = flAction;
    this.ivClose = ivClose;
    this.ivInitLogo = ivInitLogo;
    this.llReg = llReg;
    this.llRegular = llRegular;
    this.traincampRegister = traincampRegister;
    this.traincampRegisterTip = traincampRegisterTip;
    this.tvChannelRegister = tvChannelRegister;
    this.tvChannelRegister1 = tvChannelRegister1;
    this.tvInitLogin = tvInitLogin;
    this.tvLogin = tvLogin;
    this.tvWelcome = tvWelcome;
  }
}
