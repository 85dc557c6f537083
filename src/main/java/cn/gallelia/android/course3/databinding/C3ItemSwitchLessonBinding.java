/*
 * Declares the typed binding for one lesson row. It holds the current lesson and selected values,
 * and leaves storing them to the subclass setters. It also offers static inflate and bind entry
 * points. Every factory resolves to ViewDataBinding.inflateInternal or bind with the
 * c3_item_switch_lesson layout id, so the concrete class that comes back is chosen through the
 * data-binding mapper rather than here.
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
 * Binding for the c3_item_switch_lesson layout: one lesson row of the switch list, with lesson and
 * selected as its variables.
 */
public abstract class C3ItemSwitchLessonBinding extends ViewDataBinding {
  /**
   * Read by getLesson; only the subclass setter writes it, which also marks the binding dirty.
   */
  @Bindable
  protected cn.gallelia.framework.model.Course3UnitLesson mLesson;

  @Bindable
  protected java.lang.Boolean mSelected;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; the concrete class
   * passes 0.
   */
  protected C3ItemSwitchLessonBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setLesson(@Nullable cn.gallelia.framework.model.Course3UnitLesson lesson);

  @Nullable
  public cn.gallelia.framework.model.Course3UnitLesson getLesson() {
    return mLesson;
  }

  public abstract void setSelected(@Nullable java.lang.Boolean selected);

  @Nullable
  public java.lang.Boolean getSelected() {
    return mSelected;
  }

  @NonNull
  public static C3ItemSwitchLessonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component fall back to DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static C3ItemSwitchLessonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<C3ItemSwitchLessonBinding>inflateInternal(inflater, R.layout.c3_item_switch_lesson, root, attachToRoot, component);
  }

  @NonNull
  public static C3ItemSwitchLessonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static C3ItemSwitchLessonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller adds the root view itself.
    return ViewDataBinding.<C3ItemSwitchLessonBinding>inflateInternal(inflater, R.layout.c3_item_switch_lesson, null, false, component);
  }

  public static C3ItemSwitchLessonBinding bind(@NonNull View view) {
    // The view must be the root of an inflated c3_item_switch_lesson layout, since the lookup goes
    // by that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static C3ItemSwitchLessonBinding bind(@NonNull View view, @Nullable Object component) {
    return (C3ItemSwitchLessonBinding)bind(component, view, R.layout.c3_item_switch_lesson);
  }
}
