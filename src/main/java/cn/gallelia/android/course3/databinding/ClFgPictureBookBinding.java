/*
 * Abstract binding for the cl_fg_picture_book layout: it keeps one final reference to each of the
 * eight views that have ids, so callers read them from these fields instead of calling
 * findViewById. The static inflate and bind methods build the concrete subclass through
 * ViewDataBinding, keyed by the layout id. The inflate and bind forms without a component argument
 * pass DataBindingUtil's default component to the deprecated forms that take one.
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
import cn.gallelia.view.DyLyricView;

/**
 * Binding for the cl_fg_picture_book layout, one page of a picture book: the scene image with
 * the placeholder shown when it fails to load, the lyric line with its Chinese text and the page
 * controls. It declares no variables.
 */
public abstract class ClFgPictureBookBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bg;

  @NonNull
  public final TextView chinese;

  @NonNull
  public final DyLyricView dyLyric;

  @NonNull
  public final View holder;

  @NonNull
  public final ImageView lang;

  @NonNull
  public final TextView position;

  @NonNull
  public final ImageView replay;

  @NonNull
  public final TextView speed;

  /**
   * The subclass passes 0 for _localFieldCount because it watches no observable fields, and passes
   * the views in mapBindings slot order, bg first and speed last.
   */
  protected ClFgPictureBookBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bg, TextView chinese, DyLyricView dyLyric, View holder, ImageView lang, TextView position, ImageView replay, TextView speed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bg = bg;
    this.chinese = chinese;
    this.dyLyric = dyLyric;
    this.holder = holder;
    this.lang = lang;
    this.position = position;
    this.replay = replay;
    this.speed = speed;
  }

  @NonNull
  public static ClFgPictureBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies the layout params for the page's root view; attachToRoot true also adds the
    // inflated view to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ClFgPictureBookBinding inflate(@NonNull LayoutInflater inflater) {
    // The page is built with no parent, so the caller must add binding.getRoot() to a container
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClFgPictureBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding made for it; the type argument
    // fixes the return type.
    return ViewDataBinding.<ClFgPictureBookBinding>inflateInternal(inflater, R.layout.cl_fg_picture_book, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ClFgPictureBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ClFgPictureBookBinding>inflateInternal(inflater, R.layout.cl_fg_picture_book, null, false, component);
  }

  public static ClFgPictureBookBinding bind(@NonNull View view) {
    // The view must already be inflated from this layout, because bind does not inflate anything.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ClFgPictureBookBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a cl_fg_picture_book layout for this cast to hold.
    return (ClFgPictureBookBinding)bind(component, view, R.layout.cl_fg_picture_book);
  }
}
