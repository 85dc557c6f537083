/*
 * Serializable vocabulary entry; every field is fixed except text, which is non-null and can be
 * reassigned.
 */
package cn.gallelia.leo.book.model

import java.io.Serializable

/**
 * id defaults to -1 when not given.
 */
data class BookWord(val id: Int = -1,
                    val chinese: String? = "",
                    val english: String? = "",
                    val imgUrl: String? = "",
                    val phonogram: String? = "",
                    var text: String = "",
                    val voiceUrl: String? = "") : Serializable
