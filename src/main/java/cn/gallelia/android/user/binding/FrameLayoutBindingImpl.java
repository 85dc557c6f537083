/*
 * Binding for a layout whose only mapped view is a root FrameLayout, with no variables, no
 * observed fields and no view updates. Construction maps one slot, clears the root tag and
 * invalidates. After that, a bind pass only clears the single dirty flag, which is all
 * hasPendingBindings checks.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FrameLayoutBindingImpl extends BaseLayoutBinding {

  @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
    private static final SparseIntArray viewsWithIds;

  static {
          // With no includes and no id-mapped views, mapBindings finds only the root, in slot 0.
          includedLayouts = null;
          viewsWithIds = null;
      }

  // views
    @NonNull
    private final FrameLayout rootLayout;

  public FrameLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includedLayouts, viewsWithIds));
  }
  private FrameLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed local fields, which matches the empty switch in onFieldChange.
    super(bindingComponent, root, 0
      );
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag. hasPendingBindings reports true until executeBindings clears it.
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
    // Every variable id is reported as set, and nothing is stored.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Consuming the flag is the whole bind pass, since there are no bound views to write.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
      }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
