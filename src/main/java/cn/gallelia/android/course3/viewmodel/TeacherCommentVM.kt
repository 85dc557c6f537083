/*
 * Tracks which teacher comments the user has opened, reports them to the server as read, and loads
 * pages of comments into LiveData. appendCommentID collects IDs until audioCommentRead sends the
 * non-HTML ones as a single comma-joined string. The shared unread count in TeacherComment is
 * lowered right away and then replaced by the count the server returns. teacherComments picks one
 * of two repository queries and posts each page as a (pageIndex, list) pair, except for error code
 * 1001, which goes to mError instead.
 */
package cn.gallelia.android.course3.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.net.ApiErrorMapper
import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.android.course3.model.bean.TeacherComment
import cn.gallelia.framework.model.DataList
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.exception.APIException
import cn.gallelia.http.subscribers.RxSubscriber

/**
 * 老师点评列表
 */
@SuppressLint("CheckResult")
class TeacherCommentVM : AndroidViewModel(FrameworkApplication.appContext as Application) {
    /**
     * The LinkedHashSet drops duplicate IDs and keeps them in insertion order, so the reported
     * string lists IDs in the order they were added.
     */
    private var mPendingCommentIds: MutableSet<Long> = LinkedHashSet()
    /**
     * IDs added with fromHtml; they are taken out of the pending set before reporting.
     */
    private var mHtmlPendingCommentIds: MutableList<Long> = mutableListOf()
    var teacherComments: MutableLiveData<Pair<Int, List<TeacherComment>>> = MutableLiveData()

    var mError: MutableLiveData<String> = MutableLiveData<String>()
    /**
     * 加入待标记已读集合,是html的话,上报已读时会被排除
     */
    fun appendCommentID(lessonId: Long, fromHtml: Boolean) {
        mPendingCommentIds.add(lessonId)
        if (fromHtml) {
            mHtmlPendingCommentIds.add(lessonId)
        }
    }

    fun audioCommentRead() {
        if (mPendingCommentIds.isEmpty()) {
            return
        }
        val cOCommentIds = StringBuilder()
        // HTML entries are removed from the set before anything is sent. They are then neither
        // reported nor counted, and afterwards isCommendReaded returns false for them.
        mHtmlPendingCommentIds.forEach {
            mPendingCommentIds.remove(it)
        }

        // Example: pending {5, 9} builds ",5,9"; the leading comma is deleted below, giving "5,9".
        mPendingCommentIds.forEach {
            cOCommentIds.append(",").append(it.toString())
        }

        if (!TextUtils.isEmpty(cOCommentIds)) {
            cOCommentIds.deleteCharAt(0)
        }
        // Reached when every pending ID came from HTML, so nothing is sent.
        if (TextUtils.isEmpty(cOCommentIds)) {
            return
        }
        Repo.instance.commentRead(cOCommentIds.toString()).subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<Int>>() {
            override fun onNext(t: BaseResultEntity<Int>) {
                //用服务器返回的未读数更新本地
                TeacherComment.setUnReadCount(t.data)
            }
        }))
        // Applied immediately, before the server replies, using the count left after the HTML IDs
        // were removed. onNext later overwrites it with the server's figure.
        TeacherComment.decreaseUnReadCount(mPendingCommentIds.size)
    }

    /**
     * 是否已加入待标记已读集合
     */
    fun isCommendReaded(commentId: Long): Boolean {
        return mPendingCommentIds.contains(commentId)
    }

    /**
     * Both branches request pages of 20. read selects the two-argument query, and otherwise the
     * overload called with false is used.
     */
    fun teacherComments(context: Context, pageIndex: Int, read: Boolean) {
        val result = if (read) {
            Repo.instance.getTeacherComments(pageIndex, 20)
        } else {
            val source = Repo.instance.getTeacherComments(false, 20, pageIndex)
            source
        }
        result.subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<DataList<TeacherComment>>>(context, true) {

            override fun onError(e: Throwable?) {
                val exception = ApiErrorMapper.toNetworkException(e)
                // Code 1001 posts an empty string to mError and leaves teacherComments untouched.
                // Any other failure posts an empty list for the page.
                if (exception is APIException && exception.code == 1001) {
                    mError.postValue("")
                } else {
                    teacherComments.postValue(Pair(pageIndex, ArrayList<TeacherComment>()))
                }
            }

            // A null data or null items still posts an empty list, so observers always get an
            // entry for the requested pageIndex.
            override fun onNext(t: BaseResultEntity<DataList<TeacherComment>>) {
                t.data?.let {
                    if (it.items != null) {
                        teacherComments.postValue(Pair(pageIndex, it.items))
                        return
                    }
                }
                teacherComments.postValue(Pair(pageIndex, ArrayList<TeacherComment>()))
            }
        }))
    }

    /**
     * 文字点评已读
     */
    fun textCommentRead() {
        // Sends no IDs, unlike audioCommentRead. Only the unread count from the response is
        // applied.
        Repo.instance.commentRead().subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<Int>>() {
            override fun onNext(t: BaseResultEntity<Int>) {
                //用服务器返回的未读数更新本地
                TeacherComment.setUnReadCount(t.data)
            }
        }))
    }
}
