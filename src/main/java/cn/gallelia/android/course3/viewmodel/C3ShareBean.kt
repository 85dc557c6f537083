package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.bean.C3ShareCompose
import java.io.Serializable

/**
 * c3分享bean
 */
data class C3ShareBean(
        var poster: String?,
        var courseId: Long,
        var lessonId: Long,
        var channel: Int,
        var from: String,
        var hasPoints: Boolean,
        var composeBean: C3ShareCompose? = null,
        var isReplaceQR: Boolean?
) : Serializable
