/*
 * Declares the typed view references of the cl_ac_videoplayer layout and the factory methods that
 * produce them. Every inflate overload ends in inflateInternal with R.layout.cl_ac_videoplayer,
 * and each bind overload looks up the binding for a view that is already inflated. Each final
 * field is set once, in the constructor. Callers then reach the player, the speed and code-rate
 * frames, the back, lock and skip buttons and the loading layer through these fields.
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
 * Holds the views of the cl_ac_videoplayer layout. There are no variables.
 */
public abstract class ClAcVideoplayerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView codeRate;

  @NonNull
  public final android.widget.FrameLayout codeRateFrame;

  @NonNull
  public final android.widget.FrameLayout interactContainer;

  @NonNull
  public final android.widget.ImageView ivBack;

  @NonNull
  public final android.widget.ImageView ivLock;

  @NonNull
  public final android.widget.ImageView ivSkip;

  @NonNull
  public final android.widget.LinearLayout loadingLayer;

  @NonNull
  public final android.widget.ImageView rabbit;

  @NonNull
  public final android.widget.TextView speed;

  @NonNull
  public final android.widget.FrameLayout speedFrame;

  @NonNull
  public final cn.gallelia.player.video.VideoView vvPlayer;

  /**
   * Only subclasses call this constructor, passing views they have already found. Several
   * parameters share a type: four ImageViews and three FrameLayouts. A subclass that swaps two of
   * them still compiles but fills the wrong field, so the call order must match this list.
   */
  protected ClAcVideoplayerBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView codeRate, android.widget.FrameLayout codeRateFrame, android.widget.FrameLayout interactContainer, android.widget.ImageView ivBack, android.widget.ImageView ivLock, android.widget.ImageView ivSkip, android.widget.LinearLayout loadingLayer, android.widget.ImageView rabbit, android.widget.TextView speed, android.widget.FrameLayout speedFrame, cn.gallelia.player.video.VideoView vvPlayer) {
    // _localFieldCount is the number of observable fields the base class tracks; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.codeRate = codeRate;
    this.codeRateFrame = codeRateFrame;
    this.interactContainer = interactContainer;
    this.ivBack = ivBack;
    this.ivLock = ivLock;
    this.ivSkip = ivSkip;
    this.loadingLayer = loadingLayer;
    this.rabbit = rabbit;
    this.speed = speed;
    this.speedFrame = speedFrame;
    this.vvPlayer = vvPlayer;
  }

  @NonNull
  public static ClAcVideoplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever component DataBindingUtil holds as its default, which is null unless one was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClAcVideoplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root. With root null nothing is attached and
    // attachToRoot has no effect.
    return ViewDataBinding.<ClAcVideoplayerBinding>inflateInternal(inflater, R.layout.cl_ac_videoplayer, root, attachToRoot, component);
  }

  @NonNull
  public static ClAcVideoplayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component to the overload that inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClAcVideoplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the XML layout params of the layout's root are not applied. The caller must
    // add the returned root view to a container itself.
    return ViewDataBinding.<ClAcVideoplayerBinding>inflateInternal(inflater, R.layout.cl_ac_videoplayer, null, false, component);
  }

  public static ClAcVideoplayerBinding bind(@NonNull View view) {
    // Looks up the binding with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ClAcVideoplayerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a cl_ac_videoplayer layout.
    return (ClAcVideoplayerBinding)bind(component, view, R.layout.cl_ac_videoplayer);
  }
}
