/*
 * Score, styled text, result flag, key and timestamp, all non-null; RecordScore.convert fills it.
 */
package cn.gallelia.android.course3.model.bean

import android.text.SpannableStringBuilder

data class ScoreResult(
    val score: Float = 0f,
    val text: SpannableStringBuilder = SpannableStringBuilder(""),
    val hasResult: Boolean = false,
    val key: String = "",
    val timestamp: Long = 0
)
