/*
 * Base class for the binding of layout dub_ac_mine. It exposes the ViewPager, the
 * MaterialTabLayout and the title TextView as public final fields, which the subclass supplies
 * once through the constructor. Callers get an instance from the static methods: inflate creates
 * the views from dub_ac_mine, and bind attaches to a view already inflated from it. The short
 * overloads pass DataBindingUtil's default component to the deprecated ones, which hand the work
 * to ViewDataBinding.
 */
package cn.gallelia.android.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.media.R;

/**
 * Holds the title, the tab strip and the pager of dub_ac_mine. The owner sets the pager's adapter
 * and ties the tabs to it.
 */
public abstract class MediaTabPagerBinding extends ViewDataBinding {
  @NonNull
  public final androidx.viewpager.widget.ViewPager pager;

  @NonNull
  public final cn.gallelia.common.view.tabLayout.MaterialTabLayout tab;

  @NonNull
  public final android.widget.TextView title;

  /**
   * _localFieldCount is the number of observable fields the subclass watches; the Impl passes 0.
   */
  protected MediaTabPagerBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      androidx.viewpager.widget.ViewPager pager,
      cn.gallelia.common.view.tabLayout.MaterialTabLayout tab,
      android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pager = pager;
    this.tab = tab;
    this.title = title;
  }

  @NonNull
  public static MediaTabPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and unattached, so the caller adds getRoot() where needed, and no
   * parent layout params are applied to the root.
   */
  @NonNull
  public static MediaTabPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MediaTabPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MediaTabPagerBinding>inflateInternal(inflater, R.layout.dub_ac_mine, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static MediaTabPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MediaTabPagerBinding>inflateInternal(inflater, R.layout.dub_ac_mine, null, false, component);
  }

  public static MediaTabPagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MediaTabPagerBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (MediaTabPagerBinding)bind(component, view, R.layout.dub_ac_mine);
  }
}
