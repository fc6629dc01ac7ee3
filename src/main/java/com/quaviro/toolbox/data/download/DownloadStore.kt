/*
 * Keeps an observable list of download tasks, saves every change to a JSON file in the app's files
 * directory, and runs each task as a coroutine on an IO scope. start builds a task and hands it to
 * launchTask, which runs downloadDirect (plain HTTP into a .part file, resumed with Range) or
 * downloadHls (an FFmpegKit remux into a .part.mp4), then marks the task DONE, FAILED or PAUSED.
 * Every list change is made under synchronized(tasks), and update/updateAndGet rewrite the file
 * after each change. init must run first: persist and scan do nothing until an application context
 * is stored.
 */
package com.quaviro.toolbox.data.download

import android.content.Context
import android.media.MediaScannerConnection
import androidx.compose.runtime.mutableStateListOf
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.openHttpConnection
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONObject

/**
 * 下载任务核心：内存列表 + 磁盘持久化 + 协程驱动。
 * 支持暂停/继续、优先级排序、进度回调（速度）、完成后回调。
 */
object DownloadStore {

    /**
     * New tasks go to the head, and reorder then re-sorts the list; changes take the list's
     * monitor, while the find and filter reads here do not.
     */
    val tasks = mutableStateListOf<DownloadTask>()

    fun getDir(): File = AppPaths.toolDir("下载")

    /**
     * SupervisorJob keeps one failed download from cancelling the scope and, with it, every other
     * task.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Task id to its Job; an entry both blocks a second launch and lets a finishing coroutine tell
     * a pause from a failure.
     */
    private val jobs = ConcurrentHashMap<Long, Job>()
    /**
     * One listener per tag: a later onComplete with the same tag replaces the earlier one, and a
     * listener is removed when it fires, so it runs at most once.
     */
    private val completeListeners = ConcurrentHashMap<String, (DownloadTask) -> Unit>()
    private var loaded = false
    /**
     * Raised by init above the highest stored id, so new ids do not repeat saved ones.
     */
    private var nextId = 1L
    private var appContext: Context? = null

    fun onComplete(tag: String, block: (DownloadTask) -> Unit) { completeListeners[tag] = block }

    /**
     * Runs its body only on the first call; e.g. stored ids 3 and 7 leave nextId at 8. A parse or
     * read error is swallowed, keeping whatever tasks were added before it.
     */
    fun init(context: Context) {
        if (loaded) return
        loaded = true
        appContext = context.applicationContext
        runCatching {
            val store = File(context.filesDir, "download_tasks.json")
            if (store.exists()) {
                val arr = JSONArray(store.readText())
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    // A missing or unknown status name becomes PAUSED instead of dropping the
                    // record.
                    val status = runCatching { DownloadStatus.valueOf(o.optString("status")) }.getOrDefault(DownloadStatus.PAUSED)
                    val task = DownloadTask(
                        id = o.optLong("id"),
                        url = o.optString("url"),
                        name = o.optString("name"),
                        path = o.optString("path"),
                        total = o.optLong("total", -1),
                        done = o.optLong("done", 0),
                        // 上次会话遗留的活跃任务 -> 暂停（等用户继续）；FAILED/DONE 原样保留
                        status = if (status == DownloadStatus.RUNNING || status == DownloadStatus.QUEUED) DownloadStatus.PAUSED else status,
                        error = o.optString("error").takeIf { it.isNotBlank() },
                        createdAt = o.optLong("createdAt"),
                        hls = o.optBoolean("hls"),
                        dirName = o.optString("dirName", "下载"),
                        tag = o.optString("tag").takeIf { it.isNotBlank() },
                        pinnedAt = o.optLong("pinnedAt", 0),
                        referer = o.optString("referer").takeIf { it.isNotBlank() }
                    )
                    tasks.add(task)
                    if (task.id >= nextId) nextId = task.id + 1
                }
                // The order saved in the file is replaced by the order sortedForShow gives.
                reorder()
            }
        }
    }

    /** 发起下载；自动判断 m3u8/直链。可指定目录/标签。返回任务 id */
    fun start(context: Context, url: String, name: String? = null, dirName: String = "下载", tag: String? = null, referer: String? = null): Long {
        // Loads saved tasks first so the new id cannot clash with a stored one.
        init(context)
        val cleanUrl = url.trim()
        // Any other scheme throws IllegalArgumentException before a directory or task is created.
        require(cleanUrl.startsWith("http://") || cleanUrl.startsWith("https://")) { "链接需以 http:// 或 https:// 开头" }
        val isHls = isHlsUrl(cleanUrl)
        val dir = AppPaths.toolDir(dirName).also { it.mkdirs() }
        // The name is checked against finished files and .part files already in the folder, so a
        // new task does not reuse either.
        val fileName = uniqueName(dir, buildFileName(cleanUrl, name, isHls))
        val task = DownloadTask(
            id = nextId++,
            url = cleanUrl,
            name = fileName,
            path = File(dir, fileName).absolutePath,
            status = DownloadStatus.QUEUED,
            hls = isHls,
            dirName = dirName,
            tag = tag,
            referer = referer
        )
        synchronized(tasks) { tasks.add(0, task) }
        reorder()
        persist()
        DownloadService.start(context)
        launchTask(task.id)
        return task.id
    }

    /** 暂停：取消协程，状态改为 PAUSED */
    fun pause(id: Long) {
        // Removing the entry before cancelling makes the finishing coroutine see jobs[id] differ
        // from itself and record PAUSED, not FAILED.
        jobs.remove(id)?.cancel()
        update(id) { it.copy(status = DownloadStatus.PAUSED, speed = 0) }
    }

    /** 暂停全部进行中的任务 */
    fun pauseAll() {
        // filter copies the matching tasks first, so pause can change the list while this loops.
        tasks.filter { it.active }.forEach { pause(it.id) }
    }

    /** 继续：重新排队并拉起 */
    fun resume(context: Context, id: Long) {
        init(context)
        val t = tasks.find { it.id == id } ?: return
        // DONE tasks are never restarted; FAILED and PAUSED ones are requeued with the error
        // cleared.
        if (t.status == DownloadStatus.DONE) return
        update(id) { it.copy(status = DownloadStatus.QUEUED, error = null) }
        DownloadService.start(context)
        // If this id's job is still registered, launchTask returns without starting another.
        launchTask(id)
    }

    /** 切换优先级（置顶/取消） */
    fun togglePin(id: Long) {
        // A nonzero pinnedAt marks the pin and 0 clears it; reorder then re-sorts the list.
        update(id) { it.copy(pinnedAt = if (it.pinned) 0 else System.currentTimeMillis()) }
        reorder()
        persist()
    }

    /** 删除任务（含磁盘文件与临时文件） */
    fun delete(id: Long) {
        // Asks the coroutine to stop before its files are removed; the .part.mp4 name matches the
        // one downloadHls builds.
        jobs.remove(id)?.cancel()
        tasks.find { it.id == id }?.let {
            runCatching { File(it.path).delete() }
            runCatching { File(it.path + ".part").delete() }
            runCatching { File(File(it.path).parentFile, File(it.path).nameWithoutExtension + ".part.mp4").delete() }
        }
        synchronized(tasks) { tasks.removeAll { it.id == id } }
        persist()
    }

    /** 取消（=删除并停止） */
    fun cancel(id: Long) = delete(id)

    /** 移除记录（同时删除文件） */
    fun removeFinished(id: Long) {
        delete(id)
    }

    /**
     * Refills the same list instead of replacing it, so anything observing tasks keeps one list
     * instance.
     */
    private fun reorder() {
        synchronized(tasks) {
            val sorted = tasks.toList().sortedForShow()
            tasks.clear()
            tasks.addAll(sorted)
        }
    }

    private fun launchTask(id: Long) {
        // An entry means the job is still running or finishing, so a second resume does nothing.
        if (jobs[id] != null) return
        // Started only once it is registered: a task failing at once would otherwise find no entry
        // in jobs and be taken for a pause.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            // Kept for the identity checks against jobs at the end of this block.
            val self = coroutineContext.job
            // A task deleted before the job began simply ends here.
            val task = tasks.find { it.id == id } ?: return@launch
            update(id) { it.copy(status = DownloadStatus.RUNNING, error = null) }
            val result = runCatching {
                // Gets the task as it was at launch; a later rename (the .bin case) is read back
                // from the list, not from this copy.
                if (task.hls) downloadHls(task) else downloadDirect(task)
            }
            if (result.isSuccess) {
                // done is raised to total when total is larger, e.g. total 500 and done 480 give
                // 500; an unknown total of -1 leaves done as it is.
                val finished = updateAndGet(id) { it.copy(status = DownloadStatus.DONE, speed = 0, done = it.total.coerceAtLeast(it.done)) }
                // Uses the path from the list, since a direct download may have renamed the file.
                scan(finished?.path ?: task.path)
                // 触发完成回调
                finished?.tag?.let { completeListeners.remove(it)?.invoke(finished) }
            }
            result.onFailure { e ->
                // 协程被取消 = 用户主动暂停，静默；否则标记失败
                val cancelledByUs = jobs[id] !== self
                update(id) {
                    if (cancelledByUs) it.copy(status = DownloadStatus.PAUSED, speed = 0)
                    else it.copy(status = DownloadStatus.FAILED, error = e.message ?: "下载失败", speed = 0)
                }
            }
            // Clearing the entry lets a later resume launch again, because launchTask returns
            // early while an entry exists. Only its own: a resume may already have put a new one.
            jobs.remove(id, self)
        }
        jobs[id] = job
        job.start()
    }

    // -------- 直链下载：断点续传 + 进度/速度 --------

    private suspend fun downloadDirect(task: DownloadTask) {
        // The temp file sits beside the target with .part appended; its length is the resume
        // offset.
        var partFile = File(task.path + ".part")
        partFile.parentFile?.mkdirs()
        var startBytes = if (partFile.exists()) partFile.length() else 0L

        val conn = openHttpConnection(task.url, 12_000, 20_000)
        // Requests only the rest, e.g. 300000 bytes on disk sends bytes=300000-.
        if (startBytes > 0) conn.setRequestProperty("Range", "bytes=$startBytes-")
        conn.setRequestProperty("Accept", "*/*")
        task.referer?.takeIf { it.isNotBlank() }?.let { conn.setRequestProperty("Referer", it) }
        val code = conn.responseCode
        // 206 already lies inside 200..299; any other code disconnects and fails the task with the
        // code as its message.
        if (code !in 200..299 && code != 206) {
            conn.disconnect()
            throw IllegalStateException("HTTP $code")
        }
        // 服务器忽略了 Range：必须从 0 重下，已有 .part 要清掉，不能沿用旧字节
        if (code == 200 && startBytes > 0) {
            startBytes = 0L
            partFile.delete()
        }

        // 没有可靠扩展名（.bin）时，用响应 Content-Type 补一个，别让文件变无后缀废文件
        if (task.path.endsWith(".bin", true)) {
            val realExt = extOfMime(conn.contentType)
            if (realExt != null) {
                val newBase = task.name.removeSuffix(".bin")
                val targetDir = File(task.path).parentFile ?: getDir()
                val newName = uniqueName(targetDir, "$newBase.$realExt")
                val newPath = File(targetDir, newName).absolutePath
                // The list now holds the new name and path while the task parameter keeps the old
                // ones, which is why the end of this method looks the path up again.
                update(task.id) { it.copy(name = newName, path = newPath) }
                // 改写到新文件的临时文件
                partFile = File("$newPath.part")
            }
        }

        val contentLength = conn.contentLengthLong // body 长度；续传时是剩余部分
        // E.g. resuming at 300000 with a 700000-byte body gives total 1000000; no length header
        // gives -1, which formatSize shows as "--".
        val totalBytes = if (contentLength > 0) startBytes + contentLength else -1L
        update(task.id) { it.copy(total = totalBytes, done = startBytes) }

        val buffer = ByteArray(64 * 1024)
        var downloaded = startBytes
        var lastTick = System.currentTimeMillis()
        var lastBytes = downloaded
        conn.inputStream.use { input ->
            FileOutputStream(partFile, startBytes > 0).use { output ->
                var read: Int
                while (input.read(buffer).also { read = it } > 0) {
                    // A paused (cancelled) task stops reading; the blocking transfer would go on.
                    coroutineContext.ensureActive()
                    output.write(buffer, 0, read)
                    downloaded += read
                    val now = System.currentTimeMillis()
                    // Each update rewrites the JSON file, so progress is saved at most about once
                    // every 400 ms.
                    if (now - lastTick >= 400) {
                        // Bytes per second over the last window, e.g. 200000 bytes in 500 ms gives
                        // 400000.
                        val speed = (downloaded - lastBytes) * 1000 / (now - lastTick)
                        update(task.id) { it.copy(done = downloaded, speed = speed) }
                        lastTick = now
                        lastBytes = downloaded
                    }
                }
                output.flush()
            }
        }
        conn.disconnect()
        // 用最新记录的 path（补扩展名时可能改过名），把 .part 转成最终文件并刷新 total
        val cur = tasks.find { it.id == task.id }
        val target = File(cur?.path ?: task.path)
        // Clears any file at the target so the rename can succeed; if it still fails, the temp
        // file is copied over and then deleted.
        target.delete()
        if (!partFile.renameTo(target)) {
            partFile.copyTo(target, overwrite = true)
            partFile.delete()
        }
        // With an unknown length, the byte count read becomes both total and done.
        update(task.id) { it.copy(total = if (it.total > 0) it.total else downloaded, done = if (it.total > 0) it.total else downloaded) }
    }

    /** 常见媒体/文件 MIME -> 扩展名；未知返回 null（沿用 .bin） */
    private fun extOfMime(mime: String?): String? {
        // Parameters after ';' are dropped and case folded, so "Text/HTML; charset=utf-8" maps to
        // txt.
        val m = mime?.substringBefore(';')?.trim()?.lowercase(Locale.US) ?: return null
        return when (m) {
            "image/jpeg" -> "jpg"
            "image/png" -> "png"
            "image/gif" -> "gif"
            "image/webp" -> "webp"
            "image/bmp" -> "bmp"
            "image/svg+xml" -> "svg"
            "video/mp4" -> "mp4"
            "video/webm" -> "webm"
            "video/quicktime" -> "mov"
            "video/x-matroska" -> "mkv"
            "video/mp2t" -> "ts"
            "audio/mpeg" -> "mp3"
            "audio/mp4", "audio/m4a" -> "m4a"
            "audio/aac" -> "aac"
            "audio/wav", "audio/x-wav" -> "wav"
            "audio/flac" -> "flac"
            "audio/ogg" -> "ogg"
            "application/pdf" -> "pdf"
            "application/zip" -> "zip"
            "application/json" -> "json"
            "application/vnd.android.package-archive" -> "apk"
            else -> if (m.startsWith("text/")) "txt" else null
        }
    }

    // -------- HLS/m3u8：ffmpeg 合并（完成才可播） --------

    private suspend fun downloadHls(task: DownloadTask) = suspendCancellableCoroutine<Unit> { cont ->
        val outFile = File(task.path)
        outFile.parentFile?.mkdirs()
        // The output and any old temp file are removed first, so each start remuxes from the
        // beginning; HLS has no resume.
        outFile.delete()
        val partFile = File(outFile.parentFile, outFile.nameWithoutExtension + ".part.mp4")
        partFile.delete()
        // "-c copy" remuxes without re-encoding, and aac_adtstoasc converts ADTS AAC from the
        // segments for the MP4 container; each header line ends in CRLF.
        val cmd = arrayOf(
            "-y",
            "-allowed_extensions", "ALL",
            "-protocol_whitelist", "file,http,https,tcp,tls,crypto",
            "-headers", "User-Agent: Mozilla/5.0 (Linux; Android 14)\r\n" + (task.referer?.takeIf { it.isNotBlank() }?.let { "Referer: $it\r\n" } ?: ""),
            "-i", task.url,
            "-c", "copy",
            "-bsf:a", "aac_adtstoasc",
            partFile.absolutePath
        )
        var progressJob: Job? = null
        // The callback runs on FFmpegKit's thread and resumes the coroutine once, with success or
        // with an exception carrying the fail stack trace.
        val session = FFmpegKit.executeWithArgumentsAsync(cmd, { session ->
            // 成功/失败时停止轮询
            progressJob?.cancel()
            if (ReturnCode.isSuccess(session.returnCode)) {
                if (!partFile.renameTo(outFile)) {
                    runCatching { partFile.copyTo(outFile, overwrite = true); partFile.delete() }
                }
                cont.resume(Unit)
            } else {
                runCatching { partFile.delete() }
                cont.resumeWithException(IllegalStateException("合并失败：${session.failStackTrace ?: "ffmpeg 返回失败"}"))
            }
        }, null, null)
        // 字节进度：轮询临时文件大小
        progressJob = scope.launch {
            var last = 0L
            // Polls until the continuation resumes or is cancelled; only done and speed change
            // here, never total.
            while (cont.isActive) {
                delay(800)
                val size = partFile.length()
                if (size != last) {
                    // Growth over the 800 ms sleep, e.g. 400000 more bytes gives 500000 per
                    // second.
                    val speed = ((size - last) / 0.8).toLong()
                    last = size
                    update(task.id) { it.copy(done = size, speed = speed) }
                }
            }
        }
        // A pause or delete cancels the coroutine, which stops the poller, cancels the ffmpeg
        // session and removes the partial output.
        cont.invokeOnCancellation {
            progressJob?.cancel()
            runCatching { FFmpegKit.cancel(session.sessionId) }
            runCatching { partFile.delete() }
        }
    }

    // -------- 辅助：扫描媒体库 --------

    private fun scan(path: String) {
        // Without the context stored by init, the file is not scanned.
        val ctx = appContext ?: return
        runCatching { MediaScannerConnection.scanFile(ctx, arrayOf(path), null, null) }
    }

    // -------- 持久化 --------

    private fun update(id: Long, block: (DownloadTask) -> DownloadTask) { updateAndGet(id, block) }

    /**
     * Replaces the task found by id with block's result and saves, all under the list's lock;
     * returns null and saves nothing when the id is gone, e.g. after delete.
     */
    private fun updateAndGet(id: Long, block: (DownloadTask) -> DownloadTask): DownloadTask? {
        synchronized(tasks) {
            val idx = tasks.indexOfFirst { it.id == id }
            if (idx < 0) return null
            val v = block(tasks[idx])
            tasks[idx] = v
            persist()
            return v
        }
    }

    /**
     * Writes the whole list each time, with nulls stored as empty strings that init reads back as
     * null; write errors are ignored.
     */
    private fun persist() {
        val ctx = appContext ?: return
        synchronized(tasks) { runCatching {
            val arr = JSONArray()
            tasks.forEach { t ->
                arr.put(JSONObject().apply {
                    put("id", t.id); put("url", t.url); put("name", t.name); put("path", t.path)
                    put("total", t.total); put("done", t.done); put("status", t.status.name)
                    put("error", t.error ?: ""); put("createdAt", t.createdAt); put("hls", t.hls)
                    put("dirName", t.dirName); put("tag", t.tag ?: ""); put("pinnedAt", t.pinnedAt)
                    put("referer", t.referer ?: "")
                })
            }
            File(ctx.filesDir, "download_tasks.json").writeText(arr.toString())
        } }
    }

    // -------- 辅助：URL 判定与文件名 --------

    fun isHlsUrl(url: String): Boolean {
        // Substring test on the whole lowercased URL, so a query such as ?src=a.m3u8 also matches.
        val lower = url.lowercase(Locale.US)
        return lower.contains(".m3u8") || lower.contains("/hls/")
    }

    /**
     * Takes the custom name, or else the last path segment without query or fragment, and falls
     * back to a timestamped name when that is blank.
     */
    private fun buildFileName(url: String, custom: String?, hls: Boolean): String {
        val raw = when {
            !custom.isNullOrBlank() -> custom.trim()
            else -> runCatching { url.substringBefore('?').substringBefore('#').substringAfterLast('/') }.getOrDefault("")
        }.ifBlank { "download_${System.currentTimeMillis()}" }
        var base = sanitize(raw)
        // HLS output always ends in .mp4: "list.m3u8" becomes "list.mp4".
        if (hls) base = base.substringBeforeLast('.', base) + ".mp4"
        else if (!base.contains('.') || base.substringAfterLast('.').length !in 1..5) {
            val ext = guessExt(url)
            base = when {
                !base.contains('.') && ext != ".bin" && custom.isNullOrBlank() -> "download_${System.currentTimeMillis()}$ext"
                hls -> "$base.mp4"
                else -> base + ext
            }
        }
        return base
    }

    private fun guessExt(url: String): String {
        val clean = url.substringBefore('?').substringBefore('#').lowercase(Locale.US)
        val tail = clean.substringAfterLast('/')
        val ext = if (tail.contains('.')) tail.substringAfterLast('.') else ""
        // Only 1 to 5 letters or digits count, so ".tar.gz" gives ".gz" and ".backup" gives
        // ".bin".
        return if (ext.length in 1..5 && ext.all { it.isLetterOrDigit() }) ".$ext" else ".bin"
    }

    /**
     * Swaps characters that file names may not hold for '_' and cuts the result to 120 characters.
     */
    private fun sanitize(name: String): String =
        name.replace(Regex("[\\\\/:*?\"<>|]"), "_").take(120)

    /**
     * Counts up from (1) until neither the file nor its .part exists: with "a.mp4" taken you get
     * "a(1).mp4", then "a(2).mp4".
     */
    private fun uniqueName(dir: File, name: String): String {
        if (!File(dir, name).exists() && !File(dir, "$name.part").exists()) return name
        val base = name.substringBeforeLast('.', name)
        val ext = if (name.contains('.')) ".${name.substringAfterLast('.', "")}" else ""
        var i = 1
        while (File(dir, "$base($i)$ext").exists() || File(dir, "$base($i)$ext.part").exists()) i++
        return "$base($i)$ext"
    }

    /**
     * Uses 1024-based units, and a negative value means the size is unknown; e.g. 1536 gives "1.5
     * KB".
     */
    fun formatSize(bytes: Long): String = when {
        bytes < 0 -> "--"
        bytes < 1024 -> "$bytes B"
        bytes < 1024 * 1024 -> String.format(Locale.US, "%.1f KB", bytes / 1024.0)
        bytes < 1024 * 1024 * 1024 -> String.format(Locale.US, "%.1f MB", bytes / 1024.0 / 1024.0)
        else -> String.format(Locale.US, "%.2f GB", bytes / 1024.0 / 1024.0 / 1024.0)
    }

    /**
     * A speed of zero or less, as set on pause and on completion, shows as empty text.
     */
    fun formatSpeed(bytesPerSec: Long): String = if (bytesPerSec <= 0) "" else "${formatSize(bytesPerSec)}/s"
}
