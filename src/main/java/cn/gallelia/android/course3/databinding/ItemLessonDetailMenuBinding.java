/*
 * Abstract binding for item_lesson_detail_menu: it holds final references to the two text views
 * and one bindable Boolean, isPreview, whose setter the concrete subclass implements. The static
 * inflate and bind methods build that subclass through ViewDataBinding and the layout id. The
 * forms without a component argument pass DataBindingUtil's default component to the deprecated
 * forms.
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
 * Holds the number and the title of one row of the lesson menu.
 */
public abstract class ItemLessonDetailMenuBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvIndex;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * This is null until setIsPreview stores a value, either directly or through setVariable with
   * BR.isPreview. Only the subclass writes it, and getIsPreview reads it.
   */
  @Bindable
  protected java.lang.Boolean mIsPreview;

  /**
   * The subclass passes the views in mapBindings slot order, tv_index and then tv_title, with a
   * field count of 0.
   */
  protected ItemLessonDetailMenuBinding(Object _bindingComponent, View _root,
      int _localFieldCount, android.widget.TextView tvIndex, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvIndex = tvIndex;
    this.tvTitle = tvTitle;
  }

  /**
   * Setting the same value through setVariable with BR.isPreview also comes here.
   */
  public abstract void setIsPreview(@Nullable java.lang.Boolean isPreview);

  @Nullable
  public java.lang.Boolean getIsPreview() {
    return mIsPreview;
  }

  @NonNull
  public static ItemLessonDetailMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives the row its layout params; attachToRoot true also adds the row to root at once.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemLessonDetailMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component is resolved on every call rather than stored.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemLessonDetailMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding made for it, typed by the type
    // argument.
    return ViewDataBinding.<ItemLessonDetailMenuBinding>inflateInternal(inflater, R.layout.item_lesson_detail_menu, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemLessonDetailMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view's XML layout params are not applied and nothing is
    // attached. The caller adds the view to a parent.
    return ViewDataBinding.<ItemLessonDetailMenuBinding>inflateInternal(inflater, R.layout.item_lesson_detail_menu, null, false, component);
  }

  public static ItemLessonDetailMenuBinding bind(@NonNull View view) {
    // The view must already be inflated from this layout; this call inflates nothing.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLessonDetailMenuBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of item_lesson_detail_menu.
    return (ItemLessonDetailMenuBinding)bind(component, view, R.layout.item_lesson_detail_menu);
  }
}
