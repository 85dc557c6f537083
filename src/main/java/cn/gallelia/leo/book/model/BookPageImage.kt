/*
 * The image of a page. url defaults to empty, and the class is Serializable so that BookPage can
 * be serialized with it.
 */
package cn.gallelia.leo.book.model

import java.io.Serializable

data class BookPageImage(
        val url: String = ""
): Serializable
