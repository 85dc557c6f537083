/*
 * Implements the unit-row binding by turning the unit and frameVisible inputs into the row's title
 * text, title colour and the visibility of a frame image. setUnit and setFrameVisible store the
 * value, set their own dirty bit, notify observers and request a rebind. executeBindings then
 * reads and clears the bits under the lock and recomputes only the views whose inputs changed.
 * invalidateAll sets a third bit that covers both inputs, and the constructor uses it for the
 * first full bind.
 */
package cn.gallelia.android.course3.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.gallelia.android.course3.BR;
import cn.gallelia.android.course3.R;
import cn.gallelia.android.course3.ui.widget.UnitRootLayout;
import cn.gallelia.framework.model.UnitCatalogues;

public class C3AdapterCourse2UnitBindingImpl extends C3AdapterCourse2UnitBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only views without binding expressions are mapped by id. Slots 0, 1 and 2 (the root,
        // title and the frame image) are filled by mapBindings from the tags on those views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_zone, 3);
        sViewsWithIds.put(R.id.image, 4);
        sViewsWithIds.put(R.id.lock, 5);
        sViewsWithIds.put(R.id.progress, 6);
        sViewsWithIds.put(R.id.ratio, 7);
    }
    @NonNull
    private final UnitRootLayout mboundView0;
    @NonNull
    private final ImageView mboundView2;

    public C3AdapterCourse2UnitBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: indices 0 to 2 are found through tags and indices 3 to 7 through the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private C3AdapterCourse2UnitBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (FrameLayout) bindings[3]
            , (ImageView) bindings[5]
            , (ProgressBar) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[1]
            );
        // The root is kept privately as mboundView0. No expression targets it, but its tag still
        // has to be cleared.
        this.mboundView0 = (UnitRootLayout) bindings[0];
        this.mboundView0.setTag(null);
        // mboundView2 is the image whose visibility follows frameVisible.
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag(null);
        // title's tag is cleared too, because it holds the binding expressions for text and
        // colour.
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 means "everything". Both the unit mask 0x5 and the frameVisible mask 0x6
                // include it, so one pass recomputes every view.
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
        // Routes a BR id to the matching typed setter. A value of the wrong type fails the cast.
        // For any other id, false is returned and nothing is stored.
        if (BR.unit == variableId) {
            setUnit((UnitCatalogues) variable);
        }
        else if (BR.frameVisible == variableId) {
            setFrameVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUnit(@Nullable UnitCatalogues Unit) {
        this.mUnit = Unit;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.unit);
        super.requestRebind();
    }
    @Override
    public void setFrameVisible(@Nullable Boolean FrameVisible) {
        this.mFrameVisible = FrameVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.frameVisible);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared together under the lock. A setter that runs during the
        // rest of this pass sets a fresh bit and triggers another bind, instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean courseOpened = false;
        java.lang.String unitName = null;
        int titleColor = 0;
        boolean giveUnit = false;
        java.lang.String unitTitle = null;
        java.lang.String unitisGiveFinalColorTitle = null;
        cn.gallelia.framework.model.UnitCatalogues unit = mUnit;
        boolean frameVisible = false;
        java.lang.Boolean frameVisibleJavaLangBooleanBoolean = mFrameVisible;
        int frameVisibleViewVISIBLEViewGONE = 0;

        // Runs when the unit changed or on a full invalidate. With a null unit, giveUnit and
        // courseOpened stay false.
        if ((dirtyFlags & 0x5L) != 0) {



                if (unit != null) {
                    // read Unit.giveUnit
                    giveUnit = unit.isGiveUnit();
                    // read Unit.courseOpened
                    courseOpened = unit.isCourseOpened();
                }


                // Records which name field to read: 0x10 means use getName, 0x8 means use
                // getUnitName. The later branches test these bits, so only one getter is called.
                if((dirtyFlags & 0x5L) != 0) {
                    if(giveUnit) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(courseOpened) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // read courseOpened ? @color/c3_333333 : @color/c3_7f333333
                titleColor = courseOpened ? getColorFromResource(title, R.color.c3_333333) : getColorFromResource(title, R.color.c3_7f333333);
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // read frameVisible
                frameVisible = safeUnbox(frameVisibleJavaLangBooleanBoolean);
            if((dirtyFlags & 0x6L) != 0) {
                if(frameVisible) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // read frameVisible ? View.VISIBLE : View.GONE
                frameVisibleViewVISIBLEViewGONE = frameVisible ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x10L) != 0) {
                // read Unit.name
                unitTitle = ((unit) != null) ? unit.getName() : null;
        }
        if ((dirtyFlags & 0x8L) != 0) {
                // Reached when giveUnit is false, which includes a null unit. In that case
                // unitName stays null and the title text is cleared.
                if (unit != null) {
                    // read Unit.unitName
                    unitName = unit.getUnitName();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
                // read giveUnit ? Unit.name : Unit.unitName
                unitisGiveFinalColorTitle = giveUnit ? unitTitle : unitName;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Touched only when frameVisible changed or on a full invalidate, so a unit update
            // does not reset the image's visibility.
            this.mboundView2.setVisibility(frameVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Text and colour are written together, because both depend only on the unit bit.
            TextViewBindingAdapter.setText(this.title, unitisGiveFinalColorTitle);
            this.title.setTextColor(titleColor);
        }
    }
    /**
     * The constructor's call to invalidateAll replaces this all-ones start value with 0x4 before
     * the first bind.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
