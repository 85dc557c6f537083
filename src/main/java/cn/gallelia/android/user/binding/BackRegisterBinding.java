/*
 * Binds the back-and-register layout. It finds the root and its three id-tagged views, hands them
 * to the base class, and keeps a single dirty bit that drives ViewDataBinding's rebind cycle. No
 * data is bound to the views, so a rebind only clears the flag.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class BackRegisterBinding extends BackRegisterBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings returns; slot 0 is left for
        // the root, giving four slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.back, 1);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.bt_register, 2);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.content, 3);
    }

    // views
    @NonNull
    private final LinearLayout root;

    public BackRegisterBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills 4 slots: 0 is the root LinearLayout, 1 is
        // back, 2 is bt_register and 3 is content.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private BackRegisterBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.FrameLayout) bindings[3]
        );
        this.root = (LinearLayout) bindings[0];
        // Clears the binding tag that mapBindings used to locate the root view.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with 0x1, the only bit this binding uses, and requestRebind
            // then schedules executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and reports any variable id as accepted.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound here, so the pass only resets the flags, and hasPendingBindings
            // stays false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
