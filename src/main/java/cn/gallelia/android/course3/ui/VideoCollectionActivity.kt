/*
 * Shows a course's video collection as tabbed pages. The activity reads a course id from its
 * intent, asks its view model for the list of categories and, when they arrive, builds one
 * fragment per category in a pager linked to a tab strip that uses custom tab views. Each page
 * fragment has its own view model instance, loads that category's videos and shows them, followed
 * by lesson component items, in a two-column grid through a multi-type adapter. Shadow views at
 * either edge of the tab strip show whether it can still scroll that way.
 */
package cn.gallelia.android.course3.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.Lesson3Component
import cn.gallelia.android.course3.model.bean.VideoCollectionItem
import cn.gallelia.android.course3.model.bean.VideoCollectionList
import cn.gallelia.android.course3.model.bean.VideoCollectionType
import cn.gallelia.android.course3.ui.binders.AdvVideoCollectionBinder
import cn.gallelia.android.course3.ui.binders.VideoCollectionBinder
import cn.gallelia.android.course3.viewmodel.VideoCollectionViewModel
import cn.gallelia.common.view.tabLayout.MaterialTabLayout
import cn.gallelia.common.view.viewpager.StationaryViewPager
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.ui.base.BaseFragment
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.player.util.DisplayUtils
import me.drakeet.multitype.MultiTypeAdapter

class VideoCollectionActivity : BaseActivity(), MaterialTabLayout.ScrollChangeListener, MaterialTabLayout.OnTabSelectedListener {
    /**
     * Lazy, so the view model is fetched on first use inside onCreate, once the activity exists;
     * it is scoped to this activity, while each page fragment gets its own instance.
     */
    private val mVideoCollectionVM by lazy {
        ViewModelProviders.of(this).get(VideoCollectionViewModel::class.java)
    }
    /**
     * Stays 0 when the intent has no extra; it must be set before setUpdate, which passes it to
     * loadTypes and to every fragment.
     */
    private var mCourseId = 0L

    override fun getLayout(): Int = R.layout.c3_video_collection_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: the tab strip is linked to the pager here before setUpdate sets the
        // adapter, and the tab loop there reads tabCount right after the adapter is assigned.
        getExtra()
        setUpView()
        setUpdate()
    }

    override fun onDestroy() {
        super.onDestroy()
        mVideoCollectionVM.getTypes().removeObservers(this)
    }

    private fun getExtra() {
        mCourseId = intent.getLongExtra(PARAM_COURSE_ID, 0L)
    }

    private fun setUpView() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        val title = findViewById<TextView>(R.id.toolbarTitle)
        title.text = "视频合集"
        val svp = findViewById<StationaryViewPager>(R.id.svp_lesson_list)
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild those fragments or reload their videos.
        svp.offscreenPageLimit = 4
        findViewById<MaterialTabLayout>(R.id.tl_layout).setIndicatorPadding(DisplayUtils.dp2px(this, 15f))
        findViewById<MaterialTabLayout>(R.id.tl_layout).setIndicatorIsRound(true)
        findViewById<MaterialTabLayout>(R.id.tl_layout).addOnTabSelectedListener(this)
        findViewById<MaterialTabLayout>(R.id.tl_layout).setupWithViewPager(findViewById<StationaryViewPager>(R.id.svp_lesson_list))
        findViewById<MaterialTabLayout>(R.id.tl_layout).setOnScrollChangeListener(this)
    }


    private fun setUpdate() {
        // Each emission builds a fresh fragment list and adapter, and a null list shows the empty
        // state; e.g. types with keys 1 and 2 give newInstance(courseId, 1) and
        // newInstance(courseId, 2), in that order.
        mVideoCollectionVM.getTypes().observe(this, Observer { types: List<VideoCollectionType>? ->
            types?.let {
                val fragments = ArrayList<VideoCollectionFragment>()
                for (videoCollectionType in it) {
                    fragments.add(VideoCollectionFragment.newInstance(mCourseId, videoCollectionType.key))
                }
                val adapter = VideoCollectionViewPagerAdapter(supportFragmentManager, fragments)
                findViewById<ViewPager>(R.id.svp_lesson_list).adapter = adapter
                // Tab i gets the view for types[i]; the indexes line up because the adapter's
                // count is the size of the fragment list built from the same types.
                for (index in 0 until findViewById<MaterialTabLayout>(R.id.tl_layout).tabCount) {

                    val tab = findViewById<MaterialTabLayout>(R.id.tl_layout)
                            .getTabAt(index)
                    tab?.customView = adapter.getTabView(types, index)
                }
            } ?: let {
                showEmpty()
            }
        })
        // Runs when the main queue first goes idle, after layout, so canScrollHorizontally sees
        // the measured strip; it removes itself, so it runs once.
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                Looper.myQueue().removeIdleHandler(this)
                findViewById<MaterialTabLayout>(R.id.tl_layout) ?: return true
                // -1 asks about scrolling toward the left edge, 1 toward the right.
                val canScrollLeft = findViewById<MaterialTabLayout>(R.id.tl_layout).canScrollHorizontally(-1)
                val canScrollRight = findViewById<MaterialTabLayout>(R.id.tl_layout).canScrollHorizontally(1)
                onScroll(canScrollLeft, canScrollRight)
                return true
            }
        })
        mVideoCollectionVM.loadTypes(mCourseId)

    }

    /**
     * A side's shadow is visible only while the strip can scroll further that way; at the far
     * left, scrollLeft is false and the left shadow is gone.
     */
    override fun onScroll(scrollLeft: Boolean, scrollRight: Boolean) {
        findViewById<View>(R.id.right_shadow).visibility = if (scrollRight) View.VISIBLE else View.GONE
        findViewById<View>(R.id.left_shadow).visibility = if (scrollLeft) View.VISIBLE else View.GONE
    }

    /**
     * Marks the selected tab's text as selected and draws it in fake bold; onTabUnselected undoes
     * both.
     */
    override fun onTabSelected(tab: MaterialTabLayout.Tab?) {
        tab?.mView?.textView?.apply {
            isSelected = true;
            paint.isFakeBoldText = true;
        }
    }

    override fun onTabUnselected(tab: MaterialTabLayout.Tab?) {
        tab?.mView?.textView?.apply {
            isSelected = false;
            paint.isFakeBoldText = false;
        }
    }

    override fun onTabReselected(tab: MaterialTabLayout.Tab?) {
    }

    /**
     * All fragments are created up front, and getItem returns the prebuilt instance at that
     * position rather than creating one.
     */
    inner class VideoCollectionViewPagerAdapter(fm: FragmentManager,
                                                var fragments: List<Fragment>) : FragmentPagerAdapter(fm) {
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Inflated with the application context and no parent; the title comes from
         * list[position].value.
         */
        fun getTabView(list: List<VideoCollectionType>, position: Int): View {
            val tabView: View = LayoutInflater.from(FrameworkApplication.getAppContext())
                    .inflate(R.layout.c3_item_video_collection_tab, null)
            tabView.findViewById<TextView>(R.id.title).apply {
                text = list[position].value
            }
            return tabView
        }
    }

    class VideoCollectionFragment : BaseFragment() {

        private val viewModel by lazy {
            ViewModelProviders.of(this).get(VideoCollectionViewModel::class.java)
        }

        override fun getLayout() = R.layout.fg_video_collection

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            // Created before the observer so the observer and the RecyclerView share it; binders
            // and the grid are set up only when both arguments and context are present.
            val adapter = MultiTypeAdapter()
            viewModel.getVideos().observe(viewLifecycleOwner, Observer { collectionList: VideoCollectionList? ->
                collectionList?.let {
                    val items = ArrayList<Any>()
                    // Videos come first, then lesson components, and a null list is skipped; e.g.
                    // 3 videos and 1 component give 4 rows with the component last.
                    it.items?.let { items.addAll(it) }
                    it.lessonComponentItems?.let { items.addAll(it) }
                    adapter.items = items
                    adapter.notifyDataSetChanged()
                    showContent()

                } ?: showEmpty()
            })
            arguments?.let {
                val courseId: Long = it.getLong(COURSE_ID)
                val category = it.getInt(CATEGORY)
                viewModel.loadVideos(courseId, category)
                context?.let {
                    adapter.register(VideoCollectionItem::class.java, VideoCollectionBinder(it, viewModel, courseId))
                    adapter.register(Lesson3Component::class.java, AdvVideoCollectionBinder(it, viewModel))
                    val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
                    // Lays the items out in two columns.
                    recyclerView.layoutManager = GridLayoutManager(it, 2)
                    recyclerView.adapter = adapter
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            viewModel.getVideos().removeObservers(this)
        }

        companion object {
            const val COURSE_ID = "courseId"
            const val CATEGORY = "category"

            /**
             * Passes the course id and category through the arguments bundle, which
             * onActivityCreated reads back with the same keys.
             */
            fun newInstance(courseId: Long, category: Int): VideoCollectionFragment {
                val bundle = Bundle()
                bundle.putLong(COURSE_ID, courseId)
                bundle.putInt(CATEGORY, category)
                return VideoCollectionFragment().apply { arguments = bundle }
            }
        }
    }

    companion object {
        const val PARAM_COURSE_ID = "param_course_id"
        /**
         * A null courseId is stored as a null extra, which getLongExtra reads back as its default
         * 0.
         */
        fun start(context: Context, courseId: Long?) {
            val intent = Intent(context, VideoCollectionActivity::class.java)
            intent.putExtra(PARAM_COURSE_ID, courseId)
            context.startActivity(intent)
        }
    }
}
