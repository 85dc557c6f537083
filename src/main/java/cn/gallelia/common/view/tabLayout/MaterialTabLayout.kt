/*
 * Tabs live in mTabs, and their TabViews sit in mStrip, a LinearLayout inside the scroll view.
 * selectTab is the one place selection changes. It notifies listeners, moves the pager, centres
 * the tab and triggers the redraw that paints the indicator in onDraw. setupWithViewPager hooks
 * the pager three ways: page changes select tabs, while adapter swaps and data changes rebuild
 * every tab through populateFromPager. mPopulating stops selections made during a rebuild from
 * moving the pager.
 */
package cn.gallelia.common.view.tabLayout

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * A scrolling strip of tabs kept in step with a ViewPager: one tab per page, titled by the
 * adapter's page titles, a line under the selected tab (narrowed by the indicator padding, with
 * round ends if asked). It tells whether tabs are hidden beyond either edge as it scrolls.
 */
class MaterialTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    HorizontalScrollView(context, attrs, defStyleAttr) {

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab?)
        fun onTabUnselected(tab: Tab?)
        fun onTabReselected(tab: Tab?)
    }

    interface ScrollChangeListener {
        fun onScroll(scrollLeft: Boolean, scrollRight: Boolean)
    }

    /**
     * A Tab keeps its layout so select and isSelected can go through it. Its position is assigned
     * by addTab.
     */
    class Tab internal constructor(private val parent: MaterialTabLayout, @JvmField val mView: TabView) {
        var position = -1
            internal set

        var customView: View?
            get() = mView.customView
            set(value) = mView.setCustomView(value)

        fun setText(text: CharSequence?): Tab {
            mView.textView.text = text
            return this
        }

        fun getText(): CharSequence? = mView.textView.text

        fun select() = parent.selectTab(this)

        /**
         * Compares identity, not equality.
         */
        fun isSelected(): Boolean = parent.selectedTab === this
    }

    class TabView(context: Context) : FrameLayout(context) {
        val textView: TextView = TextView(context).apply { gravity = Gravity.CENTER; textSize = 16f; setTextColor(Color.DKGRAY) }
        var customView: View? = null
            private set

        init {
            val pad = (resources.displayMetrics.density * 12).toInt()
            setPadding(pad, 0, pad, 0)
            addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        }

        /**
         * Drops any previous custom view first. The new view is detached from its old parent
         * because addView throws for a view that already has one. The text stays hidden while a
         * custom view is shown, and passing null brings it back.
         */
        fun setCustomView(view: View?) {
            customView?.let { removeView(it) }
            customView = view
            if (view != null) {
                (view.parent as? android.view.ViewGroup)?.removeView(view)
                addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
            }
            textView.visibility = if (view == null) View.VISIBLE else View.GONE
        }
    }

    private val mStrip = LinearLayout(context)
    private val mTabs = ArrayList<Tab>()
    private val mSelectedListeners = ArrayList<OnTabSelectedListener>()
    private var mScrollListener: ScrollChangeListener? = null
    private var mViewPager: ViewPager? = null
    private var mPopulating = false
    private var mIndicatorPadding = 0
    private var mIndicatorRound = false
    private var mIndicatorByText = false
    /**
     * With both left at 0, tabs wrap their content, as tabLayoutParams shows.
     */
    private var mTabMode = 0
    private var mTabGravity = 0
    private val mIndicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFB400") }
    private val mIndicatorHeight = resources.displayMetrics.density * 3
    private val mIndicatorRect = RectF()
    var selectedTab: Tab? = null
        private set

    /**
     * Any change in the adapter's data rebuilds all tabs from scratch.
     */
    private val mAdapterObserver = object : DataSetObserver() {
        override fun onChanged() = populateFromPager()
        override fun onInvalidated() = populateFromPager()
    }

    private val mAdapterChangeListener = ViewPager.OnAdapterChangeListener { _, old, new ->
        old?.let { runCatching { it.unregisterDataSetObserver(mAdapterObserver) } }
        new?.registerDataSetObserver(mAdapterObserver)
        populateFromPager()
    }

    private val mPageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            // The identity check skips tabs already selected. When selectTab itself moves the
            // pager, this callback finds the tab already selected and does nothing.
            getTabAt(position)?.let { if (it !== selectedTab) selectTab(it) }
        }
    }

    init {
        isHorizontalScrollBarEnabled = false
        // Lets the strip stretch to the view's width when the tabs are narrower, which the
        // equal-share mode depends on.
        isFillViewport = true
        addView(mStrip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        // Lets onDraw run, since that is where the indicator is painted.
        setWillNotDraw(false)
    }

    val tabCount: Int
        get() = mTabs.size

    fun getTabAt(index: Int): Tab? = mTabs.getOrNull(index)

    fun newTab(): Tab = Tab(this, TabView(context))

    fun addTab(tab: Tab) {
        // Positions count from the end of mTabs. After removeAllTabs they restart at 0.
        tab.position = mTabs.size
        mTabs.add(tab)
        tab.mView.setOnClickListener { selectTab(tab) }
        mStrip.addView(tab.mView, tabLayoutParams())
        // The first tab added becomes selected and notifies listeners.
        if (selectedTab == null) selectTab(tab)
    }

    fun removeAllTabs() {
        mStrip.removeAllViews()
        mTabs.clear()
        // Clears the selection without onTabUnselected, so the next addTab selects its tab.
        selectedTab = null
    }

    fun addOnTabSelectedListener(listener: OnTabSelectedListener) {
        // A listener added twice is kept once.
        if (!mSelectedListeners.contains(listener)) mSelectedListeners.add(listener)
    }

    fun removeOnTabSelectedListener(listener: OnTabSelectedListener) {
        mSelectedListeners.remove(listener)
    }

    fun setOnScrollChangeListener(listener: ScrollChangeListener?) {
        mScrollListener = listener
    }

    fun setIndicatorPadding(padding: Int) {
        mIndicatorPadding = padding
        invalidate()
    }

    fun setIndicatorIsRound(round: Boolean) {
        mIndicatorRound = round
        invalidate()
    }

    /** True draws the line under the tab's text only, not under the whole tab. */
    fun enableIndicatorWidthByText(enable: Boolean) {
        mIndicatorByText = enable
        invalidate()
    }

    /** 0 scrolls (each tab as wide as its text); 1 fixes the tabs in the strip's width. */
    fun setTabMode(mode: Int) {
        mTabMode = mode
        mTabs.forEach { it.mView.layoutParams = tabLayoutParams() }
    }

    /** 0 fills the width with fixed tabs, each an equal share; 1 keeps them at their text's width. */
    fun setTabGravity(gravity: Int) {
        mTabGravity = gravity
        mTabs.forEach { it.mView.layoutParams = tabLayoutParams() }
    }

    /**
     * Only mode 1 with gravity 0 gives zero-width tabs of weight 1; every other combination wraps
     * the content. For example, three tabs in a 360-pixel strip get 120 each.
     */
    private fun tabLayoutParams(): LinearLayout.LayoutParams =
        if (mTabMode == 1 && mTabGravity == 0) LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        else LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)

    fun setSelectedIndicatorColor(color: Int) {
        mIndicatorPaint.color = color
        invalidate()
    }

    fun setupWithViewPager(viewPager: ViewPager?) {
        // Unlinks the previous pager before linking the new one. Passing null only unlinks and
        // leaves the current tabs in place.
        mViewPager?.removeOnPageChangeListener(mPageListener)
        mViewPager?.removeOnAdapterChangeListener(mAdapterChangeListener)
        mViewPager?.adapter?.let { runCatching { it.unregisterDataSetObserver(mAdapterObserver) } }
        mViewPager = viewPager
        viewPager ?: return
        viewPager.addOnPageChangeListener(mPageListener)
        viewPager.addOnAdapterChangeListener(mAdapterChangeListener)
        viewPager.adapter?.registerDataSetObserver(mAdapterObserver)
        populateFromPager()
    }

    private fun populateFromPager() {
        removeAllTabs()
        // Without an adapter, the strip stays empty after the clear.
        val adapter = mViewPager?.adapter ?: return
        mPopulating = true
        try {
            for (i in 0 until adapter.count) {
                addTab(newTab().setText(adapter.getPageTitle(i)))
            }
        } finally {
            mPopulating = false
        }
        // addTab has selected tab 0 by now, so this moves the selection to the pager's current
        // page. If that is page 2, tab 2 is selected, and the pager is not moved because it is
        // already there.
        getTabAt(mViewPager!!.currentItem)?.let { if (it !== selectedTab) selectTab(it) }
    }

    internal fun selectTab(tab: Tab) {
        val previous = selectedTab
        if (previous === tab) {
            // The listeners are copied before the loop, so a listener may add or remove listeners
            // from inside its callback.
            mSelectedListeners.toList().forEach { it.onTabReselected(tab) }
            return
        }
        selectedTab = tab
        previous?.mView?.isSelected = false
        tab.mView.isSelected = true
        // Listeners hear the old tab unselected before the new one selected.
        previous?.let { p -> mSelectedListeners.toList().forEach { it.onTabUnselected(p) } }
        mSelectedListeners.toList().forEach { it.onTabSelected(tab) }
        // Skipped during a rebuild, so selecting tab 0 while tabs are added cannot jump the pager
        // to page 0.
        if (!mPopulating) mViewPager?.let { if (it.currentItem != tab.position) it.currentItem = tab.position }
        // Posted so the tab's left and width are measured. This centres the tab: with left 500,
        // width 100 and a view width of 360, the target is 500 - 130 = 370. Tabs near the start
        // clamp to 0.
        post { smoothScrollTo(Math.max(0, tab.mView.left - (width - tab.mView.width) / 2), 0) }
        invalidate()
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // The first flag is true when tabs are hidden past the left edge, the second when they are
        // hidden past the right edge.
        mScrollListener?.onScroll(canScrollHorizontally(-1), canScrollHorizontally(1))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val view = selectedTab?.mView ?: return
        // A width of 0 means the tab has not been laid out yet.
        if (view.width == 0) return
        // textView.left is relative to the TabView, so the tab's own left is added to turn it into
        // strip coordinates.
        val left = if (mIndicatorByText) view.left + view.textView.left else view.left
        val right = if (mIndicatorByText) view.left + view.textView.right else view.right
        // The line is 3dp high at the bottom, inset by the padding at both ends. For example, a
        // tab spanning 100 to 220 with padding 20 gets a line from 120 to 200.
        mIndicatorRect.set(left + mIndicatorPadding.toFloat(), height - mIndicatorHeight,
            right - mIndicatorPadding.toFloat(), height.toFloat())
        // A radius of half the height gives semicircular ends.
        val radius = if (mIndicatorRound) mIndicatorHeight / 2 else 0f
        canvas.drawRoundRect(mIndicatorRect, radius, radius, mIndicatorPaint)
    }
}
