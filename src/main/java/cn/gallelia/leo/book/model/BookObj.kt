/*
 * The payload of bookDetail: the book itself plus page, word and reading-duration numbers, each
 * defaulting to -1.
 */
package cn.gallelia.leo.book.model

data class BookObj(
        val bookDetail: BookDetail = BookDetail(),
        val pageSize: Int = -1,
        val readDurationEnd: Int = -1,
        val readDurationStart: Int = -1,
        val wordNum: Int = -1
)
