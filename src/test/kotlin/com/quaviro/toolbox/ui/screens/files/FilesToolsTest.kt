/*
 * Launches MainActivity with extra_open_tool to reach the downloads and file-manager tools, after
 * marking onboarding accepted. Before each test freshProcess clears the stores, resets
 * DownloadStore's private state by reflection so its task file is read again, and deletes the
 * download folder. Downloads hit DownloadHostService, and tests compare files on disk with bytesOf
 * and with the Range headers it records; the m3u8 result is checked with an ffprobe process on the
 * host.
 */
package com.quaviro.toolbox.ui.screens.files

import com.quaviro.toolbox.ToolTestBase
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quaviro.stubs.web.DownloadHostService
import com.quaviro.toolbox.MainActivity
import com.quaviro.toolbox.SettleComposeDialogsRule
import com.quaviro.toolbox.TestStores
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.download.DownloadStore
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment

/** The downloads and file-manager tools, opened through MainActivity's extra_open_tool. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class FilesToolsTest : ToolTestBase() {
    @get:Rule val dialogs = SettleComposeDialogsRule()

    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private val dlDir get() = AppPaths.toolDir("下载")

    @Before
    fun freshProcess() {
        TestStores.reset()
        // DownloadStore loads its task file once per process: forget the last test's tasks.
        DownloadStore.tasks.clear()
        // The names must match DownloadStore's private fields, or getDeclaredField throws;
        // clearing loaded makes the next use read download_tasks.json as a new process would.
        for ((name, value) in listOf("loaded" to false, "nextId" to 1L, "appContext" to null)) {
            DownloadStore.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(DownloadStore, value)
        }
        dlDir.deleteRecursively()
        // Robolectric lists no external volume; the device's all-files access is then granted.
        ShadowEnvironment.addExternalDir(AppPaths.root.path)
    }

    private fun open(tool: String): ActivityScenario<MainActivity> {
        // commit writes synchronously, so the flag is stored before the activity reads it.
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_accepted", true).commit()
        return ActivityScenario.launch(Intent(context, MainActivity::class.java).putExtra("extra_open_tool", tool))
    }

    /**
     * Matching a substring lets 已完成 find longer status lines such as 已完成 · 293.0 KB / 293.0 KB.
     */
    private fun waitForText(text: String, ms: Long = 20_000) = compose.waitUntil(ms) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun download(url: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(url)
        compose.onNodeWithText("下载").performClick()
    }

    @Test
    fun badLinkShowsStoreMessageAndDirectLinkEndsWithServedBytes() {
        open("downloads").use {
            waitForText("还没有下载")
            // A non-http scheme is rejected with the store's message.
            download("ftp://dl.example/files/sample.bin")
            compose.onNodeWithText("链接需以 http:// 或 https:// 开头").assertExists()
            download("https://dl.example/files/sample.bin")
            waitForText("已完成")
            assertArrayEquals(DownloadHostService.bytesOf("sample.bin"), File(dlDir, "sample.bin").readBytes())
            compose.onNodeWithText("已完成 · 293.0 KB / 293.0 KB").assertExists()
            compose.onNodeWithText("打开").performClick()
            val view = shadowOf(context as android.app.Application).nextStartedActivity
            // 打开 starts a view intent whose URI comes from the app's FileProvider authority.
            assertEquals(Intent.ACTION_VIEW to "com.quaviro.toolbox.fileprovider", view.action to view.data!!.authority)
            download("https://dl.example/files/missing.bin")
            waitForText("下载失败：HTTP 404")
        }
    }

    @Test
    fun pausedDownloadResumesFromItsPartialFile() {
        // A task paused in an earlier run: its .part holds 100,000 bytes of its own.
        val target = File(dlDir.apply { mkdirs() }, "manual.pdf")
        File(target.path + ".part").writeBytes(ByteArray(100_000))
        // The task was saved as RUNNING with 100,000 of 120,000 bytes done; reloading shows it as
        // paused, as the wait below expects.
        File(context.filesDir, "download_tasks.json").writeText(JSONArray().put(JSONObject()
            .put("id", 4).put("url", "https://dl.example/files/manual.pdf").put("name", "manual.pdf")
            .put("path", target.path).put("total", 120_000).put("done", 100_000).put("status", "RUNNING")).toString())
        open("downloads").use {
            waitForText("已暂停")
            compose.onNodeWithText("继续").performClick()
            waitForText("已完成")
            val served = DownloadHostService.bytesOf("manual.pdf")!!
            // Only the missing tail came over the wire; the bytes on disk stayed.
            assertArrayEquals(ByteArray(100_000) + served.copyOfRange(100_000, served.size), target.readBytes())
            assertFalse(File(target.path + ".part").exists())
        }
    }

    @Test
    fun pauseStopsARunningDownloadAndResumeAsksForTheRest() {
        open("downloads").use {
            waitForText("还没有下载")
            // Cleared so the recorded ranges are only this test's requests.
            DownloadHostService.rangesAsked.clear()
            // slow.bin comes at 50 KB/s, so the transfer is caught half way.
            download("https://dl.example/files/slow.bin")
            val part = File(dlDir, "slow.bin.part")
            compose.waitUntil(10_000) { part.length() > 0 }
            compose.onNodeWithText("暂停").performClick()
            waitForText("已暂停")
            var kept = -1L
            var since = System.currentTimeMillis()
            // Waits until the part file has kept one length for 500 ms, taking that as the size
            // where the pause took effect.
            compose.waitUntil(10_000) {
                if (part.length() != kept) { kept = part.length(); since = System.currentTimeMillis() }
                System.currentTimeMillis() - since >= 500
            }
            // A further second with no growth shows the transfer really stopped.
            Thread.sleep(1_000)
            assertEquals(kept, part.length())
            assertTrue("$kept", kept in 1 until 300_000)
            compose.onNodeWithText("继续").performClick()
            waitForText("已完成")
            assertArrayEquals(DownloadHostService.bytesOf("slow.bin"), File(dlDir, "slow.bin").readBytes())
            // The first request asks no range; the resume asks from exactly the kept length to the
            // end.
            assertEquals(listOf(null, "bytes=$kept-"), DownloadHostService.rangesAsked.toList())
        }
    }

    @Test
    fun m3u8IsMergedIntoPlayableMp4() {
        open("downloads").use {
            waitForText("还没有下载")
            download("https://dl.example/hls/clip/index.m3u8")
            // Fetching and merging segments takes longer, so the wait is 60 s.
            waitForText("已完成", 60_000)
            val mp4 = File(dlDir, "index.mp4")
            // ffprobe must be on the host's PATH; it prints each stream's codec and the duration
            // as key=value lines.
            val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_name",
                "-of", "default=nw=1", mp4.path).redirectErrorStream(true).start()
            val out = probe.inputStream.bufferedReader().readText()
            assertEquals(0, probe.waitFor())
            assertTrue(out, "codec_name=h264" in out && "codec_name=aac" in out)
            // The merged clip must last 4 s within 0.3 s.
            assertEquals(4.0, Regex("duration=([\\d.]+)").find(out)!!.groupValues[1].toDouble(), 0.3)
        }
    }

    @Test
    fun fileManagerListsRenamesAndDeletes() {
        File(dlDir.apply { mkdirs() }, "a.txt").writeText("hello")
        open("file-manager").use {
            waitForText("下载")
            compose.onNodeWithText("下载").performClick()
            waitForText("a.txt")
            // hello is 5 bytes.
            compose.onNodeWithText("5 B", substring = true).assertExists()
            compose.onNodeWithText("重命名").performClick()
            compose.onNode(hasSetTextAction()).performTextReplacement("b.txt")
            compose.onNodeWithText("确定").performClick()
            waitForText("b.txt")
            assertTrue(File(dlDir, "b.txt").exists() && !File(dlDir, "a.txt").exists())
            compose.onNodeWithText("删除").performClick()
            // The second 删除 is the confirm button in the dialog the first one opened.
            compose.onAllNodesWithText("删除")[1].performClick()
            waitForText("已删除")
            assertFalse(File(dlDir, "b.txt").exists())
            compose.onNodeWithText("返回上级").performClick()
            // Going up from the folder shows the parent list again, with its 新建文件夹 action.
            waitForText("新建文件夹")
        }
    }
}
