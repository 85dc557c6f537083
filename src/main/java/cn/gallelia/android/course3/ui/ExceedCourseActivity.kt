/*
 * Shows a paged, refreshable list of the user's exceed-course tasks loaded through ExceedCourseVM.
 * Requests go out from onCreate, pull-to-refresh, load-more and account changes, all through
 * userTask with mPageIndex. Results come back on courseList as a pair: a first element of 1 resets
 * the adapter with a header, and any other value appends. Errors step the page back, and reward
 * events mark the matching task complete and show a gift dialog.
 */
package cn.gallelia.android.course3.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ExceedCourseBean
import cn.gallelia.android.course3.ui.adapter.ExceedCourseAdapter
import cn.gallelia.android.course3.viewmodel.ExceedCourseVM
import cn.gallelia.framework.provider.AppUserInfoInf
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.utils.PhoneUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.c3_activity_exceed_course.*
import java.lang.ref.WeakReference
import java.util.Observable

/**
 * 超标课程
 */
@Route(path = "/course/ExceedCourseActivity")
class ExceedCourseActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {
    private lateinit var mAdapter: ExceedCourseAdapter
    private val mExceedVM: ExceedCourseVM by lazy { ExceedCourseVM() }
    /**
     * Page of the latest request: starts at 1, rises on load-more, resets to 1 on refresh or
     * account change, and steps back on error.
     */
    private var mPageIndex: Int = 1
    /**
     * Lazy, so the same instance registered in onCreate is the one removed in onDestroy.
     */
    private val mAccountObserver: AccountObserver by lazy { AccountObserver(this) }
    private val mAppUserInfo: AppUserInfoInf by lazy {
        AppUserInfoHelper.getAppUserInfo()
    }

    /**
     * Builds mAdapter, which is lateinit and used by every observer, so it must run before the
     * first userTask request.
     */
    private fun initView() {
        toolbar.setNavigationOnClickListener { finish() }
        recyclerView.addItemDecoration(ItemDecoration())
        // With load-more enabled, the adapter calls onLoadMoreRequested when the list scrolls near
        // its end.
        mAdapter = ExceedCourseAdapter(mExceedVM).apply {
            setEnableLoadMore(true)
            setOnLoadMoreListener(
                this@ExceedCourseActivity,
                recyclerView
            )
        }
        recyclerView.adapter = mAdapter
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    override fun getLayout(): Int {
        return R.layout.c3_activity_exceed_course
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAppUserInfo.addAccountObserver(mAccountObserver)
        // Login is only started here; once the account source notifies with a String,
        // AccountObserver reloads page 1.
        if (!mAppUserInfo.isLogin()) {
            mAppUserInfo.doLogin(this)
        }
        mExceedVM.courseList.observe(this, Observer {
            swipeRefreshLayout.isRefreshing = false
            // Page 1 replaces the list. If it is empty, the empty layout is shown. Otherwise
            // HeaderItem goes in at position 0, followed by the items.
            if (it.first == 1) {
                if (it.second.isNullOrEmpty()) {
                    mAdapter.setNewData(null)
                    mAdapter.setEmptyView(R.layout.c3_layout_exceed_empty)
                } else {
                    mAdapter.setNewData(null)
                    mAdapter.addData(HeaderItem.HEADER)
                    mAdapter.addData(it.second)
                    mAdapter.loadMoreComplete()
                }
            } else {
                // Later pages: an empty result ends load-more for good, and a non-empty result is
                // appended.
                if (it.second.isNullOrEmpty()) {
                    mAdapter.loadMoreEnd()
                } else {
                    mAdapter.addData(it.second)
                    mAdapter.loadMoreComplete()
                }
            }
        })
        mExceedVM.mError.observe(this, Observer {
            swipeRefreshLayout.isRefreshing = false
            // Undoes the increment from onLoadMoreRequested so the failed page is asked for again,
            // while page 1 never drops below 1.
            if (mPageIndex > 1) mPageIndex--
            mAdapter.loadMoreFail()
            showNetError()
        })
        // The pair holds a task id and the tips text. Every ExceedCourseBean with that id is
        // marked complete with status 1, but only the last matching position is redrawn.
        mExceedVM.mReceiveReward.observe(this, Observer {
            showGiftDialog(it.second)
            var updatePosition = -1
            for ((index, item) in mAdapter.data.withIndex()) {
                if (item is ExceedCourseBean && it.first == item.taskId) {
                    item.isComplete = true
                    item.status = 1
                    item.isReceive = false
                    updatePosition = index
                }
            }
            if (updatePosition >= 0) {
                mAdapter.notifyItemChanged(updatePosition)
            }
        })
        initView()
        // Shows the spinner for the first load, which is cleared by whichever result or error
        // arrives.
        swipeRefreshLayout.isRefreshing = true
        mExceedVM.userTask(this, mPageIndex)
    }

    override fun onDestroy() {
        super.onDestroy()
        mExceedVM.mError.removeObservers(this)
        mExceedVM.mReceiveReward.removeObservers(this)
        mExceedVM.courseList.removeObservers(this)
        mAppUserInfo.deleteAccountObserver(mAccountObserver)
    }

    override fun onLoadMoreRequested() {
        mPageIndex += 1
        mExceedVM.userTask(this, mPageIndex)
    }

    override fun onRefresh() {
        mPageIndex = 1
        mExceedVM.userTask(this, mPageIndex)
    }

    /**
     * ColorDrawable(0) makes the window background transparent, so only the inflated layout is
     * visible.
     */
    private fun showGiftDialog(tips: String) {
        val view = View.inflate(this, R.layout.dialog_layout_exceed_gift, null)
        val dialog = AlertDialog.Builder(this).setView(view).create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        view.findViewById<View>(R.id.ok)
            ?.setOnClickListener(DismissClickListener(dialog))
        view.findViewById<TextView>(R.id.tips)?.text = tips
        dialog.show()
    }

    /**
     * Holds the activity weakly so the registration with the account source does not keep a
     * finished activity in memory.
     */
    private class AccountObserver(activity: ExceedCourseActivity) : java.util.Observer {

        private val activityRef: WeakReference<ExceedCourseActivity>

        init {
            activityRef = WeakReference(activity)
        }

        /**
         * Does nothing once the activity is collected, and reloads only for notifications from an
         * AppUserInfoInf carrying a String.
         */
        override fun update(observable: Observable?, o: Any?) {
            activityRef.get()?.apply {
                if (observable is AppUserInfoInf && o is String) {
                    mPageIndex = 1
                    mExceedVM.userTask(this, mPageIndex)
                }
            }
        }
    }

    inner class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val holder = parent.getChildViewHolder(view)
            // Position 0 holds HeaderItem whenever the list has data. The negative 100dp bottom
            // offset pulls the first course row up to overlap the header.
            if (holder.adapterPosition == 0) {
                outRect.bottom =
                    -PhoneUtils.dip2px(view.context, 100f)
            }
        }
    }

    companion object {
        /**
         * Opens the activity by class instead of by its route path.
         */
        fun enter(context: Context) {
            context.startActivity(Intent(context, ExceedCourseActivity::class.java))
        }
    }
}
