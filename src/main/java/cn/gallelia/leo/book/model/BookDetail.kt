/*
 * Holds a book's detail and its ordered pages. Every field has a default, so BookDetail() gives an
 * empty book with id -1, which BookObj uses as its default.
 */
package cn.gallelia.leo.book.model

import java.io.Serializable

data class BookDetail(
        val id: Int = -1,
        val name: String = "",
        val nameEn: String = "",
        val image: String = "",
        val summary: String = "",
        val pageList: List<BookPage> = listOf()
) : Serializable
