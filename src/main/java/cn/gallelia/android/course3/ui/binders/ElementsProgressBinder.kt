/*
 * Renders the elements of a lesson's progress list and turns a tap on an element into navigation
 * to the activity for that element's kind. onCreateViewHolder makes this binder the click listener
 * of every row. onBindViewHolder fills in the icon, the current and lock markers and the
 * thumbnail, and stores the bound element in the row's tag. onClick reads that tag back to decide
 * where to go. The Lesson3 given to the constructor is shared by all rows and is handed, with the
 * element's module and element indices, to each activity launched.
 */
package cn.gallelia.android.course3.ui.binders

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ChildrenLessonProgress.ClProgressElement
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.ui.ChildrenLessonAdvVideoActivity
import cn.gallelia.android.course3.ui.ChildrenLessonFaceTimeEntryActivity
import cn.gallelia.android.course3.ui.ChildrenLessonFaceTimeMuxActivity
import cn.gallelia.android.course3.ui.ChildrenLessonFollowUpActivity
import cn.gallelia.android.course3.ui.ChildrenLessonGameActivity
import cn.gallelia.android.course3.ui.ChildrenLessonMidtermActivity
import cn.gallelia.android.course3.ui.ChildrenLessonPictureBookActivity
import cn.gallelia.android.course3.ui.ChildrenLessonVideoActivity
import cn.gallelia.android.course3.ui.scratch.ChildrenLessonScratchActivity
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.ToastUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import me.drakeet.multitype.ItemViewBinder

/**
 * One instance is the click listener for all rows, so per-row data reaches onClick only through
 * the view tag.
 */
class ElementsProgressBinder(val lesson3: Lesson3) : ItemViewBinder<ClProgressElement, ElementsProgressBinder.MyHolder>(), View.OnClickListener {

    class MyHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * 1->video 4->game 5->follow 7->pictureBook 8->midterm 9->advVideo 10->scratch
     */
    private fun getElementIcon(context: Context, type: Int): Drawable {
        /**
         * Maps an element type code to its progress icon: video kinds 1 and 9 share an icon, as do
         * game kinds 4 and 10. For example, type 7 yields ic_cl_progress_book, while an unlisted
         * type such as 6 yields 0.
         */
        val resId = when (type) {
            1, 9 -> R.drawable.ic_cl_progress_video
            4, 10 -> R.drawable.ic_cl_progress_game
            5 -> R.drawable.ic_cl_progress_record
            7 -> R.drawable.ic_cl_progress_book
            8 -> R.drawable.ic_cl_progress_test
            else -> 0
        }
        /**
         * A zero resId means no icon. The transparent ColorDrawable replaces any icon a recycled
         * row showed before.
         */
        return if (resId == 0) {
            ColorDrawable(Color.TRANSPARENT)
        } else {
            context.resources.getDrawable(resId)
        }
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        val context: Context = v.context
        // The cast depends on onBindViewHolder having stored the bound ClProgressElement in this
        // view's tag.
        val element = v.tag as ClProgressElement
        if (element.isLock || element.isCurrent) {
            // 课程锁定或当前节点
            return
        }
        val modelIndex = element.modelIndex
        val elementIndex = element.elementIndex
        // Every supported type finishes the current activity after starting the next one. The only
        // exception is a game started from within the game activity.
        when (element.type) {
            // 1->video 4->game 5->follow 7->pictureBook 8->midterm 9->advVideo 10->scratch
            1 -> {
                ChildrenLessonVideoActivity.enter(context, lesson3, modelIndex, elementIndex)
                (context as Activity).finish()
            }
            4 -> {
                // When the list is shown inside the game activity itself, enter is called with the
                // extra true flag and the current activity stays open. From any other screen, the
                // game is started and the current screen is closed.
                if (context is ChildrenLessonGameActivity) {
                    ChildrenLessonGameActivity.enter(context, lesson3, modelIndex, elementIndex, true)
                } else {
                    ChildrenLessonGameActivity.enter(context, lesson3, modelIndex, elementIndex)
                    (context as Activity).finish()
                }
            }
            5 -> {
                ChildrenLessonFollowUpActivity.enter(context, lesson3, modelIndex, elementIndex)
                (context as Activity).finish()
            }
            7 -> {
                ChildrenLessonPictureBookActivity.enter(context, lesson3, modelIndex, elementIndex)
                (context as Activity).finish()
            }
            8 -> {
                ChildrenLessonMidtermActivity.enter(context, lesson3, modelIndex, elementIndex)
                (context as Activity).finish()
            }
            9 -> {
                // 9 Adv视频 -> 0 AdvVideo 1 FaceTimeEntry 2 FaceTimeMux
                when (Lesson3ViewModel.getAdvVideoType(lesson3, modelIndex, elementIndex)) {
                    0 -> {
                        ChildrenLessonAdvVideoActivity.enter(context, lesson3, modelIndex, elementIndex)
                    }
                    1 -> {
                        ChildrenLessonFaceTimeEntryActivity.enter(context, lesson3, modelIndex, elementIndex)
                    }
                    2 -> {
                        ChildrenLessonFaceTimeMuxActivity.enter(context, lesson3, modelIndex, elementIndex)
                    }
                }
                (context as Activity).finish()
            }
            10 -> {
                ChildrenLessonScratchActivity.enter(context, lesson3, modelIndex, elementIndex)
                (context as Activity).finish()
            }
            else -> {
                // Unknown types leave the current screen open and only show a toast asking the
                // user to upgrade the app.
                ToastUtil.showShortToast(context, "不支持的类型，请升级App版本")
            }
        }
    }

    override fun onBindViewHolder(holder: MyHolder, item: ClProgressElement) {
        holder.view.apply {
            val type: ImageView = holder.view.findViewById(R.id.type)
            type.setImageDrawable(holder.view.context.run {
                getElementIcon(this, item.type)
            })
            val now: ImageView = findViewById(R.id.now)
            // Visibility is set both ways on every bind, so a recycled row does not keep the
            // previous element's markers.
            now.visibility = if (item.isCurrent) View.VISIBLE else View.GONE
            val lock: ImageView = findViewById(R.id.lock)
            lock.visibility = if (item.isLock) View.VISIBLE else View.GONE
            // Follow type 5 shows its thumbnail in thumbWord and hides thumb, and other types do
            // the reverse. INVISIBLE rather than GONE keeps the hidden view's layout space.
            val thumb: ImageView = if (item.type == 5) {
                findViewById<ImageView>(R.id.thumbWord).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.thumb).visibility = View.INVISIBLE
                findViewById(R.id.thumbWord) as ImageView
            } else {
                findViewById<ImageView>(R.id.thumbWord).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.thumb).visibility = View.VISIBLE
                findViewById(R.id.thumb) as ImageView
            }
            // load thumb
            Glide.with(this)
                    .load(item.thumbnail)
                    .error(R.drawable.c3_ic_element_progress_placeholder)
                    .apply(RequestOptions().transform(RoundedCorners(PhoneUtils.dip2px(context, 14f))))
                    .into(thumb)

        }.run {
            // onClick casts this tag back to ClProgressElement. It is reset on every bind, so a
            // recycled row reports the element it currently shows.
            holder.view.tag = item
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MyHolder {
        return inflater.inflate(R.layout.c3_item_cl_progress, parent, false).apply {
            // The listener is registered once per created view. It finds out which element was
            // tapped from the tag set at bind time.
            setOnClickListener(this@ElementsProgressBinder)
        }.run {
            MyHolder(this)
        }
    }
}
