/*
 * Loads the login device list from UserRepository and publishes it through LiveData, after
 * removing this phone's own entry. fetchDeviceInfo stores removeRemainingTime before posting.
 * Repository errors are swallowed, so observers simply receive nothing.
 */
package cn.gallelia.android.user.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.gallelia.android.model.bean.DeviceInfo
import cn.gallelia.android.user.api.UserRepository
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.utils.PhoneUtils

// 登录设备列表
class DeviceVM : ViewModel() {
    private val mUserRepo: UserRepository by lazy { UserRepository.getInstance() }
    val deviceInfoLiveData: MutableLiveData<DeviceInfo?> = MutableLiveData()
    val resultLiveData: MutableLiveData<String?> = MutableLiveData()
    var removeRemainingTime = 0
    /**
     * Removes at most one entry: the first whose deviceId equals PhoneUtils.id for the app
     * context. The break leaves the loop right after the removal, so iteration never continues
     * over the changed list.
     */
    private fun removeCurrentDevice(devices: MutableList<DeviceInfo.Device>?) {
        if (devices == null) {
            return
        }
        for ((index, device) in devices.withIndex()) {
            if (PhoneUtils.id(FrameworkApplication.getAppContext()) == device.deviceId) {
                devices.removeAt(index)
                break
            }
        }
    }

    fun updateMobile(mobile: String?) {
        if (mobile == null) {
            return
        }
        mUserRepo.fetchUserDetail(mobile, object : UserRepository.Callback<String?> {
            override fun onSuccess(`object`: String?) {
                // Posts the mobile that the caller passed in, not the repository's result value.
                resultLiveData.postValue(mobile)
            }

            override fun onError(e: Throwable?) {}
        })
    }

    /**
     * Returns the same LiveData on every call. The value arrives later through postValue, and a
     * null response leaves it unchanged.
     */
    fun fetchDeviceInfo(): MutableLiveData<DeviceInfo?> {
        mUserRepo.fetchDeviceInfo(object : UserRepository.Callback<DeviceInfo?> {
            override fun onSuccess(`object`: DeviceInfo?) {
                if (`object` == null) {
                    return
                }
                removeRemainingTime = `object`.removeRemainingTime.toInt()
                removeCurrentDevice(`object`.userDeviceList)
                deviceInfoLiveData.postValue(`object`)
            }

            override fun onError(e: Throwable?) {}
        })
        return deviceInfoLiveData
    }
}
