// Stand-in for FFmpegKit (com.arthenica.ffmpegkit), which no registry serves any more: runs
// Debian's ffmpeg binary (package ffmpeg) with the caller's arguments. Only the members the app
// calls. Main source root (stubs/ffmpegkit/src), because the app imports it.
package com.arthenica.ffmpegkit

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

fun interface FFmpegSessionCompleteCallback { fun apply(session: FFmpegSession) }
fun interface LogCallback { fun apply(line: String) }
fun interface StatisticsCallback { fun apply(statistics: Statistics) }

/** One progress report: [time] is the output position in milliseconds. */
class Statistics(val time: Double)

class ReturnCode(val value: Int) {
    companion object {
        const val SUCCESS = 0
        const val CANCEL = 255
        fun isSuccess(code: ReturnCode?): Boolean = code?.value == SUCCESS
    }
}

/** One ffmpeg run: its id, and once finished its return code, whole log and any start failure. */
class FFmpegSession internal constructor(val sessionId: Long, internal val arguments: List<String>) {
    @Volatile var returnCode: ReturnCode? = null
        internal set
    @Volatile var failStackTrace: String? = null
        internal set
    internal val log = StringBuffer()
    @Volatile internal var process: Process? = null
    @Volatile internal var cancelled = false
    val output: String get() = log.toString()
}

object FFmpegKit {
    private val ids = AtomicLong(1)
    private val running = ConcurrentHashMap<Long, FFmpegSession>()
    private val pool = Executors.newCachedThreadPool { r -> Thread(r, "ffmpegkit").apply { isDaemon = true } }
    private val timeRe = Regex("time=\\s*(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)")

    fun executeWithArgumentsAsync(
        arguments: Array<String>,
        completeCallback: FFmpegSessionCompleteCallback?,
        logCallback: LogCallback?,
        statisticsCallback: StatisticsCallback?,
    ): FFmpegSession {
        val session = FFmpegSession(ids.getAndIncrement(), arguments.map(::redirected))
        running[session.sessionId] = session
        pool.execute {
            try {
                run(session, logCallback, statisticsCallback)
            } finally {
                running.remove(session.sessionId)
                completeCallback?.apply(session)
            }
        }
        return session
    }

    fun cancel() = running.keys.forEach { cancel(it) }

    fun cancel(sessionId: Long) {
        val s = running[sessionId] ?: return
        s.cancelled = true
        s.process?.destroy()
    }

    private fun run(session: FFmpegSession, logCallback: LogCallback?, statisticsCallback: StatisticsCallback?) {
        val process = try {
            ProcessBuilder(listOf("ffmpeg", "-hide_banner") + session.arguments)
                .redirectInput(File("/dev/null"))
                .redirectErrorStream(true)
                .start()
        } catch (e: Exception) {
            session.failStackTrace = e.stackTraceToString()
            session.returnCode = ReturnCode(1)
            return
        }
        session.process = process
        if (session.cancelled) process.destroy()
        // ffmpeg ends its progress lines with '\r' and log lines with '\n'.
        val line = StringBuilder()
        process.inputStream.bufferedReader().use { reader ->
            while (true) {
                val c = reader.read()
                if (c != -1 && c != '\r'.code && c != '\n'.code) { line.append(c.toChar()); continue }
                if (line.isNotEmpty()) {
                    val text = line.toString()
                    line.setLength(0)
                    session.log.append(text).append('\n')
                    logCallback?.apply(text)
                    val m = timeRe.find(text)
                    if (m != null && m.groupValues[1].isEmpty()) {
                        val g = m.groupValues
                        val ms = (g[2].toLong() * 3600 + g[3].toLong() * 60) * 1000 + g[4].toDouble() * 1000
                        statisticsCallback?.apply(Statistics(ms))
                    }
                }
                if (c == -1) break
            }
        }
        val exit = process.waitFor()
        session.returnCode = ReturnCode(if (session.cancelled) ReturnCode.CANCEL else exit)
    }

    /**
     * While the system property quaviro.web holds the web stand-in's "127.0.0.1:PORT", an http(s)
     * URL argument goes to it as http://127.0.0.1:PORT/<host><path>?<query>, the way the app's
     * other requests do; ffmpeg's own HTTP client does not pass through java.net.URL.
     */
    private fun redirected(arg: String): String {
        val web = System.getProperty("quaviro.web")?.trim()?.takeIf { it.isNotEmpty() } ?: return arg
        val m = Regex("^https?://([^/?#:]+)(?::\\d+)?([^#]*)").find(arg) ?: return arg
        if (arg.startsWith("http://$web/")) return arg
        val rest = m.groupValues[2].let { if (it.isEmpty() || it.startsWith("?")) "/$it" else it }
        return "http://$web/${m.groupValues[1].lowercase()}$rest"
    }
}
