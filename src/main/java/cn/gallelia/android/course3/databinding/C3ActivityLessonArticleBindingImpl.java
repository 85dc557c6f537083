/*
 * Implements the lesson-article binding for a layout that declares no variables or expressions.
 * Its work is to find the ten id-bearing views under the CoordinatorLayout root and hand them to
 * the abstract parent. The constructor maps the view tree once into an index array, assigns the
 * fields, tags the root and asks for a first bind. The dirty-flag methods keep the base class's
 * rebind cycle consistent: invalidateAll sets a single bit, executeBindings clears it, and
 * hasPendingBindings reports whether it is set.
 */
package cn.gallelia.android.course3.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.R;
import cn.gallelia.android.course3.ui.widget.LessonDetailMenu;

import com.google.android.material.appbar.AppBarLayout;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public class C3ActivityLessonArticleBindingImpl extends C3ActivityLessonArticleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is kept for
        // the root, so the numbering starts at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.collapsing_toolbar_layout, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.container, 5);
        sViewsWithIds.put(R.id.anim_root, 6);
        sViewsWithIds.put(R.id.total_count, 7);
        sViewsWithIds.put(R.id.carrot, 8);
        sViewsWithIds.put(R.id.fly_count, 9);
        sViewsWithIds.put(R.id.lesson_detail_menu, 10);
    }
    @NonNull
    private final CoordinatorLayout mboundView0;

    public C3ActivityLessonArticleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the number of slots: the root in slot 0 plus the ten ids mapped above, at indices
        // 1 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private C3ActivityLessonArticleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read by the indices in sViewsWithIds, not in field order. For example,
        // animRoot comes from slot 6 and appBar from slot 1. The 0 tells the base class there are
        // no observable local fields.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[6]
            , (AppBarLayout) bindings[1]
            , (ImageView) bindings[8]
            , (CollapsingToolbarLayout) bindings[2]
            , (FrameLayout) bindings[5]
            , (TextView) bindings[9]
            , (LessonDetailMenu) bindings[10]
            , (Toolbar) bindings[3]
            , (TextView) bindings[7]
            , (TextView) bindings[4]
            );
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        // Clears the tag left on the root view after mapping. setRootTag on the next line then
        // records this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is only read or written while holding this object's lock, both here and in
        // hasPendingBindings and executeBindings.
        synchronized(this) {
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
        // The layout declares no variables, so nothing is stored. The method returns true whatever
        // the variableId is.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to push into views. Clearing the flag is the only effect, and
        // it makes hasPendingBindings return false afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set. Field initializers run before the constructor body, so the
     * constructor's call to invalidateAll replaces this value with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
