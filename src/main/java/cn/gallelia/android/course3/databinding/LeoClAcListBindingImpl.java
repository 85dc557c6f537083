/*
 * Concrete binding for leo_cl_ac_list. At construction it walks the inflated tree once, places
 * each identified view in a numbered slot, and hands the slots to the parent constructor as typed
 * fields. It binds no variables and observes no fields, so afterwards it only keeps a dirty flag.
 * invalidateAll sets the flag and requests a rebind, hasPendingBindings reads it, and
 * executeBindings clears it.
 */
package cn.gallelia.android.course3.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.R;

public class LeoClAcListBindingImpl extends LeoClAcListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id gets its own slot from 1 to 24 in the array that mapBindings fills; slot 0 is
        // left for the root ConstraintLayout.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.topLine, 2);
        sViewsWithIds.put(R.id.endLine, 3);
        sViewsWithIds.put(R.id.ivBack, 4);
        sViewsWithIds.put(R.id.tvTitle, 5);
        sViewsWithIds.put(R.id.iv_offline, 6);
        sViewsWithIds.put(R.id.offline_progress, 7);
        sViewsWithIds.put(R.id.offline_pause, 8);
        sViewsWithIds.put(R.id.offline_text, 9);
        sViewsWithIds.put(R.id.iv_offline_completed, 10);
        sViewsWithIds.put(R.id.s_parent_task, 11);
        sViewsWithIds.put(R.id.iv_parent_task, 12);
        sViewsWithIds.put(R.id.cpv_parent_task, 13);
        sViewsWithIds.put(R.id.iv_parent_task_completed, 14);
        sViewsWithIds.put(R.id.tv_parent_task, 15);
        sViewsWithIds.put(R.id.iv_report, 16);
        sViewsWithIds.put(R.id.reportCarrotIcon, 17);
        sViewsWithIds.put(R.id.tv_report, 18);
        sViewsWithIds.put(R.id.iv_midterm_report, 19);
        sViewsWithIds.put(R.id.midtermCarrotIcon, 20);
        sViewsWithIds.put(R.id.tv_midterm_report, 21);
        sViewsWithIds.put(R.id.cl_rv, 22);
        sViewsWithIds.put(R.id.tvPrint, 23);
        sViewsWithIds.put(R.id.rabbit, 24);
    }

    public LeoClAcListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The length 25 is one more than the highest slot, 24, so every mapped id fits; a new view
        // id needs a new slot and a larger length.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private LeoClAcListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, so each index comes from
        // sViewsWithIds: clRv takes bindings[22] because R.id.cl_rv maps to 22, while clBg takes
        // bindings[0], the root.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (android.widget.Space) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.Space) bindings[6]
            , (android.widget.Space) bindings[10]
            , (android.widget.Space) bindings[12]
            , (android.widget.Space) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.Space) bindings[20]
            , (android.widget.Space) bindings[8]
            , (android.widget.Space) bindings[7]
            , (android.widget.Space) bindings[9]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.Space) bindings[17]
            , (android.widget.Space) bindings[11]
            , (android.widget.Space) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (android.widget.TextView) bindings[21]
            , (android.widget.Space) bindings[15]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the root's tag used during mapping, then ties the root to this binding before
        // invalidateAll marks it dirty and requests the first rebind.
        this.clBg.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value of the field with 0x1 under the lock that
                // executeBindings also takes, so setting and clearing never interleave.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // A nonzero flag means a requested rebind has not run yet.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored, and every id reports success.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with zero local fields registered, no observed change can mark the binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind, since no view in this layout takes a bound
            // value.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
