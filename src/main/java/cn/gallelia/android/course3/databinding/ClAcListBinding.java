/*
 * Exposes the views of the cl_ac_list layout as final fields and offers static factories that
 * either inflate that layout or attach to a view tree already inflated from it. Every factory ends
 * in the data binding library with R.layout.cl_ac_list, and the library builds
 * ClAcListBindingImpl, which looks up each view and passes it to the protected constructor.
 * Overloads without a component fall back to DataBindingUtil.getDefaultComponent(), so callers
 * normally use inflate(inflater), inflate(inflater, root, attachToRoot) or bind(view).
 */
package cn.gallelia.android.course3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.android.course3.R;
import cn.gallelia.framework.view.CircleProgressView;
import cn.gallelia.view.progress.SectorProgressView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Abstract, so instances come only from the library-chosen subclass; callers hold this type and
 * reach the views through its fields.
 */
public abstract class ClAcListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView background;

  @NonNull
  public final ConstraintLayout clBg;

  @NonNull
  public final RecyclerView clRv;

  @NonNull
  public final CircleProgressView cpvParentTask;

  @NonNull
  public final Guideline endLine;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivMidtermReport;

  @NonNull
  public final ImageView ivOffline;

  @NonNull
  public final ImageView ivOfflineCompleted;

  @NonNull
  public final CircleImageView ivParentTask;

  @NonNull
  public final ImageView ivParentTaskCompleted;

  @NonNull
  public final ImageView ivReport;

  @NonNull
  public final ImageView midtermCarrotIcon;

  @NonNull
  public final ImageView offlinePause;

  @NonNull
  public final SectorProgressView offlineProgress;

  @NonNull
  public final TextView offlineText;

  @NonNull
  public final ImageView rabbit;

  @NonNull
  public final ImageView reportCarrotIcon;

  @NonNull
  public final Space titleBar;

  @NonNull
  public final Guideline topLine;

  @NonNull
  public final TextView tvPrint;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores each view reference once, and every field is final, so a binding stays tied to the view
   * tree it was built for. _localFieldCount is the number of observable fields the parent tracks,
   * and the subclass passes 0.
   */
  protected ClAcListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView background, ConstraintLayout clBg, RecyclerView clRv,
      CircleProgressView cpvParentTask, Guideline endLine, ImageView ivBack,
      ImageView ivMidtermReport, ImageView ivOffline, ImageView ivOfflineCompleted,
      CircleImageView ivParentTask, ImageView ivParentTaskCompleted, ImageView ivReport,
      ImageView midtermCarrotIcon, ImageView offlinePause, SectorProgressView offlineProgress,
      TextView offlineText, ImageView rabbit, ImageView reportCarrotIcon, Space titleBar,
      Guideline topLine, TextView tvPrint, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.background = background;
    this.clBg = clBg;
    this.clRv = clRv;
    this.cpvParentTask = cpvParentTask;
    this.endLine = endLine;
    this.ivBack = ivBack;
    this.ivMidtermReport = ivMidtermReport;
    this.ivOffline = ivOffline;
    this.ivOfflineCompleted = ivOfflineCompleted;
    this.ivParentTask = ivParentTask;
    this.ivParentTaskCompleted = ivParentTaskCompleted;
    this.ivReport = ivReport;
    this.midtermCarrotIcon = midtermCarrotIcon;
    this.offlinePause = offlinePause;
    this.offlineProgress = offlineProgress;
    this.offlineText = offlineText;
    this.rabbit = rabbit;
    this.reportCarrotIcon = reportCarrotIcon;
    this.titleBar = titleBar;
    this.topLine = topLine;
    this.tvPrint = tvPrint;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ClAcListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot false the inflated tree is not added to root,
    // which then only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ClAcListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ClAcListBinding>inflateInternal(inflater, R.layout.cl_ac_list, root, attachToRoot, component);
  }

  @NonNull
  public static ClAcListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ClAcListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the inflated tree detached, and its root gets no layout
    // parameters from a parent.
    return ViewDataBinding.<ClAcListBinding>inflateInternal(inflater, R.layout.cl_ac_list, null, false, component);
  }

  public static ClAcListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ClAcListBinding bind(@NonNull View view, @Nullable Object component) {
    // If the view already carries a binding, the library returns that one rather than building a
    // second; otherwise it maps the tree against R.layout.cl_ac_list, so the view must come from
    // that layout.
    return (ClAcListBinding)bind(component, view, R.layout.cl_ac_list);
  }
}
