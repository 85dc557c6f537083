/*
 * Exposes the twenty-six views of the cl_ac_player_controller layout as final fields and offers
 * static factories that inflate that layout or attach to an existing tree of it. All factories
 * pass R.layout.cl_ac_player_controller to the data binding library, which chooses the concrete
 * subclass; that subclass resolves the views and calls the protected constructor, which only
 * stores them. Overloads without a component use DataBindingUtil.getDefaultComponent(), and the
 * deprecated ones take a component explicitly.
 */
package cn.gallelia.android.course3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.R;
import cn.gallelia.view.SimpleTimeBar;

public abstract class ClAcPlayerControllerBinding extends ViewDataBinding {
  @NonNull
  public final TextView codeRate;

  @NonNull
  public final FrameLayout codeRateFrame;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageView exoPause;

  @NonNull
  public final ImageView exoPlay;

  @NonNull
  public final LinearLayout exoPlayReplayLayout;

  @NonNull
  public final TextView exoPosition;

  /**
   * Typed as SimpleTimeBar, so its own methods are available without a cast.
   */
  @NonNull
  public final SimpleTimeBar exoProgress;

  @NonNull
  public final ImageView exoVideoAudioBrightnessImg;

  @NonNull
  public final LinearLayout exoVideoAudioBrightnessLayout;

  @NonNull
  public final ProgressBar exoVideoAudioBrightnessPro;

  @NonNull
  public final TextView exoVideoDialogDurationText;

  @NonNull
  public final ImageView exoVideoDialogProImg;

  @NonNull
  public final RelativeLayout exoVideoDialogProLayout;

  @NonNull
  public final TextView exoVideoDialogProText;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivFullscreen;

  @NonNull
  public final ImageView ivLock;

  /**
   * A FrameLayout, not an ImageView like ivBack or ivSkip, so ImageView methods such as
   * setImageResource are not available on it.
   */
  @NonNull
  public final FrameLayout ivPause;

  @NonNull
  public final ImageView ivSkip;

  /**
   * A ConstraintLayout, so LinearLayout methods do not apply to it.
   */
  @NonNull
  public final ConstraintLayout llControlBar;

  @NonNull
  public final TextView speed;

  @NonNull
  public final FrameLayout speedFrame;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters come in alphabetical order of field name, matching the field order. A subclass that
   * swapped two arguments of the same type, such as exoPause and exoPlay, would still compile but
   * bind the wrong views, so argument order is the only check.
   */
  protected ClAcPlayerControllerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView codeRate, FrameLayout codeRateFrame, TextView exoDuration,
      ImageView exoPause, ImageView exoPlay, LinearLayout exoPlayReplayLayout,
      TextView exoPosition, SimpleTimeBar exoProgress, ImageView exoVideoAudioBrightnessImg,
      LinearLayout exoVideoAudioBrightnessLayout, ProgressBar exoVideoAudioBrightnessPro,
      TextView exoVideoDialogDurationText, ImageView exoVideoDialogProImg,
      RelativeLayout exoVideoDialogProLayout, TextView exoVideoDialogProText, ImageView icBack,
      ImageView ivBack, ImageView ivDownload, ImageView ivFullscreen, ImageView ivLock,
      FrameLayout ivPause, ImageView ivSkip, ConstraintLayout llControlBar, TextView speed,
      FrameLayout speedFrame, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.codeRate = codeRate;
    this.codeRateFrame = codeRateFrame;
    this.exoDuration = exoDuration;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPlayReplayLayout = exoPlayReplayLayout;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.exoVideoAudioBrightnessImg = exoVideoAudioBrightnessImg;
    this.exoVideoAudioBrightnessLayout = exoVideoAudioBrightnessLayout;
    this.exoVideoAudioBrightnessPro = exoVideoAudioBrightnessPro;
    this.exoVideoDialogDurationText = exoVideoDialogDurationText;
    this.exoVideoDialogProImg = exoVideoDialogProImg;
    this.exoVideoDialogProLayout = exoVideoDialogProLayout;
    this.exoVideoDialogProText = exoVideoDialogProText;
    this.icBack = icBack;
    this.ivBack = ivBack;
    this.ivDownload = ivDownload;
    this.ivFullscreen = ivFullscreen;
    this.ivLock = ivLock;
    this.ivPause = ivPause;
    this.ivSkip = ivSkip;
    this.llControlBar = llControlBar;
    this.speed = speed;
    this.speedFrame = speedFrame;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ClAcPlayerControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; when attachToRoot is true the inflated tree is added to root at
    // once.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ClAcPlayerControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is handed to the library as given, and null is allowed.
    return ViewDataBinding.<ClAcPlayerControllerBinding>inflateInternal(inflater, R.layout.cl_ac_player_controller, root, attachToRoot, component);
  }

  @NonNull
  public static ClAcPlayerControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ClAcPlayerControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root gets no layout parameters until it is added to a container.
    return ViewDataBinding.<ClAcPlayerControllerBinding>inflateInternal(inflater, R.layout.cl_ac_player_controller, null, false, component);
  }

  public static ClAcPlayerControllerBinding bind(@NonNull View view) {
    // The view is mapped against R.layout.cl_ac_player_controller; if it already holds a binding,
    // that binding is returned instead of a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ClAcPlayerControllerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the library built a binding for this layout id.
    return (ClAcPlayerControllerBinding)bind(component, view, R.layout.cl_ac_player_controller);
  }
}
