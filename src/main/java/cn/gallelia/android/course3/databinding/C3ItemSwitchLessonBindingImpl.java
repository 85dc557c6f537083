/*
 * Binds one lesson row whose root is a single TextView: the lesson's name becomes its text, and
 * selected becomes its selected state. Each setter stores its value, sets a dirty bit and requests
 * a rebind. executeBindings later takes the bits under the lock and updates only what they cover.
 * Bit 0x1 stands for lesson, 0x2 for selected, and 0x4, set by invalidateAll, for everything.
 */
package cn.gallelia.android.course3.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.BR;
import cn.gallelia.android.course3.R;

public class C3ItemSwitchLessonBindingImpl extends C3ItemSwitchLessonBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView0;

    public C3ItemSwitchLessonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Only one slot is mapped, index 0 for the root, because there are no included layouts and
        // no views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private C3ItemSwitchLessonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be found from the view later.
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x4, so the first pass sets both the text and
        // the selection.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both masks used in executeBindings, 0x5 and 0x6, so both parts
                // are rewritten.
                mDirtyFlags = 0x4L;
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
        if (BR.lesson == variableId) {
            setLesson((cn.gallelia.framework.model.Course3UnitLesson) variable);
        }
        else if (BR.selected == variableId) {
            setSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLesson(@Nullable cn.gallelia.framework.model.Course3UnitLesson Lesson) {
        this.mLesson = Lesson;
        synchronized(this) {
            // Bit 0x1 hits only mask 0x5, so a new lesson rewrites the text but not the selection.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.lesson);
        super.requestRebind();
    }
    @Override
    public void setSelected(@Nullable java.lang.Boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            // Example: after only setSelected, the flags are 0x2. 0x2 & 0x5 is 0, so the text is
            // left alone, while 0x2 & 0x6 is 2, so the selection is applied again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no field change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags under the lock means a setter that runs after this point
        // keeps its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.gallelia.framework.model.Course3UnitLesson lesson = mLesson;
        java.lang.String lessonName = null;
        java.lang.Boolean selected = mSelected;
        boolean selectedSafeUnbox = false;

        // A null lesson leaves lessonName null, and that null is passed on as the text.
        if ((dirtyFlags & 0x5L) != 0) {
                if (lesson != null) {
                    // read lesson.name
                    lessonName = lesson.getName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // A null selected unboxes to false.
                selectedSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(selected);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, lessonName);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView0.setSelected(selectedSafeUnbox);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
