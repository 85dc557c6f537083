/*
 * Binds the video item layout. The public constructor has mapBindings fill 5 slots: slot 0 is the
 * root relative layout, and slots 1 to 4 are the views keyed in VIEW_IDS. The private constructor
 * then hands these to the base class in its parameter order. With no variables or observed fields,
 * the dirty flag only marks the initial pass, which executeBindings clears.
 */
package cn.gallelia.leo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.leo.R;

public class VideoItemBinding extends VideoItemBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    // view id -> index in the bindings array
    @Nullable
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // Slots 1 to 4; slot 0 is kept for the root.
        VIEW_IDS.put(R.id.riv_video_image, 1);
        VIEW_IDS.put(R.id.iv_select, 2);
        VIEW_IDS.put(R.id.tv_movie_time, 3);
        VIEW_IDS.put(R.id.pb_loading, 4);
    }

    @NonNull
    private final RelativeLayout mRoot;

    public VideoItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is one more than the highest slot, 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_IDS));
    }

    private VideoItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base order differs from the slot order: slot 2 is the select image and slot 1 the
        // video image, so the two ImageViews must not be swapped.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (ProgressBar) bindings[4]
                , (ImageView) bindings[1]
                , (TextView) bindings[3]
        );
        this.mRoot = (RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Marks the initial pass as pending and asks for a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit used.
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
        boolean variableSet = true;
        // Every variable ID is reported as set, though no value is stored.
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
