/*
 * Concrete binding for cl_fg_picture_book. The public constructor walks the view tree once with
 * mapBindings, which fills an array by the slots in sViewsWithIds, and hands the eight views to
 * the parent constructor. The layout has no variables and no expressions, so invalidateAll only
 * sets a pending bit and schedules a rebind. All reads and writes of mDirtyFlags happen under the
 * binding's own lock.
 */
package cn.gallelia.android.course3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.R;

public class ClFgPictureBookBindingImpl extends ClFgPictureBookBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The root takes slot 0, so the eight views take slots 1 to 8, and mapBindings needs 9.
        sViewsWithIds.put(R.id.bg, 1);
        sViewsWithIds.put(R.id.chinese, 2);
        sViewsWithIds.put(R.id.dyLyric, 3);
        sViewsWithIds.put(R.id.holder, 4);
        sViewsWithIds.put(R.id.lang, 5);
        sViewsWithIds.put(R.id.position, 6);
        sViewsWithIds.put(R.id.replay, 7);
        sViewsWithIds.put(R.id.speed, 8);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ClFgPictureBookBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A new view with an id needs a new slot above, a new parent field and constructor
        // argument, and this count raised by one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ClFgPictureBookBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (cn.gallelia.view.DyLyricView) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // bindings[0] is the root, which is a FrameLayout in this layout.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clearing the root's tag drops the layout marker it was inflated with, before setRootTag
        // attaches this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that one binding pass runs after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With no variables there is only one bit, meaning only that a rebind is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change can cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags makes hasPendingBindings false until invalidateAll sets the bit
        // again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
