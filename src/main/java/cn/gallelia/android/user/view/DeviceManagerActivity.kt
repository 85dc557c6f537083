/*
 * Lists the user's devices and lets them remove one, within a remaining-removal count held by
 * DeviceVM. Each resume calls fetchDeviceInfo, and deviceObserver fills DeviceAdapter, shows or
 * hides the list and renders the count. A remove tap on a row or on the current-device button
 * opens a confirmation dialog whose confirm action calls updateMobile. removeDeviceObserver then
 * gets a device id: this phone's id clears the stored user info, and any other id slides its row
 * out, collapses it, drops it from the adapter's list and fetches again. The adapter's backing
 * list is shared by the observer, the dialog callbacks and the collapse callback.
 */
package cn.gallelia.android.user.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.BaseAdapter
import android.widget.TextView

import cn.gallelia.android.model.bean.DeviceInfo
import cn.gallelia.android.user.AppUserInfo
import cn.gallelia.android.user.LayoutIds
import cn.gallelia.android.user.UserStrings
import cn.gallelia.android.user.ViewIds
import cn.gallelia.android.user.binding.DeviceItemBinding
import cn.gallelia.android.user.binding.DeviceListBaseBinding
import cn.gallelia.android.user.viewmodel.DeviceVM
import cn.gallelia.common.view.dialog.BWAction
import cn.gallelia.common.view.dialog.BWDialog
import cn.gallelia.common.widget.FullListView
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.ViewUtils

/**
 * Class Note:
 * 设备管理
 */

class DeviceManagerActivity : BwBaseToolBarActivity<DeviceListBaseBinding>() {

    private val mAdapter: DeviceAdapter by lazy { DeviceAdapter(this) }
    private val mDeviceVM: DeviceVM by lazy { DeviceVM() }
    /**
     * Assumes a non-null emission, because t!! throws on null. An empty device list only hides the
     * list view, and the remaining count is rendered in both cases.
     */
    private val deviceObserver = androidx.lifecycle.Observer<DeviceInfo?> { t ->
        t!!.apply {
            if (userDeviceList.isNotEmpty()) {
                mAdapter.setDevices(t.userDeviceList)
                ViewUtils.showView(bindingView.layoutDeviceList)
            } else {
                ViewUtils.goneView(bindingView.layoutDeviceList)
            }
            bindingView.setRemainingTime(removeRemainingTime.toInt())
            setRemainingTimeText(removeRemainingTime.toInt())
        }
    }

    override fun getContentViewLayoutID(): Int {
        return LayoutIds.act_devices
    }


    override fun onDestroy() {
        // Both observers are registered in setUpView with this activity as owner and are detached
        // here before the superclass teardown.
        mDeviceVM.deviceInfoLiveData.removeObservers(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the list and the count are fetched again each
        // time.
        mDeviceVM.fetchDeviceInfo()
    }

    override fun setUpView ( resId: Int) {
        super.setUpView(resId)
        setTitle(UserStrings.bw_settings_devices)
        mDeviceVM.deviceInfoLiveData.observe(this, deviceObserver)
        mDeviceVM.resultLiveData.observe(this, removeDeviceObserver)
        val lvDevices = findViewById<FullListView>(ViewIds.deviceListView)
        lvDevices.adapter = mAdapter
        bindingView.setDeviceVM(mDeviceVM)
        val currentDeviceInfo = findViewById<TextView>(ViewIds.tv_device_current)
        // The phone id is shown when Build.MODEL is null.
        currentDeviceInfo.text = Build.MODEL ?: PhoneUtils.id(this)

        bindingView.btnRemoveCurrentDevice.setOnClickListener {
            // Passes this phone's own id, which removeDeviceObserver recognises in order to clear
            // the user info instead of animating a row.
            showRemoveDialog(PhoneUtils.id(FrameworkApplication.appContext))
        }
    }

    /**
     * Works in two phases: ObjectAnimator slides the view left by its full width, then
     * CollapseAnimatorListener shrinks its height. The caller's listener is attached only to the
     * second phase, so it fires after the row has fully collapsed. The measured height is read
     * before any change is made.
     */
    private fun animateCollapse(view: View, listener: Animation.AnimationListener?) {
        val originalHeight = view.measuredHeight
        val translationXAnimator = ObjectAnimator.ofFloat(view, "translationX", 0f, -view.measuredWidth.toFloat())
        translationXAnimator.addListener(CollapseAnimatorListener(view, originalHeight, listener))
        translationXAnimator.start()
    }

    /**
     * A match with this phone's id means the current device was removed. Any other non-null id is
     * animated out, and null is ignored.
     */
    private val removeDeviceObserver = androidx.lifecycle.Observer<String?> { t ->
        if (t == PhoneUtils.id(FrameworkApplication.appContext)) {
            //清理用户信息
            AppUserInfo.getInstance().clearUserInfo()
        } else {
            t?.run {
                animateRemoveDeviceItem(this)
            }
        }
    }

    private fun animateRemoveDeviceItem(deviceId: String) {
        // Takes the last index whose deviceId matches. It stays -1 when nothing matches, and then
        // nothing is animated.
        val position: Int = mAdapter.getDevices()?.let {
            var index = -1
            it.forEachIndexed { idx, device ->
                if (deviceId == device.deviceId) {
                    index = idx
                }
            }
            index
        } ?: -1
        if (position < 0) {
            return
        }

        val collapseAnimationListener = object : Animation.AnimationListener {
            // Looks the id up again instead of reusing position, because setDevices may have
            // replaced the list while the animation ran. The refetch then updates the list and the
            // remaining count from DeviceVM.
            override fun onAnimationEnd(animation: Animation) {
                mAdapter.getDevices()?.let { list ->
                    val current = list.indexOfLast { it.deviceId == deviceId }
                    if (current >= 0) {
                        list.removeAt(current)
                    }
                }
                mAdapter.notifyDataSetChanged()
                mDeviceVM.fetchDeviceInfo()
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationStart(animation: Animation) {

            }

        }
        val removeItemView = findViewById<FullListView>(ViewIds.deviceListView).getChildAt(position)
        animateCollapse(removeItemView, collapseAnimationListener)
    }

    private fun showRemoveDialog(deviceId: String) {
        val leftCount = mDeviceVM.removeRemainingTime
        // When no removals are left the dialog never opens. With a count of 2, the message states
        // that 2 removals remain this month.
        if (leftCount == 0) {
            return
        }
        BWDialog.MessageDialogBuilder(this)
                .setTitle("温馨提示")
                .setGravity(Gravity.LEFT)
                .setMessage("移除后，该设备将会自动退出，无法继续使用付费课程，请谨慎操作\n\n您本月还有$leftCount" + "次移除设备的机会。")
                .addAction(BWAction(this@DeviceManagerActivity, UserStrings.bw_cancel, 2, DismissActionListener.DISMISS_LISTENER))
                .addAction(BWAction(this@DeviceManagerActivity, UserStrings.bw_remove, 0, object : BWAction.ActionListener {
                    override fun onClick(dialog: BWDialog, which: Int) {
                        // The removal request is sent before the dialog closes. Its result arrives
                        // later through resultLiveData.
                        mDeviceVM.updateMobile(deviceId)
                        dialog.dismiss()
                    }
                }))
                .show()
    }

    /**
     * Holds no state, so the single shared instance serves every cancel button.
     */
    private class DismissActionListener : BWAction.ActionListener {

        override fun onClick(dialog: BWDialog, which: Int) {
            dialog.dismiss()
        }

        companion object {
            val DISMISS_LISTENER = DismissActionListener()
        }
    }

    /**
     * height is the row's full measured height from before the slide. The collapse shrinks the row
     * from that value.
     */
    private class CollapseAnimatorListener(private val view: View,
                                           private val height: Int,
                                           private val listener: Animation.AnimationListener?) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator?) {
            val animation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                    if (interpolatedTime == 1f) {
                        // On the last frame the original height is set back. The row is translated
                        // off-screen by then, and the end callback removes its data.
                        view.layoutParams.height = height
                    } else {
                        // With height 200 and interpolatedTime 0.25, the row is 150 px tall.
                        view.layoutParams.height = height - (height * interpolatedTime).toInt()
                    }
                    view.requestLayout()
                }

                // Returning true tells the framework that the view's bounds change during the
                // animation, so the parent re-lays out each frame.
                override fun willChangeBounds(): Boolean {
                    return true
                }
            }
            listener?.run {
                // The listener is attached to this height Animation, not to the slide Animator, so
                // its onAnimationEnd marks the very end of the collapse.
                animation.setAnimationListener(this)
            }
            animation.duration = 400L
            view.startAnimation(animation)
        }


    }


    /**
     * It is an inner class so it can read mDeviceVM and open showRemoveDialog from a row.
     */
    inner class DeviceAdapter(context: Context) : BaseAdapter() {

        private val inflater: LayoutInflater = LayoutInflater.from(context)
        private val devices: MutableList<DeviceInfo.Device> = ArrayList()

        /**
         * Returns the live backing list itself. Callers that change it must call
         * notifyDataSetChanged themselves.
         */
        fun getDevices(): MutableList<DeviceInfo.Device>? {
            return devices
        }

        /**
         * Copies into the adapter's own list. A null argument leaves the list empty.
         */
        fun setDevices(tempDevices: List<DeviceInfo.Device>?) {
            devices.clear()
            if (null != tempDevices) {
                devices.addAll(tempDevices)
            }
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): DeviceInfo.Device {
            return devices[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return devices.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A new binding is inflated on every call and convertView is not reused.
            // selectedPosition carries the remaining-removal count into the row layout.
            val binding: DeviceItemBinding = DeviceItemBinding.inflate(inflater)
            val view: View = binding.root
            val holder = ViewHolder(binding)
            view.tag = holder
            binding.selectedPosition = mDeviceVM.removeRemainingTime
            holder.binding.apply {
                this.device = devices[position]
                this.selectedPosition = mDeviceVM.removeRemainingTime
                this.btnUnbind.setOnClickListener {
                    // The click reads devices[position] when it happens, not when the row is
                    // built.
                    showRemoveDialog(devices[position].deviceId)
                }
                executePendingBindings()
            }
            return holder.binding.root
        }

        inner class ViewHolder(val binding: DeviceItemBinding) {

        }

    }

    private fun setRemainingTimeText(remainingTime: Int) {

        // For 3 the text is "3 次". The bold span covers only index 0, and the rest is drawn at 40%
        // size.
        val content = String.format("%s 次", remainingTime)
        val spannableStringBuilder = SpannableStringBuilder(content)
        val boldSpan = StyleSpan(Typeface.BOLD)
        spannableStringBuilder.setSpan(boldSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val smallSpan = RelativeSizeSpan(0.4f)
        spannableStringBuilder.setSpan(smallSpan, 1, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val timeView: TextView = bindingView.tvTime
        timeView.text = spannableStringBuilder
    }

}
