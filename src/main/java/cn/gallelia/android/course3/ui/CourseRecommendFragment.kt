/*
 * Displays a recommended-course list under a user header, and lets the user go back, log in or
 * retry a failed load. onActivityCreated first shows either the list views or the con_enable
 * block, depending on the user's flags, and then starts the request. The request runs on the io
 * scheduler and delivers its result on the main thread. A successful response goes to
 * showRecommendCourse, which fills the header and the adapter and attaches the click listeners.
 * The error view is wired in onCreateView, and tapping it sends onClick into its retry branch.
 */
package cn.gallelia.android.course3.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.android.course3.model.bean.OpBean
import cn.gallelia.android.course3.model.bean.OpList
import cn.gallelia.android.course3.ui.widget.CourseRecommendDecoration
import cn.gallelia.android.course3.ui.widget.CourseSelfAdjustViewBinder
import cn.gallelia.common.utils.recyclerview.LinearLayoutManagerWithoutScroll
import cn.gallelia.framework.model.BwBaseMultple
import cn.gallelia.framework.provider.AppUserInfoInf
import cn.gallelia.framework.ui.base.BaseFragment
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.subscribers.RxSubscriber

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.drakeet.multitype.MultiTypeAdapter

import java.util.ArrayList

class CourseRecommendFragment : BaseFragment(), View.OnClickListener {
    companion object {
        fun newInstance() = CourseRecommendFragment()
    }

    /**
     * Fetched from AppUserInfoHelper on first access and then reused by the header, the visibility
     * switch and the click handling.
     */
    private val mAppUserInfo: AppUserInfoInf by lazy { AppUserInfoHelper.getAppUserInfo() }

    override fun getLayout(): Int {
        return R.layout.fg_course_recommend
    }

    /**
     * The subscriber returned by subscribeWith is not kept, which is what the CheckResult
     * suppression covers.
     */
    @SuppressLint("CheckResult")
    fun getRecommendCourse(context: Context) {
        showLoading()
        Repo.getInstance()
            .getRecommendCourse()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<OpList>>(context, false) {
                // While the view exists, both callbacks call showContent, pairing with the
                // showLoading call above.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // The response can arrive after the fragment's view is gone, and the
                    // requireView calls further on would then throw.
                    if (view == null) return
                    showContent()
                    showError()
                }

                override fun onNext(t: BaseResultEntity<OpList>) {
                    if (view == null) return
                    showContent()
                    // When data is null, loading still ends, but the list and the header stay
                    // unfilled.
                    if (t.data != null) {
                        showRecommendCourse(t.data.propertyData)
                    }
                }
            }))
    }

    private fun showRecommendCourse(recommendCourses: MutableList<BwBaseMultple>) {
        // Returns before touching anything else if the layout has no at_list_view.
        requireView().findViewById<RecyclerView>(R.id.at_list_view) ?: return
        // Copies the response's items into a new list, so the adapter does not hold the response's
        // own list.
        val list = ArrayList<BwBaseMultple>()
        list.addAll(recommendCourses)
        val resources = FrameworkApplication.appContext?.resources
        val drawable = resources?.getDrawable(R.drawable.course_recommend_list_divider)
        // The divider decoration is added only when the drawable resolves, for example not when
        // appContext is null.
        if (drawable != null) {
            val gridSpaceItemDecoration =
                CourseRecommendDecoration(1, drawable)
            requireView().findViewById<RecyclerView>(R.id.at_list_view)
                .addItemDecoration(gridSpaceItemDecoration)
        }

        requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener(this)

        //用户未登录显示 // 登录后显示用户信息
        if (mAppUserInfo.isLogin()) {
            requireView().findViewById<TextView>(R.id.tv_login).text = mAppUserInfo.getAppUserName()
            val babyAge = mAppUserInfo.getBabyAge()
            // TextUtils.isEmpty treats both null and "" as empty, which picks the fixed fallback
            // text. A value such as "3" becomes "3宝宝".
            requireView().findViewById<TextView>(R.id.baby_age).text =
                if (TextUtils.isEmpty(babyAge)) {
                    "未知宝宝年龄"
                } else {
                    "${babyAge}宝宝"
                }
            val target = requireView().findViewById<CircleImageView>(R.id.avatar)
            // The avatar is circle-cropped, and the same placeholder drawable is shown while it
            // loads and if it fails to load.
            Glide.with(target.context)
                .load(mAppUserInfo.getAppUserAvatar())
                .apply(RequestOptions().circleCrop())
                .placeholder(R.drawable.ic_discovery_avatar_placeholder)
                .error(R.drawable.ic_discovery_avatar_placeholder)
                .into(requireView().findViewById<CircleImageView>(R.id.avatar))
        } else {
            // For a logged-out user the header shows fixed guest texts and the placeholder avatar,
            // so tapping it reaches the login branch of onClick.
            requireView().findViewById<TextView>(R.id.tv_login).text = "访客 快乐玩英语"
            requireView().findViewById<TextView>(R.id.baby_age).text = "点击注册/登录"
            requireView().findViewById<CircleImageView>(R.id.avatar)
                .setImageResource(R.drawable.ic_discovery_avatar_placeholder)
        }

        requireView().findViewById<RecyclerView>(R.id.at_list_view).layoutManager =
            LinearLayoutManagerWithoutScroll(context)
        val adapter = MultiTypeAdapter()
        // The binder is registered only for OpBean. activity!! requires the fragment to be
        // attached when this runs.
        adapter.register(
            OpBean::class.java,
            CourseSelfAdjustViewBinder(activity!!))
        requireView().findViewById<RecyclerView>(R.id.at_list_view).adapter =
            adapter
        // The items are replaced and the whole list is then redrawn with one full refresh.
        adapter.items = list
        adapter.notifyDataSetChanged()

        // These listeners are only set here, so exit, close and avatar taps take effect only after
        // a response with data has been shown.
        requireView().findViewById<ImageView>(R.id.courseExit).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.closeEnable1).setOnClickListener(this)
        requireView().findViewById<CircleImageView>(R.id.avatar).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If any one of the three flags is true, the header and list are shown and con_enable is
        // hidden; if none is true, it is the other way round. The request is started in both
        // cases.
        if (mAppUserInfo.isEnable() || mAppUserInfo.isVip() || mAppUserInfo.isClass()) {
            requireView().findViewById<CircleImageView>(R.id.avatar).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_login).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.baby_age).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.courseExit).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.at_list_view).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.con_enable).visibility = View.GONE
        } else {
            requireView().findViewById<CircleImageView>(R.id.avatar).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_login).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.baby_age).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.courseExit).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.at_list_view).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.con_enable).visibility = View.VISIBLE
        }
        // No request is made if the fragment has no activity at this point.
        activity?.let { getRecommendCourse(it) }
    }

    override fun onClick(v: View?) {
        // Clicks are ignored when the fragment is detached, because the branches below cast or
        // dereference activity.
        if (v == null || activity == null) {
            return
        }
        when (v.id) {
            // Both close controls call the host's onBackPressed. The cast throws if the host is
            // not a CourseHomeActivity.
            R.id.closeEnable1 -> {
                (activity as CourseHomeActivity).onBackPressed()
            }
            R.id.courseExit -> {
                (activity as CourseHomeActivity).onBackPressed()
            }
            R.id.avatar, R.id.tv_login -> {
                // A logged-in user's tap does nothing here.
                if (!mAppUserInfo.isLogin()) {
                    mAppUserInfo.doLogin(activity!!)
                }
            }
            R.id.error -> {//重试
                // Retrying repeats the whole request with the tapped view's context, including the
                // showLoading call.
                getRecommendCourse(v.context)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If the inflated view contains an error view, it gets this fragment as its click
        // listener, so a tap reaches the retry branch in onClick.
        val onCreateView = super.onCreateView(inflater, container, savedInstanceState)
        onCreateView?.let {
            val errorView = it.findViewById<View>(R.id.error)
            errorView?.setOnClickListener(this)
        }
        return onCreateView
    }
}
