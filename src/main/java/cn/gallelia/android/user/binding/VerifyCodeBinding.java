/*
 * Concrete binding for the code entry layout. One tree walk over 8 slots finds the LinearLayout
 * root and seven id'd views: a button, an edit text, an error container, a divider and three
 * texts. These go to the base class in slot order. Only invalidateAll marks the binding dirty, and
 * executeBindings clears the mask without touching a view; setVariable takes any id without
 * storing it.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.user.ViewIds;

/**
 * Binding for ac_exchange, the channel code page. It binds no expressions; all its views are found
 * by id.
 */
public class VerifyCodeBinding extends InputFormBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // These slot numbers are the bindings indexes cast in the private constructor; slot 0 is
        // the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.btOk, 1);
        sViewsWithIds.put(ViewIds.et_code, 2);
        sViewsWithIds.put(ViewIds.error_layout, 3);
        sViewsWithIds.put(ViewIds.divider, 4);
        sViewsWithIds.put(ViewIds.tv_agreement, 5);
        sViewsWithIds.put(ViewIds.tv_error, 6);
        sViewsWithIds.put(ViewIds.tv_tips, 7);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public VerifyCodeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus the seven mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private VerifyCodeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[1]
                , (android.widget.EditText) bindings[2]
                , (android.widget.LinearLayout) bindings[3]
                , (android.view.View) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root view's plain tag; setRootTag next ties the root to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit, since no setter here marks any other.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id and value, stores nothing and reports the variable as set.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
