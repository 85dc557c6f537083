/*
 * Implements the lesson-video binding for a layout with no variables, whose root is also exposed
 * as the lessonVideoRoot field. The constructor maps the view tree into a twelve-slot array,
 * passes the slots to the parent, clears the root's tag, records the binding on it and asks for a
 * first bind. invalidateAll, hasPendingBindings and executeBindings share one dirty-flag field and
 * read or write it under this object's lock.
 */
package cn.gallelia.android.course3.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.R;
import cn.gallelia.player.video.VideoView;

public class C3ActivityLessonVideoBindingImpl extends C3ActivityLessonVideoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id's value is its slot in the mapped array. Slot 0 is missing here because it
        // always holds the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.video, 1);
        sViewsWithIds.put(R.id.back, 2);
        sViewsWithIds.put(R.id.scrollView, 3);
        sViewsWithIds.put(R.id.divider, 4);
        sViewsWithIds.put(R.id.videoName, 5);
        sViewsWithIds.put(R.id.llLink, 6);
        sViewsWithIds.put(R.id.description, 7);
        sViewsWithIds.put(R.id.link, 8);
        sViewsWithIds.put(R.id.total_count, 9);
        sViewsWithIds.put(R.id.carrot, 10);
        sViewsWithIds.put(R.id.fly_count, 11);
    }

    public C3ActivityLessonVideoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots: the root at 0 plus the eleven ids at indices 1 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private C3ActivityLessonVideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 goes to lessonVideoRoot, because the root ConstraintLayout is itself a public
        // field in this layout. The other slots follow sViewsWithIds, for example video from slot
        // 1 and fly_count from slot 11.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[10]
            , (TextView) bindings[7]
            , (View) bindings[4]
            , (TextView) bindings[11]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[6]
            , (ScrollView) bindings[3]
            , (TextView) bindings[9]
            , (VideoView) bindings[1]
            , (TextView) bindings[5]
            );
        // The root is cleared through its field, since no separate root reference is kept.
        // setRootTag then puts this binding on the view.
        this.lessonVideoRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses. Setting it makes hasPendingBindings
                // return true until the next executeBindings.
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
        // No variables exist, so any id is accepted and ignored, and true is returned.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag. No view is updated, because the layout has no expressions.
            mDirtyFlags = 0;
        }
    }
    /**
     * The constructor's call to invalidateAll overwrites this all-ones start value with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
