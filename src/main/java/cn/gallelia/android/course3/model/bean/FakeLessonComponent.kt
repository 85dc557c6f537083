/*
 * Lesson3Component subclass whose overrides return a fixed id, name, asset-hosted icon URL and
 * component type; newInstance simply calls the constructor.
 */
package cn.gallelia.android.course3.model.bean

/**
 * 亲子练习组件
 */
class FakeLessonComponent : Lesson3Component() {

    companion object {
        /**
         * Negative constant returned by getId for every instance.
         */
        const val FAKE_ID = -1000L

        fun newInstance() = FakeLessonComponent()
    }

    override fun getId(): Long = FAKE_ID

    override fun getName(): String = "亲子练习"

    override fun getIconUrl(): String = "file:///android_asset/lesson/ic_lesson_module_component_cover.webp"

    override fun getComponentType(): Int = 11

}
