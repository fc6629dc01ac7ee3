/*
 * Runs each media tool end to end from MainActivity. ffmpeg makes a real clip, the clip's content
 * Uri is handed back as the picker result, the form is set, and the test builds and starts the
 * recorded MediaTaskService itself. Output is read from AppPaths.mediaDir and checked with ffprobe
 * for codec, size, frame count and duration. freshProcess resets the stores and empties that
 * folder before each test, so the listing holds only that run's files. ProcessBuilder looks up
 * ffmpeg and ffprobe by name, so both must be on the PATH of the machine that runs the tests.
 */
package com.quaviro.toolbox.ui.screens.media

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.MainActivity
import com.quaviro.toolbox.MainThreadEffects
import com.quaviro.toolbox.SettleComposeDialogsRule
import com.quaviro.toolbox.TestStores
import com.quaviro.toolbox.data.AppPaths
import java.io.File
import java.io.FileInputStream
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment

/** The eight media tools, each run from MainActivity on a file the test makes with ffmpeg. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class MediaToolsTest {
    @get:Rule val effects = MainThreadEffects()
    @get:Rule val compose = createEmptyComposeRule(effects.dispatcher)
    @get:Rule val dialogs = SettleComposeDialogsRule()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Each test instance gets one temporary folder, made on first use by clip. It is not deleted
     * here.
     */
    private val work: File by lazy { Files.createTempDirectory("media-test").toFile() }

    @Before
    fun freshProcess() {
        TestStores.reset()
        // Adds the app root as an external storage dir under Robolectric, so output can be written
        // below it.
        ShadowEnvironment.addExternalDir(AppPaths.root.path)
        // Clears earlier output, because runUntil returns everything in this folder.
        AppPaths.mediaDir.deleteRecursively()
    }

    private fun ffmpeg(vararg args: String) {
        val p = ProcessBuilder(listOf("ffmpeg", "-hide_banner", "-loglevel", "error", "-y") + args).redirectErrorStream(true).start()
        val log = p.inputStream.bufferedReader().readText()
        // The merged output and error log is the assertion message, so a nonzero exit shows why
        // the ffmpeg command failed.
        assertEquals(log, 0, p.waitFor())
    }

    /** A 2-second 320×240 test pattern with a tone, as a content Uri the picker hands back. */
    private fun clip(name: String, seconds: Int = 2): Uri {
        val f = File(work, name)
        // A .wav name gives a tone only. Any other name gives a 10 fps test pattern plus the tone,
        // encoded as H.264 and AAC, with -shortest cutting to the shorter stream.
        if (name.endsWith(".wav")) ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds", f.path)
        else ffmpeg("-f", "lavfi", "-i", "testsrc=duration=$seconds:size=320x240:rate=10", "-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds",
            "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", f.path)
        val uri = Uri.parse("content://test.media/$name")
        // Each read of the Uri opens a new stream over the file, so the app can read it more than
        // once.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { FileInputStream(f) }
        return uri
    }

    private fun probe(file: File, entries: String): String {
        val p = ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-show_entries", entries, "-of", "default=nw=1", file.path)
            .redirectErrorStream(true).start()
        // -count_frames fills nb_read_frames. default=nw=1 prints bare key=value lines, which the
        // tests match as substrings.
        return p.inputStream.bufferedReader().readText().also { assertEquals(it, 0, p.waitFor()) }
    }

    /**
     * Takes the first number after duration=. The !! fails the test if ffprobe printed none.
     */
    private fun duration(file: File) = Regex("duration=([\\d.]+)").find(probe(file, "format=duration"))!!.groupValues[1].toDouble()

    /**
     * Opens [tool], picks [inputs], lets [setOptions] set the form, runs it (with [whileRunning]
     * once the service runs) until [end] shows, and returns the output folder's files.
     */
    private fun runUntil(tool: String, inputs: List<Uri>, end: String, setOptions: () -> Unit,
                         whileRunning: (ServiceController<MediaTaskService>) -> Unit): List<File> {
        // Onboarding is stored as accepted before launch, and the extra names the tool to open.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_accepted", true).commit()
        ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra("extra_open_tool", tool)).use { scenario ->
            compose.onNodeWithText("选择文件").performClick()
            scenario.onActivity { activity ->
                val request = shadowOf(activity).nextStartedActivityForResult.intent
                val result = Intent().setData(inputs.first())
                // With several inputs, the result also carries ClipData listing every Uri in
                // order, and the first is repeated from setData. A single pick sends only the data
                // Uri.
                if (inputs.size > 1) result.clipData = ClipData.newRawUri("", inputs[0]).apply { inputs.drop(1).forEach { addItem(ClipData.Item(it)) } }
                shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result)
            }
            setOptions()
            compose.onNodeWithText("开始处理").performClick()
            // Robolectric only records a started service; the test starts it as the system would.
            compose.waitUntil(20_000) { shadowOf(app).peekNextStartedService() != null }
            // Delivers the recorded intent with start id 1. whileRunning gets the controller, so
            // it can send more commands to the same service.
            whileRunning(Robolectric.buildService(MediaTaskService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1))
            // The screen is polled for up to a minute for the end text, such as the saved or
            // cancelled message.
            compose.waitUntil(60_000) { compose.onAllNodes(hasText(end, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        }
        // The folder is listed after the scenario closes. The !! fails if the folder does not
        // exist.
        return AppPaths.mediaDir.listFiles()!!.toList()
    }

    private fun run(tool: String, vararg inputs: Uri, setOptions: () -> Unit = {}): File =
        runUntil(tool, inputs.toList(), "已保存", setOptions) {}.single()

    @Test
    fun cancelStopsTheRunningJobAndDropsItsOutput() {
        // A 60-second clip at 1080P keeps the job running long enough for cancel to land mid-run.
        val left = runUntil("media-compress", listOf(clip("long.mp4", 60)), "已取消", { compose.onNodeWithText("1080P").performClick() }) { service ->
            compose.onNodeWithText("取消").performClick()
            compose.onNodeWithText("正在取消…").assertExists()
            // The cancel click records a second service start. The running service only sees it
            // when it is delivered here with start id 2.
            service.get().onStartCommand(shadowOf(app).nextStartedService, 0, 2)
        }
        // After cancelling, the output folder is empty, with no partial file.
        assertEquals(listOf<File>(), left)
    }

    @Test
    fun compressScalesTo720p() {
        val out = run("media-compress", clip("clip.mp4")) { compose.onNodeWithText("720P").performClick() }
        // The output is named after the input's stem followed by an underscore.
        assertTrue(out.name.startsWith("clip_") && out.name.endsWith(".mp4"))
        val info = probe(out, "stream=codec_name,height")
        assertTrue(info, "codec_name=h264" in info && "height=720" in info)
        // The 2-second clip keeps its length to within 0.2 s after scaling.
        assertEquals(2.0, duration(out), 0.2)
    }

    @Test
    fun convertMakesWebm() {
        val out = run("media-convert", clip("clip.mp4")) { compose.onNodeWithText("WEBM").performClick() }
        val info = probe(out, "stream=codec_name")
        assertTrue(info, out.extension == "webm" && "codec_name=vp9" in info && "codec_name=opus" in info)
    }

    @Test
    fun extractAudioLeavesOnlyMp3() {
        val out = run("media-extract-audio", clip("clip.mp4"))
        assertEquals("codec_name=mp3\n", probe(out, "stream=codec_name"))
    }

    @Test
    fun transcodeAudioToFlac() {
        val out = run("media-transcode-audio", clip("tone.wav")) { compose.onNodeWithText("FLAC").performClick() }
        assertEquals("codec_name=flac\n", probe(out, "stream=codec_name"))
        assertEquals(2.0, duration(out), 0.1)
    }

    @Test
    fun trimRejectsBadTimeThenCutsPrecisely() {
        val out = run("media-trim", clip("clip.mp4")) {
            compose.onNode(hasSetTextAction() and hasText("开始时间")).performTextReplacement("1:x")
            compose.onNodeWithText("开始处理").performClick()
            compose.onNodeWithText("时间格式应为 HH:MM:SS").assertExists()
            compose.onNode(hasSetTextAction() and hasText("开始时间")).performTextReplacement("00:00:01")
            compose.onNodeWithText("精确裁剪（重编码）").assertExists()
            // The first toggleable node is the precise-cut switch whose label is checked just
            // above. Starting at 1 s on a 2-second clip leaves about 1 s.
            compose.onAllNodes(androidx.compose.ui.test.isToggleable())[0].performClick()
        }
        assertEquals(1.0, duration(out), 0.15)
    }

    @Test
    fun concatJoinsInPickedOrder() {
        val out = run("media-concat", clip("a.mp4"), clip("b.mp4")) {
            compose.onNodeWithText("2. b.mp4").assertExists()
            // Moving the second entry up swaps the order. The output then takes its name from b
            // and lasts 2 + 2 = 4 s.
            compose.onNodeWithText("上移").performClick()
            compose.onNodeWithText("1. b.mp4").assertExists()
        }
        assertTrue(out.name.startsWith("b_"))
        assertEquals(4.0, duration(out), 0.2)
    }

    @Test
    fun gifHasChosenWidthAndFrameRate() {
        val out = run("media-gif", clip("clip.mp4")) { compose.onNodeWithText("360").performClick() }
        val info = probe(out, "stream=codec_name,width,nb_read_frames")
        // Worked: 20 frames over the 2-second clip is 10 per second, at the chosen width of 360.
        assertTrue(info, "codec_name=gif" in info && "width=360" in info && "nb_read_frames=20" in info)
    }

    @Test
    fun coverExportsOnePng() {
        val out = run("media-cover", clip("clip.mp4")) { compose.onNodeWithText("PNG").performClick() }
        val info = probe(out, "stream=codec_name,width,height")
        // The cover keeps the source's 320×240 size.
        assertTrue(info, "codec_name=png" in info && "width=320" in info && "height=240" in info)
    }
}
