/*
 * Declares the views of the bw_fg_verifycode layout and a bindable VerifyCodeFragment variable,
 * and inflates that layout into a binding. Subclasses pass the views into the constructor and
 * implement setFragment, which stores the fragment and triggers the update of texts and click
 * handling. inflate uses the default binding component; inflateWithComponent creates the binding
 * through ViewDataBinding.inflateInternal and casts it to this type.
 */
package cn.gallelia.android.user.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.user.R;
import cn.gallelia.android.user.view.VerifyCodeFragment;
import cn.gallelia.android.user.view.widget.VerifyCodeView;

public abstract class VerifyCodeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button sendButton;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView clearImage;

  @NonNull
  public final VerifyCodeView verifyCodeView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final TextView tipText;

  /**
   * Set only through setFragment in the subclass; expressions in the layout read the fragment's
   * text fields and click targets from it.
   */
  @Bindable
  protected VerifyCodeFragment fragment;

  protected VerifyCodeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button sendButton, LinearLayout rootLayout, ImageView clearImage,
      VerifyCodeView verifyCodeView, ImageView backImage, TextView hintText, TextView countdownText,
      TextView tipText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sendButton = sendButton;
    this.rootLayout = rootLayout;
    this.clearImage = clearImage;
    this.verifyCodeView = verifyCodeView;
    this.backImage = backImage;
    this.hintText = hintText;
    this.countdownText = countdownText;
    this.tipText = tipText;
  }

  /**
   * The implementation must also mark the binding dirty so the views pick up the new fragment.
   */
  public abstract void setFragment(@Nullable VerifyCodeFragment fragment);

  @NonNull
  public static VerifyCodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the component registered by DataBindingUtil.setDefaultComponent, possibly
    // null.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VerifyCodeFragmentBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null parent and attachToParent false, the caller attaches the root view; the cast
    // relies on the binding created for this layout extending this class.
    return (VerifyCodeFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.bw_fg_verifycode, null, false, bindingComponent);
  }
}
