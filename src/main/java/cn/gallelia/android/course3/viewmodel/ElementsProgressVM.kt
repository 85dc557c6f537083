/*
 * Turns a Lesson3 into the flat row list for a progress screen. Each primary module adds one
 * ClTitle, followed by one ClProgressElement per component carrying a cover URL, a lock flag, a
 * current flag and its module and component indexes. getData flattens every module's components
 * into mLessonComponents, and the lock rule checks the previous component in that flattened order,
 * so a predecessor can sit in an earlier module. refreshLockState reuses that cached list, so
 * getData must run first; before it, every lock check sees a null list and answers unlocked.
 * readLessonAsync loads a saved lesson from the cl_progress file to feed getData.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.bean.AdvVideoComponent
import cn.gallelia.android.course3.model.bean.ChildrenLessonProgress.ClProgressElement
import cn.gallelia.android.course3.model.bean.ChildrenLessonProgress.ClTitle
import cn.gallelia.android.course3.model.bean.ComponentProgress
import cn.gallelia.android.course3.model.bean.FollowUpComponent
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Component
import cn.gallelia.android.course3.model.bean.MidtermComponent
import cn.gallelia.android.course3.model.bean.PictureBookComponent
import cn.gallelia.android.course3.model.bean.QuestionGameComponent
import cn.gallelia.android.course3.model.bean.ScratchComponent
import cn.gallelia.android.course3.model.bean.VideoComponent
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ElementsProgressVM {
    private val mLessonVM by lazy { Lesson3ViewModel() }
    /**
     * Set by getData and read by refreshLockState; stays null until getData has run.
     */
    private var mLessonComponents: List<Lesson3Component>? = null

    /**
     * Keeps module order, and component order within each module, so index - 1 in this list is the
     * component shown just before.
     */
    private fun flattenComponents(lesson: Lesson3): MutableList<Lesson3Component> {
        val list = mutableListOf<Lesson3Component>()
        for (module in lesson.primaryModules) {
            list.addAll(module.lessonComponents)
        }
        return list
    }

    /**
     * Maps a component type to the cover field of the matching parsed class. Types 2, 3, 6 and any
     * other unlisted type give an empty string, as does a null field or any exception while
     * parsing or reading, such as an empty gameQuestionExam list for type 4.
     */
    private fun getCover(componentType: Int, componentStr: String): String {
        return try {
            when (componentType) {
                1 -> {
                    val component = mLessonVM.parseComponent(componentStr, VideoComponent::class.java)
                    component.posterImgUrl
                }
                4 -> {
                    val component =
                        mLessonVM.parseComponent(componentStr, QuestionGameComponent::class.java)
                    // Only the first exam's game image is used as the cover.
                    val findGameExam = component.gameQuestionExam[0]
                    findGameExam.gameTemplate.gameImg
                }
                5 -> {
                    val component = mLessonVM.parseComponent(componentStr, FollowUpComponent::class.java)
                    component.knowledge.imageUrl
                }
                7 -> {
                    val component = mLessonVM.parseComponent(componentStr, PictureBookComponent::class.java)
                    component.pictureBook.coverPic
                }
                8 -> {
                    val component = mLessonVM.parseComponent(componentStr, MidtermComponent::class.java)
                    component.cover
                }
                9 -> {
                    val component = mLessonVM.parseComponent(componentStr, AdvVideoComponent::class.java)
                    component.coverMaterialUrl
                }
                10 -> {
                    val component = mLessonVM.parseComponent(componentStr, ScratchComponent::class.java)
                    component.coverImageUrl
                }
                else -> ""
            } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Reads on the IO dispatcher and returns null if the stored object is not a Lesson3.
     */
    suspend fun readLessonAsync(): Lesson3? {
        return withContext(Dispatchers.IO) {
            FileUtils.readFileAsSerializable(
                FrameworkApplication.getAppContext(),
                "cl_progress"
            ) as? Lesson3
        }
    }

    /**
     * A null respectId marks no component as current.
     */
    private fun isCurrentComponent(id: Long, respectId: Long?): Boolean {
        return respectId != null
                && (id == respectId)
    }

    /**
     * Returns false when any input is null or the component's own progress entry is unlocked.
     * Otherwise the component is locked only when a previous component exists and that component's
     * entry is missing or not complete. Example: flattened A, B, C with A complete and no entry
     * for B gives B unlocked and C locked, and A, being first, is never locked by this rule.
     */
    private fun isComponentLock(
        lessonComponents: List<Lesson3Component>?,
        componentProgress: ComponentProgress?,
        componentId: Long?
    ): Boolean {
        if (componentProgress == null
            || componentId == null
            || lessonComponents == null
        ) {
            return false
        }

        val progress = componentProgress.componentMap[componentId]
        if (progress != null) {
            if (progress.isUnLock) {
                return false
            }
        }

        // 比较前一个组件是否完成
        var lastComponentId: Long? = null
        // Scans the whole list with no early exit; if the id appears more than once, the last
        // match that has a predecessor decides.
        lessonComponents.forEachIndexed { index, lessonComponent ->
            if (lessonComponent.id == componentId) {
                if (index - 1 >= 0) {
                    lastComponentId = lessonComponents[index - 1].id
                }
            }
        }

        // Covers the first component and an id that is not in the list.
        if (lastComponentId == null) {
            return false
        }
        val lastProgress = componentProgress.componentMap[lastComponentId]
        return lastProgress == null || !lastProgress.isComplete
    }

    /**
     * The returned index counts title rows too; it falls back to 0 when no element is current.
     */
    fun getCurrentIndex(data: List<Any>): Int {
        data.forEachIndexed { index, any ->
            if (any is ClProgressElement && any.isCurrent) {
                return index
            }
        }
        return 0
    }

    fun getData(
        componentProgress: ComponentProgress?,
        componentId: Long?,
        lesson: Lesson3
    ): MutableList<Any> {
        val data = mutableListOf<Any>()
        mLessonComponents = flattenComponents(lesson)
        // moduleIndex and componentIndex are positions within the lesson, not within data, which
        // also holds title rows.
        lesson.primaryModules.forEachIndexed { moduleIndex, primaryModule ->
            // 添加标题
            data.add(ClTitle(primaryModule.moduleName))
            primaryModule.lessonComponents.forEachIndexed { componentIndex, lessonComponent ->
                val lessonCover = getCover(lessonComponent.componentType, lessonComponent.component)
                val lock = isComponentLock(mLessonComponents, componentProgress, lessonComponent.id)
                val isCurrent = isCurrentComponent(lessonComponent.id, componentId)
                data.add(
                    ClProgressElement(
                        lessonComponent.id,
                        lessonCover,
                        lock,
                        lessonComponent.componentType,
                        isCurrent,
                        moduleIndex,
                        componentIndex
                    )
                )
            }
        }

        return data
    }

    /**
     * Recomputes the lock only on rows flagged current, using the component list cached by the
     * last getData call; all other rows keep their lock.
     */
    fun refreshLockState(data: List<Any>, progress: ComponentProgress?) {
        data.forEach {
            run {
                if (it is ClProgressElement) {
                    if (it.isCurrent) {
                        it.setLock(isComponentLock(mLessonComponents, progress, it.componentId))
                    }
                }
            }
        }
    }
}
