/*
 * Bundles the game template and lesson package descriptors with mutable, nullable status fields;
 * the same-named functions read those fields, returning an empty string or false when null.
 */
package cn.gallelia.android.course3.model.bean

data class OfflineInfo(
    val gameTemplatePackage: GameOfflineInfo = GameOfflineInfo(),
    val lessonPackage: LessonOfflineInfo = LessonOfflineInfo(),

    var msg: String? = "",
    var error: Boolean? = false,

    var gameExpired: Boolean? = false,
    var lessonExpird: Boolean? = false,
    var lessonZipPath: String? = ""
) {

    fun msg(): String = if (msg != null) msg!! else ""
    fun error(): Boolean = if (error != null) error!! else false

    fun gameExpired(): Boolean = if (gameExpired != null) gameExpired!! else false
    fun lessonExpird(): Boolean = if (lessonExpird != null) lessonExpird!! else false

    fun lessonZipPath(): String = if (lessonZipPath != null) lessonZipPath!! else ""

    companion object {
        /**
         * Error result: error true, the given msg, both expiry flags false, default packages and
         * an empty zip path.
         */
        fun remoteError(msg: String): OfflineInfo {
            return OfflineInfo(GameOfflineInfo(), LessonOfflineInfo(), msg, true, false, false, "")
        }
    }
}
