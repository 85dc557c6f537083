/*
 * Binds one device row. setDevice and setSelectedPosition store the value, set a dirty bit, notify
 * listeners and request a rebind, and executeBindings later writes the device's name and OS
 * version into the two text views. mDirtyFlags is the state these steps share. It is read and
 * written under the object's lock, and executeBindings copies and clears it in one step, so bits
 * set during a bind wait for the next pass.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.gallelia.android.model.bean.DeviceInfo;
import cn.gallelia.android.user.BR;
import cn.gallelia.android.user.ViewIds;

public class DeviceItemBindingImpl extends DeviceItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root, 1 and 2 the texts bound to the device, 3 the remove button.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.btn_unbind, 3);
    }

    public DeviceItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 4 views from the tree into an array, with btn_unbind in slot 3
        // through sViewsWithIds. The private constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private DeviceItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means this binding observes no observable fields, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvDeviceName.setTag(null);
        this.tvDeviceOs.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-rebind bit; 0x1 is device and 0x2 selectedPosition.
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
        if (BR.device == variableId) {
            setDevice((DeviceInfo.Device) variable);
        } else if (BR.selectedPosition == variableId) {
            // Because of the cast and unboxing, a null variable throws NullPointerException and a
            // non-Integer throws ClassCastException. An unknown id returns false instead.
            setSelectedPosition((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDevice(@Nullable DeviceInfo.Device device) {
        this.device = device;
        synchronized (this) {
            // Bits accumulate until executeBindings clears them: setDevice then
            // setSelectedPosition before a bind leaves 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.device);
        super.requestRebind();
    }

    @Override
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.selectedPosition);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DeviceInfo.Device device = this.device;
        String deviceName = null;
        String deviceOs = null;
        // A null device clears both texts.
        if ((dirtyFlags & 0x5L) != 0) {
            if (device != null) {
                deviceName = device.getDevice();
                deviceOs = device.getOsVersion();
            }
            TextViewBindingAdapter.setText(this.tvDeviceName, deviceName);
            TextViewBindingAdapter.setText(this.tvDeviceOs, deviceOs);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
