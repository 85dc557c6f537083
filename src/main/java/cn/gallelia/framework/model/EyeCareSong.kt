/*
 * Song record in which every field defaults to zero or an empty string.
 */
package cn.gallelia.framework.model

data class EyeCareSong(

    val duration: Double = 0.0,

    val englishTitle: String = "",

    val id: Long = 0,

    val posterUrl: String = "",

    val title: String = "",

    val url: String = ""
)
