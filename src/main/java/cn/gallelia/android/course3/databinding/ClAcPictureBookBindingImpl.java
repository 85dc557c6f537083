/*
 * Builds the cl_ac_picture_book binding from an inflated tree: mapBindings fills a nine-slot array
 * using sViewsWithIds, and the private constructor casts each slot into the parent's fields. With
 * no variables or observed fields, the dirty flag only records whether a rebind is pending.
 */
package cn.gallelia.android.course3.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.R;

public class ClAcPictureBookBindingImpl extends ClAcPictureBookBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bgPicktureBook, 1);
    sViewsWithIds.put(R.id.container, 2);
    sViewsWithIds.put(R.id.pager, 3);
    sViewsWithIds.put(R.id.mask, 4);
    sViewsWithIds.put(R.id.ivBack, 5);
    sViewsWithIds.put(R.id.total_count, 6);
    sViewsWithIds.put(R.id.fly_count, 7);
    sViewsWithIds.put(R.id.rabbit, 8);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ClAcPictureBookBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 slots: the root plus the eight listed views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ClAcPictureBookBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the parent's parameter order, not slot order; flyCount, for example, is
    // read from slot 7, the slot given to R.id.fly_count.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (cn.gallelia.view.DyLyricContainerView) bindings[2]
        , (android.widget.TextView) bindings[7]
        , (android.widget.ImageView) bindings[5]
        , (android.view.View) bindings[4]
        , (cn.gallelia.view.FixedViewPager2) bindings[3]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.TextView) bindings[6]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's plain tag before setRootTag stores this binding on the same view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // Clears the pending state only; no view is written.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
