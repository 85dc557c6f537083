/*
 * One page's image, optional voice info and words. voiceInfo and hasVoice are nullable, so readers
 * must handle null even though their defaults are non-null.
 */
package cn.gallelia.leo.book.model

import java.io.Serializable

data class BookPage(
        val imageInfo: BookPageImage = BookPageImage(),
        val voiceInfo: BookPageVoice? = BookPageVoice(),
        val wordList: List<BookWord> = listOf(),
        val hasVoice: Boolean? = true
): Serializable
