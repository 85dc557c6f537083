/*
 * Binds the web view screen layout. The public constructor has mapBindings collect the views
 * listed in VIEW_IDS under the root into an array, and the private one passes them by index to the
 * base class. The layout has no variables or observed fields, so the dirty flag only marks whether
 * the initial pass is still pending, and executeBindings just clears it.
 */
package cn.gallelia.leo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.leo.R;

import com.google.android.material.appbar.AppBarLayout;

public class ActivityWebViewBinding extends ActivityWebViewBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    // view id -> index in the bindings array
    @Nullable
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // Slots 2 to 9 are keyed by ID here; slots 0 and 1 are not listed, and the constructor
        // reads them as the root coordinator layout and an inner linear layout.
        VIEW_IDS.put(R.id.appbar, 2);
        VIEW_IDS.put(R.id.toolbar, 3);
        VIEW_IDS.put(R.id.webView_container, 4);
        VIEW_IDS.put(R.id.video_fullView, 5);
        VIEW_IDS.put(R.id.message, 6);
        VIEW_IDS.put(R.id.message_icon, 7);
        VIEW_IDS.put(R.id.message_info, 8);
        VIEW_IDS.put(R.id.bw_iv_back, 9);
    }

    @NonNull
    private final CoordinatorLayout rootLayout;
    @NonNull
    private final LinearLayout containerLayout;

    public ActivityWebViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the array size and must be at least one more than the highest slot used, 9.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, INCLUDES, VIEW_IDS));
    }

    private ActivityWebViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, since nothing here is watched.
        super(bindingComponent, root, 0
                , (AppBarLayout) bindings[2]
                , (ImageView) bindings[9]
                , (LinearLayout) bindings[6]
                , (ImageView) bindings[7]
                , (TextView) bindings[8]
                , (Toolbar) bindings[3]
                , (FrameLayout) bindings[5]
                , (FrameLayout) bindings[4]
        );
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // Clears the tags that mapBindings used to find these two views.
        this.rootLayout.setTag(null);
        this.containerLayout = (LinearLayout) bindings[1];
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Sets the pending flag and asks for a rebind, so hasPendingBindings reports true until
        // executeBindings has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit used, standing for the initial pass.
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
        // Every variable ID is reported as set, though no value is stored.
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
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
