/*
 * Gives typed access to the views of the video collection page: a toolbar with its title, a tab
 * layout, a stationary view pager and two shadow views. The concrete subclass finds these views
 * once and hands them to the constructor. The constructor keeps them in public final fields, so
 * callers use them directly instead of searching the tree. Every static inflate and bind overload
 * routes through ViewDataBinding with the c3_video_collection_list layout id.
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
 * Holds the views of the c3_video_collection_list layout. There are no variables.
 */
public abstract class C3VideoCollectionListBinding extends ViewDataBinding {
  /**
   * Each view field is set once in the constructor and stays the same for the binding's life.
   */
  @NonNull
  public final android.view.View leftShadow;

  @NonNull
  public final android.view.View rightShadow;

  @NonNull
  public final cn.gallelia.common.view.viewpager.StationaryViewPager svpLessonList;

  @NonNull
  public final cn.gallelia.common.view.tabLayout.MaterialTabLayout tlLayout;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView toolbarTitle;

  /**
   * The views arrive in the order the subclass reads them from its mapped slots 1 to 6.
   */
  protected C3VideoCollectionListBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View leftShadow, android.view.View rightShadow, cn.gallelia.common.view.viewpager.StationaryViewPager svpLessonList, cn.gallelia.common.view.tabLayout.MaterialTabLayout tlLayout, androidx.appcompat.widget.Toolbar toolbar, android.widget.TextView toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftShadow = leftShadow;
    this.rightShadow = rightShadow;
    this.svpLessonList = svpLessonList;
    this.tlLayout = tlLayout;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static C3VideoCollectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Without a component argument, DataBindingUtil's default component is used.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static C3VideoCollectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<C3VideoCollectionListBinding>inflateInternal(inflater, R.layout.c3_video_collection_list, root, attachToRoot, component);
  }

  @NonNull
  public static C3VideoCollectionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static C3VideoCollectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is not attached to any parent, so the caller adds it.
    return ViewDataBinding.<C3VideoCollectionListBinding>inflateInternal(inflater, R.layout.c3_video_collection_list, null, false, component);
  }

  public static C3VideoCollectionListBinding bind(@NonNull View view) {
    // The view must be the root of an inflated c3_video_collection_list layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static C3VideoCollectionListBinding bind(@NonNull View view, @Nullable Object component) {
    return (C3VideoCollectionListBinding)bind(component, view, R.layout.c3_video_collection_list);
  }
}
