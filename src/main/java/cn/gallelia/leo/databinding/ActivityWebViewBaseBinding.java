/*
 * Holds the views of the web view screen as public final fields, so a subclass can hand in views
 * it has already found and callers can read them by name. The constructor sets up the base binding
 * first and then only stores each view; it does no lookup itself.
 */
package cn.gallelia.leo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

public abstract class ActivityWebViewBaseBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout messageLayout;

  @NonNull
  public final ImageView messageIcon;

  @NonNull
  public final TextView messageInfo;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout videoFullView;

  @NonNull
  public final FrameLayout webViewContainer;

  /**
   * Views must arrive in this order: app bar, back button, message layout, message icon, message
   * text, toolbar, video container, web view container. Several share a type, so swapping two of
   * them would still compile.
   */
  protected ActivityWebViewBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ImageView backButton, LinearLayout messageLayout, ImageView messageIcon,
      TextView messageInfo, Toolbar toolbar, FrameLayout videoFullView,
      FrameLayout webViewContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.backButton = backButton;
    this.messageLayout = messageLayout;
    this.messageIcon = messageIcon;
    this.messageInfo = messageInfo;
    this.toolbar = toolbar;
    this.videoFullView = videoFullView;
    this.webViewContainer = webViewContainer;
  }
}
