/*
 * Turns a pronunciation evaluation into a ScoreResult whose text is colored by score. convert
 * passes the score fields through and calls text, which appends words or letters with color spans
 * from getColor. isNotWord sends blank or lone non-letter tokens to black. A smaller translation
 * line follows when the follow-up preference allows it.
 */
package cn.gallelia.android.course3.model.bean

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan

import cn.gallelia.framework.constants.AppPreferences

import app.logging.Logger

data class RecordScore(
    val evalWordInfos: List<EvalWordInfo>? = emptyList(),
    val hasResult: Boolean = true,
    val score: Float = 0f,
    val key: String? = "",
    val timestamp: Long? = 0
) {

    fun convert(type: Int, chinese: String = ""): ScoreResult {
        // A null key and timestamp become an empty string and 0, since ScoreResult holds non-null
        // fields.
        return ScoreResult(score, text(type, chinese), hasResult, key ?: "", timestamp ?: 0)
    }

    private fun text(type: Int, chinese: String): SpannableStringBuilder {
        Logger.debug("[RecordScore]", (if (type == 1) "单词" else "其它"))
        val builder = SpannableStringBuilder()
        // The builder's end offset; each span runs from here over what was just appended.
        var length = 0
        // Letter-by-letter coloring happens only for type 1 with a non-empty list; otherwise whole
        // words are colored.
        if (type == 1 && !evalWordInfos.isNullOrEmpty()) {
            evalWordInfos?.forEach { word ->
                if (!word.evalSubWordInfos.isNullOrEmpty() && word.evalSubWordInfos.first().letter != null) {
                    // Color each letter by its own score
                    word.evalSubWordInfos.forEach { letter ->
                        val subLength = (letter.letter ?: "").length
                        // A null letter appends nothing; per-letter spans skip isNotWord, so only
                        // a negative score gives black.
                        val le = (letter.letter ?: "")
                        builder.append(le)
                        builder.setSpan(
                            ForegroundColorSpan(getColor(letter.score)),
                            length,
                            length + le.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        length += subLength
                    }
                } else {
                    // The word-level fallback; non-word tokens get -1, which getColor maps to
                    // black.
                    val wordLength = word.text.length
                    builder.append(word.text)
                    builder.setSpan(
                        ForegroundColorSpan(getColor(if (isNotWord(word.text)) -1f else word.score)),
                        length,
                        length + wordLength,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    length += wordLength
                }
            }
        } else {
            evalWordInfos?.forEach {
                val wordLength = it.text.length
                builder.append(it.text)
                builder.setSpan(
                    ForegroundColorSpan(getColor(if (isNotWord(it.text)) -1f else it.score)),
                    length,
                    length + wordLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                length += wordLength
            }
        }
        if (chinese.isNotEmpty() && AppPreferences.isFollowupChinese()) {
            builder.append("\n")
            builder.append(chinese)
            // The span starts at the newline, so it covers both the newline and the translation:
            // after "hi" and "你好" it runs from 2 to 5.
            builder.setSpan(
                RelativeSizeSpan(0.7f),
                length,
                length + chinese.length + 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        return builder
    }

    private fun getColor(score: Float): Int {
        // Bands are checked from the top down: 75 fails 80 but meets 60, giving the second color;
        // any negative score falls to black.
        return when {
            score >= 80 -> Color.parseColor("#81D554")
            score >= 60 -> Color.parseColor("#A5F66A")
            score >= 30 -> Color.parseColor("#F09B91")
            score >= 0 -> Color.parseColor("#ED6D56")
            else -> Color.parseColor("#000000")
        }
    }

    // Blank text or a single non-letter character is not scored as a word
    private fun isNotWord(text: String): Boolean {
        val trim = text.trim()
        // For example, " , " trims to a lone comma and counts as not a word, while "a" counts as a
        // word.
        return trim.isEmpty() || (trim.length == 1 && trim.toCharArray()[0].isLetter().not())
    }
}
