/*
 * Shows a lesson's share poster and lets the user share it on two channels, save it to the gallery
 * or close the screen. Poster data comes either from a serialized C3ShareBean extra or, when a
 * nonzero lesson id is passed, from SharePosterHelper on an IO coroutine, and both routes end with
 * SharePosterVM building a bitmap. The activity observes three view model LiveData values: a QR
 * result that starts poster composition, the finished bitmap that wires the buttons and flips the
 * image in, and a share result that closes the screen with point counts. ShareEventBus delivers
 * onShare and onPostShare while the activity is registered, from onStart or onRestart until
 * onStop. The image scale and center are kept across a stop and restart.
 */
package cn.gallelia.android.course3.ui

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.ColorDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.C3ShareResult
import cn.gallelia.android.course3.viewmodel.C3ShareBean
import cn.gallelia.android.course3.viewmodel.PreHandlerCallBack
import cn.gallelia.android.course3.viewmodel.SharePosterHelper
import cn.gallelia.android.course3.viewmodel.SharePosterVM
import cn.gallelia.android.course3.viewmodel.ShareValidator
import cn.gallelia.common.utils.permisson.PermissonCallBack
import cn.gallelia.common.utils.permisson.RequestPermissionUtil
import cn.gallelia.framework.model.ClockInQRBean
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.ActivityHelper
import cn.gallelia.share.Share
import cn.gallelia.share.ShareEventBus
import cn.gallelia.share.ShareTime
import cn.gallelia.share.bean.ShareEntity
import cn.gallelia.utils.ToastUtil
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import app.logging.Logger
import app.net.ApiErrorMapper
import java.util.Hashtable
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class C3ShareActivity : BaseActivity(), View.OnClickListener {

    /** 分享封装对象  */
    private var mC3ShareBean: C3ShareBean? = null
    /**
     * Obtained through ViewModelProviders.of(this), so the view model is scoped to this activity
     * and its LiveData outlives configuration changes.
     */
    private val mSharePosterVM: SharePosterVM by lazy { ViewModelProviders.of(this)[SharePosterVM::class.java] }

    /** 分享图的当前大小缩放比例  */
    private var mShareImageScale = 1f

    /** 分享图的当前中心点(后退重显时需要)  */
    private var mShareCenterPoint: PointF? = null

    /** 海报Id  */
    private var mPosterID = 0

    /**
     * onShare calls ding() and onPostShare calls validate(), which picks the point flag sent to
     * reportShared.
     */
    private val mShareValidator: ShareValidator by lazy { ShareValidator() }
    override fun getLayout(): Int {
        return R.layout.c3_activity_share
    }

    /**
     * Back always leaves through exit, so the caller receives RESULT_OK with both counts at their
     * default 0.
     */
    override fun onBackPressed() {
        exit(this)
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.shareBtn -> {
                // Only the lesson-id entry puts SHARE_TYPE; the bean entry falls back to 2.
                val shareType = intent.getIntExtra(SHARE_TYPE, 2)
                mC3ShareBean?.apply {
                    // The channel is written into the bean before sharing: 2 for this button, 1
                    // for the WeChat button.
                    channel = 2
                    mSharePosterVM.shareImage(this@C3ShareActivity, this, mPosterID, shareType, object : PreHandlerCallBack {
                        override fun processed(success: Boolean) {

                        }
                    })
                }
            }
            R.id.shareWeChatBtn -> {
                val shareType = intent.getIntExtra(SHARE_TYPE, 2)
                mC3ShareBean?.apply {
                    channel = 1
                    mSharePosterVM.shareImage(this@C3ShareActivity, this, mPosterID, shareType, object : PreHandlerCallBack {
                        override fun processed(success: Boolean) {

                        }
                    })
                }
            }
            R.id.downLoadBtn -> {
                // Maps each requested permission to the string resource explaining it.
                val permissions = Hashtable<String, Int>()
                permissions[Manifest.permission.WRITE_EXTERNAL_STORAGE] = R.string.fr_permisson_write
                RequestPermissionUtil.requestPermission(this, permissions, object : PermissonCallBack {
                    override fun requestPermissionCallBack(tag: Hashtable<String, Int>?) {
                        // Does nothing if no bitmap has been produced yet; an immutable ARGB_8888
                        // copy is what gets inserted.
                        mSharePosterVM.shareBitmap.value?.apply {
                            val bitmap = copy(Bitmap.Config.ARGB_8888, false) ?: return@apply
                            // insertImage returns the new content URI as a string, or null on
                            // failure; the title is the current time in milliseconds.
                            val path = MediaStore.Images.Media.insertImage(
                                    contentResolver, bitmap, System
                                    .currentTimeMillis().toString(), "") ?: run {
                                ToastUtil.showShortToast(this@C3ShareActivity, "海报保存失败")
                                return@apply
                            }
                            // Resolves the content URI to a file path so the media scanner can
                            // index it.
                            val realPath = getPath(Uri.parse(path))
                            MediaScannerConnection.scanFile(FrameworkApplication.appContext, arrayOf<String>(
                                    Environment.getExternalStorageDirectory().absolutePath, realPath), null, null)
                            ToastUtil.showShortToast(this@C3ShareActivity, "海报已保存至相册")
                        }
                    }
                }, NoopRunnable)
            }
            R.id.closeBtn -> {
                onBackPressed()
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showContent()
        register()

        // Stays visible until the first bitmap arrives and setView hides it.
        val progressBar = findViewById<ProgressBar>(R.id.progress)
        progressBar.visibility = View.VISIBLE
        val lessonId = intent.getLongExtra(LESSON_ID, 0L)
        // A missing LESSON_ID reads as 0, which selects the bean-extra path.
        if (lessonId == 0L) {
            getDataByExtra()
        } else {
            getDataFromApi(lessonId)
        }

        // Both animations start at once, before any poster data exists.
        shareImageMoveAnim()
        bgFadeInAnim()
    }

    override fun onDestroy() {
        removeObserver()
        super.onDestroy()
    }

    @Share(shareTime = ShareTime.POST_SHARE)
    fun onPostShare(status: Int) {
        when (status) {
            0 -> {
                // Sends 0 when the validator accepts the share and 1 otherwise.
                val point: Int = if (mShareValidator.validate()) {
                    0
                } else {
                    1
                }
                mSharePosterVM.reportShared(mC3ShareBean?.courseId.toString(), mC3ShareBean?.lessonId.toString(), point)
            }
            -2 -> ToastUtil.showShortToast(this, "分享已取消")
            else -> ToastUtil.showShortToast(this, "分享失败")
        }
    }

    override fun onRestart() {
        super.onRestart()
        //继续监听分享事件
        ShareEventBus.getInstance().register(this)
        // mShareCenterPoint is only set in onStop, so it is null until the first stop.
        if (mShareCenterPoint != null) {
            val imageView = findViewById<SubsamplingScaleImageView>(R.id.shareImage)
            imageView.setScaleAndCenter(mShareImageScale, mShareCenterPoint)
        }
    }

    override fun onResume() {
        super.onResume()
        ActivityHelper.ImmersiveHelper.applyImmersive(this)
    }

    @Share(shareTime = ShareTime.ON_SHARE)
    fun onShare(channel: Int, entity: ShareEntity) {
        mShareValidator.ding()
    }

    override fun onStart() {
        super.onStart()
        ShareEventBus.getInstance().register(this)
    }

    override fun onStop() {
        super.onStop()
        //停止监听分享事件
        ShareEventBus.getInstance().unregister(this)
        val imageView = findViewById<SubsamplingScaleImageView>(R.id.shareImage)
        // Saved here so onRestart can restore the viewport together with mShareImageScale.
        mShareCenterPoint = imageView.center
    }

    private fun bgFadeInAnim() {
        // Fades the background from 0 to 1 over 300 ms; the start listener zeroes alpha before
        // making the view visible, so it cannot flash at full opacity.
        val alphaA = ObjectAnimator.ofFloat(findViewById<View>(R.id.bg), "alpha", 0f, 1f)
        alphaA.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                val bg = findViewById<View>(R.id.bg)
                bg.alpha = 0f
                bg.visibility = View.VISIBLE
            }
        })
        alphaA.duration = 300
        alphaA.start()
    }

    private fun getDataByExtra() {
        // Requires the SHARE_BEAN extra; a missing or differently typed value makes this cast
        // throw.
        mC3ShareBean = intent.getSerializableExtra(SHARE_BEAN) as C3ShareBean
        if (mC3ShareBean?.isReplaceQR == true) {
            // The QR request returns through consultData, whose observer in register builds the
            // poster.
            mPosterID = mSharePosterVM.generatePosterID(mC3ShareBean?.composeBean == null)
            mSharePosterVM.getClockInQR(mPosterID)
        } else {
            // Without QR replacement the poster is built at once with no QR and the default
            // drawable.
            mSharePosterVM.makePosterBitmap(this, mC3ShareBean?.poster, null, R.drawable.c3_default_poster)
        }
    }

    private fun getDataFromApi(lessonId: Long) {
        // Falls back to poster id 1659 when the extra is absent.
        mPosterID = intent.getIntExtra(POSTER_ID, 1659)
        val qr = intent.getStringExtra(QR)
        // Runs the lesson lookup off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val shareBean = try {
                val sharePosterHelper = SharePosterHelper()
                sharePosterHelper.buildShareBean(lessonId)
            } catch (e: Exception) {
                // On failure the error is mapped to a message, shown with the safe toast variant
                // because this runs on an IO thread, and the activity finishes.
                val apiError = ApiErrorMapper.toNetworkException(e)
                ToastUtil.showShortToastSafe(this@C3ShareActivity, apiError.message)
                finish()
                return@launch
            }
            mC3ShareBean = shareBean
            // Assumes the built bean has a composeBean; the QR string from the intent is attached
            // with an empty second field.
            mC3ShareBean!!.composeBean!!.qr = ClockInQRBean(qr, "")
            mSharePosterVM.makeComposePosterBitmap(this@C3ShareActivity, mC3ShareBean!!, mPosterID)
        }
    }

    /**
     * 获取真实路径
     */
    private fun getPath(uri: Uri): String {
        // Reads the DATA column of the first row that the query returns for the URI.
        val cursor = MediaStore.Images.Media.query(FrameworkApplication.appContext?.contentResolver, uri, null, null, null)
        val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
        cursor.moveToFirst()
        val result = cursor.getString(columnIndex)
        cursor.close()
        return result
    }

    private fun removeObserver() {
        mSharePosterVM.consultData.removeObservers(this)
        mSharePosterVM.shareBitmap.removeObservers(this)
        mSharePosterVM.shared.removeObservers(this)
    }

    fun register() {
        // Plain posters take the QR as an argument; compose posters store it on composeBean and
        // are rebuilt with mPosterID.
        mSharePosterVM.consultData.observe(this, Observer<ClockInQRBean?> {
            Logger.info(TAG, "qrBean=$it")
            mC3ShareBean?.apply {
                if (composeBean == null) {
                    mSharePosterVM.makePosterBitmap(this@C3ShareActivity, poster, it, R.drawable.c3_default_poster)
                } else {
                    composeBean!!.qr = it
                    mSharePosterVM.makeComposePosterBitmap(this@C3ShareActivity, this, mPosterID)
                }
            }
        })
        // Every new bitmap re-wires the buttons and replays the flip, which swaps in the new
        // image.
        mSharePosterVM.shareBitmap.observe(this, Observer<Bitmap?> {
            setView()
            shareImageFlipAnim()
        })
        mSharePosterVM.shared.observe(this, Observer<C3ShareResult> {
            // addCount is the sum of both point fields, e.g. point 5 and extraPoint 3 give 8, and
            // totalCount is pointBalance.
            exit(this, it.point + it.extraPoint, it.pointBalance)
        })
    }

    private fun setView() {
        val progressBar = findViewById<ProgressBar>(R.id.progress)
        progressBar.visibility = View.GONE
        // The carrot icon shows only when the bean reports points.
        findViewById<ImageView>(R.id.carrotIcon).visibility = if (mC3ShareBean?.hasPoints == true) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.shareBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.shareWeChatBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.downLoadBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.closeBtn).setOnClickListener(this)
    }

    /** 分享图入场  */
    private fun shareImageMoveAnim() {
        // Blocks sharing during entry; shareImageFlipAnim makes the button clickable again when
        // its scale animation ends.
        findViewById<ImageView>(R.id.shareBtn).isClickable = false
        // Grows the image from zero size while sliding it from an offset of 300 px right and 200
        // px up back into place over 500 ms.
        val scaleX = ObjectAnimator.ofFloat(findViewById<View>(R.id.shareImage), "scaleX", 0f, 1f)
        val scaleY = ObjectAnimator.ofFloat(findViewById<View>(R.id.shareImage), "scaleY", 0f, 1f)
        val translationX = ObjectAnimator.ofFloat(findViewById<View>(R.id.shareImage), "translationX", 300f, 0f)
        val translationY = ObjectAnimator.ofFloat(findViewById<View>(R.id.shareImage), "translationY", -200f, 0f)
        val set = AnimatorSet()
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                findViewById<View>(R.id.shareImage).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {}
        })
        set.playTogether(scaleX, scaleY, translationX, translationY)
        set.duration = 500
        set.start()
    }

    /** 分享图翻转动态 & 更新分享图  */
    private fun shareImageFlipAnim() {
        // Squeezes the image width to zero and back over 400 ms; the image swap below is posted at
        // 200 ms, the midpoint, when the view is edge-on.
        val scaleX = ObjectAnimator.ofFloat(findViewById<View>(R.id.shareImage), "scaleX", 1f, 0f, 1f)
        scaleX.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                findViewById<ImageView>(R.id.shareBtn).isClickable = true
            }
        })
        scaleX.duration = 400
        scaleX.start()

        findViewById<SubsamplingScaleImageView>(R.id.shareImage).postDelayed({
            val bitmap = mSharePosterVM.shareBitmap.value
            // A recycled bitmap cannot be copied, so the swap is skipped.
            if (bitmap?.isRecycled == true) {
                return@postDelayed
            }
            val copy = mSharePosterVM.shareBitmap.value
                    ?.copy(Bitmap.Config.ARGB_8888, false)
            if (copy != null) {
                // Fits the bitmap to the view width, e.g. a 1080 px view and a 720 px bitmap give
                // 1.5; the value is kept for restoring after a restart.
                val widthScale: Float = findViewById<SubsamplingScaleImageView>(R.id.shareImage).width.toFloat() / copy.width.toFloat()
                mShareImageScale = widthScale
                findViewById<SubsamplingScaleImageView>(R.id.shareImage).background = ColorDrawable(Color.TRANSPARENT)
                // Starts at that scale with state center (0, 0) and orientation 0.
                findViewById<SubsamplingScaleImageView>(R.id.shareImage).setImage(ImageSource.bitmap(copy), ImageViewState(widthScale, PointF(0f, 0f), 0))
            }
        }, 200)
    }

    /**
     * Intent extra keys shared by the enter functions and onCreate.
     */
    companion object {
        /** 分享底图信息  */
        const val SHARE_BEAN = "share_bean"

        /** 用于区分分享形式  */
        private const val SHARE_TYPE = "share_type"
        private const val POSTER_ID = "posterID"
        private const val LESSON_ID = "lesson_id"
        private const val QR = "qr"
        const val TAG = "C3ShareActivity"

        /**
         * 进入
         *
         * @param shareBean 分享信息
         */
        fun enter(activity: Activity, shareBean: C3ShareBean, replay: Boolean, pos: PointF) {
            // Puts only SHARE_BEAN, so onCreate takes the bean-extra path; started for result with
            // request code 1002 and no transition animation.
            val intent = Intent()
            intent.setClass(activity, C3ShareActivity::class.java)
            intent.putExtra(SHARE_BEAN, shareBean)
            activity.startActivityForResult(intent, 1002)
            activity.overridePendingTransition(0, 0)
        }

        /**
         * Returns the point counts as the addCount and totalCount extras with RESULT_OK, then
         * finishes without a transition.
         */
        fun exit(activity: Activity, addCount: Int? = 0, totalCount: Int? = 0) {
            val intent = Intent()
            intent.putExtra("addCount", addCount)
            intent.putExtra("totalCount", totalCount)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
            activity.overridePendingTransition(0, 0)
        }

        /**
         * Started without a request code; a lessonId of 0 would send onCreate down the bean-extra
         * path, which needs a SHARE_BEAN extra this entry does not put.
         */
        fun enter(activity: Activity, lessonId: Long, posterID: Int, qr: String, shareType: Int) {
            val intent = Intent()
            intent.setClass(activity, C3ShareActivity::class.java)
            intent.putExtra(POSTER_ID, posterID)
            intent.putExtra(LESSON_ID, lessonId)
            intent.putExtra(QR, qr)
            intent.putExtra(SHARE_TYPE, shareType)
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }
    }
}
