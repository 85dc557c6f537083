/*
 * Holds typed references to the views of the c3_adapter_course_unit layout (two images, a frame, a
 * progress bar and two text views) and two bindable variables: a Course3Unit and a boxed
 * frame-visible flag. Every static inflate and bind method passes this layout id to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind, so the object returned is the concrete
 * binding the library maps to that layout. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The setters are abstract: the concrete class stores the
 * value and schedules a rebind, and the getters here return the stored field unchanged.
 */
package cn.gallelia.android.course3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.R;
import cn.gallelia.framework.model.Course3Unit;

public abstract class C3AdapterCourseUnitBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout imageZone;

  @NonNull
  public final ImageView lock;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView ratio;

  @NonNull
  public final TextView title;

  /**
   * Boxed so it can stay null until set; the concrete binding unboxes null as false.
   */
  @Bindable
  protected Boolean mFrameVisible;

  @Bindable
  protected Course3Unit mUnit;

  /**
   * Each view reference is assigned once and never reassigned; the count passed on is the number
   * of observed local fields.
   */
  protected C3AdapterCourseUnitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image, FrameLayout imageZone, ImageView lock, ProgressBar progress, TextView ratio,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.imageZone = imageZone;
    this.lock = lock;
    this.progress = progress;
    this.ratio = ratio;
    this.title = title;
  }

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
  public static C3AdapterCourseUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static C3AdapterCourseUnitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static C3AdapterCourseUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot behave as in LayoutInflater.inflate: with attachToRoot false, root
    // only supplies layout parameters.
    return ViewDataBinding.<C3AdapterCourseUnitBinding>inflateInternal(inflater, R.layout.c3_adapter_course_unit, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static C3AdapterCourseUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<C3AdapterCourseUnitBinding>inflateInternal(inflater, R.layout.c3_adapter_course_unit, null, false, component);
  }

  public static C3AdapterCourseUnitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static C3AdapterCourseUnitBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of a c3_adapter_course_unit layout.
    return (C3AdapterCourseUnitBinding)bind(component, view, R.layout.c3_adapter_course_unit);
  }
}
