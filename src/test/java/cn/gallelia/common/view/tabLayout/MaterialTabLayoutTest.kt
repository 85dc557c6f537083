/*
 * Links a tab layout to a ViewPager with a minimal adapter and checks that they stay in step both
 * ways. Clicking a tab moves the pager, and setting the pager's item selects the matching tab.
 * Changing the adapter's titles and notifying it rebuilds the tabs. A selection listener records
 * each selected tab's text along the way.
 */
package cn.gallelia.common.view.tabLayout

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaterialTabLayoutTest {

    /**
     * Adapter whose titles can be swapped. Each page is an empty View added to the container, and
     * that view is also the page object, which isViewFromObject compares by identity.
     */
    private class Pages(var titles: List<String>) : PagerAdapter() {
        override fun getCount() = titles.size
        override fun isViewFromObject(view: View, o: Any) = view === o
        override fun getPageTitle(position: Int) = titles[position]
        override fun instantiateItem(container: ViewGroup, position: Int): Any = View(container.context).also { container.addView(it) }
        override fun destroyItem(container: ViewGroup, position: Int, o: Any) = container.removeView(o as View)
    }

    @Test
    fun tabsFollowThePagerAndItsAdapterBothWays() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = LinearLayout(activity)
        val tabs = MaterialTabLayout(activity)
        val pager = ViewPager(activity).apply { id = View.generateViewId() }
        root.addView(tabs)
        root.addView(pager)
        activity.setContentView(root)
        val selected = ArrayList<CharSequence?>()
        tabs.addOnTabSelectedListener(object : MaterialTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: MaterialTabLayout.Tab?) {
                selected.add(tab?.getText())
            }

            override fun onTabUnselected(tab: MaterialTabLayout.Tab?) {}
            override fun onTabReselected(tab: MaterialTabLayout.Tab?) {}
        })
        val pages = Pages(listOf("儿歌", "动画"))
        pager.adapter = pages
        tabs.setupWithViewPager(pager)
        assertEquals(2, tabs.tabCount)
        // The tab label is read from the tab's own text view and comes from the adapter's page
        // title.
        assertEquals("动画", tabs.getTabAt(1)!!.mView.textView.text.toString())

        tabs.getTabAt(1)!!.mView.performClick()
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0
        assertEquals(0, tabs.selectedTab!!.position)

        pages.titles = listOf("儿歌", "动画", "绘本")
        pages.notifyDataSetChanged()
        // After notifyDataSetChanged with three titles there are three tabs, so the layout follows
        // the adapter.
        assertEquals(3, tabs.tabCount)
        // The expected selections are tab 0 at setup, tab 1 on the click, and tab 0 when the pager
        // goes back. Only the first three are compared, so any selections made while the tabs are
        // rebuilt do not matter.
        assertEquals(listOf<CharSequence?>("儿歌", "动画", "儿歌"), selected.take(3))
    }
}
