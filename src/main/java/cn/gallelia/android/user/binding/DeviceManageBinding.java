/*
 * Concrete binding for the device list layout. One tree walk finds the root LinearLayout and three
 * id'd views, which go to the base class, and a long bit mask records what has changed. Each
 * setter stores its value, sets its own bit, notifies property listeners and asks for a rebind;
 * invalidateAll sets a third bit. When the pass runs, executeBindings clears the mask without
 * touching any view, so hasPendingBindings is true only between a change and that pass.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.user.BR;
import cn.gallelia.android.user.ViewIds;
import cn.gallelia.android.user.viewmodel.DeviceVM;

/**
 * Binding for act_devices. Its two variables are only held; the screen fills the views itself.
 */
public class DeviceManageBinding extends DeviceListBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills; slot 0 is left for
        // the root, which the private constructor reads from bindings[0].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.layout_device_list, 1);
        sViewsWithIds.put(ViewIds.btn_remove_current_device, 2);
        sViewsWithIds.put(ViewIds.tv_time, 3);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public DeviceManageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the slot count: the root plus the three mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private DeviceManageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are tracked, hence a local field count of 0 and onFieldChange
        // returning false.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 lies above the two variable bits (0x1 for deviceVM, 0x2 for remainingTime),
            // so a full invalidate never looks like a single variable change.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.deviceVM == variableId) {
            setDeviceVM((DeviceVM) variable);
        } else if (BR.remainingTime == variableId) {
            // The value is unboxed from Integer, so passing null for this id throws
            // NullPointerException.
            setRemainingTime((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDeviceVM(@Nullable DeviceVM deviceVM) {
        this.deviceVM = deviceVM;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.deviceVM);
        super.requestRebind();
    }

    @Override
    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.remainingTime);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expression of the layout reads the variables.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
