/*
 * Maps a ConstraintLayout header's image view and two text views into UserInfoBinding. No
 * variables or expressions are bound, so executeBindings only clears the flag that invalidateAll
 * sets, and hasPendingBindings is true only in between.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import cn.gallelia.android.user.ViewIds;

public class ProfileHeaderBinding extends UserInfoBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 3 are found by id; slot 0 is the root, which is why the root is the only view
        // whose tag is cleared.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.face, 1);
        sViewsWithIds.put(ViewIds.nick, 2);
        sViewsWithIds.put(ViewIds.description, 3);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * The constructor's invalidateAll replaces -1 with 1 before any pass.
     */
    private long mDirtyFlags = -1L;

    public ProfileHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // Four slots: the root and the three id-mapped views.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    @SuppressWarnings("unused")
    private ProfileHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the order 3, 1, 2 to match UserInfoBinding's parameters, so
        // reordering the map means changing these casts too.
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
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
        // No observable fields are registered (count 0), so there is never a change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing under the lock makes hasPendingBindings false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;

        return variableSet;
    }

}
