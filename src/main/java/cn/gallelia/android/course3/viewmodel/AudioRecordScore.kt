/*
 * Maps a recording score to a feedback sound, a score image or a band number from 0 to 3. Branches
 * are checked in order, so a boundary value such as 20.0 lands in the lower band. The companion
 * methods apply the same float bands to other images and to the bare band index.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.R

import java.util.Random

class AudioRecordScore {

    private val audio20 = arrayOf("asset:///audio/c3_dont_giveup.mp3", "asset:///audio/c3_keep_trying.mp3", "asset:///audio/c3_try_again.mp3")
    private val audio40 = arrayOf("asset:///audio/c3_good.mp3", "asset:///audio/c3_good_job.mp3", "asset:///audio/c3_well_done.mp3")
    private val audio60 = arrayOf("asset:///audio/c3_allsome.mp3", "asset:///audio/c3_super.mp3", "asset:///audio/c3_very_good.mp3")
    private val audio80 = arrayOf("asset:///audio/c3_brilliant.mp3", "asset:///audio/c3_great_job.mp3", "asset:///audio/c3_terrific.mp3")
    private val audio100 = arrayOf("asset:///audio/c3_excellent.mp3", "asset:///audio/c3_perfect.mp3", "asset:///audio/c3_wow.mp3")

    /**
     * The first band, 0 to 20, covers exactly the scores isNeedReRecord flags.
     */
    fun getScoreAudio(score: Int): String {
        // One index is drawn per call and used for whichever array matches, so every array needs
        // exactly three entries.
        val random = Random().nextInt(3)
        return when (score) {
            in 0..20 -> {
                audio20[random]
            }
            in 21..40 -> {
                audio40[random]
            }
            in 41..70 -> {
                audio80[random]
            }
            else -> {
                audio100[random]
            }
        }
    }

    fun getScoreView(score:Float): Int {
        // Both ends of each range are closed, so 40.0 gives the second image, not the third;
        // anything above 70.0 gets the last one.
        return when(score) {
            in 0.0..20.0 -> {
                R.drawable.c3_ic_score0
            }
            in 20.0..40.0 -> {
                R.drawable.c3_ic_score1
            }
            in 40.0..70.0 -> {
                R.drawable.c3_ic_score2
            }
            else -> {
                R.drawable.c3_ic_score3
            }
        }
    }

    // 分数小于确定的值，重新录制
    fun isNeedReRecord(score: Int) = score < 21

    companion object {

        fun getFaceTimeAudioScoreView(score: Float): Int = when (score) {
            in 0.0..20.0 -> {
                R.drawable.ic_facetime_flower0
            }
            in 20.0..40.0 -> {
                R.drawable.ic_facetime_flower1
            }
            in 40.0..70.0 -> {
                R.drawable.ic_facetime_flower2
            }
            else -> {
                R.drawable.ic_facetime_flower3
            }
        }

        /**
         * Returns the band index used by getFaceTimeAudioScoreView, e.g. 55.0 gives 2 and 70.5
         * gives 3.
         */
        fun getFaceTimeAudioScore(score: Float): Int = when (score) {
            in 0.0..20.0 -> {
                0
            }
            in 20.0..40.0 -> {
                1
            }
            in 40.0..70.0 -> {
                2
            }
            else -> {
                3
            }
        }
    }
}
