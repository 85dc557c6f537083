/*
 * Shows picture books in three linked views: a level picker popup, a vertical list of albums (the
 * indicator) and a three-column grid with the chosen album's books. onCreate wires the views and
 * starts two IO coroutines. loadBookLevels fills the level popup, and loadBooks fetches the albums
 * for a level, then on the main thread picks the saved album and fills both lists. The chosen
 * level, and the chosen album for each level, are kept in PreferenceUtils and read back whenever
 * books load. updateLoadingView switches between the loading, error and list views, and onPause
 * cancels both jobs.
 */
package cn.gallelia.leo.book

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.leo.R
import cn.gallelia.leo.ViewIds
import cn.gallelia.leo.book.model.BookItem
import cn.gallelia.leo.book.model.BookRepo
import cn.gallelia.leo.book.model.BookSimple
import cn.gallelia.leo.book.widget.TblBookLevelListView
import cn.gallelia.leo.flutter.FlutterPageRouter
import cn.gallelia.utils.preference.PreferenceUtils
import cn.gallelia.view.log.DisplayUtils

import app.logging.Logger

import com.chad.library.adapter.base.BaseQuickAdapter

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TblBookMainActivity : TblBaseActivity(), BaseQuickAdapter.OnItemClickListener, TblBookLevelListView.LevelSelectListener {
    private lateinit var bookLevelListView: TblBookLevelListView
    private val indicatorAdapter = IndicatorAdapter()
    /**
     * Shared by the grid layout manager and the item decoration, so spacing and divider rows line
     * up with the grid's columns.
     */
    private val columnCount = 3
    /**
     * Dimension resources are scaled by screenWidth / designWidth; for example, on a 1386 px wide
     * screen the factor is 0.5, so a 60 px dimen becomes 30 px.
     */
    private val designWidth = 2772f
    /**
     * 0 makes back finish the activity; openBookDetail sets 1, and resetAndRefresh (called from
     * back and onPause) sets it to 0 again.
     */
    private var navigationState = 0
    /**
     * Both jobs are held only so onPause can cancel them.
     */
    private var loadLevelJob: Job? = null
    private var loadBooksJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tbl_book_ac_main)
        setListVisible(true)
        findViewById<ImageView>(ViewIds.back).setOnClickListener(this)
        findViewById<View>(ViewIds.error_view).setOnClickListener(this)
        findViewById<TextView>(ViewIds.loading_msg).setTextColor(Color.parseColor("#A96C25"))

        val recyclerView = findViewById<RecyclerViewEx>(ViewIds.list)
        recyclerView.layoutManager = object : GridLayoutManager(this, columnCount) {
            override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
                // Scrolling is slowed to 80%: for dy = 100 only 80 is passed on. If all 80 are
                // consumed, the full 100 is reported so the caller sees the whole request as
                // consumed; otherwise the partial amount is returned.
                val reviseScroll = (dy * 0.8f).toInt()
                val d = super.scrollVerticallyBy(reviseScroll, recycler, state)
                return if (d == reviseScroll) dy else d
            }
        }

        // Grid item clicks reach onItemClick, which reads the clicked view's tag.
        recyclerView.setAdapter(BookAdapter().apply {
            setOnItemClickListener(this@TblBookMainActivity)
        })
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                // Column of the item, from 0 to columnCount - 1.
                val index = position % columnCount
                val left = resources.getDimension(R.dimen.tbl_book_50)
                val bottom = resources.getDimension(R.dimen.tbl_book_60)
                val leftScreen = (left * (DisplayUtils.getScreenWidth(baseContext) / designWidth)).toInt()
                // Splits the scaled gap so every column gets equal width: with leftScreen = 30 and
                // 3 columns, left is 30, 20, 10 and right is 10, 20, 30, so each inner gap totals
                // 30.
                outRect.left = leftScreen - (index * leftScreen) / columnCount
                outRect.right = ((index + 1) * leftScreen) / columnCount
                outRect.bottom = (bottom * (DisplayUtils.getScreenWidth(baseContext) / designWidth)).toInt()
            }

            override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                for (i in 0 until parent.childCount) {
                    // One divider per row is drawn, under every columnCount-th attached child,
                    // counting from the first child currently attached rather than from adapter
                    // positions.
                    if (i % columnCount == 0) {
                        val divider = ResourcesCompat.getDrawable(resources, R.drawable.tbl_book_list_decor, theme)
                        if (divider != null) {
                            val view = parent.getChildAt(i)
                            val params = view.layoutParams as RecyclerView.LayoutParams
                            val top = view.bottom + params.bottomMargin
                            // The divider height is the scaled bottom gap divided by 1.5; for a 60
                            // px gap the divider is 40 px, so it fills two thirds of the space
                            // reserved by getItemOffsets.
                            val bottom = top + (resources.getDimension(R.dimen.tbl_book_60) * (DisplayUtils.getScreenWidth(baseContext) / designWidth)).toInt() / 1.5f
                            // Spans the full width of the list, not just the first cell.
                            divider.setBounds(0, top, parent.width, bottom.toInt())
                            divider.draw(canvas)
                        }
                    }
                }
            }
        })

        // Created once; the user's choices come back through onLevelSelected.
        bookLevelListView = TblBookLevelListView(this)
        bookLevelListView.setOnListItemClickListener(this)
        findViewById<TextView>(ViewIds.level).setOnClickListener(this)

        val indicators = findViewById<ListView>(ViewIds.indicator3)
        indicators.setOnItemClickListener { _, _, position, id ->
            val levelValue = getSavedLevelValue()
            // id is getItemId, which is the album's albumId, stored under the current level so
            // each level remembers its own album.
            saveAlbumIdSelect(levelValue, id.toString())

            // Triggers notifyDataSetChanged so the highlight moves to the tapped row.
            indicatorAdapter.selectPosition(position)

            // Shows the tapped album's particulars in the grid and jumps back to the top.
            val books = indicatorAdapter.getItems()[position]
            findViewById<RecyclerViewEx>(ViewIds.list).apply {
                (adapter as BookAdapter).setNewData(books.particulars)
                scrollToPosition(0)
            }
        }
        indicators.adapter = indicatorAdapter

        // Both loads start together and run independently; loadBooks(null) falls back to the saved
        // level.
        loadBookLevels()
        loadBooks(null)
    }

    /**
     * The reset flag is not read. This shows the list, hides the loading and error views, clears
     * navigationState and re-enables touch on the grid.
     */
    private fun resetAndRefresh(reset: Boolean) {
        updateLoadingView(LOADING_STATE_SUCCESS)
        navigationState = 0
        findViewById<RecyclerViewEx>(ViewIds.list).setTouchEnabled(true)
    }

    private fun updateLoadingView(state: Int) {
        // Posted to the UI thread because loadBooks calls this from its IO coroutine as well as
        // from the main thread.
        runOnUiThread {
            when (state) {
                // 加载中
                LOADING_STATE_LOADING -> {
                    setListVisible(false)
                    findViewById<View>(ViewIds.error_view).visibility = View.GONE
                    findViewById<View>(ViewIds.loading_view).visibility = View.VISIBLE
                    findViewById<ImageView>(ViewIds.loading_icon).setImageResource(R.drawable.tbl_ic_loading)
                    val drawable = findViewById<ImageView>(ViewIds.loading_icon).drawable
                    if (drawable is AnimationDrawable) {
                        drawable.start()
                    }
                }
                //加载失败
                LOADING_STATE_FAILED_NETWORK -> {
                    setListVisible(false)
                    findViewById<View>(ViewIds.error_view).visibility = View.VISIBLE
                }
                //加载成功
                LOADING_STATE_SUCCESS -> {
                    setListVisible(true)
                    findViewById<View>(ViewIds.error_view).visibility = View.GONE
                    findViewById<View>(ViewIds.loading_view).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.loading_icon).setImageResource(R.drawable.tbl_ic_loading_0)
                }
                //加载完成
                LOADING_STATE_COMPLETED -> {
                    findViewById<View>(ViewIds.loading_view).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.loading_icon).setImageResource(R.drawable.tbl_ic_loading_0)
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A null view is ignored; otherwise its tag must be a BookSimple, as openBookDetail casts
        // it.
        view?.let { openBookDetail(view) }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                if (navigationState == 0) {
                    finish()
                } else {
                    // With navigationState 1, back only resets the views and the activity stays
                    // open.
                    resetAndRefresh(false)
                }
            }
            R.id.level -> {
                // Marks the level label active while the popup is shown.
                findViewById<TextView>(ViewIds.level).isActivated = true
                bookLevelListView.show()
            }
            R.id.error_view -> {
                // Tapping the error view retries with the saved level.
                loadBooks(null)
            }
        }
    }

    private fun openBookDetail(view: View) {
        // Set before leaving for the detail page; the onPause that follows resets it to 0 through
        // resetAndRefresh.
        navigationState = 1
        val params = hashMapOf<String, Any>()
        // Throws ClassCastException if the tag is not a BookSimple.
        params["id"] = (view.tag as BookSimple).id
        FlutterPageRouter.openPageWithParams(this, "gallelia://flutter/book_detail", params)
    }

    override fun onPause() {
        // Cancelling stops the IO coroutines, but the main-thread launches inside them are
        // separate GlobalScope jobs and are not cancelled here.
        loadLevelJob?.cancel()
        loadLevelJob = null
        loadBooksJob?.cancel()
        loadBooksJob = null

        resetAndRefresh(true)
        super.onPause()
    }

    override fun onLevelSelected(name: String, value: String) {
        // Choosing the level already shown does nothing, so no reload happens.
        if (findViewById<TextView>(ViewIds.level).text == name) {
            return
        }
        // Saved before loadBooks so that its main-thread check, which re-reads the saved level,
        // matches the requested value.
        saveLevelSelect(value)

        findViewById<TextView>(ViewIds.level).text = name

        loadBooks(value)
    }

    override fun onHidden() {
    }

    /**
     * The key is the prefix joined directly to the level value; level "2" uses the prefix followed
     * by "2".
     */
    private fun saveAlbumIdSelect(levelValue: String, albumId: String) {
        PreferenceUtils.getInstance(this).putString("$PRF_KEY_ALBUMID_PREFIX$levelValue", albumId)
    }

    /**
     * Defaults to "0" when no album was saved for that level; loadBooks then falls back to index 0
     * unless an album has albumId 0.
     */
    private fun getSavedAlbumId(levelValue: String) = PreferenceUtils.getInstance(this).getString("$PRF_KEY_ALBUMID_PREFIX$levelValue", "0")

    private fun saveLevelSelect(levelValue: String) {
        PreferenceUtils.getInstance(this).putString(PRF_KEY_LEVEL, levelValue)
    }

    /**
     * Defaults to "0" when no level has been chosen yet.
     */
    private fun getSavedLevelValue() = PreferenceUtils.getInstance(this).getString(PRF_KEY_LEVEL, "0")

    fun setLevelVisible(isVisible: Boolean) {
        // INVISIBLE keeps the label's layout space, so the header does not shift when it appears.
        DisplayUtils.setVisibility(if (isVisible) View.VISIBLE else View.INVISIBLE, findViewById<TextView>(ViewIds.level))
    }

    fun setListVisible(isVisible: Boolean) {
        DisplayUtils.setVisibility(if (isVisible) View.VISIBLE else View.INVISIBLE, findViewById<RecyclerViewEx>(ViewIds.list))
    }

    private fun loadBookLevels() {
        // Runs on Dispatchers.IO because execute() blocks until the response arrives.
        loadLevelJob = GlobalScope.launch(Dispatchers.IO) {
            // 获取取做缓存的绘本难度
            val call = try {
                // The cache setting is applied to the call before it runs.
                BookRepo.getBookLevel().also { RetrofitCallHelper.applyCache(it) }.execute()
            } catch (t: Throwable) {
                //处理网络异常
                Logger.error("Functions", "\n" + t.message, t)
                null
            }
            // On an exception, an HTTP failure, or null or empty data, the coroutine just returns
            // and the level label is left untouched.
            if (call?.isSuccessful != true) {
                return@launch
            }
            // 处理返回的结果
            val data = call.body()?.data
            if (data.isNullOrEmpty()) {
                return@launch
            }
            // Items whose value equals the saved level are marked selected; if several match, the
            // last one's name is used.
            val levelValue = getSavedLevelValue()
            var levelName = ""
            for (item in data) {
                if (item.value == levelValue) {
                    levelName = item.name
                    item.selected = true
                }
            }
            GlobalScope.launch(Dispatchers.Main) {
                // If no item matched the saved level, the label keeps its current text.
                if (levelName.isNotEmpty()) {
                    findViewById<TextView>(ViewIds.level).text = levelName
                }
                bookLevelListView.setData(data)
                setLevelVisible(true)
            }
        }
    }

    private fun loadBooks(levelValue: String?) {
        // The loading view is shown at once, before the request starts.
        updateLoadingView(LOADING_STATE_LOADING)
        loadBooksJob = GlobalScope.launch(Dispatchers.IO) {
            // A null argument means "use the level saved in preferences"; onLevelSelected saves
            // its value first, so both paths agree.
            val requestedLevel = levelValue ?: getSavedLevelValue()
            val call = try {
                BookRepo.getBooks(requestedLevel).also { RetrofitCallHelper.applyCache(it) }.execute()
            } catch (t: Throwable) {
                //处理网络异常
                Logger.error("Functions", "\n" + t.message, t)
                null
            }
            if (call?.isSuccessful != true) {
                // Shows the clickable error view, which retries.
                updateLoadingView(LOADING_STATE_FAILED_NETWORK)
                return@launch
            }
            // 处理返回的结果
            val data = call.body()?.data ?: run {
                updateLoadingView(LOADING_STATE_FAILED_NETWORK)
                return@launch
            }
            GlobalScope.launch(Dispatchers.Main) {
                val levelValue = getSavedLevelValue()
                // Drops a stale result if the saved level changed while this request was in
                // flight.
                if (levelValue != requestedLevel) {
                    return@launch
                }
                val albumId = getSavedAlbumId(levelValue)
                // Compared as strings against the saved album id; a saved "12" matches albumId 12.
                var selected = data.indexOfFirst { it.albumId.toString() == albumId }
                // Falls back to the first album; with empty data, getOrNull(0) returns null and
                // the grid gets no data.
                if (selected == -1) {
                    selected = 0
                }
                indicatorAdapter.apply {
                    // The position is set without notifying because replaceItems notifies right
                    // after, so the list redraws only once.
                    setSelectedPositionSilently(selected)
                    replaceItems(data)
                }
                findViewById<ListView>(ViewIds.indicator3).smoothScrollToPosition(selected)
                findViewById<RecyclerViewEx>(ViewIds.list).apply {
                    (adapter as BookAdapter).setNewData(data.getOrNull(selected)?.particulars)
                }.scrollToPosition(0)
                updateLoadingView(LOADING_STATE_SUCCESS)
            }
        }
    }

    /**
     * Sizes each indicator row from itemWidth: the width is 17% of it and the height is 0.4868914
     * of that width; for example, 1080 gives 183.6 by about 89.4, truncated to 183 by 89 px.
     */
    class IndicatorViewHolder(private val itemView: View, private val itemWidth: Int) {
        fun bind(index: Int, selectedIndex: Int, book: BookItem) {
            val imageWidth = itemWidth * 0.17f
            val imageHeight = 0.4868914f * imageWidth
            // A selected row gets the selected background and shows tv_selected; any other row
            // uses the normal background and tv_unselected, and the other text view is GONE.
            if (selectedIndex == index) {
                itemView.background = itemView.context.resources.getDrawable(R.drawable.tbl_book_list_indicator_selected)
                itemView.layoutParams = ViewGroup.MarginLayoutParams(imageWidth.toInt(), imageHeight.toInt())
                val tvSelected = itemView.findViewById<TextView>(ViewIds.tv_selected)
                tvSelected.text = book.chineseName
                tvSelected.visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.tv_unselected).visibility = View.GONE
            } else {
                itemView.background = itemView.context.resources.getDrawable(R.drawable.tbl_book_list_indicator_normal)
                itemView.layoutParams = ViewGroup.MarginLayoutParams(imageWidth.toInt(), imageHeight.toInt())
                val tvSelected = itemView.findViewById<TextView>(ViewIds.tv_unselected)
                tvSelected.text = book.chineseName
                itemView.findViewById<TextView>(ViewIds.tv_selected).visibility = View.GONE
                tvSelected.visibility = View.VISIBLE
            }
        }

        fun getItemView() = itemView
    }

    /**
     * Inner so it can reach the activity for baseContext and for inflating rows.
     */
    inner class IndicatorAdapter(private val items: MutableList<BookItem> = mutableListOf()) : BaseAdapter() {
        private var selectedIndex = 0
        /**
         * Read once, on first use, and passed to every new view holder as itemWidth.
         */
        private val screenWidth by lazy { DisplayUtils.getScreenWidth(baseContext) }

        fun getItems() = items

        fun selectPosition(position: Int) {
            selectedIndex = position
            notifyDataSetChanged()
        }

        /**
         * Leaves redrawing to the caller; loadBooks follows it with replaceItems.
         */
        fun setSelectedPositionSilently(position: Int) {
            selectedIndex = position
        }

        fun replaceItems(newItems: List<BookItem>) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }

        override fun getCount(): Int = items.size
        override fun getItem(position: Int): BookItem = getItems()[position]
        /**
         * The album id becomes the row id that the indicator click listener saves.
         */
        override fun getItemId(position: Int): Long = getItems()[position].albumId.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val viewHolder: IndicatorViewHolder?
            if (convertView == null) {
                val itemView = View.inflate(this@TblBookMainActivity, R.layout.tbl_book_item_indicator, null)
                val itemWidth = screenWidth
                // The holder is stored in the view's tag so recycled views can find it again.
                viewHolder = IndicatorViewHolder(itemView, itemWidth).also { holder -> itemView.tag = holder }
            } else {
                // A recycled view whose tag is not an IndicatorViewHolder yields null, and the !!
                // below then throws.
                viewHolder = convertView.tag as? IndicatorViewHolder
            }
            viewHolder?.apply { bind(position, selectedIndex, items[position]) }
            return viewHolder!!.getItemView()
        }
    }

    companion object {
        /**
         * These state codes are only read by updateLoadingView.
         */
        private const val LOADING_STATE_LOADING = 1000
        private const val LOADING_STATE_FAILED_NETWORK = 1001
        private const val LOADING_STATE_SUCCESS = 2000
        private const val LOADING_STATE_COMPLETED = 3000
        private const val PRF_KEY_ALBUMID_PREFIX = "tbl_book_albumid_select_value"
        private const val PRF_KEY_LEVEL = "tbl_book_level_select_value"

        // 绘本本地根目录，外部存储不可用时使用内部存储
        val localRootPath: String by lazy {
            // Computed once, on first access. !! throws if there is no app context, and internal
            // filesDir is used when getExternalFilesDir returns null.
            val context = FrameworkApplication.getAppContext()!!
            val root = context.getExternalFilesDir(null) ?: context.filesDir
            val dir = File(root, "book")
            if (!dir.exists()) {
                // mkdir creates only the final "book" folder, and its result is not checked.
                dir.mkdir()
            }
            dir.path
        }

        fun start(context: Context) {
            // Starts this activity from any Context, with no extras.
            ContextCompat.startActivity(context, Intent(context, TblBookMainActivity::class.java), null)
        }
    }
}
