/*
 * Lets a signed-in user pick a poster template, place their own photo on it, and turn the result
 * into a shareable image that carries a QR code. Posters arrive through UserGrowthViewModel's
 * poster list and are shuffled. They then feed both a looping preview pager and a horizontal
 * template list, with mPoster and mSelectedIndex tracking the current choice across both. The flow
 * runs in three steps shown by changeStepUI: preview (0), make (1) after a photo is chosen through
 * AvatarHandler, and share (2). Step 2 is reached once the snapshot from completedBtnClick and the
 * QR url have been merged into a saved file at shareBitmapPath. Sharing goes through
 * ShareHandlerActivity, and ShareEventBus calls onShare and onPostShare so the shared poster can
 * be reported back to the view model.
 */
package cn.gallelia.leo.growth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.gallelia.android.course3.viewmodel.ShareValidator
import cn.gallelia.android.course3.viewmodel.ShareViewModel
import cn.gallelia.android.user.AppUserInfo
import cn.gallelia.android.user.screenshot.ScreenshotObserver
import cn.gallelia.android.user.view.BwBaseToolBarActivity
import cn.gallelia.android.user.view.dialog.SelectorDialog
import cn.gallelia.common.utils.AvatarHandler
import cn.gallelia.common.utils.permisson.PermissonCallBack
import cn.gallelia.common.utils.permisson.RequestPermissionUtil
import cn.gallelia.common.utils.recyclerview.LinearLayoutManagerWithoutScroll
import cn.gallelia.common.view.dialog.BWAction
import cn.gallelia.common.view.dialog.BWDialog
import cn.gallelia.common.view.photoview.HackyViewPager
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.image.GlideImageLoader
import cn.gallelia.image.ImageUtils2
import cn.gallelia.leo.R
import cn.gallelia.leo.ViewIds
import cn.gallelia.leo.common.WebViewActivity
import cn.gallelia.leo.databinding.PosterMakerBaseBinding
import cn.gallelia.leo.growth.widget.ZoomImageView
import cn.gallelia.share.Share
import cn.gallelia.share.ShareEventBus
import cn.gallelia.share.ShareHandlerActivity
import cn.gallelia.share.ShareTime
import cn.gallelia.share.bean.ShareEntity
import cn.gallelia.share.image.ShareImageUtils
import cn.gallelia.statistic.StatisticManager
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.ToastUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.zxing.client.android.utils.ImageUtils
import com.sobot.chat.utils.ScreenUtils
import com.viewpagerindicator.IconPageIndicator
import com.viewpagerindicator.IconPagerAdapter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Hashtable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own pager listener, template list click listener and AvatarHandler finish listener.
 * The event bus registration made in setUpView is undone in DestroyViewAndThing.
 */
class UserGrowthMakePosterActivity : BwBaseToolBarActivity<PosterMakerBaseBinding>(), ViewPager.OnPageChangeListener, BaseQuickAdapter.OnItemClickListener, AvatarHandler.OnFinishListener {
    private lateinit var mViewModel: UserGrowthViewModel
    private var mPoster: Poster? = null
    private var mShareDialog: AlertDialog? = null
    private var mAlertDialog: BWDialog? = null
    private var mScreenshotObserver: ScreenshotObserver? = null
    /**
     * Channel recorded by onShare, then sent along with the poster id in onPostShare.
     */
    private var mShareChannel = 0
    var mSelectorDialog: SelectorDialog? = null
    /**
     * Index into the poster list, written by pager swipes and template clicks and read when the
     * make step is shown again.
     */
    private var mSelectedIndex = 0
    private var mStep = 0
    private var makeLayerAdapter: MakeLayerRecyclerViewAdapter? = null
    private var mAvatarHandler: AvatarHandler? = null
    private var listType = ""

    /**
     * For steps 0, 1 and 2, shows exactly one of the three layers; any other value stores mStep
     * but leaves visibility unchanged. On step 1 the template list is redrawn so its check mark
     * follows mSelectedIndex, which a pager swipe may have changed.
     */
    private fun changeStepUI(step: Int) {
        mStep = step
        when (step) {
            0 -> {
                findViewById<ConstraintLayout>(ViewIds.previewLayer).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(ViewIds.makeLayer).visibility = View.GONE
                findViewById<ConstraintLayout>(ViewIds.shareLayer).visibility = View.GONE
            }
            1 -> {
                findViewById<ConstraintLayout>(ViewIds.previewLayer).visibility = View.GONE
                findViewById<ConstraintLayout>(ViewIds.makeLayer).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(ViewIds.shareLayer).visibility = View.GONE
                findViewById<RecyclerView>(ViewIds.makeLayerRecyclerView).apply {
                    (adapter as MakeLayerRecyclerViewAdapter).also { adapter ->
                        adapter.selectMoviePosition = mSelectedIndex
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            2 -> {
                findViewById<ConstraintLayout>(ViewIds.previewLayer).visibility = View.GONE
                findViewById<ConstraintLayout>(ViewIds.makeLayer).visibility = View.GONE
                findViewById<ConstraintLayout>(ViewIds.shareLayer).visibility = View.VISIBLE
            }
        }
    }


    /**
     * Filled in by the QR code observer in setUpData once the final poster is saved; doShare and
     * doSavePic read it.
     */
    private var shareBitmapPath: String? = null

    /**
     * Fetches the slogan on the IO dispatcher, then builds the share entity on the main thread. If
     * no poster file has been saved yet, the entity stays null and startShare receives null.
     */
    private fun doShare(posterId: Int, channel: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val shareSlogan = ShareViewModel(application).getShareSlogan(6)
            withContext(Dispatchers.Main) {
                var shareEntity: ShareEntity? = null
                shareBitmapPath?.let {
                    shareEntity = ShareEntity.Builder()
                            .setType("img")
                            .setImgPath(it)
                            .setUnlockType("大使海报")
                            .setImg(true).setLessonId(posterId.toString())
                            .setPosterId(if (mPosterChannelId.isNullOrEmpty()) "134" else mPosterChannelId)
                            .setSlogans(shareSlogan)
                            .build()
                }
                @Suppress("TYPE_MISMATCH") // startShare is annotated @NonNull but takes the null too
                ShareHandlerActivity.startShare(this@UserGrowthMakePosterActivity, shareEntity, channel)
            }
        }
    }

    /**
     * Snapshot of the user's composition, taken in completedBtnClick and drawn into
     * SharePosterView when the QR url arrives.
     */
    var oldBitmap: Bitmap? = null
    /**
     * First half of poster generation: it captures the make layer now and asks for the QR url. The
     * second half runs in the getQRUrl observer, which also hides the progress bar. With no
     * mPoster, no request is made.
     */
    fun completedBtnClick(view: View) {
        findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
        oldBitmap = createBitmap(findViewById<RelativeLayout>(ViewIds.makeLayerContent))
        mPoster?.also { poster ->
            mViewModel.getQRCodeUrl(poster.id, mPosterChannelId)
        }
    }

    /**
     * The pager and template list get empty adapters here that setUpData later fills, and the
     * progress bar stays visible until the poster list arrives.
     */
    protected override fun setUpView(resId: Int) {
        super.setUpView(resId)
        title = "打卡有奖"
        mViewModel = ViewModelProvider(this).get(UserGrowthViewModel::class.java)
        mAvatarHandler = AvatarHandler(this, this).apply {
            setPhotoSize(AVATAR_WIDTH)
        }
        val posterPager = findViewById<HackyViewPager>(ViewIds.previewLayerPosterPager)
        posterPager.adapter = UserGrowthPageAdapter(kotlin.collections.ArrayList())
        posterPager.addOnPageChangeListener(this)
        // The indicator takes its icon count from the pager adapter, so it is refreshed again
        // after the data is replaced.
        findViewById<IconPageIndicator>(ViewIds.previewLayerIndicator).apply {
            setIconSpacing(16)
            setViewPager(posterPager)
            setCurrentItem(0)
            notifyDataSetChanged()
        }
        findViewById<RecyclerView>(ViewIds.makeLayerRecyclerView).apply {
            layoutManager = LinearLayoutManagerWithoutScroll(this@UserGrowthMakePosterActivity, RecyclerView.HORIZONTAL, false)
        }
        makeLayerAdapter = MakeLayerRecyclerViewAdapter(this@UserGrowthMakePosterActivity, kotlin.collections.ArrayList())
        findViewById<RecyclerView>(ViewIds.makeLayerRecyclerView).apply {
            adapter = makeLayerAdapter
        }
        makeLayerAdapter!!.setOnItemClickListener(this)
        findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
        changeStepUI(0)
        // On a screenshot, the hint dialog is built the first time and reshown afterwards; the
        // reference is dropped in DestroyViewAndThing.
        mScreenshotObserver = ScreenshotObserver(this, object : ScreenshotObserver.ScreenshotListener {
            override fun onScreenShot(path: String) {
                if (mAlertDialog == null) {
                    val builder = BWDialog.MessageDialogBuilder(this@UserGrowthMakePosterActivity).setMessage("截屏分享无法跟踪收益，请点击好友/朋友圈按钮分享你的专属海报")
                    builder.addAction(BWAction(this@UserGrowthMakePosterActivity, "知道了", 2, { dialog, _ -> dialog.dismiss() }))
                    mAlertDialog = builder
                            .setCancelableOnOutSide(false)
                            .show()
                } else {
                    mAlertDialog?.show()
                }
            }

        })
        ShareEventBus.getInstance().register(this)
    }

    /**
     * Renders a laid-out view into a new ARGB_8888 bitmap of the same size. It paints white first
     * so transparent parts come out white. Bitmap.createBitmap throws if the view's width or
     * height is 0.
     */
    private fun createBitmap(v: View): Bitmap {
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        c.drawColor(Color.WHITE)
        v.draw(c)
        return bitmap
    }

    override fun getRightText(): String {
        return "规则说明"
    }

    override fun setRightTvClick() {
        WebViewActivity.start(this, READ_ME)
    }

    /**
     * Nothing is loaded or observed when no user is signed in; isShowMyProfit shows the toast in
     * that case.
     */
    protected override fun setUpData(state: Bundle?) {
        super.setUpData(state)

        if (!isShowMyProfit()) {
            return
        }
        mViewModel.getPosterList().observe(this, Observer {
            if (it != null) {
                findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                (it as MutableList<Poster>).shuffle()
                mPoster = it[0]
                val pageAdapter = findViewById<HackyViewPager>(ViewIds.previewLayerPosterPager).adapter as UserGrowthPageAdapter
                pageAdapter.data = it
                pageAdapter.notifyDataSetChanged()
                findViewById<IconPageIndicator>(ViewIds.previewLayerIndicator).notifyDataSetChanged()
                // Moves the pager back to item 0 shortly after the data change, so it starts on
                // the first poster of the shuffled list.
                findViewById<HackyViewPager>(ViewIds.previewLayerPosterPager).postDelayed({ findViewById<HackyViewPager>(ViewIds.previewLayerPosterPager).currentItem = 0 }, 10)
                val posterAdapter = findViewById<RecyclerView>(ViewIds.makeLayerRecyclerView).adapter as MakeLayerRecyclerViewAdapter
                posterAdapter.replaceData(it)
            }
        })
        // Loading starts only after the poster list observer is attached.
        mViewModel.loadPoster()
        mViewModel.getQRUrl().observe(this, Observer {
            // The bitmap work runs on the IO scheduler. It loads the template image, binds it with
            // the snapshot into SharePosterView, captures it 360 dp wide, swaps in the QR image
            // and saves the result to the pictures folder. If replaceQRcode returns null, the
            // capture without the swapped QR code is saved.
            Observable.create<String> { subscriber ->
                val poster = GlideImageLoader.loadBitmap(this, mPoster?.img)
                val posterView = SharePosterView(this)
                posterView.bindData(poster, oldBitmap)

                var shareBitmap = ShareImageUtils.captureViewWithWidth(posterView, ScreenUtils.formatDipToPx(this, 360))
                val qrCodeBitmap = GlideImageLoader.loadBitmap(this, it)
                val generateBitmap = ImageUtils.replaceQRcode(shareBitmap, qrCodeBitmap)
                if (generateBitmap != null) {
                    shareBitmap = generateBitmap
                }
                val path = ShareImageUtils.saveBitmapToPictures(this, shareBitmap)
                // Bitmaps are recycled after saving; only the file path goes downstream.
                shareBitmap?.recycle()
                poster.recycle()
                qrCodeBitmap.recycle()
                // A null path throws here, and the exception reaches the error handler below.
                subscriber.onNext(path!!)
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // On success the saved file is shown at full size in the share layer, and
                        // the flow moves to step 2.
                        findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                        shareBitmapPath = it
                        Glide.with(this)
                                .load(it)
                                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .into(findViewById<ImageView>(R.id.shareLayerPoster))
                        changeStepUI(2)
                    }, {
                        it.printStackTrace()
                        findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                        ToastUtil.showShortToast(this, "海报生成失败")
                    })
        })


        // Result of reportShared: success shows the reward dialog, otherwise a failure toast.
        mViewModel.getShareResult().observe(this, Observer {
            if (it) {
                showShareDialog()
            } else {
                ToastUtil.showShortToast(this, "分享失败")
            }
        })

    }


    /**
     * Builds a new dialog on each call. It is shown before its window is configured; the window
     * content is then replaced by the inflated layout and stretched to the screen size.
     */
    private fun showShareDialog() {
        val shareDialogView = View.inflate(this, R.layout.dialog_poster_award_share, null)
        mShareDialog = AlertDialog.Builder(this, R.style.BWDialog).setCancelable(true).create()
        mShareDialog?.show()

        mShareDialog?.window?.apply {
            setContentView(shareDialogView)
            val lp = attributes
            setGravity(Gravity.CENTER)
            lp.width = PhoneUtils.getScreenWidth(this@UserGrowthMakePosterActivity)
            lp.height = PhoneUtils.getScreenHeight(this@UserGrowthMakePosterActivity)
            attributes = lp
            // From API 21 the content lays out behind a transparent status bar; older versions use
            // the translucent status flag instead.
            if (Build.VERSION.SDK_INT >= 21) {
                val decorView = decorView
                val option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                decorView.systemUiVisibility = option
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
            } else {
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }
        shareDialogView.findViewById<View>(R.id.okBtn).setOnClickListener { mShareDialog?.dismiss() }

    }

    /**
     * Clears the screenshot observer and dialog references and unregisters from ShareEventBus,
     * pairing the register call in setUpView.
     */
    protected override fun DestroyViewAndThing() {
        mScreenshotObserver = null
        mAlertDialog = null
        ShareEventBus.getInstance().unregister(this)
    }

    /**
     * Keeps the POSTER_LIST extra in listType when present; an absent extra leaves it empty.
     */
    protected override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        extras?.getString(POSTER_LIST)?.also {
            listType = it
        }
    }

    fun choosePictureBtnClick(view: View) {
        // 制作海报
        toMakePoster(view)
    }

    /**
     * Reloads the generated poster from shareBitmapPath, asks for storage write permission, then
     * inserts the image into MediaStore titled with the current time in milliseconds. A null
     * insert result ends with a failure toast. Otherwise the file path is looked up and handed to
     * the media scanner together with the external storage root.
     */
    fun doSavePic(view: View) {
        Glide.with(this).asBitmap().run {
            load(shareBitmapPath)
            into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val hashtable = Hashtable<String, Int>()
                    hashtable.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.fr_permisson_write)

                    RequestPermissionUtil.requestPermission(this@UserGrowthMakePosterActivity, hashtable, object : PermissonCallBack {
                        override fun requestPermissionCallBack(hashtable: Hashtable<String, Int>) {
                            val url = MediaStore.Images.Media.insertImage(contentResolver, resource, System.currentTimeMillis().toString(), "") ?: run {
                                ToastUtil.showShortToast(this@UserGrowthMakePosterActivity, "保存失败")
                                return
                            }

                            val uri = Uri.parse(url)
                            val path = getPath(uri)
                            MediaScannerConnection.scanFile(FrameworkApplication.getAppContext(), arrayOf(Environment.getExternalStorageDirectory().absolutePath, path), null, null)
                            ToastUtil.showShortToast(this@UserGrowthMakePosterActivity, "保存成功！")

                        }
                    }, {})
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    ToastUtil.showShortToast(this@UserGrowthMakePosterActivity, "保存失败")
                }
            })
        }
    }

    /**
     * Resolves a MediaStore content uri to the file path in its DATA column, reading the first row
     * of the query.
     */
    private fun getPath(uri: Uri): String {
        val context = FrameworkApplication.getAppContext()
        val cursor = MediaStore.Images.Media.query(context?.contentResolver, uri, null, null, null)
        val idx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
        cursor.moveToFirst()
        val path = cursor.getString(idx)
        cursor.close()

        return path
    }


    /**
     * Sent with the QR request and used as the poster id of the share entity; doShare uses its own
     * value only when this is null or empty.
     */
    private var mPosterChannelId = "2_0"
    /**
     * Returns to the make step without picking a new photo.
     */
    fun doReplacePic(view: View) {
        changeStepUI(1)
    }

    /**
     * Treats user id 0 as not signed in.
     */
    private fun isShowMyProfit(): Boolean {
        if (AppUserInfo.getInstance().getUserId() == 0) {
            ToastUtil.showLongToast(this, "您还没有登陆")
            return false
        }
        return true
    }

    private val mShareValidator: ShareValidator by lazy { ShareValidator() }

    /**
     * Called through ShareEventBus when sharing starts.
     */
    @Share(shareTime = ShareTime.ON_SHARE)
    fun onShare(channel: Int, entity: ShareEntity) {
        mShareChannel = channel
        mShareValidator.ding()
    }

    /**
     * Status -2 means cancelled, and 0 means success, which reports the poster id and stored
     * channel. Any other value is a failure. With no mPoster the id is sent as the text "null".
     */
    @Share(shareTime = ShareTime.POST_SHARE)
    fun onPostShare(status: Int) {
        when (status) {
            -2 -> {
                ToastUtil.showShortToast(this, "分享已取消")
            }
            0 -> {
                val poster: Poster? = mPoster
                mViewModel.reportShared("${poster?.id}", mShareChannel)
            }
            else -> {
                ToastUtil.showShortToast(this, "分享失败")
            }
        }
    }

    fun doShareFriends(view: View) {
        if (!isShowMyProfit()) {
            return
        }
        // Uses channel 1 here and 2 in doShareMoments; with no poster the id falls back to 0.
        doShare(mPoster?.id ?: 0, 1)
    }

    fun doShareMoments(view: View) {
        if (!isShowMyProfit()) {
            return
        }
        doShare(mPoster?.id ?: 0, 2)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * The pager reports positions up to Integer.MAX_VALUE, so the position is reduced modulo the
     * list size: position 7 with 3 posters selects index 1. Reads the list held by the view model,
     * the same shuffled instance given to the adapters.
     */
    override fun onPageSelected(position: Int) {
        val size = mViewModel.getPosterList().value!!.size
        mSelectedIndex = position % size
        mPoster = mViewModel.getPosterList().value!![mSelectedIndex]
    }

    /**
     * Called by AvatarHandler with the chosen photo path. The photo is decoded within AVATAR_WIDTH
     * by AVATAR_WIDTH bounds into the zoomable view after the make layer is shown. The template is
     * reapplied 50 ms later so that makeLayerContent, now visible, has a height to scale from.
     */
    override fun onFinish(imgPath: String) {
        if (!File(imgPath).exists()) {
            ToastUtil.showShortToast(this, "选取图片失败")
            return
        }
        changeStepUI(1)
        findViewById<ZoomImageView>(ViewIds.makeLayerPhoto).setImageBitmap(ShareImageUtils.decodeSampledBitmap(imgPath, AVATAR_WIDTH.toFloat(), AVATAR_WIDTH.toFloat()))
        findViewById<ConstraintLayout>(ViewIds.makeLayer).postDelayed({
            onItemClick(null, null, mSelectedIndex)
        }, 50)

    }

    /**
     * Indices match the order of items added in toMakePoster: 0 takes a photo and 1 picks one from
     * the gallery; other values do nothing.
     */
    fun openPhoto(index: Int) {
        if (index == 0) {
            mAvatarHandler?.takePhoto()
        } else if (index == 1) {
            mAvatarHandler?.pickPhoto()
        }
    }

    /**
     * Also called directly from onFinish with null adapter and view. An index past the end of the
     * list is ignored, though mSelectedIndex still keeps it.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        mSelectedIndex = position
        (findViewById<RecyclerView>(ViewIds.makeLayerRecyclerView).adapter as MakeLayerRecyclerViewAdapter).also {
            if (it.data.size <= mSelectedIndex) {
                return
            }
            it.selectMoviePosition = mSelectedIndex
            it.notifyDataSetChanged()
            mPoster = it.data[mSelectedIndex] as Poster
            Glide.with(this@UserGrowthMakePosterActivity).load(ImageUtils2.toCdnUrlWithWidth(mPoster?.img, PhoneUtils.getWindowWidth(this@UserGrowthMakePosterActivity)))
                    .apply(RequestOptions().centerInside()).into(findViewById<ImageView>(ViewIds.makeLayerPoster))
            // The content keeps the template's aspect ratio at its current height. With a height
            // of 1200 and a 900 × 1600 background, p is 0.75 and the width becomes 675.
            val p = findViewById<RelativeLayout>(ViewIds.makeLayerContent).height.toFloat() / mPoster?.bgHeight!!
            val width = (mPoster?.bgWidth!! * p).toInt()
            val layoutParams = findViewById<RelativeLayout>(ViewIds.makeLayerContent).layoutParams
            layoutParams.width = width
            findViewById<RelativeLayout>(ViewIds.makeLayerContent).layoutParams = layoutParams
        }
    }

    /**
     * The selector is created once and reused, but its listener is set again on each call. Both
     * storage and camera permission are requested before openPhoto runs, whichever item was
     * picked.
     */
    fun toMakePoster(view: View) {
        if (mSelectorDialog == null) {
            mSelectorDialog = SelectorDialog(this@UserGrowthMakePosterActivity)
            mSelectorDialog?.addItem("拍照")
            mSelectorDialog?.addItem("打开相册")
        }
        mSelectorDialog?.apply {
            setListener(object : SelectorDialog.SelectorListener {
                override fun onSelect(index: Int, dialog: SelectorDialog?) {
                    val hashtable = Hashtable<String, Int>()
                    hashtable.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.fr_permisson_write)
                    hashtable.put(Manifest.permission.CAMERA, R.string.fr_permisson_camera)

                    RequestPermissionUtil.requestPermission(this@UserGrowthMakePosterActivity, hashtable, object : PermissonCallBack {
                        override fun requestPermissionCallBack(hashtable: Hashtable<String, Int>) {
                            openPhoto(index)
                        }
                    })
                    mSelectorDialog?.dismiss()
                }

                override fun onCanceled(dialog: SelectorDialog?) {
                    mSelectorDialog?.dismiss()
                }
            })
        }
        mSelectorDialog?.show()
        StatisticManager.getInstance().trackEvent("createposter_btn_click", mapOf(Pair("poster_id", "${mPoster?.id}")))
    }

    fun onBGClick(view: View) {

    }

    /**
     * Keeps the screenshot observer active only between onResume and onPause.
     */
    override fun onPause() {
        super.onPause()
        mScreenshotObserver?.unregister()
    }

    override fun onResume() {
        super.onResume()
        mScreenshotObserver?.register()
    }

    /**
     * Passes results on to AvatarHandler, which reports the photo through onFinish.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mAvatarHandler?.onActivityResult(this@UserGrowthMakePosterActivity, requestCode, resultCode, data)
    }


    fun onOkClick(view: View) {
        findViewById<ConstraintLayout>(ViewIds.hintLayer).visibility = View.GONE
    }

    companion object {
        /**
         * Used both as the AvatarHandler photo size and as the decode bound for the chosen photo.
         */
        const val AVATAR_WIDTH = 900
        const val POSTER_LIST = "list"
        /**
         * Opened in a web view by setRightTvClick.
         */
        const val READ_ME = "https://m.kids-reader.example/#/articleDetail?articleId=865"
    }

    protected override fun getContentViewLayoutID(): Int {
        return R.layout.ac_user_growth_make_poster
    }

    /**
     * Presents the list as endless: any non-empty list reports Integer.MAX_VALUE pages, and each
     * page shows data[position % size], so page 5 with 3 posters shows index 2. The indicator gets
     * the real size through getIconCount instead.
     */
    inner class UserGrowthPageAdapter(var data: List<Poster>) : PagerAdapter(), IconPagerAdapter {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val bean = data[position % data.size]
            val view = View.inflate(this@UserGrowthMakePosterActivity, R.layout.bw_item_usergrow_poster, null)
            Glide.with(container.context).load(ImageUtils2.toCdnUrlWithWidth(bean.previewPicUrl, PhoneUtils.getWindowWidth(this@UserGrowthMakePosterActivity)))
                    .apply(RequestOptions()
                            .placeholder(R.mipmap.bw_ic_recommend_placeholder_square)
                            .error(R.mipmap.bw_ic_recommend_placeholder_square)
                            .centerInside()
                    )
                    .into(view.findViewById<ImageView>(ViewIds.posterImage))
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            return if (data.isEmpty()) 0 else Integer.MAX_VALUE
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return `object` == view
        }

        override fun getIconCount(): Int {
            return data.size
        }

        override fun getIconResId(index: Int): Int {
            return R.drawable.indicator_usergrowth_poster
        }

        override fun getIconDrawable(index: Int): Drawable? {
            return null
        }

    }

    /**
     * Only item type 1 has a registered layout, and convert binds only entries that are Poster
     * instances.
     */
    inner class MakeLayerRecyclerViewAdapter(var activity: Activity, dataList: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(dataList) {
        var selectMoviePosition = 0
        private val videoPlayItem = 1
        init {
            addItemType(videoPlayItem, R.layout.bw_item_makeposter)
        }

        override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
            when (item) {
                is Poster -> {
                    helper ?: return
                    GlideImageLoader.loadImage(activity, helper.itemView.findViewById<ImageView>(ViewIds.ivImage), item.img, PhoneUtils.dip2px(mContext, 80f))
                    // Shows the check mark only on the row whose adapter position equals
                    // selectMoviePosition, which changeStepUI and onItemClick set before
                    // notifyDataSetChanged.
                    helper.setVisible(R.id.ivSelect, selectMoviePosition == helper.adapterPosition)
                }
            }
        }

    }
}
