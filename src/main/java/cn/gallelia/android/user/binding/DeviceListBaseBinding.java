/*
 * Declares the device list screen's three views as final public fields and two bindable values, a
 * DeviceVM and an int, for a concrete subclass to fill. The setters are abstract, so storing a
 * value and asking for a rebind is left to the subclass. The getters only return the protected
 * fields that those setters write.
 */
package cn.gallelia.android.user.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.user.viewmodel.DeviceVM;

/**
 * Binding for the device manager layout (act_devices): this device, the other devices and the removals left this month.
 */
public abstract class DeviceListBaseBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutDeviceList;

  @NonNull
  public final TextView btnRemoveCurrentDevice;

  @NonNull
  public final TextView tvTime;

  @Bindable
  protected DeviceVM deviceVM;

  @Bindable
  protected int remainingTime;

  /**
   * The views arrive already found in the inflated tree, in this order: list container, remove
   * button, time text. The local field count goes straight to ViewDataBinding.
   */
  protected DeviceListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout layoutDeviceList, TextView btnRemoveCurrentDevice, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutDeviceList = layoutDeviceList;
    this.btnRemoveCurrentDevice = btnRemoveCurrentDevice;
    this.tvTime = tvTime;
  }

  public abstract void setDeviceVM(@Nullable DeviceVM deviceVM);

  @Nullable
  public DeviceVM getDeviceVM() {
    return deviceVM;
  }

  public abstract void setRemainingTime(int remainingTime);

  public int getRemainingTime() {
    return remainingTime;
  }
}
