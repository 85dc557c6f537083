/*
 * Holds the unit cover image of the c3_dialog_unit_item layout and two bindable variables, a
 * Course3Unit and a boxed frame-visible flag, which the concrete binding turns into text, color
 * and visibility. The inflate and bind overloads pass this layout id through ViewDataBinding and
 * fall back to DataBindingUtil.getDefaultComponent(). The getters return the fields exactly as
 * last set.
 */
package cn.gallelia.android.course3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.R;
import cn.gallelia.framework.model.Course3Unit;

public abstract class C3DialogUnitItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView unitCover;

  /**
   * Null until set; the concrete binding unboxes a null value as false.
   */
  @Bindable
  protected Boolean mFrameVisible;

  @Bindable
  protected Course3Unit mUnit;

  /**
   * The cover reference is assigned once; the other bound views are kept privately by the concrete
   * class.
   */
  protected C3DialogUnitItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView unitCover) {
    super(_bindingComponent, _root, _localFieldCount);
    this.unitCover = unitCover;
  }

  /**
   * The implementation stores the value, marks it dirty and requests a rebind rather than updating
   * views at once.
   */
  public abstract void setFrameVisible(@Nullable Boolean frameVisible);

  @Nullable
  public Boolean getFrameVisible() {
    return mFrameVisible;
  }

  public abstract void setUnit(@Nullable Course3Unit unit);

  @Nullable
  public Course3Unit getUnit() {
    return mUnit;
  }

  @NonNull
  public static C3DialogUnitItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static C3DialogUnitItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static C3DialogUnitItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot behave as in LayoutInflater.inflate.
    return ViewDataBinding.<C3DialogUnitItemBinding>inflateInternal(inflater, R.layout.c3_dialog_unit_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static C3DialogUnitItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached from any parent; the caller must attach the root view.
    return ViewDataBinding.<C3DialogUnitItemBinding>inflateInternal(inflater, R.layout.c3_dialog_unit_item, null, false, component);
  }

  public static C3DialogUnitItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static C3DialogUnitItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of a c3_dialog_unit_item layout.
    return (C3DialogUnitItemBinding)bind(component, view, R.layout.c3_dialog_unit_item);
  }
}
