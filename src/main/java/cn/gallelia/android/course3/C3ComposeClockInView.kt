/*
 * Renders a fixed-width share card that shows a user's clock-in summary by inflating a layout into
 * this view and filling it from a C3ShareCompose. bindData starts a coroutine on the IO dispatcher
 * that fetches the avatar, face-time picture, per-word pictures and QR image in parallel, each
 * through a blocking Glide call with its own fallback drawable. Once all four are ready, it
 * switches to the main thread, sets every text, image, visibility and list adapter, and then runs
 * the caller's Runnable. The two inner adapters feed the word grid and the sentence list, reusing
 * rows through a tagged holder.
 */
package cn.gallelia.android.course3

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import cn.gallelia.android.course3.model.bean.C3ShareCompose
import cn.gallelia.android.course3.model.bean.Word
import cn.gallelia.framework.model.ClockInQRBean
import cn.gallelia.image.ImageUtils2
import cn.gallelia.utils.PhoneUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.zxing.client.android.utils.EncodingUtils

import kotlinx.android.synthetic.main.c3_item_share_sentence.view.*
import kotlinx.android.synthetic.main.c3_item_share_word.view.*
import kotlinx.android.synthetic.main.c3_share_clockin.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class C3ComposeClockInView @JvmOverloads constructor(cxt: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : C3ClockInView(cxt, attributeSet, defStyleAttr) {
    /**
     * Corner radius in pixels for the avatar, computed once on first use.
     */
    private val mCorner: Int by lazy {
        PhoneUtils.dip2px(cxt, 12f)
    }
    /**
     * Holds what View.inflate returns; because a root is passed, the layout is attached to this
     * view.
     */
    private var mRootView: View?

    init {
        setBackgroundColor(Color.TRANSPARENT)
        mRootView = View.inflate(cxt, R.layout.c3_share_clockin, this)
    }

    /**
     * Blocks on submit().get(), so it must run off the main thread. It requests a 70dp-wide CDN
     * image, then crops and rounds it; any failure returns the bundled placeholder avatar instead.
     */
    private fun getAvatar(url: String): Drawable {
        return try {
            Glide.with(cxt)
                    .load(ImageUtils2.toCdnUrlWithWidth(url, PhoneUtils.dip2px(cxt, 70f)))
                    .transform(CenterCrop(), RoundedCorners(mCorner))
                    .submit().get()
        } catch (e: Exception) {
            BitmapDrawable(BitmapFactory.decodeResource(cxt.resources, R.drawable.ic_discovery_avatar_placeholder))
        }
    }

    /**
     * Also blocking. On failure it returns a transparent drawable, so one missing picture leaves
     * an empty slot rather than aborting bindData.
     */
    private fun getDrawable(url: String, dip: Float): Drawable {
        return try {
            Glide.with(cxt)
                    .load(ImageUtils2.toCdnUrlWithWidth(url, PhoneUtils.dip2px(cxt, dip)))
                    .submit().get()
        } catch (e: Exception) {
            ColorDrawable(Color.TRANSPARENT)
        }
    }

    /**
     * Picks the QR source in order: a null bean gives the bundled service QR, a non-empty qrUrl is
     * downloaded at 100dp width, and otherwise a 280x280 QR bitmap is encoded from qr.qr. Any
     * exception also falls back to the bundled image.
     */
    private fun getQrDrawable(qr: ClockInQRBean?): Drawable {
        return try {
            if (qr == null) {
                return cxt.resources.getDrawable(R.drawable.qr_service_gallelia)
            }
            //请求二维码
            if (!TextUtils.isEmpty(qr.qrUrl)) {
                Glide.with(cxt)
                        .load(ImageUtils2.toCdnUrlWithWidth(qr.qrUrl, PhoneUtils.dip2px(cxt, 100f)))
                        .submit().get()
            } else {
                BitmapDrawable(EncodingUtils.createQRCode(qr.qr, 280, 280, null))
            }

        } catch (e: Exception) {
            cxt.resources.getDrawable(R.drawable.qr_service_gallelia)
        }
    }

    /**
     * Views are touched only inside withContext(Main), after every async has been awaited. The
     * runnable is called last, so the caller sees the card fully populated.
     */
    override fun bindData(compose: C3ShareCompose, runnable: Runnable) {
        GlobalScope.launch(Dispatchers.IO) {
            val avatar = async { getAvatar(compose.avatar) }
            val faceTime = async { getDrawable(compose.faceTime, 332f) }
            // Word pictures load one after another inside this single async. Entries are keyed by
            // text, so a repeated text keeps the last picture loaded for it.
            val words = async {
                val map = mutableMapOf<String, Drawable>()
                compose.words.forEach {
                    map[it.text] = getDrawable(it.pic, 64f)
                }
                return@async map
            }
            val qr = async { getQrDrawable(compose.qr) }

            val avatarDrawable = avatar.await()
            val faceTimeDrawable = faceTime.await()
            val wordDrawables = words.await()
            val qrDrawable = qr.await()

            withContext(Dispatchers.Main) {
                ivUser.setImageDrawable(avatarDrawable)
                tvUser.text = compose.name
                // The boutique flag chooses between the two student-type labels.
                tvUserType.text = if (compose.boutique) "体系课学员" else "成长营学员"
                dayCount.text = compose.days.toString()
                speakCount.text = compose.count.toString()
                // The frame is hidden for an empty URL. Its image is still set, which is
                // transparent if loading failed.
                flFaceTime.visibility = if (TextUtils.isEmpty(compose.faceTime)) View.GONE else View.VISIBLE
                ivFaceTime.setImageDrawable(faceTimeDrawable)
                ivQr.setImageDrawable(qrDrawable)
                tvLesson.text = compose.lesson
                tvCourse.text = compose.course
                // Headers hide for null or empty lists, while the adapters are still set and then
                // report a count of 0.
                tvLabel.visibility = if (compose.words.isNullOrEmpty()) View.GONE else View.VISIBLE
                wordsView.adapter = WordsAdapter(compose.words, wordDrawables)
                tvLabel1.visibility = if (compose.sentences.isNullOrEmpty()) View.GONE else View.VISIBLE
                sentenceView.adapter = SentenceAdapter(compose.sentences)
                tvMotto.visibility = if (TextUtils.isEmpty(compose.motto)) View.GONE else View.VISIBLE
                tvMotto.text = compose.motto
                tvStar.text = compose.star
                runnable.run()
            }

        }
    }

    /**
     * Forces the measured width to 375dp, keeping the parent's width mode, so the card's layout
     * does not depend on the screen. Height is passed through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(PhoneUtils.dip2px(cxt, 375f), MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec)
    }

    /**
     * drawableMap is the text-to-picture map built in bindData. getItem returns the position, not
     * the Word.
     */
    inner class WordsAdapter(val data: List<Word>?, private val drawableMap: Map<String, Drawable>) : BaseAdapter() {

        override fun getCount(): Int {
            return data?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            return position
        }

        /**
         * data!! is reached only for positions below getCount, which is 0 when data is null. A row
         * is bound only when the map holds a drawable for its word's text.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return if (convertView == null) {
                val view = View.inflate(cxt, R.layout.c3_item_share_word, null)
                val holder = Holder(view)
                drawableMap[data!![position].text]?.let {
                    holder.bindData(data[position], it)
                }
                view.tag = holder
                view
            } else {
                val holder = convertView.tag as Holder
                drawableMap[data!![position].text]?.let { holder.bindData(data[position], it) }
                holder.view
            }
        }

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Stored in the row's tag so that recycled rows skip a fresh inflate.
         */
        inner class Holder(val view: View) {
            fun bindData(word: Word, drawable: Drawable) {
                view.tvWord.text = word.text
                view.ivWord.setImageDrawable(drawable)
            }
        }
    }

    /**
     * Shows only each Word's text, one row per sentence.
     */
    inner class SentenceAdapter(val data: List<Word>?) : BaseAdapter() {

        override fun getCount(): Int {
            return data?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return if (convertView == null) {
                val view = View.inflate(cxt, R.layout.c3_item_share_sentence, null)
                val holder = Holder(view)
                holder.bindData(data!![position])
                view.tag = holder
                view
            } else {
                val holder = convertView.tag as Holder
                holder.bindData(data!![position])
                holder.view
            }
        }

        override fun getItemId(position: Int): Long = position.toLong()

        inner class Holder(val view: View) {
            fun bindData(word: Word) {
                view.tvSentence.text = word.text
            }
        }
    }
}
