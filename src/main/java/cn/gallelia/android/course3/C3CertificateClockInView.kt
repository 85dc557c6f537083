/*
 * Builds a certificate-style clock-in share card from a C3ShareCompose. bindData starts a
 * coroutine on the default dispatcher that loads the avatar and QR drawables in parallel, using
 * blocking Glide calls. It then switches to the main thread to fill every text and image view and
 * invoke the caller's runnable. Each such coroutine is a child of mJob, which is cancelled when
 * the view detaches. onMeasure pins the width to 375dp, and the two achievement-text builders
 * highlight counts by span offsets that depend on the fixed Chinese prefixes.
 */
package cn.gallelia.android.course3

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.gallelia.android.course3.model.bean.C3ShareCompose
import cn.gallelia.android.course3.ui.widget.RoundBackgroundColorSpan
import cn.gallelia.framework.model.ClockInQRBean
import cn.gallelia.image.ImageUtils2
import cn.gallelia.utils.PhoneUtils

import com.bumptech.glide.Glide
import com.google.zxing.client.android.utils.EncodingUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class C3CertificateClockInView @JvmOverloads constructor(cxt: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : C3ClockInView(cxt, attributeSet, defStyleAttr) {
    /**
     * Parent job for every coroutine bindData starts, through mCoroutineContext; cancelling it in
     * onDetachedFromWindow cancels those coroutines as well.
     */
    private val mJob = Job()
    private var mRootView: View? = null

    init {
        setBackgroundColor(Color.TRANSPARENT)
        // The layout is attached to this view as root, so the findViewById calls in bindData
        // search this view's own children.
        mRootView = View.inflate(cxt, R.layout.c3_share_clockin_certificate, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mJob.cancel()
    }

    /**
     * The runnable is called on the main thread only after every view is filled, so callers can
     * use it as the signal that the card is ready.
     */
    override fun bindData(compose: C3ShareCompose, runnable: Runnable) {
        GlobalScope.launch(mCoroutineContext) {
            // Load avatar and QR code concurrently
            val avatarAsync = async {
                // Both async blocks inherit Dispatchers.Default, which matters because getAvatar
                // and getQrDrawable block on Glide's get() and must stay off the main thread.
                getAvatar(compose.avatar)
            }
            val qrAsync = async {
                getQrDrawable(compose.qr)
            }
            // Both loads are already running, so awaiting avatar first only decides which result
            // is read first, not the order of the loads.
            val avatar = avatarAsync.await()
            val qr = qrAsync.await()
            withContext(Dispatchers.Main) {
                (findViewById<View>(R.id.ivAvatar) as ImageView).setImageDrawable(avatar)
                (findViewById<View>(R.id.ivQr) as ImageView).setImageDrawable(qr)
                (findViewById<View>(R.id.tvName) as TextView).text = cxt.resources.getString(R.string.c3_clockin_name, compose.babyName)
                (findViewById<View>(R.id.tvLesson) as TextView).apply {
                    // Index 7 is the space after the seven-character prefix, and length-3 drops
                    // "课程。". For course "A" and lesson "B", the length is 15 and the span covers
                    // 7..12, which is " A B " with its spaces.
                    val span = SpannableStringBuilder("恭喜你顺利完成 ${compose.course} ${compose.lesson} 课程。")
                    span.setSpan(ForegroundColorSpan(Color.parseColor("#FF333333")), 7, span.length - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    span.setSpan(StyleSpan(Typeface.BOLD), 7, span.length - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    text = span
                }
                // The words/sentences text wins whenever either list has items; only when both are
                // empty does the days/count text appear.
                if (compose.words.isNullOrEmpty() && compose.sentences.isNullOrEmpty()) {
                    (findViewById<View>(R.id.tvAchieve) as TextView).text = buildAchieveTextContent2(compose.days, compose.count)
                } else {
                    (findViewById<View>(R.id.tvAchieve) as TextView).text = buildAchieveTextContent(compose.words, compose.sentences)
                }
                (findViewById<View>(R.id.tvDate) as TextView).apply {
                    // getDate returns an empty string for a zero date, so the signature line still
                    // renders, just without a date.
                    text = cxt.resources.getString(R.string.c3_clockin_signature, getDate(compose.completeDate))
                }
                runnable.run()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's width size is replaced by 375dp while its mode is kept; the height spec
        // passes through unchanged.
        val mWidthMeasureSpec = MeasureSpec.makeMeasureSpec(PhoneUtils.dip2px(cxt, 375F), MeasureSpec.getMode(widthMeasureSpec))
        super.onMeasure(mWidthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Index 17 is where s starts, just after the 16-character prefix and one space. s carries two
     * spaces on each side, so the rounded background pads the figure. For example, days=5 gives
     * s="  坚持学习5天  " (10 chars), which is highlighted over 17..27.
     */
    internal fun buildAchieveTextContent2(days: Int = 0, count: Int = 0): CharSequence {
        if (days > 0 && count == 0) {
            val s = "  坚持学习${days}天  "
            val span = SpannableStringBuilder("在宝宝玩英语的启蒙学习中，你已经 $s ， 今天你又比昨天进步一点点，太棒了！")
            val star = 17
            val end = star + s.length
            span.setSpan(StyleSpan(Typeface.BOLD), star, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            span.setSpan(RoundBackgroundColorSpan(Color.parseColor("#FFFDE6E1"), Color.parseColor("#FFF25735"), PhoneUtils.dip2px(cxt, 14F)), star, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            return span
        } else if (count > 0 && days == 0) {
            val s = "  累计开口${count}次  "
            val span = SpannableStringBuilder("在宝宝玩英语的启蒙学习中，你已经 $s ， 今天你又比昨天进步一点点，太棒了！")
            val star = 17
            val end = star + s.length
            span.setSpan(StyleSpan(Typeface.BOLD), star, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            span.setSpan(RoundBackgroundColorSpan(Color.parseColor("#FFFDE6E1"), Color.parseColor("#FFF25735"), PhoneUtils.dip2px(cxt, 14F)), star, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            return span
        } else {
            val s = "  坚持学习${days}天  "
            val s1 = "  累计开口${count}次  "
            val span = SpannableStringBuilder("在宝宝玩英语的启蒙学习中，你已经 $s ， $s1 ， 今天你又比昨天进步一点点，太棒了！")
            val star = 17
            var end = star + s.length
            span.setSpan(StyleSpan(Typeface.BOLD), star, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            span.setSpan(RoundBackgroundColorSpan(Color.parseColor("#FFFDE6E1"), Color.parseColor("#FFF25735"), PhoneUtils.dip2px(cxt, 14F)), star, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            // Skipping 3 characters steps over " ， " to where s1 begins.
            end += 3
            val end2 = end + s1.length
            span.setSpan(StyleSpan(Typeface.BOLD), end, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            span.setSpan(RoundBackgroundColorSpan(Color.parseColor("#FFFDE6E1"), Color.parseColor("#FFF25735"), PhoneUtils.dip2px(cxt, 14F)), end, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            return span
        }
    }

    /**
     * Index 19 is where s starts, after the 18-character prefix and one space. The !! operators in
     * the branches below rest on the isNullOrEmpty checks of that same branch.
     */
    internal fun buildAchieveTextContent(words: List<Any?>?, sentences: List<Any?>?): CharSequence {
        //只有单词和句子的文案
        if (words.isNullOrEmpty() && sentences.isNullOrEmpty()) {
            return  "今天你又比昨天进步一点点，太棒了！"
        } else if (!words.isNullOrEmpty() && sentences.isNullOrEmpty()) {
            val s = "  ${words!!.size}个重点单词  "
            val span = SpannableStringBuilder("在今天的英语启蒙学习中，你一共掌握了 $s ， 今天你又比昨天进步一点点，太棒了！")
            val star = 19
            val end = star + s.length
            span.setSpan(StyleSpan(Typeface.BOLD), star, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            span.setSpan(RoundBackgroundColorSpan(Color.parseColor("#FFFDE6E1"), Color.parseColor("#FFF25735"), PhoneUtils.dip2px(cxt, 14F)), star, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            return span
        } else if (words.isNullOrEmpty() && !sentences.isNullOrEmpty()) {
            val s = "  ${sentences!!.size}个英文句子  "
            val span = SpannableStringBuilder("在今天的英语启蒙学习中，你一共掌握了 $s ， 今天你又比昨天进步一点点，太棒了！")
            val star = 19
            val end = star + s.length
            span.setSpan(StyleSpan(Typeface.BOLD), star, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            span.setSpan(RoundBackgroundColorSpan(Color.parseColor("#FFFDE6E1"), Color.parseColor("#FFF25735"), PhoneUtils.dip2px(cxt, 14F)), star, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            return span
        } else {
            val s = "  ${words!!.size}个重点单词  "
            val s1 = "  ${sentences!!.size}个英文句子  "
            val span = SpannableStringBuilder("在今天的英语启蒙学习中，你一共掌握了 $s 和 $s1 ， 今天你又比昨天进步一点点，太棒了！")
            val star = 19
            var end = star + s.length
            span.setSpan(StyleSpan(Typeface.BOLD), star, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            span.setSpan(RoundBackgroundColorSpan(Color.parseColor("#FFFDE6E1"), Color.parseColor("#FFF25735"), PhoneUtils.dip2px(cxt, 14F)), star, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            // Skipping 3 characters steps over " 和 " to where s1 begins.
            end += 3
            val end2 = end + s1.length
            span.setSpan(StyleSpan(Typeface.BOLD), end, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            span.setSpan(RoundBackgroundColorSpan(Color.parseColor("#FFFDE6E1"), Color.parseColor("#FFF25735"), PhoneUtils.dip2px(cxt, 14F)), end, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            return span
        }
    }

    /**
     * The call blocks until Glide finishes, requesting a 40dp-wide image cropped to a circle. Any
     * exception, such as a failed load, yields the bundled placeholder bitmap instead.
     */
    internal fun getAvatar(url: String?): Drawable {
        return try {
            Glide.with(cxt)
                    .load(ImageUtils2.toCdnUrlWithWidth(url, PhoneUtils.dip2px(cxt, 40F)))
                    .circleCrop()
                    .submit().get()
        } catch (e: Exception) {
            BitmapDrawable(BitmapFactory.decodeResource(cxt.resources, R.drawable.ic_discovery_avatar_placeholder))
        }
    }

    /**
     * The date is taken as epoch milliseconds and formatted in the default locale.
     */
    internal fun getDate(date: Long): String {
        if (date == 0L) {
            return ""
        }
        try {
            val formatter = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
            return formatter.format(Date(date))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * The image comes from one of three places: the bundled service QR when qr is null, a Glide
     * download at 100dp width when qrUrl is non-empty, or otherwise a 280x280 bitmap encoded
     * locally from qr.qr. Any exception falls back to the bundled image.
     */
    internal fun getQrDrawable(qr: ClockInQRBean?): Drawable {
        return try {
            if (qr == null) {
                cxt.resources.getDrawable(R.drawable.qr_service_gallelia)

            } else {
                if (!TextUtils.isEmpty(qr.qrUrl)) {
                    Glide.with(cxt)
                            .load(ImageUtils2.toCdnUrlWithWidth(qr.qrUrl, PhoneUtils.dip2px(cxt, 100F)))
                            .submit().get()
                } else {
                    BitmapDrawable(EncodingUtils.createQRCode(qr.qr, 280, 280, null))
                }
            }
        } catch (e: Exception) {
            cxt.resources.getDrawable(R.drawable.qr_service_gallelia)
        }
    }

    /**
     * Each read builds a new context from Dispatchers.Default plus mJob, so every launch in
     * bindData runs in the background and stays under mJob.
     */
    private val mCoroutineContext: CoroutineContext
        get() {
            return Dispatchers.Default + mJob
        }
}
