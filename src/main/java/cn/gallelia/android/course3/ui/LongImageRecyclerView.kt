/*
 * Covers a tall area by stacking copies of one small drawable in a vertical list.
 * buildFromSmallBitmap builds the list of ids off the main thread through RepeatedResIdSource. On
 * the main thread it then installs a layout manager and an adapter whose rows are all bitmapWidth
 * by bitmapHeight, and posts an EventBus message. Pending work sits in a CompositeDisposable that
 * is cleared when the view leaves the window.
 */
package cn.gallelia.android.course3.ui

import android.content.Context
import android.graphics.Bitmap
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlin.Pair

import org.greenrobot.eventbus.EventBus

class LongImageRecyclerView : RecyclerView {
    private val mDisposable = io.reactivex.disposables.CompositeDisposable()

    /**
     * Build from small bitmap.
     *
     * @param resId the res id
     * @param bitmapWidth the bitmap width
     * @param bitmapHeight the bitmap height
     * @param totalHeight the total height
     */
    fun buildFromSmallBitmap(
        @DrawableRes resId: Int, bitmapWidth: Int, bitmapHeight: Int,
        totalHeight: Int
    ) {
        // Errors go to ErrorIgnorer, and RepeatedResIdSource catches its own exceptions, so a
        // failed build shows nothing and posts no message.
        mDisposable.add(Observable.create(RepeatedResIdSource(totalHeight, bitmapHeight, resId))
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(
            object : Consumer<Pair<ArrayList<Int>, Bitmap?>> {
                override fun accept(pair: Pair<ArrayList<Int>, Bitmap?>) {
                    // Both the layout manager and the adapter are replaced on each result, so
                    // calling buildFromSmallBitmap again rebuilds the list instead of adding to
                    // it.
                    layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    adapter =
                        MyImageAdapter(context, pair.first, pair.second, bitmapWidth, bitmapHeight)
                    // Posted on the default EventBus only after the adapter is installed, so
                    // subscribers hear of it once the list has content.
                    val message = Message()
                    message.what = 2025
                    EventBus.getDefault().post(message)
                }
            }, ErrorIgnorer))
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    override fun onDetachedFromWindow() {
        // clear() disposes pending work but leaves the container usable, so a view that is
        // attached again can still build.
        mDisposable.clear()
        super.onDetachedFromWindow()
    }

    /**
     * One row per list entry; each row shows that entry's drawable id at a fixed size.
     */
    private class MyImageAdapter(
        private val context: Context,
        private val items: ArrayList<Int>, bitmap: Bitmap?,
        private val itemWidth: Int, private val itemHeight: Int
    ) : RecyclerView.Adapter<MyImageAdapter.ImageViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // Does nothing if the row's root view is not an ImageView.
            fun bindData(resId: Int) {
                (itemView as? ImageView)?.setImageResource(resId)
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ImageViewHolder {
            // Inflated with the parent so the row gets layout params, but not attached, because
            // RecyclerView attaches rows itself; onBindViewHolder relies on those params being
            // non-null.
            val view = inflater.inflate(R.layout.c3_adapter_map_background, viewGroup, false)
            return ImageViewHolder(view)
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
        }

        /**
         * Overwrites the inflated layout's size on every bind so each tile matches the bitmap,
         * e.g. 720 wide and 400 high for every row.
         */
        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            val layoutParams = holder.itemView.layoutParams
            layoutParams.width = itemWidth
            layoutParams.height = itemHeight
            holder.itemView.layoutParams = layoutParams
            holder.bindData(items[position])
        }

        override fun getItemCount(): Int {
            return items.size
        }

    }
}
