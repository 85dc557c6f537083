/*
 * Shows a paged list of records for one task id taken from the launching intent, fetched through
 * ExceedCourseVM.record with a page index. mPageIndex is the only paging state: refresh resets it
 * to 1, load-more raises it, and an error lowers it again. Results come back through the mHistory
 * observer as a pair whose first value is the page number, and that value picks between replacing
 * the rows and appending them.
 */
package cn.gallelia.android.course3.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ExceedCourseRecord
import cn.gallelia.android.course3.viewmodel.ExceedCourseVM
import cn.gallelia.common.widget.pull.DividerItemDecoration
import cn.gallelia.framework.ui.base.BaseActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.c3_activity_exceed_history.*
import kotlinx.android.synthetic.main.c3_item_exceed_course_passed.view.*

class ExceedHistoryActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {
    private lateinit var mAdapter: ExceedHistoryAdapter

    // Built with its constructor in a lazy field, so each activity instance holds its own view
    // model.
    private val mExceedVM: ExceedCourseVM by lazy {
        ExceedCourseVM()
    }
    private val mTaskId by lazy {
        // Falls back to 0 when the activity was started without a taskId extra.
        intent.getLongExtra("taskId",0L)
    }

    // Page to request next, starting at 1.
    private var mPageIndex = 1

    override fun getLayout(): Int = R.layout.c3_activity_exceed_history

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        mExceedVM.mHistory.observe(this, Observer { pair->
            swipeRefreshLayout.isRefreshing = false
            if (pair.first == 1) { //刷新
                // An empty first page clears the existing rows, shows the empty layout and returns
                // early, so the load-more state is left as it was.
                if (pair.second.isNullOrEmpty()){
                    mAdapter.data.clear()
                    mAdapter.notifyDataSetChanged()
                    mAdapter.setEmptyView(R.layout.c3_layout_exceed_history_empty)
                    return@Observer
                }
                // Page 1 is a first load or pull-to-refresh, so the old rows are dropped before
                // the new page is added.
                mAdapter.setNewData(null)
                mAdapter.addData(pair.second)
                mAdapter.loadMoreComplete()
            } else {// 加载更多
                if (pair.second.isNullOrEmpty()){
                    // An empty later page ends paging, so the adapter stops asking for more.
                    mAdapter.loadMoreEnd()
                }else {
                    mAdapter.addData(pair.second)
                    mAdapter.loadMoreComplete()
                }
            }
        })
        mExceedVM.mError.observe(this, Observer {
            swipeRefreshLayout.isRefreshing = false
            // Takes back the increment from onLoadMoreRequested so a retry asks for the same page;
            // a failure on page 3 leaves the index at 2, and page 1 is never lowered.
            if (mPageIndex > 1) mPageIndex--
            mAdapter.loadMoreFail()
            showNetError()
        })

        with(recyclerView) {
            addItemDecoration(DividerItemDecoration(this@ExceedHistoryActivity, R.drawable.list_divider))
            // The observers above use mAdapter, but LiveData delivers to them only once the
            // activity is started, which is after this assignment.
            mAdapter = ExceedHistoryAdapter()
            mAdapter.setEnableLoadMore(true)
            adapter = mAdapter
            // With the RecyclerView, the adapter calls onLoadMoreRequested when the list is
            // scrolled to its end.
            mAdapter.setOnLoadMoreListener(this@ExceedHistoryActivity, recyclerView)
        }

        swipeRefreshLayout.setOnRefreshListener(this)
        // Its result takes the page-1 branch of the mHistory observer.
        mExceedVM.record(mTaskId,mPageIndex)
    }

    override fun onDestroy() {
        super.onDestroy()
        mExceedVM.mHistory.removeObservers(this)
        mExceedVM.mError.removeObservers(this)
    }

    override fun onLoadMoreRequested() {
        mPageIndex++
        mExceedVM.record(mTaskId,mPageIndex)
    }

    override fun onRefresh() {
        mPageIndex = 1
        mExceedVM.record(mTaskId,mPageIndex)
    }


    private inner class ExceedHistoryAdapter :
        BaseQuickAdapter<ExceedCourseRecord, BaseViewHolder>(R.layout.c3_item_exceed_course_passed, ArrayList()) {

        /**
         * Fields of a null item show as empty text.
         */
        override fun convert(holder: BaseViewHolder?, item: ExceedCourseRecord?) {
            holder?.itemView?.let {
                it.dateView.text = item?.recordTime
                it.courseName.text = item?.courseName
                it.unitName.text = item?.unitName
                it.lessonName.text = item?.lessonName
            }
        }

    }

    companion object {
        /**
         * The extra key must match the one read by mTaskId.
         */
        fun enter(context: Context ,taskId:Long){
            val intent = Intent(context,ExceedHistoryActivity::class.java)
            intent.apply {
                putExtra("taskId",taskId)
            }
            context.startActivity(intent)
        }
    }
}
