/*
 * Concrete binding for cl_ac_videoplayer. The public constructor lets mapBindings walk the view
 * tree once into a 12-slot array, with the root at 0 and the eleven views with ids at 1 to 11. The
 * private constructor casts each slot into its field and then marks the binding dirty.
 * mDirtyFlags, guarded by the instance lock, is the only state: invalidateAll sets it,
 * hasPendingBindings reads it and executeBindings clears it.
 */
package cn.gallelia.android.course3.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.BR;
import cn.gallelia.android.course3.R;

public class ClAcVideoplayerBindingImpl extends ClAcVideoplayerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.codeRate, 1);
        sViewsWithIds.put(R.id.codeRateFrame, 2);
        sViewsWithIds.put(R.id.interactContainer, 3);
        sViewsWithIds.put(R.id.iv_back, 4);
        sViewsWithIds.put(R.id.iv_lock, 5);
        sViewsWithIds.put(R.id.iv_skip, 6);
        sViewsWithIds.put(R.id.loadingLayer, 7);
        sViewsWithIds.put(R.id.rabbit, 8);
        sViewsWithIds.put(R.id.speed, 9);
        sViewsWithIds.put(R.id.speedFrame, 10);
        sViewsWithIds.put(R.id.vv_player, 11);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ClAcVideoplayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 12 is the highest slot, 11, plus one, since mapBindings stores each view at
        // its slot index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ClAcVideoplayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow slots 1 to 11, which is also the parent's parameter order. The 0
        // means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.FrameLayout) bindings[10]
            , (cn.gallelia.player.video.VideoView) bindings[11]
            );
        // The root sits in slot 0 and has no field in the parent, so it is kept here.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Overwrites the all-ones starting flags with 0x1 and schedules a first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is this binding's only flag.
                mDirtyFlags = 0x1L;
        }
        // Asks the base class to schedule a call to executeBindings.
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
        boolean variableSet = true;
            // No value is stored, and true is returned for any variableId.
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With 0 tracked fields, no change notification reaches this method.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing under the lock means that an invalidateAll coming after this point sets the
        // flag again and gets another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
