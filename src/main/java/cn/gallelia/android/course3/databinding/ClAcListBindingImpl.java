/*
 * Builds the cl_ac_list binding by scanning an inflated view tree once and handing each found view
 * to the parent constructor. sViewsWithIds maps each view id to a slot in the array that
 * mapBindings fills, with slot 0 holding the root. The layout binds no variables and observes no
 * fields, so the dirty-flag cycle of invalidateAll, requestRebind and executeBindings only sets
 * and clears one bit.
 */
package cn.gallelia.android.course3.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.R;

public class ClAcListBindingImpl extends ClAcListBinding {

  /**
   * No included layouts, so mapBindings resolves only plain views.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.background, 1);
    sViewsWithIds.put(R.id.title_bar, 2);
    sViewsWithIds.put(R.id.topLine, 3);
    sViewsWithIds.put(R.id.endLine, 4);
    sViewsWithIds.put(R.id.ivBack, 5);
    sViewsWithIds.put(R.id.tvTitle, 6);
    sViewsWithIds.put(R.id.iv_offline, 7);
    sViewsWithIds.put(R.id.offline_progress, 8);
    sViewsWithIds.put(R.id.offline_pause, 9);
    sViewsWithIds.put(R.id.offline_text, 10);
    sViewsWithIds.put(R.id.iv_offline_completed, 11);
    sViewsWithIds.put(R.id.iv_midterm_report, 12);
    sViewsWithIds.put(R.id.midtermCarrotIcon, 13);
    sViewsWithIds.put(R.id.iv_report, 14);
    sViewsWithIds.put(R.id.reportCarrotIcon, 15);
    sViewsWithIds.put(R.id.iv_parent_task, 16);
    sViewsWithIds.put(R.id.cpv_parent_task, 17);
    sViewsWithIds.put(R.id.iv_parent_task_completed, 18);
    sViewsWithIds.put(R.id.cl_rv, 19);
    sViewsWithIds.put(R.id.rabbit, 20);
    sViewsWithIds.put(R.id.tvPrint, 21);
  }

  public ClAcListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 22 is the array size: the root in slot 0 plus slots 1 to 21 listed above, so a new slot
    // above 21 would fall outside the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
  }
  private ClAcListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.recyclerview.widget.RecyclerView) bindings[19]
        , (cn.gallelia.framework.view.CircleProgressView) bindings[17]
        , (androidx.constraintlayout.widget.Guideline) bindings[4]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[11]
        , (de.hdodenhof.circleimageview.CircleImageView) bindings[16]
        , (android.widget.ImageView) bindings[18]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.ImageView) bindings[13]
        , (android.widget.ImageView) bindings[9]
        , (cn.gallelia.view.progress.SectorProgressView) bindings[8]
        , (android.widget.TextView) bindings[10]
        , (android.widget.ImageView) bindings[20]
        , (android.widget.ImageView) bindings[15]
        , (android.widget.Space) bindings[2]
        , (androidx.constraintlayout.widget.Guideline) bindings[3]
        , (android.widget.TextView) bindings[21]
        , (android.widget.TextView) bindings[6]
        );
    // Clears the root's plain tag, which marked it during mapping, before setRootTag records this
    // binding on the root.
    this.clBg.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only bit 0, the single flag this binding uses; requestRebind then schedules
        // executeBindings instead of running it inline.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
