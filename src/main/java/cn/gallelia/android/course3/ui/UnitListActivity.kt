/*
 * Shows a course's units in a list and returns the chosen unit to the screen that opened it. It
 * starts either through openUnits, which passes a course, a selected index and progress as intent
 * extras, or through its ARouter route, which supplies a course-menu file name. onCreate takes the
 * file name when one is present and loads the menu on a main-thread coroutine. Otherwise it reads
 * the course from the intent. Both paths then call setUpData to fill the list.
 */
package cn.gallelia.android.course3.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.CourseMenu
import cn.gallelia.android.course3.model.bean.UnitProgress
import cn.gallelia.android.course3.ui.binders.Course2UnitBinder
import cn.gallelia.android.course3.ui.binders.UnitBinder
import cn.gallelia.android.course3.viewmodel.Course3ViewModel
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.framework.model.Course3Unit
import cn.gallelia.framework.model.UnitCatalogues
import cn.gallelia.framework.ui.base.BaseActivity

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import kotlinx.android.synthetic.main.c3_course_unit_list.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import me.drakeet.multitype.MultiTypeAdapter

@Route(path = "/course/UnitListActivity")
class UnitListActivity : BaseActivity() {
    companion object {
        private const val PARAM_COURSE = "param_course"
        private const val PARAM_UNIT_PROGRESS = "param_unit_progress"

        const val PARAM_UNIT_ID = "param_unit_id"
        const val PARAM_SELECTED_UNIT_INDEX = "param_selected_unit_index"

        /**
         * The context must be an Activity, or the cast throws. The caller later gets the result
         * under request code 101.
         */
        fun openUnits(
            context: Context,
            course: Course3Detail?,
            unitIndex: Int,
            unitProgress: UnitProgress?
        ) {
            val intent = Intent(context, UnitListActivity::class.java)
            intent.putExtra(PARAM_COURSE, course)
            intent.putExtra(PARAM_SELECTED_UNIT_INDEX, unitIndex)
            intent.putExtra(PARAM_UNIT_PROGRESS, unitProgress)
            (context as Activity).startActivityForResult(intent, 101)
        }
    }

    @Autowired(name = "courseMenu")
    @JvmField
    var mCourseMenuFileName: String? = null

    private var mCourse: Course3Detail? = null
    private lateinit var mViewModel: Course3ViewModel
    private var mCourseMenu: CourseMenu? = null
    private var mLoadJob: Job? = null

    override fun getLayout(): Int {
        // Fill the @Autowired fields before the layout is set up
        ARouter.getInstance().inject(this)
        return R.layout.c3_course_unit_list
    }

    fun onBack(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProviders.of(this)[Course3ViewModel::class.java]
        // A null or empty file name sends control to the intent's course instead.
        if (!TextUtils.isEmpty(mCourseMenuFileName)) {
            // The job is kept so that onDestroy can cancel a load still running when the screen
            // closes.
            mLoadJob = CoroutineScope(Dispatchers.Main).launch {
                mCourseMenu = mViewModel.readUnitListAsync(mCourseMenuFileName!!).await()
                course_name.text = mCourseMenu?.courseName
                setUpData()
            }
        } else {
            mCourse = intent.getSerializableExtra(PARAM_COURSE) as Course3Detail?
            course_name.text = mCourse?.enName
            setUpData()
        }

    }

    override fun onDestroy() {
        mLoadJob?.cancel()
        super.onDestroy()
    }

    private fun setUpData() {
        // This is null when the extra is absent, as it is when the screen comes through the route.
        val unitProgress = intent.getSerializableExtra(PARAM_UNIT_PROGRESS) as UnitProgress?
        val selectedUnitIndex = intent.getIntExtra(PARAM_SELECTED_UNIT_INDEX, 0)
        val adapter = MultiTypeAdapter()
        // The intent's course takes precedence over the loaded menu. If neither gives units, the
        // adapter's items are never set.
        val units = mCourse?.units ?: mCourseMenu?.units
        units?.let {
            adapter.items = it
        }
        // Each item class gets its own binder, so one list can mix Course3Unit and UnitCatalogues
        // entries.
        adapter.register(
            Course3Unit::class.java, UnitBinder(
                this,
                selectedUnitIndex,
                unitProgress
            )
        )
        adapter.register(
            UnitCatalogues::class.java,
            Course2UnitBinder(this, selectedUnitIndex)
        )
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        // With no index extra this is 0, the top of the list.
        recycler_view.scrollToPosition(selectedUnitIndex)
    }

    /**
     * Returns the unit id and index to the opener under PARAM_UNIT_ID and
     * PARAM_SELECTED_UNIT_INDEX with RESULT_OK, then closes this screen.
     */
    fun onUnitSelected(unitId: Long, unitIndex: Int) {
        val intent = Intent()
        intent.putExtra(PARAM_UNIT_ID, unitId)
        intent.putExtra(PARAM_SELECTED_UNIT_INDEX, unitIndex)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
