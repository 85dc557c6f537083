/*
 * Lists the offline product units of one course. onCreate injects the course id and unit index
 * first, then sets up a multi-type adapter for OfflineProductUnit rows and observes
 * OfflineProductViewModel. It then starts the load and shows the loading state. A non-null result
 * replaces the rows, shows the content and scrolls to the given unit; a null result shows the
 * error state.
 */
package cn.gallelia.android.course3.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.OfflineProductUnit
import cn.gallelia.android.course3.ui.binders.OfflineProductUnitBinder
import cn.gallelia.android.course3.viewmodel.OfflineProductViewModel
import cn.gallelia.framework.model.DataList
import cn.gallelia.framework.ui.base.BaseActivity

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import kotlin.jvm.JvmField

import me.drakeet.multitype.MultiTypeAdapter

@Route(path = "/course/OfflineProductCollectionActivity")
class OfflineProductCollectionActivity : BaseActivity() {
    @JvmField
    @Autowired(name = PARAM_COURSE_ID)
    var mCourseId: Long = 0
    @JvmField
    @Autowired(name = PARAM_CURRENT_UNIT)
    var mCurUnitIndex: Int = 0

    public override fun getLayout(): Int {
        return R.layout.c3_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs first so both fields hold the intent values before any later step reads them.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        val toolbarTitle: TextView = findViewById(R.id.toolbarTitle)
        toolbarTitle.text = "玩教具"
        val adapter = MultiTypeAdapter()
        adapter.register(OfflineProductUnit::class.java, OfflineProductUnitBinder())
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(
            C3ModuleDecoration(
                this,
                ContextCompat.getDrawable(this, R.drawable.c3_module_item_divider)
            )
        )
        recyclerView.adapter = adapter
        val offlineProductViewModel = ViewModelProviders.of(this)
            .get(OfflineProductViewModel::class.java)
        offlineProductViewModel.offlineProducts.observe(this, Observer<DataList<OfflineProductUnit>> { offlineProductUnitDataList ->
            if (offlineProductUnitDataList != null) {
                // Items are replaced wholesale, and notifyDataSetChanged redraws every row.
                adapter.items = offlineProductUnitDataList.items
                adapter.notifyDataSetChanged()
                showContent()
                // Scrolls to the unit index passed by the caller; the default of 0 stays at the
                // top.
                recyclerView.smoothScrollToPosition(mCurUnitIndex)
            } else {
                showError()
            }
        })
        // A zero or negative id falls back to reading the extras directly, with 0 as the default
        // for both. A missing course extra therefore still calls loadData with 0.
        if (mCourseId > 0) {
            offlineProductViewModel.loadData(mCourseId)
        } else {
            val courseId = intent.getLongExtra(PARAM_COURSE_ID, 0L)
            mCurUnitIndex = intent.getIntExtra(PARAM_CURRENT_UNIT, 0)
            offlineProductViewModel.loadData(courseId)
        }
        // Calling this after loadData is fine, because LiveData delivers to the observer only once
        // the activity is started, which happens after onCreate.
        showLoading()
    }

    companion object {
        const val PARAM_COURSE_ID = "param_course_id"
        const val PARAM_CURRENT_UNIT = "param_current_unit"
        /**
         * Launches this screen with the same extra keys that injection and the fallback in
         * onCreate read.
         */
        fun start(context: Context, courseId: Long?, currentUnitIndex: Int) {
            val intent = Intent(context, OfflineProductCollectionActivity::class.java)
            intent.putExtra(PARAM_COURSE_ID, courseId)
            intent.putExtra(PARAM_CURRENT_UNIT, currentUnitIndex)
            context.startActivity(intent)
        }
    }
}
