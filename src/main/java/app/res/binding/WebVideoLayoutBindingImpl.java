/*
 * Wraps an inflated layout with a binding object. mapBindings collects the layout's views into a
 * nine-slot array, and the private constructor casts each slot into the matching field. There are
 * no bound variables, so the dirty-flag cycle only sets the flag in invalidateAll and clears it in
 * executeBindings, without touching any view.
 */
package app.res.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ViewIds;

public class WebVideoLayoutBindingImpl extends WebVideoLayoutBinding  {

    /**
     * This layout includes no other layouts, so mapBindings receives null for included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // This maps each view id to its slot in the bindings array. For example, ViewIds.loading
        // goes to slot 4, which the constructor casts to LinearLayout and passes as
        // loadingContainer. The slot numbers here and the casts below must change together.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.video_fullView, 2);
        sViewsWithIds.put(ViewIds.webView_container, 3);
        sViewsWithIds.put(ViewIds.loading, 4);
        sViewsWithIds.put(ViewIds.loading_msg, 5);
        sViewsWithIds.put(ViewIds.message, 6);
        sViewsWithIds.put(ViewIds.message_icon, 7);
        sViewsWithIds.put(ViewIds.message_info, 8);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    public WebVideoLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 9 covers slots 0 through 8. Slots 0 and 1 are not in sViewsWithIds and are
        // filled by mapBindings' own search.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private WebVideoLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[4]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[6]
            , (ImageView) bindings[7]
            , (TextView) bindings[8]
            , (FrameLayout) bindings[2]
            , (FrameLayout) bindings[3]
            );
        // Slot 0 holds the root FrameLayout and slot 1 holds a LinearLayout. Both are kept
        // privately because the abstract class exposes no field for them.
        this.mboundView0 = (FrameLayout) bindings[0];
        // setTag(null) removes whatever tag the view carried.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // This records the binding on the root view, which lets DataBindingUtil retrieve it from
        // that view later.
        setRootTag(root);
        // This replaces the all-ones initial flag value with 1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings report true until executeBindings
                // clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The flag is read under the same lock that invalidateAll and executeBindings use to write
        // it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This returns true for every variableId and stores nothing, because the layout declares
        // no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the only effect, and no view is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
