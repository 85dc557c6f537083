/*
 * Exposes the close icon and recycler view of the c3_dialog_unit layout. The layout declares no
 * variables, so there are no setters or getters. Every inflate and bind overload passes this
 * layout id through ViewDataBinding and uses DataBindingUtil.getDefaultComponent() when no
 * component is given.
 */
package cn.gallelia.android.course3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.android.course3.R;

public abstract class C3DialogUnitBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Both view references are set once; the count passed on is the number of observed local fields.
   */
  protected C3DialogUnitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static C3DialogUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static C3DialogUnitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static C3DialogUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot behave as in LayoutInflater.inflate, and the component is handed on to
    // the library unchanged.
    return ViewDataBinding.<C3DialogUnitBinding>inflateInternal(inflater, R.layout.c3_dialog_unit, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static C3DialogUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the root view to a
    // hierarchy.
    return ViewDataBinding.<C3DialogUnitBinding>inflateInternal(inflater, R.layout.c3_dialog_unit, null, false, component);
  }

  public static C3DialogUnitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static C3DialogUnitBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of a c3_dialog_unit layout.
    return (C3DialogUnitBinding)bind(component, view, R.layout.c3_dialog_unit);
  }
}
