/*
 * A FrameLayout that shows a remote image with rounded corners, optionally over a blur drawable
 * tinted with a color to act as a coloured shadow. XML attributes give the initial color, corners,
 * ratio, side margin and bottom space. setTargetImageViewData replaces the children on every call:
 * it parses the color, rebuilds the shadow and image views through initChildViewParams, then loads
 * the URL with Glide at the image's width. onMeasure ignores the parent's constraints. It fixes
 * the width to the screen width and the height to the image height plus either the shadow radius
 * or the bottom space.
 */
package cn.gallelia.android.course3.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView

import cn.gallelia.android.course3.R
import cn.gallelia.image.ImageUtils2
import cn.gallelia.utils.PhoneUtils

import app.logging.Logger

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class DiffuseShadowImageView : FrameLayout {
    private var mImageView: ImageView? = null
    private var mShadowView: ImageView? = null
    val cxt: Context
    private val mScreenWidth by lazy {
        PhoneUtils.getScreenWidth(context)
    }
    private var mImageRatio = 1f
    private var mImageCorners = 1f
    private var mShadowColor = 0
    private var mImageMargin = 0f
    private var mBottomMargin = 0f
    private var mShadowRadius = 0f
    @JvmOverloads
    constructor(cxt: Context, attributeSet: AttributeSet? = null, defStyleRes: Int = 0) : super(cxt, attributeSet, defStyleRes) {
        this.cxt = cxt
        mImageRatio = 1f
        mImageCorners = 1f
        var array: TypedArray? = null
        try {
            array = cxt.obtainStyledAttributes(attributeSet, R.styleable.C3_DiffuseShadowImageView)
            // Defaults to white when the attribute is absent, so an XML-inflated view counts as
            // shadowed until setTargetImageViewData sets a new color.
            mShadowColor = array?.getColor(R.styleable.C3_DiffuseShadowImageView_shadow_color, Color.parseColor("#FFFFFF")) ?: mShadowColor
            mImageCorners = array?.getDimension(R.styleable.C3_DiffuseShadowImageView_image_corner, mImageCorners) ?: mImageCorners
            mImageRatio = array?.getFloat(R.styleable.C3_DiffuseShadowImageView_image_ratio, mImageRatio) ?: mImageRatio
            mImageMargin = array?.getDimension(R.styleable.C3_DiffuseShadowImageView_image_margin, mImageMargin) ?: mImageMargin
            mBottomMargin = array?.getDimension(R.styleable.C3_DiffuseShadowImageView_image_bottom_space, mBottomMargin) ?: mBottomMargin
        } finally {
            array?.recycle()
        }
        // The shadow radius is a fixed 40dp. onMeasure adds it below the image whenever a shadow
        // color is set, and it is reported to holders through getShadowRadius.
        mShadowRadius = PhoneUtils.dip2px(cxt, 40f).toFloat()
    }

    private fun initChildViewParams(scaleType: ImageView.ScaleType) {
        // The image spans the screen minus the side margin on both sides. For example, on a 1080px
        // screen with a 30px margin the width is 1020. At ratio 0.5 the height is 510.
        val imageWidth: Int = mScreenWidth - mImageMargin.toInt() * 2
        val imageHeight: Float = imageWidth * mImageRatio
        if (mShadowColor != 0) {
            mShadowView = ImageView(cxt)
            mShadowView?.setImageResource(R.drawable.c3_ic_discovery_banner_blur)
            val maxHeight = PhoneUtils.dip2px(cxt, 120f)
            val shadowParams: LayoutParams
            // An image taller than the 120dp cap gets a bottom-anchored shadow strip that is 8dp
            // wider than the screen, 120dp high and center-cropped. Otherwise the shadow covers
            // the image area plus 8dp in width and 12dp in height, stretched from the top.
            if (imageHeight > maxHeight) {
                shadowParams = LayoutParams(mScreenWidth + PhoneUtils.dip2px(cxt, 8f), maxHeight)
                shadowParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                mShadowView?.scaleType = ImageView.ScaleType.CENTER_CROP
                mShadowView?.setPadding(0, PhoneUtils.dip2px(cxt, 5f), 0, 0)
            } else {
                shadowParams = LayoutParams(PhoneUtils.dip2px(cxt, 8f) + imageWidth, (PhoneUtils.dip2px(cxt, 12f) + imageHeight).toInt())
                shadowParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                mShadowView?.scaleType = ImageView.ScaleType.FIT_XY
                mShadowView?.setPadding(0, PhoneUtils.dip2px(cxt, 5f), 0, 0)
            }
            // SRC_IN keeps the drawable's alpha but paints its pixels in the shadow color.
            mShadowView?.colorFilter = PorterDuffColorFilter(mShadowColor, PorterDuff.Mode.SRC_IN)
            // The shadow is added before the image, so the FrameLayout draws the image on top of
            // it.
            addView(mShadowView, shadowParams)
        }
        mImageView = ImageView(cxt)
        val imageParams = LayoutParams(imageWidth, imageHeight.toInt())
        imageParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        mImageView?.scaleType = scaleType
        addView(mImageView, imageParams)
    }


    fun setTargetImageViewData(url: String, color: String = "", ratio: Float = 1f, corner: Float = 1f,
                               scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP) {
        // Clears the previous shadow and image views so repeated binds on a recycled view do not
        // stack children.
        removeAllViewsInLayout()
        try {
            // An empty color string means no shadow (0). If parsing fails, the catch leaves
            // mShadowColor at its value from XML or from the previous call.
            mShadowColor = if (!TextUtils.isEmpty(color)) Color.parseColor(color) else 0
        } catch (e: Exception) {
            Logger.debug(TAG, "color format error")
        }
        mImageRatio = ratio
        mImageCorners = corner
        initChildViewParams(scaleType)
        mImageView?.let {
            val drawable = ImageUtils2.createPlaceholderDrawable()
            // Requests a CDN variant sized to the image view's laid-out width. Glide center-crops
            // first, then rounds the corners by mImageCorners truncated to whole pixels.
            Glide.with(context)
                .load(ImageUtils2.toCdnUrlWithWidth(url, it.layoutParams.width))
                .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(mImageCorners.toInt())))
                .error(drawable).placeholder(drawable)
                .into(it)
        }
        invalidate()
    }

    fun getShadowRadius(): Float {
        return mShadowRadius
    }
    override fun hasShadow(): Boolean {
        // Any parsed color whose ARGB value is 0, such as fully transparent black, also counts as
        // no shadow.
        return mShadowColor != 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = mScreenWidth
        // Falls back to the full screen width before setTargetImageViewData has created the image
        // view.
        val imageWidth = mImageView?.layoutParams?.width ?: width
        val averageHeight = mImageRatio * imageWidth
        // For example, with screen width 1080, no margin and ratio 0.5, the height is 540. With a
        // shadow color set and a 40dp radius that converts to 120px, the height becomes 660.
        // Without a shadow color, the bottom space is added instead.
        val maxHeight = averageHeight + (if (mShadowColor != 0) mShadowRadius else mBottomMargin).toInt()
        val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(maxHeight.toInt(), MeasureSpec.EXACTLY)
        super.onMeasure(widthSpec, heightSpec)
    }

    /**
     * 由持有该控件的 ViewHolder 提供阴影半径
     */
    interface DiffuseHolder {
        fun getShadowRadius(): Float
    }

    companion object {
        private const val TAG = "DiffuseShadowImageView"
    }
}
