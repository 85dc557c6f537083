/*
 * Holds a nullable list of songs that defaults to an empty list.
 */
package cn.gallelia.framework.model

data class EyeCareSongList(

    val items: List<EyeCareSong>? = listOf()
)
