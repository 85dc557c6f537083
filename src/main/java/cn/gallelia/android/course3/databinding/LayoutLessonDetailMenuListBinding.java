/*
 * Exposes the RecyclerView menuList from layout_lesson_detail_menu_list as a typed field. The
 * binding comes from inflating that layout or from wrapping a view already inflated from it.
 * Overloads without a component argument supply DataBindingUtil.getDefaultComponent() and delegate
 * to the variants that take one. Those variants pass R.layout.layout_lesson_detail_menu_list to
 * ViewDataBinding.
 */
package cn.gallelia.android.course3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.android.course3.R;

public abstract class LayoutLessonDetailMenuListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView menuList;

  /**
   * _localFieldCount goes to ViewDataBinding unchanged; menuList is the RecyclerView that the
   * subclass located in the inflated tree.
   */
  protected LayoutLessonDetailMenuListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView menuList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuList = menuList;
  }

  @NonNull
  public static LayoutLessonDetailMenuListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutLessonDetailMenuListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLessonDetailMenuListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; when attachToRoot is true, the tree is added to root, but the binding's
    // root remains the inflated layout.
    return ViewDataBinding.<LayoutLessonDetailMenuListBinding>inflateInternal(inflater, R.layout.layout_lesson_detail_menu_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutLessonDetailMenuListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a
    // container itself.
    return ViewDataBinding.<LayoutLessonDetailMenuListBinding>inflateInternal(inflater, R.layout.layout_lesson_detail_menu_list, null, false, component);
  }

  public static LayoutLessonDetailMenuListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLessonDetailMenuListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind chooses the binding class by layout id, so view must come from
    // layout_lesson_detail_menu_list for this cast to succeed.
    return (LayoutLessonDetailMenuListBinding)bind(component, view, R.layout.layout_lesson_detail_menu_list);
  }
}
