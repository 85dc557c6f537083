/*
 * Gives typed access to the ImageView named menu in layout_lesson_detail_menu. The binding comes
 * either from inflating that layout or from wrapping a view already inflated from it. Each inflate
 * or bind overload without a component argument adds DataBindingUtil.getDefaultComponent() and
 * forwards to the overload that takes one. That overload calls ViewDataBinding with
 * R.layout.layout_lesson_detail_menu.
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

import cn.gallelia.android.course3.R;

public abstract class LayoutLessonDetailMenuBinding extends ViewDataBinding {
  @NonNull
  public final ImageView menu;

  /**
   * A subclass passes in the menu view it found in the inflated tree; the count of locally
   * observed fields goes to ViewDataBinding unchanged.
   */
  protected LayoutLessonDetailMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView menu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menu = menu;
  }

  @NonNull
  public static LayoutLessonDetailMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutLessonDetailMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLessonDetailMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is added to root, and the binding's root is
    // still the inflated layout, not root.
    return ViewDataBinding.<LayoutLessonDetailMenuBinding>inflateInternal(inflater, R.layout.layout_lesson_detail_menu, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutLessonDetailMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutLessonDetailMenuBinding>inflateInternal(inflater, R.layout.layout_lesson_detail_menu, null, false, component);
  }

  public static LayoutLessonDetailMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLessonDetailMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind picks the binding class by layout id, so this cast holds only for a
    // view inflated from layout_lesson_detail_menu.
    return (LayoutLessonDetailMenuBinding)bind(component, view, R.layout.layout_lesson_detail_menu);
  }
}
