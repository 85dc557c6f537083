/*
 * Shows a bottom sheet that lists course units, highlights the selected unit and reports each
 * newly picked unit to a caller. The sheet is built lazily the first time show or dismiss runs.
 * Building it inflates the layout, wires dismissal for the close icon and for taps outside the
 * sheet, and attaches a UnitAdapter. The adapter keeps the highlighted index in pos. A tap on a
 * row, or a call to show, moves the highlight; when the index changes, the adapter forwards the
 * position and unit to the dialog, which stores the position in mUnitPos and then calls the
 * caller's listener.
 */
package cn.gallelia.android.course3.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.databinding.C3DialogUnitItemBinding
import cn.gallelia.framework.model.Course3Unit
import cn.gallelia.image.ImageUtils2
import cn.gallelia.utils.PhoneUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialog

class CourseUnitDialog(
    val context: Context,
    val unitCatalogues: List<Course3Unit>?,
    private var mUnitPos: Int,
    private var unitItemClickListener: UnitItemClickListener?
) {

    /**
     * Because the dialog is not cancelable, the back key and the sheet's own outside-tap handling
     * do not dismiss it, so outside taps are handled in initView.
     */
    private val mDialog: BottomSheetDialog by lazy {
        val dialog = BottomSheetDialog(context)
        val view = View.inflate(context, R.layout.c3_dialog_unit, null)
        dialog.setCancelable(false)
        dialog.setContentView(view)
        initView(view, dialog, unitCatalogues, unitItemClickListener)
        dialog
    }

    private var mAdapter: UnitAdapter? = null

    private fun initView(
        view: View,
        dialog: BottomSheetDialog,
        unitCatalogues: List<Course3Unit>?,
        unitItemClickListener: UnitItemClickListener?
    ) {
        view.findViewById<View>(R.id.ivClose).setOnClickListener(DismissOnClickListener(dialog))
        // The sheet's touch_outside view may be absent, hence the safe call; tapping it dismisses
        // the sheet.
        dialog.findViewById<View>(com.google.android.material.R.id.touch_outside)?.setOnClickListener(TouchOutsideDismissListener(dialog))
        val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        val drawable = rv.context.resources.getDrawable(R.drawable.c3_unit_item_divider)
        rv.addItemDecoration(C3UnitListDecoration(rv.context, drawable))
        // The first highlight comes from mUnitPos as it stands when the sheet is first built.
        mAdapter = UnitAdapter(view.context, unitCatalogues, mUnitPos)
        mAdapter?.let {
            rv.adapter = it
            // Records the picked position first, so a later show() with no argument reopens on
            // that unit, then forwards the pick to the listener passed into initView.
            it.listener = object : UnitItemClickListener {
                override fun onUnitItemClick(position: Int, item: Course3Unit) {
                    setUnitPos(position)
                    unitItemClickListener?.onUnitItemClick(position, item)
                }
            }
        }
    }

    private fun setUnitPos(pos: Int) {
        mUnitPos = pos
    }

    fun dismiss() {
        mDialog.dismiss()
    }

    fun setUnitItemClickListener(listener: UnitItemClickListener) {
        unitItemClickListener = listener
    }

    /**
     * The dialog must be shown, and so built, before its RecyclerView can be found. If unitPos
     * equals the current highlight, only the list scrolls; if it differs, the click listener also
     * fires for that unit.
     */
    fun show(unitPos: Int = mUnitPos) {
        mDialog.show()
        mDialog.findViewById<RecyclerView>(R.id.recyclerView)?.run {
            scrollToPosition(unitPos)
            (adapter as? UnitAdapter)?.setSelectPosition(unitPos)
        }
    }

    class UnitAdapter(
        val cxt: Context,
        val data: List<Course3Unit>?,
        var pos: Int
    ) : RecyclerView.Adapter<UnitAdapter.VH>(), View.OnClickListener {

        class VH(val mBinding: C3DialogUnitItemBinding) : RecyclerView.ViewHolder(mBinding.root)

        var listener: UnitItemClickListener? = null

        private val mInflater: LayoutInflater by lazy {
            LayoutInflater.from(cxt)
        }

        val mImageSize: Int by lazy {
            PhoneUtils.dip2px(cxt, 34f)
        }

        /**
         * A null list gives zero rows.
         */
        override fun getItemCount() = data?.size ?: 0

        override fun onBindViewHolder(holder: VH, position: Int) {
            data?.get(position)?.run {
                val mBinding = holder.mBinding
                mBinding.unit = this
                // Ceremony units use a local drawable; other units load their image URL sized to
                // 34dp, centre-cropped, with 6dp rounded corners.
                Glide.with(cxt)
                    .load(if (isCeremony()) R.drawable.c3_ic_ceremony else ImageUtils2.toCdnUrlWithWidth(defaultImgUrl, mImageSize))
                    .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(PhoneUtils.dip2px(cxt, 6f))))
                    .into(mBinding.unitCover)
                // Units that are not available yet get a half-transparent cover
                mBinding.unitCover.imageAlpha = if (isCeremony() || availableStatus != 0) 255 else 127
                // The frame shows only on the row whose index equals pos.
                mBinding.frameVisible = pos == position
                mBinding.executePendingBindings()
                // Every bind resets the tag, so a recycled row reports its current position to the
                // shared onClick.
                mBinding.root.tag = position
                mBinding.root.setOnClickListener(this@UnitAdapter)
            }
        }

        /**
         * Clicks whose view has no Int tag are ignored.
         */
        override fun onClick(v: View?) {
            (v?.tag as? Int)?.let {
                setSelectPosition(it)
            }
        }

        /**
         * Example: with pos 2, selecting 4 rebinds rows 2 and 4 and sends unit 4 to the listener;
         * selecting 2 again does nothing.
         */
        fun setSelectPosition(position: Int) {
            if (pos == position) return
            val old = pos
            pos = position
            notifyItemChanged(old)
            notifyItemChanged(pos)
            data?.get(position)?.let {
                listener?.onUnitItemClick(position, it)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = VH(DataBindingUtil.inflate<C3DialogUnitItemBinding>(mInflater, R.layout.c3_dialog_unit_item, parent, false))
    }
}
