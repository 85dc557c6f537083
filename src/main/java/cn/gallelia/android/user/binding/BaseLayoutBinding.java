/*
 * Abstract ViewDataBinding base that adds no members of its own and only forwards the binding
 * component, root view and observed-field count to the superclass.
 */
package cn.gallelia.android.user.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BaseLayoutBinding extends ViewDataBinding {
  protected BaseLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
