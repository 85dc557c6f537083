package cn.gallelia.android.course3.model.bean

/**
 * 评测单词信息
 * @property evalSubWordInfos List<EvalSubWordInfo>
 * @property score Float
 * @property text String
 */
data class EvalWordInfo(
    val evalSubWordInfos: List<EvalSubWordInfo>? = listOf(),
    val score: Float = 0f,
    val text: String = ""
)
