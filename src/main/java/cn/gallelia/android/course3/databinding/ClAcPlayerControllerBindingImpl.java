/*
 * Concrete binding for the player-controller layout, a FrameLayout root holding 26 views with ids.
 * The public constructor has mapBindings walk the inflated tree once into a 27-entry array. The
 * private constructor casts each entry into the parent's fields, clears the root's tag, registers
 * this binding on the root and marks it dirty. After that the only state is mDirtyFlags, guarded
 * by the instance lock: invalidateAll sets it and asks for a rebind, hasPendingBindings reads it,
 * and executeBindings clears it.
 */
package cn.gallelia.android.course3.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.R;

/**
 * There are no variables or expressions here. A binding pass only resets mDirtyFlags.
 */
public class ClAcPlayerControllerBindingImpl extends ClAcPlayerControllerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root FrameLayout; the views with ids take slots 1 to 26.
        sViewsWithIds.put(R.id.codeRate, 1);
        sViewsWithIds.put(R.id.codeRateFrame, 2);
        sViewsWithIds.put(R.id.exo_duration, 3);
        sViewsWithIds.put(R.id.exo_pause, 4);
        sViewsWithIds.put(R.id.exo_play, 5);
        sViewsWithIds.put(R.id.exo_play_replay_layout, 6);
        sViewsWithIds.put(R.id.exo_position, 7);
        sViewsWithIds.put(R.id.exo_progress, 8);
        sViewsWithIds.put(R.id.exo_video_audio_brightness_img, 9);
        sViewsWithIds.put(R.id.exo_video_audio_brightness_layout, 10);
        sViewsWithIds.put(R.id.exo_video_audio_brightness_pro, 11);
        sViewsWithIds.put(R.id.exo_video_dialog_duration_text, 12);
        sViewsWithIds.put(R.id.exo_video_dialog_pro_img, 13);
        sViewsWithIds.put(R.id.exo_video_dialog_pro_layout, 14);
        sViewsWithIds.put(R.id.exo_video_dialog_pro_text, 15);
        sViewsWithIds.put(R.id.ic_back, 16);
        sViewsWithIds.put(R.id.iv_back, 17);
        sViewsWithIds.put(R.id.iv_download, 18);
        sViewsWithIds.put(R.id.iv_fullscreen, 19);
        sViewsWithIds.put(R.id.iv_lock, 20);
        sViewsWithIds.put(R.id.iv_pause, 21);
        sViewsWithIds.put(R.id.iv_skip, 22);
        sViewsWithIds.put(R.id.ll_control_bar, 23);
        sViewsWithIds.put(R.id.speed, 24);
        sViewsWithIds.put(R.id.speedFrame, 25);
        sViewsWithIds.put(R.id.tv_title, 26);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ClAcPlayerControllerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 27 is one more than the highest slot, 26. mapBindings stores each view at its
        // slot index, so the count must exceed every slot in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ClAcPlayerControllerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding tracks. The casts run in slot
        // order, 1 to 26, to match the parent's parameter order. Many slots share a type, so a
        // reordered argument would still compile but land in the wrong field.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (cn.gallelia.view.SimpleTimeBar) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.FrameLayout) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.FrameLayout) bindings[25]
            , (android.widget.TextView) bindings[26]
            );
        // Slot 0 is the root itself, kept here because the parent declares no field for it.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Drops the root's plain tag, then setRootTag ties this binding to the root so the view
        // can be mapped back to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules a first pass even though nothing is bound. It also replaces the all-ones
        // starting value of mDirtyFlags with 0x1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock pairs this write with the read in hasPendingBindings and the clear in
        // executeBindings, so calls from different threads do not interleave on mDirtyFlags.
        synchronized(this) {
                // 0x1 is the single flag this binding has.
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
        boolean variableSet = true;
            // Nothing is stored, and true comes back for any variableId.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor declared 0 observable fields, so no field change is ever routed here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // After this clear, hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
