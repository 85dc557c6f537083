/*
 * Downloads, unpacks and loads a lesson's offline resources, then turns resource keys into local
 * file paths while a lesson plays offline. offline() starts one job at a time. That job asks
 * checkLocalRes for the server's checksums and compares them with the local records. If the
 * resources are missing or out of date, it downloads the shared game package and the lesson
 * package through downloadZip and records them in the database. loadOffline then unpacks the
 * lesson and fills resMap and gameResMap, which convertUrl, convertShortId and convertImg read
 * afterwards. supportPause is false while unpacking runs, so pause() refuses during those phases.
 */
package cn.gallelia.android.course3.offline

import androidx.annotation.WorkerThread
import app.logging.Logger
import app.net.ApiEndpoints
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.OfflineInfo
import cn.gallelia.android.course3.model.bean.ResMapping
import cn.gallelia.framework.constants.AppPreferences
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.image.ImageUtils2
import cn.gallelia.utils.FileUtils
import cn.gallelia.utils.unzip
import cn.gallelia.utils.unzipAll
import com.alibaba.fastjson.JSON
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A singleton, so the job, the listener and both resource maps are shared by every caller.
 */
object OfflineService {

    /**
     * The DAO is created on first use, so the offline database is not touched until a method needs
     * it.
     */
    internal val db: OfflineDao by lazy {
        OfflineDB.get().offlineDao()
    }

    val cacheRootName: String
        get() = "offline"


    /**
     * Caches resource key to directory for the current game package. It is filled by
     * loadGameResMapping and reused until it is cleared, so a new game package needs this map
     * emptied.
     */
    private var gameResMap: MutableMap<String, String> = mutableMapOf()

    /**
     * Maps the current lesson's resource keys to absolute paths under its unpacked directory.
     * fetchLocalRes reads only this map.
     */
    private var resMap: MutableMap<String, String> = mutableMapOf()
    private var offlineDownloadListener: OfflineDownloadListener? = null
    private var offlineJob: Job? = null
    /**
     * Set to false around the unzip and load phases in offline(); pause() checks it to refuse to
     * cancel mid-extraction.
     */
    private var supportPause: Boolean = true

    /**
     * Pausing means cancelling the whole job, so a later offline() call starts again from the
     * remote check.
     */
    fun pause(): Boolean {
        return if (supportPause) {
            stop()
            true
        } else {
            Logger.error("OfflineService", "Don't support pause!")
            false
        }
    }

    fun setOfflineDownloadListener(listener: OfflineDownloadListener) {
        offlineDownloadListener = listener
    }

    /**
     * If the current job is already cancelled, this returns early: offlineJob is not cleared and
     * supportPause is not reset.
     */
    fun stop(removeListener: Boolean = false) {
        if (removeListener) {
            offlineDownloadListener = null
        }

        val job = offlineJob
        if (job != null && job.isCancelled) {
            return
        }
        job?.cancel()
        offlineJob = null
        supportPause = true
    }

    fun clearTmp(courseId: Long, lessonId: Long) {
        clearTmp(courseId.toString(), lessonId.toString())
    }

    /**
     * Removes the listener and the lesson key map, then deletes only the subdirectories in the
     * lesson's local directory, leaving plain files there in place.
     */
    private fun clearTmp(courseId: String, lessonId: String) {
        stop(true)
        resMap.clear()
        GlobalScope.launch {
            File(localRootPath, localId(courseId, lessonId)).listFiles()?.forEach {
                if (!it.exists()) return@forEach
                if (!it.isDirectory) return@forEach
                Logger.debug("OfflineService", "[Tmp] ${it.absolutePath}")
                it.deleteRecursively()
            }
        }
    }
    
    fun offline(courseId: Long, lessonId: Long) {
        offline(courseId.toString(), lessonId.toString())
    }

    /**
     * Progress is reported at fixed points: 0.05 after the check, 0.05–0.25 during the game
     * download, 0.30 after game unzip, 0.30–0.9 during the lesson download, 0.9 before loading and
     * 1 on success.
     */
    fun offline(courseId: String, lessonId: String) {
        Logger.error("OfflineService", "Starting offline $courseId[$lessonId] res!")
        // Cancels any earlier job before launching, so at most one job is tracked in offlineJob.
        stop()

        offlineJob = GlobalScope.launch {

            val begin = System.currentTimeMillis()

            // Pauses all FileDownloader tasks, including ones this service did not start, before
            // starting its own downloads.
            FileDownloader.getImpl().pauseAll()

            val localId = localId(courseId, lessonId)

            // checkLocalRes does a blocking network call, which is why this runs inside the
            // launched coroutine.
            val info = checkLocalRes(courseId, lessonId)
            Logger.error("OfflineService", "Check local res info: ${if (info.msg().isEmpty()) "success" else info.msg()}")
            if (info.error()) {
                Logger.error("OfflineService", "Check local res error")
                offlineDownloadListener?.error(localId)
                return@launch
            }
            // Expired packages are deleted before the downloads. The download branch below still
            // fetches both packages whenever msg() is non-empty, whichever one expired.
            if (info.gameExpired()) {
                clearGame()
            }
            if (info.lessonExpird()) {
                clear(courseId, lessonId)
            }
            // These isActive checks let stop() or pause() end the job between steps; the downloads
            // themselves stop through cancellation of downloadZip.
            offlineDownloadListener?.progress(0.05f, localId)

            if (!isActive) return@launch

            // An empty msg() means both local checksums matched the remote ones, so the downloads
            // are skipped and only the load step runs.
            val empty = info.msg().isEmpty()
            if (!empty) {
                val gameInfo = info.gameTemplatePackage
                // An empty returned name stands for a failed download or a checksum mismatch.
                val gameZipName = downloadZip(localId, gameInfo.url, localGameRootPath, gameInfo.checksum, true)
                if (gameZipName.isEmpty()) {
                    Logger.error("OfflineService", "Download game error")
                    offlineDownloadListener?.error(localId)
                    return@launch
                }
                offlineDownloadListener?.progress(0.25f, localId)

                supportPause = false
                val zipFile = File(localGameRootPath, gameZipName)
                try {
                    // Each game package is extracted into a directory named after its checksum;
                    // findGameZipDir later locates it by that same checksum.
                    val newDir = File(localGameRootPath, gameInfo.checksum)
                    if (!newDir.exists()) {
                        newDir.mkdir()
                    }
                    unzipAll(zipFile.absolutePath, newDir.absolutePath)
                } catch (t: Throwable) {
                    Logger.error("OfflineService", "Game unzip error", t)
                    offlineDownloadListener?.error(localId)
                    return@launch
                }
                supportPause = true

                // Recording the game only after a successful unzip means a failed extraction
                // leaves no database row pointing at it.
                db.gameInsert(GameOffline(gameInfo.checksum, gameZipName))
                // Clearing the cache forces loadOffline to read the new game package's mapping
                // file.
                gameResMap.clear()

                offlineDownloadListener?.progress(0.30f, localId)

                if (!isActive) return@launch

                val lessonInfo = info.lessonPackage
                val lessonZipName = downloadZip(localId, lessonInfo.url, localZipDir(localId).absolutePath, lessonInfo.checksum)
                if (lessonZipName.isEmpty()) {
                    Logger.error("OfflineService", "Download lesson res error")
                    offlineDownloadListener?.error(localId)
                    return@launch
                }

                db.insert(LessonOffline(localId, lessonInfo.checksum, lessonZipName))
            }
            offlineDownloadListener?.progress(0.9f, localId)

            // checkNet is false because the remote info was just fetched above, so a second
            // network call is avoided.
            supportPause = false
            val pair = loadOffline(courseId, lessonId, false)
            supportPause = true

            val pass = pair.first
            val lesson = pair.second
            // Data is delivered before the final progress value of 1.
            if (pass && lesson != null) {
                offlineDownloadListener?.data(lesson, localId)
                offlineDownloadListener?.progress(1f, localId)

                val end = System.currentTimeMillis()
                val cost = "${(end - begin) / 1000}s"

                Logger.debug("OfflineService", "Total $cost")
            } else {
                offlineDownloadListener?.error(localId)
            }
        }
        
    }

    /**
     * Suspends until the download finishes and resumes with the local zip file name, or with "" on
     * a download error or checksum mismatch. Cancelling the coroutine pauses the task.
     */
    internal suspend fun downloadZip(localId: String, url: String, path: String, md5: String, isGame: Boolean = false): String {
        return suspendCancellableCoroutine { continuation ->
            val task = FileDownloader.getImpl().create(url)
            // The second argument marks the path as a directory, so the file name comes from the
            // download; completed() reads the real path back from targetFilePath.
            task.setPath(path, true)
            task.setAutoRetryTimes(1)
            task.setListener(object : SimpleFileDownloadListener() {

                override fun error(downloadTask: BaseDownloadTask?, e: Throwable?) {
                    Logger.error("OfflineService", "Download file error!", e ?: Exception("no throwable"))
                    task.setListener(null)
                    continuation.resume("")
                }

                // Maps byte progress into this package's slice of the overall bar: the game spans
                // 0.05–0.25 and the lesson 0.30–0.9.
                override fun progress(downloadTask: BaseDownloadTask?, iSofarBytes: Int, iTotalBytes: Int) {

                    val first: Float
                    val last: Double
                    if (isGame) {
                        first = 0.05f
                        last = 0.2
                    } else {
                        first = 0.30f
                        last = 0.6
                    }

                    // Kotlin promotes the arithmetic to Double, so there is no integer division.
                    // Example: a game package at 50 of 200 bytes gives 0.05 + 0.2 × 0.25 = 0.10,
                    // rounded to two places with HALF_EVEN.
                    val bigDecimal = BigDecimal(first + last * iSofarBytes / iTotalBytes)
                    val progress = bigDecimal.setScale(2, RoundingMode.HALF_EVEN).toFloat()
                    offlineDownloadListener?.progress(progress, localId)
                }

                // Detaching the listener stops later callbacks from resuming the continuation a
                // second time.
                override fun completed(downloadTask: BaseDownloadTask?) {
                    task.setListener(null)
                    // checkZip hashes the whole file and is marked @WorkerThread, so the check
                    // runs on Dispatchers.IO before resuming.
                    GlobalScope.launch(Dispatchers.IO) {
                        val name = downloadTask?.targetFilePath?.let { 
                            val file = File(it)
                            if (file.exists() && checkZip(file, md5)) {
                                file.name
                            } else {
                                ""
                            }
                        } ?: run { "" }
                        continuation.resume(name) // 成功时返回本地zip文件名
                    }
                }
            })
            task.start()
            // Registered after start(); on cancellation the task is paused and detached, so it no
            // longer reports progress to the listener.
            continuation.invokeOnCancellation {
                task.pause()
                task.setListener(null)
            }
        }
    }

    /**
     * Compares checksums without regard to case. Any exception while hashing counts as a mismatch.
     */
    @WorkerThread
    internal fun checkZip(file: File, md5: String): Boolean {
        val cmp = try {
            md5.equals(FileUtils.getFileMD5(file), true)
        } catch (t: Throwable) {
            Logger.error("OfflineService", "Check zip file fail", t)
            false
        }
        // On a mismatch, the zip's entire parent directory is deleted, not just the zip. For a
        // game download that parent is localGameRootPath.
        if (!cmp) {
            val parentFile = file.parentFile
            if (parentFile != null && parentFile.isDirectory) {
                parentFile.deleteRecursively()
            }
        }
        return cmp
    }

    /**
     * Returns the remote info annotated with the local state. An empty msg() means both packages
     * match, and lessonZipPath is then set. Otherwise msg is set, and in the checksum case
     * gameExpired/lessonExpird show which side differs.
     */
    @WorkerThread
    fun checkLocalRes(courseId: String, lessonId: String): OfflineInfo {

        // A remote failure is returned as is; offline() treats it through info.error().
        val remoteInfo = fetchRemote(lessonId)
        if (remoteInfo.msg().isNotEmpty()) return remoteInfo

        val localId = localId(courseId, lessonId)

        val gameInfo = findGameZipDir()
        val gameDir = gameInfo.first
        val gameCheckSum = gameInfo.second
        val lessonInfo = findZipFile(localId)
        val zipFile = lessonInfo.first
        val lessonCheckSum = lessonInfo.second

        // A missing game directory or lesson zip only sets msg and leaves the expired flags
        // untouched, so nothing is deleted before the downloads.
        if (gameDir == null || zipFile == null) {
            remoteInfo.msg = "离线资源不存在"
            return remoteInfo
        } else {
            return if (gameCheckSum == remoteInfo.gameTemplatePackage.checksum &&
                lessonCheckSum == remoteInfo.lessonPackage.checksum
            ) {
                remoteInfo.lessonZipPath = zipFile.absolutePath
                remoteInfo
            } else {
                remoteInfo.msg = "离线资源校验失败"
                // Each flag is set on its own, so only the stale package gets cleared in
                // offline().
                remoteInfo.gameExpired = !(gameCheckSum == remoteInfo.gameTemplatePackage.checksum)
                remoteInfo.lessonExpird = !(lessonCheckSum == remoteInfo.lessonPackage.checksum)
                remoteInfo
            }
        }
    }

    suspend fun clear(courseId: Long, lessonId: Long) {
        clear(courseId.toString(), lessonId.toString())
    }

    /**
     * suspendCoroutine runs the block at once on the calling thread, so the deletion happens on
     * whatever dispatcher the caller uses.
     */
    suspend fun clear(courseId: String, lessonId: String) {
        suspendCoroutine<Unit> { continuation ->
            val localId = localId(courseId, lessonId)
            val subDir = File(localRootPath, localId)
            if (subDir.exists() && subDir.isDirectory) {
                subDir.deleteRecursively()
            }
            continuation.resume(Unit)
        }
    }

    /**
     * Deletes every subdirectory under localRootPath, then everything in the game root through
     * clearGame.
     */
    suspend fun clearAll() {
        suspendCoroutine<Unit> { continuation ->
            File(localRootPath).listFiles()?.forEach {
                if (!it.exists()) return@forEach
                if (!it.isDirectory) return@forEach
                Logger.debug("OfflineService", "[Sub] ${it.absolutePath}")
                it.deleteRecursively()
            }
            continuation.resume(Unit)
        }

        clearGame()
    }

    /**
     * The in-memory game cache is cleared first, so nothing keeps pointing at the deleted files.
     */
    internal suspend fun clearGame() {
        gameResMap.clear()
        suspendCoroutine<Unit> { continuation ->
            val gameDir = File(localGameRootPath)
            gameDir.listFiles()?.forEach {
                it.deleteRecursively()
            }
            continuation.resume(Unit)
        }
    }

    suspend fun loadOffline(courseId: Long, lessonId: Long, checkNet: Boolean = true): Pair<Boolean, Lesson3?> {
        return loadOffline(courseId.toString(), lessonId.toString(), checkNet)
    }

    /**
     * Returns (true, lesson) only when the zip is found, the game mapping is loaded, the lesson is
     * unpacked and all three JSON steps succeed; every failure returns (false, null).
     */
    internal suspend fun loadOffline(courseId: String, lessonId: String, checkNet: Boolean = true): Pair<Boolean, Lesson3?> {
        val localId = localId(courseId, lessonId)
        val zipFile: File
        val lessonCheckSum: String
        // With checkNet, the remote checksums must match first. Without it, the zip is trusted
        // from the database record alone.
        if (checkNet) {
            val info = checkLocalRes(courseId, lessonId)
            if (info.msg().isNotEmpty()) return Pair(false, null)
            zipFile = File(info.lessonZipPath())
            lessonCheckSum = info.lessonPackage.checksum
        } else {
            val info = findZipFile(localId)
            val file = info.first
            if (file == null) {
                return Pair(false, null)
            } else {
                zipFile = file
                lessonCheckSum = info.second
            }
        }

        // The game mapping is loaded only when the cache is empty. The result of
        // loadGameResMapping is not checked, so a failed parse leaves the map empty.
        if (gameResMap.isEmpty()) {
            val gameDir = findGameZipDir().first ?: return Pair(false, null)
            loadGameResMapping(gameDir)
        }

        /**
         * 因为lesson资料包里的 {@code lesson_resource_mapping.json} 里使用相对路径,
         * 所以需要设置 workDir 到 lesson 的 zip 包的上层目录( /localId/ [--> ${lessonCheckSum}/xxx])
         */
        try {
            val zipParent = zipFile.parentFile
            if (zipParent == null || !zipParent.exists()) {
                return Pair(false, null)
            }

            // Must match the directory loadMappingAndModel computes, namely the zip's parent plus
            // the checksum, or the mapping files will not be found.
            val workDir = File(zipParent, lessonCheckSum)
            if (!workDir.exists()) {
                workDir.mkdir()
            }

            try {
                unzip(zipFile.absolutePath, workDir.absolutePath)

                // Returns null if any expected file is missing or fails to parse.
                val lesson = loadMappingAndModel(zipFile, lessonCheckSum)

                lesson?.let {
                    // Stores the loaded lesson as a serialized file named "cl_progress" through
                    // the app context.
                    FileUtils.saveFileAsSerializable(FrameworkApplication.getAppContext(), "cl_progress", it)
                }
                return Pair(lesson != null, lesson)
            } catch (t: Throwable) {
                Logger.error("OfflineService", "Lesson unzip error!", t)
                return Pair(false, null)
            }
        } catch (t: Throwable) {
            Logger.error("OfflineService", "Load offline file error!", t)
            return Pair(false, null)
        }
    }

    /**
     * 获取解压后的文件夹
     */
    @WorkerThread
    private fun findGameZipDir(): Pair<File?, String> {
        // Returns (null, "") when there is no record or its checksum directory is gone, so callers
        // treat both cases as "no game".
        val offline = db.gameGet()
        return if (offline != null) {
            val file = File(localGameRootPath, offline.checksum)
            if (!file.exists()) {
                Pair(null, "")
            } else {
                Pair(file, offline.checksum)
            }
        } else {
            Pair(null, "")
        }
    }

    @WorkerThread
    private fun findZipFile(localId: String): Pair<File?, String> {
        // A record whose zip file is gone is deleted, so the next check reports the resources as
        // missing rather than stale.
        val offline = db.get(localId)
        return if (offline != null) {
            val file = File(localZipDir(localId), offline.zipName)
            if (!file.exists()) {
                db.delete(localId)
                Pair(null, "")
            } else {
                Pair(file, offline.checksum)
            }
        } else {
            Pair(null, "")
        }
    }

    /**
     * Blocking call; it never throws, because every failure becomes OfflineInfo.remoteError with a
     * message.
     */
    @WorkerThread
    private fun fetchRemote(lessonId: String): OfflineInfo {
        var result: OfflineInfo? = null
         try {
             val response = OfflineRepo.info(lessonId).execute()
             val body = response.body()
             if (response.isSuccessful && body != null) {
                 // Success requires both the HTTP status and the body's own flag and code 0.
                 if (body.isSuccess && body.code == 0) {
                     result = body.data
                 } else {
                     body.msg?.let { msg ->
                         if (msg.isNotEmpty()) {
                             result = OfflineInfo.remoteError(msg)
                         }
                     }
                 }
             }
             // This covers an HTTP failure, a null body or an error body with an empty message.
             if (result == null) {
                 result = OfflineInfo.remoteError("unknow error")
             }
        } catch (t: Throwable) {
             Logger.error("OfflineService", "Remote offline info fetch error!", t)
             result = OfflineInfo.remoteError("Remote api error")
        }
        return result!!
    }

    /**
     * Throws when the key is not in resMap or its file no longer exists on disk. Game keys are not
     * looked up here.
     */
    private fun fetchLocalRes(id: String): String {
        val localUrl = resMap[id] ?: throw Exception("No local file match [$id]")
        if (!File(localUrl).exists()) {
            throw Exception("Local file isn't exist [$id]")
        }
        return localUrl
    }

    /**
     * 转换URL（isOffline判断两种模式）
     */
    fun convertUrl(url: String, isOffline: Boolean): String {
        // Offline mode resolves the URL string itself as a key in resMap.
        return if (!isOffline) {
            url
        } else {
            fetchLocalRes(url)
        }
    }

    /**
     * Online, the short id goes into the HLS endpoint. For example, isHLS true appends
     * "&forceOther=false".
     */
    fun convertShortId(shortId: String, isOffline: Boolean, isHLS: Boolean = AppPreferences.isMediaFormat()): String {
        return if (!isOffline) {
            ApiEndpoints.hlsUrl + shortId + "&forceOther=" + !isHLS
        } else {
            fetchLocalRes(shortId)
        }
    }

    /**
     * 图片转换
     */
    fun convertImg(url: String, width: Int, isOffline: Boolean): String {
        return if (!isOffline) {
            ImageUtils2.toCdnUrlWithWidth(url, width)
        } else {
            fetchLocalRes(url)
        }
    }

    /**
     * Resumes false when the mapping file is missing or fails to parse. On a parse failure,
     * entries added before the error stay in gameResMap.
     */
    internal suspend fun loadGameResMapping(gameDir: File): Boolean {
        return suspendCancellableCoroutine { continuation ->
            val file = File(gameDir, "game_template_mapping.json")
            if (!file.exists()) {
                continuation.resume(false)
                return@suspendCancellableCoroutine
            }
            gameResMap.clear()

            try {
                BufferedReader(FileReader(file)).use { reader ->
                    val json = reader.readText()
                    val mapping = parserObject(json, ResMapping::class.java)
                    mapping.resouceMapping.forEach { res ->
                        val dir = if (res.resName.endsWith(".zip")) {
                            res.resName.dropLast(4)
                        } else {
                            res.resName
                        }
                        val value = File(gameDir.absolutePath, dir).absolutePath
                        gameResMap[res.resKey] = value
                    }
                }
                continuation.resume(true)
            } catch (t: Throwable) {
                Logger.error("OfflineService", "Parser game res mapping error", t)
                continuation.resume(false)
            }
            // Registered after resume has already run, so it only matters if the waiting coroutine
            // is cancelled before it continues.
            continuation.invokeOnCancellation {
                gameResMap.clear()
            }
        }
    }

    /**
     * Reads the lesson mapping into resMap first, because parserLessonDetail copies resMap into
     * the lesson.
     */
    internal suspend fun loadMappingAndModel(zipFile: File, lessonCheckSum: String): Lesson3? {
        val workDir = File(zipFile.parentFile, lessonCheckSum)
        if (!workDir.exists()) {
            return null
        }
        val file = File(workDir, "lesson_resource_mapping.json")
        if (!file.exists()) return null

        val hasRes = parserResMapping(workDir, file)
        if (!hasRes) return null

        val lessonDetailFile = File(workDir, "lesson_detail.json")
        if (!lessonDetailFile.exists()) return null

        return parserLessonDetail(lessonDetailFile)
    }



    /**
     * Clears resMap up front, so a failed parse leaves only the entries read before the error.
     */
    internal suspend fun parserResMapping(workDir: File, file: File): Boolean {
        return suspendCancellableCoroutine { continuation ->
            resMap.clear()
            try {
                BufferedReader(FileReader(file)).use { reader ->
                    val json = reader.readText()
                    val mapping = parserObject(json, ResMapping::class.java)
                    mapping.resouceMapping.forEach { res ->
                        resMap[res.resKey] = File(workDir.absolutePath, res.resName).absolutePath
                    }
                }
                continuation.resume(true)
            } catch (t: Throwable) {
                Logger.error("OfflineService", "Parser res mapping error", t)
                continuation.resume(false)
            }
            continuation.invokeOnCancellation {
                resMap.clear()
            }
        }
    }

    /**
     * Marks the lesson as offline and attaches a snapshot of both key maps.
     */
    internal suspend fun parserLessonDetail(file: File): Lesson3? {
        return suspendCancellableCoroutine { continuation ->
            try {
                val lesson = BufferedReader(FileReader(file)).use { reader ->
                    val json = reader.readText()
                    val parsed = parserObject(json, Lesson3::class.java)
                    parsed.isOffline = true
                    // Map plus: on a duplicate key, the gameResMap entry replaces the lesson's.
                    parsed.offlineMapping = resMap + gameResMap
                    parsed
                }
                continuation.resume(lesson)
            } catch (t: Throwable) {
                Logger.error("OfflineService", "Parser lesson detail error", t)
                continuation.resume(null)
            }
        }
    }

    /**
     * Uses fastjson; parse errors are thrown to the callers, each of which catches them.
     */
    private fun <T> parserObject(json: String, clazz: Class<T>): T {
        return JSON.parseObject(json, clazz)
    }


}
