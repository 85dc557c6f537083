/*
 * Declares a device row binding: three views handed in by a subclass constructor, two bindable
 * fields, and abstract setters that DeviceItemBindingImpl implements. The static inflate methods
 * build item_device through DataBindingUtil, which returns the binding for that layout, so callers
 * never construct the class themselves. selectedPosition is a primitive int and reads 0 until set,
 * while device starts null.
 */
package cn.gallelia.android.user.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.model.bean.DeviceInfo;
import cn.gallelia.android.user.R;

/**
 * Binding for a row of the device list (item_device): the device's name and system, and its
 * remove button. selectedPosition carries the removals left this month.
 */
public abstract class DeviceItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnUnbind;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceOs;

  @Bindable
  protected DeviceInfo.Device device;

  @Bindable
  protected int selectedPosition;

  protected DeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnUnbind, TextView tvDeviceName, TextView tvDeviceOs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnUnbind = btnUnbind;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceOs = tvDeviceOs;
  }

  public abstract void setDevice(@Nullable DeviceInfo.Device device);

  @Nullable
  public DeviceInfo.Device getDevice() {
    return device;
  }

  /**
   * Takes an int, so setVariable must unbox the Integer it receives.
   */
  public abstract void setSelectedPosition(int selectedPosition);

  public int getSelectedPosition() {
    return selectedPosition;
  }

  /**
   * Passes no parent and false, so the row is not attached and gets no layout parameters from a
   * parent. Use the three-argument form to supply one.
   */
  @NonNull
  public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.item_device, null, false);
  }

  @NonNull
  public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.item_device, root, attachToRoot);
  }
}
