/*
 * Serializable holder for a device-list response: a remaining-time string paired with a list of
 * Device entries, each with a device name, device id and OS version. Setters on both classes
 * return the same instance, so a value can be built in one chained expression.
 */
package cn.gallelia.android.model.bean;

import java.io.Serializable;
import java.util.List;

public class DeviceInfo implements Serializable{
    private String removeRemainingTime;
    private List<Device> userDeviceList;

    public String getRemoveRemainingTime() {
        return removeRemainingTime;
    }

    /**
     * Returns the stored list reference itself, so changes made through it change this object. It
     * is null until setUserDeviceList is called.
     */
    public List<Device> getUserDeviceList() {
        return userDeviceList;
    }

    public DeviceInfo setRemoveRemainingTime(String removeRemainingTime) {
            this.removeRemainingTime = removeRemainingTime;
            return this;
    }

    public DeviceInfo setUserDeviceList(List<Device> userDeviceList) {
        this.userDeviceList = userDeviceList;
        return this;
    }
  /**
   * Device also implements Serializable, which Java serialization of a DeviceInfo needs for the
   * entries held in its list.
   */
  public static class Device implements Serializable{
        private String device;
        private String deviceId;
        private String osVersion;

        public String getDevice() {
            return device;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public Device setDevice(String device) {
            this.device = device;
            return this;
        }

        public Device setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Device setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

    }
}
