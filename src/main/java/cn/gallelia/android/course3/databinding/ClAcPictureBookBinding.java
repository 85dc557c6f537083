/*
 * Exposes the eight views of the cl_ac_picture_book layout as final fields and provides static
 * factories that inflate that layout or attach to an existing tree of it. Every factory reaches
 * the data binding library with R.layout.cl_ac_picture_book, and the library builds
 * ClAcPictureBookBindingImpl, which finds the views and calls the protected constructor. Overloads
 * without a component use DataBindingUtil.getDefaultComponent().
 */
package cn.gallelia.android.course3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.R;
import cn.gallelia.view.DyLyricContainerView;
import cn.gallelia.view.FixedViewPager2;

public abstract class ClAcPictureBookBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bgPicktureBook;

  @NonNull
  public final DyLyricContainerView container;

  @NonNull
  public final TextView flyCount;

  @NonNull
  public final ImageView ivBack;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View mask;

  @NonNull
  public final FixedViewPager2 pager;

  @NonNull
  public final ImageView rabbit;

  @NonNull
  public final TextView totalCount;

  /**
   * No field here holds the layout's root; the subclass keeps it privately, and callers reach it
   * through getRoot().
   */
  protected ClAcPictureBookBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bgPicktureBook, DyLyricContainerView container, TextView flyCount, ImageView ivBack,
      View mask, FixedViewPager2 pager, ImageView rabbit, TextView totalCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgPicktureBook = bgPicktureBook;
    this.container = container;
    this.flyCount = flyCount;
    this.ivBack = ivBack;
    this.mask = mask;
    this.pager = pager;
    this.rabbit = rabbit;
    this.totalCount = totalCount;
  }

  @NonNull
  public static ClAcPictureBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ClAcPictureBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ClAcPictureBookBinding>inflateInternal(inflater, R.layout.cl_ac_picture_book, root, attachToRoot, component);
  }

  @NonNull
  public static ClAcPictureBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ClAcPictureBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the inflated tree detached from any container.
    return ViewDataBinding.<ClAcPictureBookBinding>inflateInternal(inflater, R.layout.cl_ac_picture_book, null, false, component);
  }

  public static ClAcPictureBookBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ClAcPictureBookBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses a binding already attached to the view; otherwise maps the tree for this layout id.
    return (ClAcPictureBookBinding)bind(component, view, R.layout.cl_ac_picture_book);
  }
}
