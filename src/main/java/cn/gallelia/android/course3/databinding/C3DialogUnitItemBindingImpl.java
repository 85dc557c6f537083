/*
 * Binds a Course3Unit and a frame-visible flag onto the dialog item views. A text view gets the
 * unit name and a color, an image is shown only for units that are neither a ceremony nor
 * available, and a plain view follows the frame flag. The setters and invalidateAll record changes
 * as bits in mDirtyFlags (0x1 unit, 0x2 frame flag, 0x4 everything). executeBindings takes and
 * clears those bits under the lock and rewrites only the views whose inputs changed.
 */
package cn.gallelia.android.course3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.BR;
import cn.gallelia.android.course3.R;

public class C3DialogUnitItemBindingImpl extends C3DialogUnitItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the cover has an id; slots 0 to 3 (root, text, image and plain view) are found
        // through their layout tags, which the constructor then clears.
        sViewsWithIds.put(R.id.unitCover, 4);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.view.View mboundView3;

    public C3DialogUnitItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the bindings array size, covering slots 0 through 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private C3DialogUnitItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 intersects both the 0x5 and 0x6 masks tested in executeBindings, so every
                // view is rewritten; it also replaces the all-ones starting value.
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
        // Returns false for any id other than unit and frameVisible.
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
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.unit);
        super.requestRebind();
    }
    @Override
    public void setFrameVisible(@Nullable java.lang.Boolean FrameVisible) {
        this.mFrameVisible = FrameVisible;
        synchronized(this) {
            // Bit 0x2 marks the frame flag; only the plain view depends on it.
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
        synchronized(this) {
            // Copying and clearing in one locked step means a setter that fires mid-pass sets new
            // bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.gallelia.framework.model.Course3Unit unit = mUnit;
        java.lang.String unitName = null;
        java.lang.Boolean frameVisible = mFrameVisible;
        boolean unitIsCeremony = false;
        boolean unitIsCeremonyOrAvailable = false;
        int unitIsCeremonyOrAvailableViewGONEViewVISIBLE = 0;
        int frameVisibleViewVISIBLEViewGONE = 0;
        int unitAvailableStatus = 0;
        boolean unitAvailableStatusInt0 = false;
        boolean frameVisibleSafeUnbox = false;
        int unitIsCeremonyBooleanColorC3333333ColorC3333333Color7f333333 = 0;

        if ((dirtyFlags & 0x5L) != 0) {
                if (unit != null) {
                    // read unit.isCeremony
                    unitIsCeremony = unit.isCeremony();
                    // read unit.name
                    unitName = unit.getName();
                }
            if((dirtyFlags & 0x5L) != 0) {
                // 0x8 is set only for non-ceremony units and gates reading the available status
                // below; these extra bits exist only in the local copy.
                if(unitIsCeremony) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // A null flag unboxes to false, so the plain view defaults to GONE.
                frameVisibleSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(frameVisible);
            if((dirtyFlags & 0x6L) != 0) {
                if(frameVisibleSafeUnbox) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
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
                // A null unit leaves the status at 0, so it counts as not available.
                unitAvailableStatusInt0 = unitAvailableStatus != 0;
        }
        if((dirtyFlags & 0x5L) != 0) {
                unitIsCeremonyOrAvailable = unitIsCeremony ? true : unitAvailableStatusInt0;
            if((dirtyFlags & 0x5L) != 0) {
                if(unitIsCeremonyOrAvailable) {
                        dirtyFlags |= 0x40L | 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L | 0x80L;
                }
            }
                // Inverse of the color test: the image is GONE for ceremony or available units.
                // Example: a non-ceremony unit with status 0 gives VISIBLE and color c3_7f333333;
                // with status 3 it gives GONE and c3_333333.
                unitIsCeremonyOrAvailableViewGONEViewVISIBLE = ((unitIsCeremonyOrAvailable) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // The color is resolved through the text view's resources each time the unit
                // changes.
                unitIsCeremonyBooleanColorC3333333ColorC3333333Color7f333333 = getColorFromResource(mboundView1,
                        unitIsCeremonyOrAvailable ? R.color.c3_333333 : R.color.c3_7f333333);
        }

        if ((dirtyFlags & 0x6L) != 0) {
            // Runs only when the frame flag or everything is dirty.
            this.mboundView3.setVisibility(frameVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, unitName);
            this.mboundView1.setTextColor(unitIsCeremonyBooleanColorC3333333ColorC3333333Color7f333333);
            // Name, color and image visibility all come from the unit, so they are rewritten
            // together when bit 0x1 or 0x4 is set.
            this.mboundView2.setVisibility(unitIsCeremonyOrAvailableViewGONEViewVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
