/*
 * Base class for the binding of layout dub_fg_draft, holding its RecyclerView as the public list
 * field. Callers get a binding through the static methods without naming the Impl class. The short
 * overloads fill in DataBindingUtil's default component and fall through to the deprecated ones,
 * which ask ViewDataBinding to inflate or bind that layout. The constructor only stores the view
 * the subclass found.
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
 * Holds the list of dub_fg_draft.
 */
public abstract class ListBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView list;

  protected ListBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
  }

  @NonNull
  public static ListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListBinding>inflateInternal(inflater, R.layout.dub_fg_draft, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view is inflated unattached, so the caller must add getRoot() to a
    // parent itself.
    return ViewDataBinding.<ListBinding>inflateInternal(inflater, R.layout.dub_fg_draft, null, false, component);
  }

  public static ListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ListBinding)bind(component, view, R.layout.dub_fg_draft);
  }
}
