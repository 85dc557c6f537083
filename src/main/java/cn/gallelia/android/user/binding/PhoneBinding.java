/*
 * Connects a ConstraintLayout-rooted form to InputFormBaseBinding by finding five views, the root
 * plus four by id, and passing them to the base constructor. It holds no variables and binds no
 * expressions, so a binding pass only clears the dirty flag that invalidateAll sets.
 * hasPendingBindings is therefore true only between an invalidateAll and the next executeBindings.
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

@SuppressWarnings("unchecked")
public class PhoneBinding extends InputFormBaseBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the array that mapBindings returns; slot 0 is kept for
        // the root layout, which has no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.tv_title, 1);
        sViewsWithIds.put(ViewIds.bw_et_phone, 2);
        sViewsWithIds.put(ViewIds.progress, 3);
        sViewsWithIds.put(ViewIds.bw_tv_tips, 4);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 1 before any
     * pass runs.
     */
    private long mDirtyFlags = -1L;

    public PhoneBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // Five slots: the root and the four id-mapped views.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    @SuppressWarnings("unused")
    private PhoneBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields are registered, which is why onFieldChange never has
        // anything to react to.
        super(bindingComponent, root, 0
                , (EditText) bindings[2]
                , (TextView) bindings[4]
                , (ImageView) bindings[3]
                , (TextView) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Only the root has its tag cleared, since every other view is found through
        // sViewsWithIds.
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
        synchronized (this) {
            // Nothing is applied to the views; clearing under the lock makes hasPendingBindings
            // false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;

        return variableSet;
    }

}
