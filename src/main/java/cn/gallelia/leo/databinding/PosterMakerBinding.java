/*
 * Binds the poster maker layout. The public constructor has mapBindings fill 23 slots from the
 * root: slot 0 is the root frame layout, and slots 1 to 22 are the views keyed in VIEW_IDS. The
 * private constructor then passes 22 of them to the PosterMakerBaseBinding constructor in that
 * constructor's parameter order. There are no variables or observed fields, so the dirty flag only
 * marks the initial pass, and executeBindings clears it without touching any view.
 */
package cn.gallelia.leo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.common.view.photoview.HackyViewPager;
import cn.gallelia.leo.R;
import cn.gallelia.leo.growth.widget.ZoomImageView;

import com.viewpagerindicator.IconPageIndicator;

public class PosterMakerBinding extends PosterMakerBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    // view id -> index in the bindings array
    @Nullable
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // IDs map to slots 1 to 22; slot 0 is kept for the root.
        VIEW_IDS.put(R.id.shareLayer, 1);
        VIEW_IDS.put(R.id.myselfSpace, 2);
        VIEW_IDS.put(R.id.tvMySavePic, 3);
        VIEW_IDS.put(R.id.tvMyPosterMoments, 4);
        VIEW_IDS.put(R.id.replacePic, 5);
        VIEW_IDS.put(R.id.shareLayerPoster, 6);
        VIEW_IDS.put(R.id.makeLayer, 7);
        VIEW_IDS.put(R.id.makeLayerLayout, 8);
        VIEW_IDS.put(R.id.makeLayerSpace, 9);
        VIEW_IDS.put(R.id.choosePictureBtn, 10);
        VIEW_IDS.put(R.id.completedBtn, 11);
        VIEW_IDS.put(R.id.makeLayerRecyclerView, 12);
        VIEW_IDS.put(R.id.makeLayerContent, 13);
        VIEW_IDS.put(R.id.makeLayerPhoto, 14);
        VIEW_IDS.put(R.id.makeLayerPoster, 15);
        VIEW_IDS.put(R.id.hintLayer, 16);
        VIEW_IDS.put(R.id.hint, 17);
        VIEW_IDS.put(R.id.previewLayer, 18);
        VIEW_IDS.put(R.id.toMakeBtn, 19);
        VIEW_IDS.put(R.id.previewLayerPosterPager, 20);
        VIEW_IDS.put(R.id.previewLayerIndicator, 21);
        VIEW_IDS.put(R.id.progressBar, 22);
    }

    @NonNull
    private final FrameLayout mRoot;

    public PosterMakerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is one more than the highest slot, 22, so adding a view to VIEW_IDS means raising it.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, INCLUDES, VIEW_IDS));
    }

    private PosterMakerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order, not the slot order. For example, slot
        // 10 (choosePictureBtn) comes first and slot 3 (tvMySavePic) comes last. Swapping two
        // arguments of the same type, such as two TextViews, would bind the wrong views without a
        // compile error.
        super(bindingComponent, root, 0
                , (TextView) bindings[10]
                , (TextView) bindings[11]
                , (ImageView) bindings[17]
                , (ConstraintLayout) bindings[16]
                , (ConstraintLayout) bindings[7]
                , (RelativeLayout) bindings[13]
                , (View) bindings[8]
                , (ZoomImageView) bindings[14]
                , (ImageView) bindings[15]
                , (RecyclerView) bindings[12]
                , (Space) bindings[9]
                , (Space) bindings[2]
                , (ConstraintLayout) bindings[18]
                , (IconPageIndicator) bindings[21]
                , (HackyViewPager) bindings[20]
                , (ProgressBar) bindings[22]
                , (TextView) bindings[5]
                , (ConstraintLayout) bindings[1]
                , (ImageView) bindings[6]
                , (TextView) bindings[19]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
        );
        this.mRoot = (FrameLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Marks the initial pass as pending and asks for a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit this binding uses.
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
