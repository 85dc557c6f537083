/*
 * Declares the typed binding for one unit row. It keeps unit and selected in protected fields,
 * which only the subclass setters assign. All static inflate and bind overloads end in
 * ViewDataBinding.inflateInternal or bind with the c3_item_switch_unit layout id. The mapper
 * behind that id decides the concrete instance returned.
 */
package cn.gallelia.android.course3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.R;

/**
 * Binding for the c3_item_switch_unit layout: one unit row of the switch list, with unit and
 * selected as its variables.
 */
public abstract class C3ItemSwitchUnitBinding extends ViewDataBinding {
  /**
   * Returned by getUnit; it changes only through the subclass setter, which also flags a rebind.
   */
  @Bindable
  protected cn.gallelia.framework.model.Course3Unit mUnit;

  @Bindable
  protected java.lang.Boolean mSelected;

  /**
   * _localFieldCount counts the observable fields tracked; the concrete class passes 0.
   */
  protected C3ItemSwitchUnitBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setUnit(@Nullable cn.gallelia.framework.model.Course3Unit unit);

  @Nullable
  public cn.gallelia.framework.model.Course3Unit getUnit() {
    return mUnit;
  }

  public abstract void setSelected(@Nullable java.lang.Boolean selected);

  @Nullable
  public java.lang.Boolean getSelected() {
    return mSelected;
  }

  @NonNull
  public static C3ItemSwitchUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component use DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static C3ItemSwitchUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<C3ItemSwitchUnitBinding>inflateInternal(inflater, R.layout.c3_item_switch_unit, root, attachToRoot, component);
  }

  @NonNull
  public static C3ItemSwitchUnitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static C3ItemSwitchUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root comes back unattached to any parent, so adding it to a view tree is the caller's
    // job.
    return ViewDataBinding.<C3ItemSwitchUnitBinding>inflateInternal(inflater, R.layout.c3_item_switch_unit, null, false, component);
  }

  public static C3ItemSwitchUnitBinding bind(@NonNull View view) {
    // Expects the root view of an inflated c3_item_switch_unit layout, since the lookup is done by
    // that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static C3ItemSwitchUnitBinding bind(@NonNull View view, @Nullable Object component) {
    return (C3ItemSwitchUnitBinding)bind(component, view, R.layout.c3_item_switch_unit);
  }
}
