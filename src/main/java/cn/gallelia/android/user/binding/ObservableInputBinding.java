/*
 * Abstract binding that declares a bindable ObservableField<String> for input text and leaves its
 * setter to a subclass; the constructor only forwards the base arguments.
 */
package cn.gallelia.android.user.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

public abstract class ObservableInputBinding extends ViewDataBinding {
  @Bindable
  protected ObservableField<String> inputText;

  protected ObservableInputBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setInputText(@Nullable ObservableField<String> inputText);

}
