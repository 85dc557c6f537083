/*
 * One age level returned by bookLevel. selected is the only mutable field and starts as false.
 */
package cn.gallelia.leo.book.model

data class BookLevel(
        val name: String = "",
        val description: String = "",
        val value: String = "",
        var selected: Boolean = false
)
