/*
 * Binds the repair tools layout to a RepairToolsActivity. Setting the activity raises dirty bit
 * 0x2, and a change to its infoText observable field raises bit 0x1 through onFieldChange.
 * executeBindings takes and clears the flags under the lock, registers the observer on the current
 * infoText field, and copies that field's value into the title text view. Bit 0x4 marks the
 * initial pass set by invalidateAll.
 */
package cn.gallelia.leo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.gallelia.leo.R;
import cn.gallelia.leo.RepairToolsActivity;

public class RepairToolsBindingImpl extends RepairToolsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // view id -> index in the bindings array
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the image and note text are keyed by ID. The title at slot 1 is found by its
        // binding tag, which the constructor clears afterwards.
        sViewsWithIds.put(R.id.image, 2);
        sViewsWithIds.put(R.id.bw_tv_note, 3);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public RepairToolsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RepairToolsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the count of observed local fields: infoText, registered as local field 0 in
        // executeBindings.
        super(bindingComponent, root, 1
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            , (ImageView) bindings[2]
            );
        this.titleText.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the initial-pass bit, kept apart from the change bits 0x1 and 0x2.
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
        // 2 is the variable ID for repairTools; any other ID returns false and stores nothing.
        if (2 == variableId) {
            setRepairTools((RepairToolsActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRepairTools(@Nullable RepairToolsActivity RepairTools) {
        this.repairTools = RepairTools;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies listeners of property 2 and then schedules a rebind, which picks up the new 0x2
        // bit.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitle(ObservableField<String> RepairToolsTitle, int fieldId) {
        // Only field ID 0, a change to the whole ObservableField value, raises bit 0x1; other IDs
        // return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and reset under the lock, so changes that arrive during the pass
            // set fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<String> titleField = null;
        String titleFieldGet = null;
        RepairToolsActivity RepairTools = this.repairTools;

        // Mask 0x7 covers all three bits, so any cause redoes the whole binding. For example,
        // flags 0x2 after a new activity is set still lead to the text update below.
        if ((dirtyFlags & 0x7L) != 0) {

                if (RepairTools != null) {
                    titleField = RepairTools.infoText;
                }
                // With no activity, titleField stays null, and registering null drops any observer
                // left on a previous activity's infoText.
                updateRegistration(0, titleField);

                if (titleField != null) {
                    titleFieldGet = titleField.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // If there is no activity or no field, the text is set from a null value.
            TextViewBindingAdapter.setText(this.titleText, titleFieldGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
