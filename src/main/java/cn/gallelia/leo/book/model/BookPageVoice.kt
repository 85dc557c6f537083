/*
 * Serializable audio record for one page; only localUrl can be reassigned after construction.
 */
package cn.gallelia.leo.book.model

import java.io.Serializable

data class BookPageVoice(val url: String? = "",
                         val shortId: String? = "",
                         var localUrl: String? = "") : Serializable
