/*
 * Holds the views of an input form (a submit button, a code field, a container, a divider and
 * three text lines) as public final fields for a subclass to supply. Unlike the other bindings
 * here, it declares no inflate method and no bindable variable, so only a subclass constructor can
 * create it.
 */
package cn.gallelia.android.user.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class InputFormBinding extends ViewDataBinding {
  @NonNull
  public final Button submitButton;

  @NonNull
  public final EditText codeInput;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView agreementText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView tipText;

  protected InputFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button submitButton, EditText codeInput, LinearLayout inputContainer, View divider,
      TextView agreementText, TextView errorText, TextView tipText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.codeInput = codeInput;
    this.inputContainer = inputContainer;
    this.divider = divider;
    this.agreementText = agreementText;
    this.errorText = errorText;
    this.tipText = tipText;
  }
}
