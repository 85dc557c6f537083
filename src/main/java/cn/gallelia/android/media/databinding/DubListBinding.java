/*
 * Binding for the dub_fg_list layout that exposes its RecyclerView and its SwipeRefreshLayout as
 * fields. The inflate overloads without a component fall back to DataBindingUtil's default
 * component and end in inflateInternal with R.layout.dub_fg_list; bind does the same for a view
 * that already exists. For that layout, DataBinderMapperImpl answers with DubListBindingImpl.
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
 * Holds the pull-to-refresh container and its list of dub_fg_list.
 */
public abstract class DubListBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView list;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshContainer;

  protected DubListBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView list,
      androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshContainer) {
    // _localFieldCount is passed to ViewDataBinding unchanged; the two views are set once here and
    // never reassigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.refreshContainer = refreshContainer;
  }

  @NonNull
  public static DubListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DubListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DubListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater: when true, the inflated view is added to root.
    return ViewDataBinding.<DubListBinding>inflateInternal(inflater, R.layout.dub_fg_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DubListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DubListBinding>inflateInternal(inflater, R.layout.dub_fg_list, null, false, component);
  }

  public static DubListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DubListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be a dub_fg_list root carrying the layout/dub_fg_list_0 tag; the mapper throws
    // for a missing or different tag.
    return (DubListBinding)bind(component, view, R.layout.dub_fg_list);
  }
}
