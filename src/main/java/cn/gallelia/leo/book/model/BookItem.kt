/*
 * One album entry returned by booksByCategory, holding its books in particulars.
 */
package cn.gallelia.leo.book.model

data class BookItem(val albumId: Int,
                    val authCode: Int,
                    val chineseName: String,
                    val particulars: List<BookSimple>)
