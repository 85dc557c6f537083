/*
 * Declares the views of an account-binding screen (avatar, unbind button, title, divider and
 * container) plus bindable bound, title and subtitle values. A subclass implements the three
 * setters and supplies the views through the protected constructor, which stores them as final
 * fields.
 */
package cn.gallelia.android.user.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.common.widget.textview.DrawableTextView;

public abstract class WxBindBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatarView;

  /**
   * Boxed Boolean; the subclass unboxes null as false, so null reads as not bound.
   */
  @Bindable
  protected Boolean bound;

  @NonNull
  public final DrawableTextView unbindButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout container;

  /**
   * title and subtitle feed separate TextViews in the subclass, and each is rewritten only when
   * its own value or everything is invalidated.
   */
  @Bindable
  protected String title;

  @Bindable
  protected String subtitle;

  protected WxBindBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarView, DrawableTextView unbindButton, TextView titleView, View divider,
      RelativeLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarView = avatarView;
    this.unbindButton = unbindButton;
    this.titleView = titleView;
    this.divider = divider;
    this.container = container;
  }

  public abstract void setBound(@Nullable Boolean bound);

  public abstract void setTitle(@Nullable String title);

  public abstract void setSubtitle(@Nullable String subtitle);

}
