/*
 * Sets out where offline content lives on disk and how a lesson's local id is formed. Two lazy
 * paths, offline/lesson and offline/game, sit under the app's external files directory, or under
 * internal storage when that is unavailable. Each path creates its folders the first time it is
 * read. localId joins a course id and a lesson id with an underscore. localZipDir uses that id to
 * create and return a per-lesson folder beneath the lesson root.
 */
package cn.gallelia.android.course3.offline

import android.content.Context
import cn.gallelia.framework.ui.base.FrameworkApplication
import java.io.File

const val TAG: String = "OfflineService"
// 文件名、文件夹命名规范
private const val DIR_ROOT = "offline"
private const val DIR_LESSON = "lesson"
private const val DIR_GAME = "game"

private const val FILE_LESSON_DETAIL = "lesson_detail.json"
private const val FILE_LESSON_RES_MAPPING = "lesson_resource_mapping.json"
private const val FILE_GAME_RES_MAPPING = "game_template_mapping.json"
private const val EXT_ZIP = ".zip"
private const val EXT_JSON = ".json"

/*
 * 获取lesson课程包文件夹根路径
 */
internal val localRootPath: String by lazy {
    val context: Context = FrameworkApplication.getAppContext()!!
    // getExternalFilesDir returns null when shared storage is unavailable, so internal filesDir is
    // used instead.
    val filesDir = context.getExternalFilesDir(null) ?: context.filesDir
    val root = File(filesDir, DIR_ROOT)
    if (!root.exists()) {
        // mkdir creates only one level, so the offline root has to exist before its lesson child
        // is made.
        root.mkdir()
    }
    val dir = File(root, DIR_LESSON)
    if (!dir.exists()) {
        dir.mkdir()
    }
    dir.path
}

/**
 * 获取游戏资源课程包文件夹根路径
 */
internal val localGameRootPath: String by lazy {
    val context: Context = FrameworkApplication.getAppContext()!!
    val filesDir = context.getExternalFilesDir(null) ?: context.filesDir
    val root = File(filesDir, DIR_ROOT)
    if (!root.exists()) {
        root.mkdir()
    }
    val dir = File(root, DIR_GAME)
    if (!dir.exists()) {
        dir.mkdir()
    }
    dir.path
}

/**
 * 离线课程的本地id,推荐 courseId + "_" + lessonId
 */
fun localId(courseId: Long, lessonId: Long): String = localId(courseId.toString(), lessonId.toString())

/**
 * 离线课程的本地id,推荐 courseId + "_" + lessonId
 */
internal fun localId(courseId: String, lessonId: String): String = "${courseId}_$lessonId"

/**
 * 获取zip包所在的文件夹路径
 * @param localId 课程离线的本地id
 */
internal fun localZipDir(localId: String): File {
    // For courseId 12 and lessonId 345, localId gives "12_345", so this returns
    // .../offline/lesson/12_345 and creates it if absent.
    val rootDir = localRootPath
    val zipPath = File(rootDir, localId)
    if (!zipPath.exists()) {
        zipPath.mkdir()
    }
    return zipPath
}
