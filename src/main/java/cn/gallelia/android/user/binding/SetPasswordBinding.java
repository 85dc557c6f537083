/*
 * Wraps a ConstraintLayout password form for SetPasswordBindingBase: a title, info text, a
 * new-password input, a clear icon, save text and tips text. All six views come from the id map.
 * There are no variables or expressions, so a binding pass only clears the dirty flag that
 * invalidateAll sets.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import cn.gallelia.android.user.ViewIds;

public class SetPasswordBinding extends SetPasswordBindingBase {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot numbers 1 to 6 index into the array from mapBindings; slot 0 holds the root layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.tv_title, 1);
        sViewsWithIds.put(ViewIds.tv_set_pwd_info, 2);
        sViewsWithIds.put(ViewIds.et_pwd_new, 3);
        sViewsWithIds.put(ViewIds.iv_clear_text, 4);
        sViewsWithIds.put(ViewIds.tv_save, 5);
        sViewsWithIds.put(ViewIds.bw_tv_tips, 6);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * The starting -1 is overwritten with 1 by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public SetPasswordBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // Seven slots: the root plus six id-mapped views.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    @SuppressWarnings("unused")
    private SetPasswordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed as 6, 3, 4, 5, 2, 1 to match the base constructor's parameters, so a
        // change to the map needs matching changes to these casts.
        super(bindingComponent, root, 0
                , (TextView) bindings[6]
                , (EditText) bindings[3]
                , (ImageView) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Only the root has its tag cleared, since every other view is found by id.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is applied to the views; clearing under the lock makes hasPendingBindings false
        // until the next invalidateAll.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;

        return variableSet;
    }

}
