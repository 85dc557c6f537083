/*
 * Holds typed references to twenty-five views of the leo_cl_ac_list layout, obtained either by
 * inflating that layout or by wrapping a view already inflated from it. The constructor only
 * stores the views a subclass passes in. The static inflate and bind overloads without a component
 * argument add DataBindingUtil.getDefaultComponent() and forward to the ones that take a
 * component. Those hand R.layout.leo_cl_ac_list to ViewDataBinding. Every field is final and set
 * once, so the set of views is fixed for the life of a binding.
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

public abstract class LeoClAcListBinding extends ViewDataBinding {
  /**
   * The outer ConstraintLayout; the subclass passes the root slot of its mapped array here.
   */
  @NonNull
  public final ConstraintLayout clBg;

  @NonNull
  public final RecyclerView clRv;

  /**
   * Declared as Space, as are ivOffline, tvParentTask and the other Space fields, so through these
   * fields only size, position and visibility can be changed, not an image or text.
   */
  @NonNull
  public final Space cpvParentTask;

  /**
   * endLine and topLine are ConstraintLayout Guidelines, which act only as anchors for constraints
   * and draw nothing.
   */
  @NonNull
  public final Guideline endLine;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivMidtermReport;

  @NonNull
  public final Space ivOffline;

  @NonNull
  public final Space ivOfflineCompleted;

  @NonNull
  public final Space ivParentTask;

  @NonNull
  public final Space ivParentTaskCompleted;

  @NonNull
  public final ImageView ivReport;

  @NonNull
  public final Space midtermCarrotIcon;

  @NonNull
  public final Space offlinePause;

  @NonNull
  public final Space offlineProgress;

  @NonNull
  public final Space offlineText;

  @NonNull
  public final ImageView rabbit;

  @NonNull
  public final Space reportCarrotIcon;

  @NonNull
  public final Space sParentTask;

  @NonNull
  public final Space titleBar;

  @NonNull
  public final Guideline topLine;

  @NonNull
  public final TextView tvMidtermReport;

  @NonNull
  public final Space tvParentTask;

  @NonNull
  public final TextView tvPrint;

  @NonNull
  public final TextView tvReport;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters follow the field order here, not the order of views in the layout, so a subclass
   * must pass each view in the matching position with the matching type.
   */
  protected LeoClAcListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clBg, RecyclerView clRv, Space cpvParentTask, Guideline endLine,
      ImageView ivBack, ImageView ivMidtermReport, Space ivOffline, Space ivOfflineCompleted,
      Space ivParentTask, Space ivParentTaskCompleted, ImageView ivReport, Space midtermCarrotIcon,
      Space offlinePause, Space offlineProgress, Space offlineText, ImageView rabbit,
      Space reportCarrotIcon, Space sParentTask, Space titleBar, Guideline topLine,
      TextView tvMidtermReport, Space tvParentTask, TextView tvPrint, TextView tvReport,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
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
    this.sParentTask = sParentTask;
    this.titleBar = titleBar;
    this.topLine = topLine;
    this.tvMidtermReport = tvMidtermReport;
    this.tvParentTask = tvParentTask;
    this.tvPrint = tvPrint;
    this.tvReport = tvReport;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static LeoClAcListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which may be null if none was set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LeoClAcListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LeoClAcListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; with attachToRoot true, the tree is added to root, and the binding's root
    // is still the inflated layout rather than root.
    return ViewDataBinding.<LeoClAcListBinding>inflateInternal(inflater, R.layout.leo_cl_ac_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LeoClAcListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent, so the caller has to add getRoot() to a container.
    return ViewDataBinding.<LeoClAcListBinding>inflateInternal(inflater, R.layout.leo_cl_ac_list, null, false, component);
  }

  public static LeoClAcListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LeoClAcListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from leo_cl_ac_list, because ViewDataBinding.bind
    // picks the binding class by that layout id.
    return (LeoClAcListBinding)bind(component, view, R.layout.leo_cl_ac_list);
  }
}
