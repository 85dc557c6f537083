/*
 * Shows a full-width, transparent-background dialog that plays a certificate animation and
 * displays a title, a student name and content taken from its arguments. It can also render a
 * shareable poster bitmap. getInstance packs the values into arguments, onCreate copies them into
 * fields, and onViewCreated binds the text and the close and show listeners. doShare swaps the
 * visible panels and builds the poster on an IO coroutine, then publishes it to shareBmp and the
 * poster view on the main thread. The share and store clicks read shareBmp as it stands at that
 * moment, and onDestroyView cancels any running poster job.
 */
package cn.gallelia.android.course3.anim

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialogFragment

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.ui.C3Animator
import cn.gallelia.android.course3.utils.resoursemanager.DiplomaMaker
import cn.gallelia.common.utils.permisson.PermissonCallBack
import cn.gallelia.common.utils.permisson.RequestPermissionUtil
import cn.gallelia.framework.model.ClockInQRBean
import cn.gallelia.share.image.ShareImageUtils
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.ToastUtil

import java.util.Hashtable

import kotlinx.android.synthetic.main.c3_anim_diploma.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DiplomaDialog : AppCompatDialogFragment(), View.OnClickListener {

    /**
     * Read from arguments and may be null; it is handed unchanged to DiplomaMaker.
     */
    private var qr: ClockInQRBean? = null
    /**
     * Set only by the poster job in doShare and null until that job finishes; the share and store
     * branches of onClick use whatever value it holds when clicked.
     */
    var shareBmp: Bitmap? = null

    private var diplomaTitle = ""
    private var diplomaContent = ""

    private var namePlaceHolder = ""

    /**
     * Kept so that a repeated doShare or onDestroyView can cancel a poster render still in flight.
     */
    private var posterJob: Job? = null

    /**
     * Hides the animation, the show button and the content panel, then reveals the share panel.
     * The share and store buttons get their listeners only here, so they respond only after a
     * poster has been requested.
     */
    private fun doShare() {
        requireView().lottieAnimationView.visibility = View.GONE
        requireView().doShow.visibility = View.GONE
        requireView().contentPanel.visibility = View.GONE
        requireView().sharePanel.visibility = View.VISIBLE
        // Cancels an earlier render so two jobs cannot both write shareBmp.
        posterJob?.cancel()
        posterJob = GlobalScope.launch(Dispatchers.IO) {
            shareBmp = DiplomaMaker().make(namePlaceHolder, diplomaTitle, diplomaContent, qr)
            withContext(Dispatchers.Main) {
                // Uses view? rather than requireView because the job can finish after the view is
                // destroyed; in that case the image is simply not set.
                view?.poster?.setImageBitmap(shareBmp)
            }
        }
        requireView().wechat.setOnClickListener(this)
        requireView().circle.setOnClickListener(this)
        requireView().store.setOnClickListener(this)
    }

    /**
     * Dismisses only while attached to a fragment manager; otherwise the call does nothing.
     */
    override fun dismissAllowingStateLoss() {
        if (fragmentManager != null) {
            super.dismissAllowingStateLoss()
        }

    }

    /**
     * Branches by reference identity against views of the current layout, so each click runs at
     * most one action.
     */
    override fun onClick(v: View?) {
        when {
            v === requireView().close -> dismissAllowingStateLoss()
            v === requireView().doShow -> doShare()
            v === requireView().wechat -> {
                // Passes a non-mutable ARGB_8888 copy of shareBmp, or null through the safe call
                // if the poster is not ready yet.
                ShareImageUtils.shareImage(
                    activity,
                    shareBmp?.copy(Bitmap.Config.ARGB_8888, false),
                    1,
                    "课件",
                    "",
                    "",
                    null,
                    10001,
                    ""
                )
            }
            // Same call as the branch above except that the third argument is 2 instead of 1.
            v === requireView().circle -> {
                ShareImageUtils.shareImage(
                    activity,
                    shareBmp?.copy(Bitmap.Config.ARGB_8888, false),
                    2,
                    "课件",
                    "",
                    "",
                    null,
                    10001,
                    ""
                )
            }
            v === requireView().store -> {
                // Requests WRITE_EXTERNAL_STORAGE, mapped to the fr_permisson_write string
                // resource; saving happens in the callback, and the trailing Runnable does
                // nothing.
                RequestPermissionUtil.requestPermission(
                    activity as AppCompatActivity,
                    Hashtable<String, Int>().apply { put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.fr_permisson_write) },
                    object : PermissonCallBack {
                        override fun requestPermissionCallBack(hashtable: Hashtable<String, Int>) {
                            val url = MediaStore.Images.Media.insertImage(
                                context!!.contentResolver,
                                shareBmp,
                                "diploma",
                                "完课证书"
                            )
                            // insertImage returns null when the insert fails; only success shows a
                            // toast, and failure is silent.
                            if (url != null) {
                                ToastUtil.showShortToast(activity, "保存成功")
                            }
                        }

                    },
                    Runnable { }
                )
            }
        }
    }


    companion object {
        /**
         * Stores everything in the arguments Bundle so the values are restored when the fragment
         * is recreated, instead of living only in constructor state.
         */
        fun getInstance(name: String, title: String, content: String, qr: ClockInQRBean?): DiplomaDialog {
            val args = Bundle()
            val fragment = DiplomaDialog()

            args.putString("name", name)
            args.putString("title", title)
            args.putString("content", content)
            args.putParcelable("qr", qr)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments or keys fall back to empty strings, while qr stays null.
        namePlaceHolder = arguments?.getString("name") ?: ""
        diplomaTitle = arguments?.getString("title") ?: ""
        diplomaContent = arguments?.getString("content") ?: ""
        qr = arguments?.getParcelable<ClockInQRBean>("qr")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Removes the title and makes the window background transparent so that only the inflated
        // layout is drawn.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.c3_anim_diploma, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // Width is the screen width, and -1 is MATCH_PARENT for the height.
            dialog?.window?.setLayout(PhoneUtils.getScreenWidth(context), -1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After 100 ms, loads and plays the certificate animation and fades in the content panel;
        // the text below is bound at once.
        Handler().postDelayed({
            val animationView = requireView().lottieAnimationView

            // The image folder is set before the animation JSON is loaded.
            animationView.imageAssetsFolder = "c3animation/certificate/images/"
            animationView.setAnimation("c3animation/certificate/data.json")
            animationView.playAnimation()

            C3Animator.alphaIn(requireView().contentPanel)
        }, 100)

        requireView().title.text = diplomaTitle
        // Substitutes the name into the c3_diploma_stu format string.
        requireView().name.text = String.format(resources.getString(R.string.c3_diploma_stu), namePlaceHolder)
        requireView().content.text = diplomaContent
        requireView().close.setOnClickListener(this)
        requireView().doShow.setOnClickListener(this)
    }

    override fun onDestroyView() {
        // Cancels the poster job before the view goes away.
        posterJob?.cancel()
        posterJob = null
        super.onDestroyView()
    }
}
