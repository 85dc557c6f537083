package cn.gallelia.android.course3.model.bean

/**
 * 评测子单词信息
 * @property letter String
 * @property score Float
 */
data class EvalSubWordInfo(
    val score: Float = 0f,
    val letter: String? = ""
)
