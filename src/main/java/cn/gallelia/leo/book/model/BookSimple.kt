/*
 * Lightweight book summary; authCode and readStat have no defaults, so every caller must supply
 * them.
 */
package cn.gallelia.leo.book.model

data class BookSimple(
        val id: Int = -1,
        val name: String = "",
        val nameEn: String = "",
        val url: String = "",
        val authCode: Int,
        val readStat: Int

)
