/*
 * Holds a shared list of Lesson3Component entries parsed from '|'-separated JSON objects and
 * returns the entry after a given one. Parsing replaces the whole list, so it must run before
 * lookups.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.bean.Lesson3Component
import com.alibaba.fastjson.JSON

object FlutterInteractVideos {
    val sLesson3Components: MutableList<Lesson3Component> = ArrayList()

    fun nextComponent(component: Lesson3Component): Lesson3Component? {
        var index = -1
        for ((i, c) in sLesson3Components.withIndex()) {
            // Both id and lessonId must match; the first match wins.
            if (component.id == c.id && component.lessonId == c.lessonId) {
                index = i
                break
            }
        }
        // Null when nothing matches or the match is last, e.g. index 2 of three entries.
        return if (index == sLesson3Components.size - 1 || index < 0) null else sLesson3Components[index + 1]
    }

    // The input holds JSON objects separated by '|', not a JSON array.
    fun parseLesson3Components(jsonArray: String) {
        this.sLesson3Components.clear()
        // Empty pieces, such as one after a trailing '|', are skipped.
        val list = jsonArray.split("|").filter { it.isNotEmpty() }
        for (component in list) {
            sLesson3Components.add(JSON.parseObject(component, Lesson3Component::class.java))
        }
    }
}
