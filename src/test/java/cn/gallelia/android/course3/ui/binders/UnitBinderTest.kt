/*
 * Tests the unit list screen in two ways. The first test passes a Course3Detail with three units
 * and a UnitProgress keyed by unit id to UnitListActivity as intent extras, then lays out the list
 * and reads each row's title, progress ratio and lock. It then taps a row and reads the activity's
 * result. The second test writes a JSON course menu to a file, routes to the screen with only that
 * file's name, and waits for the list to appear before reading the course name.
 */
package cn.gallelia.android.course3.ui.binders

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.Progress
import cn.gallelia.android.course3.model.bean.UnitProgress
import cn.gallelia.android.course3.ui.UnitListActivity
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.framework.model.Course3Unit
import cn.gallelia.utils.FileUtils
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Await

/** Switching unit: the unit rows (UnitBinder over the data-bound unit layout) in UnitListActivity. */
@RunWith(RobolectricTestRunner::class)
class UnitBinderTest {

    @Test
    fun rowsShowNameProgressAndLockAndATapReturnsTheChosenUnit() {
        // Units 101 and 102 have available status 2, and unit 103 has 0. Only rows 2 and 1 are
        // checked for their lock: row 2 shows it and row 1 hides it.
        val course = Course3Detail().setId(7).setEnName("Level 1").setUnits(listOf(
            Course3Unit().setId(101).setName("Hello").setAvailableStatus(2),
            Course3Unit().setId(102).setName("Colors").setAvailableStatus(2),
            Course3Unit().setId(103).setName("Animals").setAvailableStatus(0)))
        val progress = UnitProgress().apply {
            // Progress is given only for unit 102, so its row reads 3 of 12 as "03 / 12", both
            // counts padded to two digits. Unit 101 has no entry and reads "00 / 00".
            brothersMap = mapOf(102L to Progress().apply { totalSize = 12; completeSize = 3 })
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), UnitListActivity::class.java)
            .putExtra("param_course", course).putExtra("param_selected_unit_index", 0)
            .putExtra("param_unit_progress", progress)
        val activity = Robolectric.buildActivity(UnitListActivity::class.java, intent).setup().get()
        // Runs the work queued on the main looper during setup, so the rows are bound before the
        // list is laid out.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // At 1080 by 1920 all three rows get holders, so none of the lookups is null.
        val rows = (0 until 3).map { list.findViewHolderForAdapterPosition(it)!!.itemView }

        assertEquals(listOf("Hello", "Colors", "Animals"), rows.map { it.findViewById<TextView>(R.id.title).text.toString() })
        assertEquals("03 / 12", rows[1].findViewById<TextView>(R.id.ratio).text.toString())
        assertEquals("00 / 00", rows[0].findViewById<TextView>(R.id.ratio).text.toString())
        assertEquals(View.VISIBLE, rows[2].findViewById<View>(R.id.lock).visibility)
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.lock).visibility)

        // Tapping the second row returns RESULT_OK with that unit's id, 102, rather than the row
        // index 1.
        rows[1].performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(102L, shadowOf(activity).resultIntent.getLongExtra(UnitListActivity.PARAM_UNIT_ID, -1))
    }

    @Test
    fun aRoutedCourseMenuFileNamesTheCourse() {
        val app = RuntimeEnvironment.getApplication()
        // The file name, not the JSON, travels in the route as courseMenu.
        FileUtils.saveFileAsSerializable(app, "menu_of_test", "{\"courseName\":\"Menu Course\"}")
        // Under Robolectric, navigation() only records the start, and nextStartedActivity then
        // supplies that intent to build the activity.
        ARouter.getInstance().build("/course/UnitListActivity").withString("courseMenu", "menu_of_test").navigation()
        val activity = Robolectric.buildActivity(UnitListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The list is set up once the menu is read.
        Await.until { activity.findViewById<RecyclerView>(R.id.recycler_view).adapter != null }
        assertEquals("Menu Course", activity.findViewById<TextView>(R.id.course_name).text.toString())
    }
}
