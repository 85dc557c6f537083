/*
 * Holds typed references to the views of one course unit row, plus two bindable inputs, a unit
 * model and a frame-visibility flag. Callers inflate R.layout.c3_adapter_course2_unit through the
 * static methods, or bind an existing row view, and then call setUnit and setFrameVisible. The
 * concrete subclass implements those setters: it stores the value in the protected field and
 * schedules a rebind that turns the inputs into text, colour and visibility. The getters return
 * whatever was last set, or null before any set.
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
import cn.gallelia.framework.model.UnitCatalogues;

public abstract class C3AdapterCourse2UnitBinding extends ViewDataBinding {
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
  @Bindable
  protected Boolean mFrameVisible;
  /**
   * The unit whose name, title colour and flags drive the row. It can be null, and the binding
   * handles that case.
   */
  @Bindable
  protected UnitCatalogues mUnit;

  /**
   * The two bindable fields start as null, because the constructor only stores the six views.
   */
  protected C3AdapterCourse2UnitBinding(Object _bindingComponent, View _root, int _localFieldCount,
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

  /**
   * The subclass stores the value and schedules a rebind. No view changes until the bindings run.
   */
  public abstract void setFrameVisible(@Nullable Boolean frameVisible);

  @Nullable
  public Boolean getFrameVisible() {
    return mFrameVisible;
  }

  /**
   * Setting a new unit only marks the binding dirty. The title text and colour are recomputed when
   * executeBindings runs.
   */
  public abstract void setUnit(@Nullable UnitCatalogues unit);

  @Nullable
  public UnitCatalogues getUnit() {
    return mUnit;
  }

  @NonNull
  public static C3AdapterCourse2UnitBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component held by DataBindingUtil, inflating standalone with no
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static C3AdapterCourse2UnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // For list rows, pass the parent with attachToRoot false. The row then gets the parent's
    // layout parameters but is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static C3AdapterCourse2UnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates without a parent. The caller decides where the row is attached.
    return ViewDataBinding.<C3AdapterCourse2UnitBinding>inflateInternal(inflater, R.layout.c3_adapter_course2_unit, null, false, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static C3AdapterCourse2UnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Every inflate path reaches inflateInternal with the same layout id, so they all return the
    // same binding type.
    return ViewDataBinding.<C3AdapterCourse2UnitBinding>inflateInternal(inflater, R.layout.c3_adapter_course2_unit, root, attachToRoot, bindingComponent);
  }

  public static C3AdapterCourse2UnitBinding bind(@NonNull View view) {
    // Wraps a row view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static C3AdapterCourse2UnitBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The layout id picks the binding class, and the cast narrows the base return type to it.
    return (C3AdapterCourse2UnitBinding)bind(bindingComponent, view, R.layout.c3_adapter_course2_unit);
  }
}
