/*
 * Binds a Course3Unit and a frame-visible flag onto the course unit item views: the title gets the
 * unit name and a color, and an image with no id is shown or hidden. Setters and invalidateAll
 * record what changed as bits in mDirtyFlags (0x1 unit, 0x2 frame flag, 0x4 everything) and call
 * requestRebind. executeBindings later takes and clears those bits under the object lock, derives
 * each value only when its input bit is set, and writes only the views that depend on it.
 */
package cn.gallelia.android.course3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.BR;
import cn.gallelia.android.course3.R;

public class C3AdapterCourseUnitBindingImpl extends C3AdapterCourseUnitBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array built by mapBindings; slots 0 to 2 (root,
        // title and the image with no id) are absent here and are found through their layout tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image_zone, 3);
        sViewsWithIds.put(R.id.image, 4);
        sViewsWithIds.put(R.id.lock, 5);
        sViewsWithIds.put(R.id.progress, 6);
        sViewsWithIds.put(R.id.ratio, 7);
    }
    @NonNull
    private final cn.gallelia.android.course3.ui.widget.UnitRootLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView2;

    public C3AdapterCourseUnitBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, one slot for each index 0 through 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private C3AdapterCourseUnitBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, so onFieldChange has
        // nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (cn.gallelia.android.course3.ui.widget.UnitRootLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass fills every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 works because every branch in executeBindings tests 0x5 or 0x6: 0x4 & 0x5
                // and 0x4 & 0x6 are both nonzero, so all values are recomputed. It also replaces
                // the all-ones starting value.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than unit or frameVisible, leaving the binding unchanged.
        boolean variableSet = true;
        if (BR.unit == variableId) {
            setUnit((cn.gallelia.framework.model.Course3Unit) variable);
        }
        else if (BR.frameVisible == variableId) {
            setFrameVisible((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUnit(@Nullable cn.gallelia.framework.model.Course3Unit Unit) {
        this.mUnit = Unit;
        synchronized(this) {
            // ORing keeps any bit already set by the other setter until the next executeBindings
            // clears them.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.unit);
        super.requestRebind();
    }
    @Override
    public void setFrameVisible(@Nullable java.lang.Boolean FrameVisible) {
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
        long dirtyFlags = 0;
        // Copying and clearing in one locked step means a setter that runs during the rest of this
        // pass sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String unitName = null;
        cn.gallelia.framework.model.Course3Unit unit = mUnit;
        boolean unitIsCeremony = false;
        boolean unitIsCeremonyOrAvailable = false;
        java.lang.Boolean frameVisible = mFrameVisible;
        int frameVisibleViewVISIBLEViewGONE = 0;
        int unitAvailableStatus = 0;
        boolean unitAvailableStatusInt0 = false;
        int unitIsCeremonyBooleanColorC3333333ColorC3333333Color7f333333 = 0;
        boolean frameVisibleSafeUnbox = false;

        if ((dirtyFlags & 0x5L) != 0) {
                if (unit != null) {
                    // read unit.name
                    unitName = unit.getName();
                    // read unit.isCeremony
                    unitIsCeremony = unit.isCeremony();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(unitIsCeremony) {
                        // 0x10 and 0x8 are set only on the local copy; 0x8 tells the step below to
                        // read the available status, which a ceremony unit skips.
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // A null flag unboxes to false, so the image defaults to GONE.
                frameVisibleSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(frameVisible);
            if((dirtyFlags & 0x6L) != 0) {
                if(frameVisibleSafeUnbox) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                frameVisibleViewVISIBLEViewGONE = ((frameVisibleSafeUnbox) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // the available status is only read for units that are not a ceremony
        if ((dirtyFlags & 0x8L) != 0) {
                if (unit != null) {
                    // read unit.availableStatus
                    unitAvailableStatus = unit.getAvailableStatus();
                }
                // Any nonzero status counts as available; a null unit leaves the status at 0,
                // giving false.
                unitAvailableStatusInt0 = unitAvailableStatus != 0;
        }
        if((dirtyFlags & 0x5L) != 0) {
                // Example: a ceremony unit gets c3_333333 whatever its status; a non-ceremony unit
                // with status 0 gets c3_7f333333, and with status 2 gets c3_333333.
                unitIsCeremonyOrAvailable = unitIsCeremony ? true : unitAvailableStatusInt0;
            if((dirtyFlags & 0x5L) != 0) {
                if(unitIsCeremonyOrAvailable) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                unitIsCeremonyBooleanColorC3333333ColorC3333333Color7f333333 = getColorFromResource(title,
                        unitIsCeremonyOrAvailable ? R.color.c3_333333 : R.color.c3_7f333333);
        }

        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView2.setVisibility(frameVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Name and color are written together only when the unit or everything is dirty, so a
            // change to the frame flag alone leaves the title untouched.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, unitName);
            this.title.setTextColor(unitIsCeremonyBooleanColorC3333333ColorC3333333Color7f333333);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
