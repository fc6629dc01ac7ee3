/*
 * Checks the ffmpeg argument lists that MediaTool.buildJobs gives and the time rules the form
 * applies, without running ffmpeg. Each case starts from the tool's defaultValues, overrides some
 * keys, and compares the single job joined by spaces. The second test covers parseTimeMs and
 * checkValues, which returns null for valid values and a message otherwise.
 */
package com.quaviro.toolbox.ui.screens.media

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The ffmpeg arguments each option gives, and the time rules the form checks. */
class MediaToolArgsTest {
    private val input = File("/in/a.mp4")
    private val out = File("/out/o")

    /**
     * Adding the pairs to the map replaces the defaults for the same keys. single() fails unless
     * exactly one job comes back. The list file is passed on every call, but only Concat reads it,
     * through -f concat.
     */
    private fun args(tool: MediaTool, vararg set: Pair<String, Any>) =
        tool.buildJobs(tool.defaultValues() + set, listOf(input), out, File("/in/list.txt")).single().joinToString(" ")

    @Test
    fun optionsBecomeArguments() {
        assertEquals("-y -i /in/a.mp4 -c:v libx264 -preset veryfast -crf 32 -pix_fmt yuv420p -c:a aac -b:a 128k -movflags +faststart /out/o",
            args(MediaTool.Compress))
        assertEquals("-y -i /in/a.mp4 -vf scale=-2:1080 -c:v libx264 -preset veryfast -crf 23 -pix_fmt yuv420p -c:a aac -b:a 128k -movflags +faststart /out/o",
            args(MediaTool.Compress, "resolution" to 2, "quality" to 2))
        assertEquals("-y -i /in/a.mp4 -c copy /out/o", args(MediaTool.Convert, "format" to 1))
        assertEquals("-y -i /in/a.mp4 -vn -c:a aac -b:a 256k /out/o", args(MediaTool.ExtractAudio, "format" to 1, "bitrate" to 2))
        assertEquals("-y -i /in/a.mp4 -vn -c:a pcm_s16le /out/o", args(MediaTool.TranscodeAudio, "format" to 2))
        assertEquals("-y -ss 0.000 -i /in/a.mp4 -c copy /out/o", args(MediaTool.Trim))
        assertEquals("-y -ss 61.500 -to 3723.000 -i /in/a.mp4 -c:v libx264 -preset veryfast -pix_fmt yuv420p -c:a aac /out/o",
            args(MediaTool.Trim, "start" to "1:01.5", "end" to "01:02:03", "precise" to true))
        assertEquals("-y -f concat -safe 0 -i /in/list.txt -c copy /out/o", args(MediaTool.Concat))
        assertEquals("-y -i /in/a.mp4 -filter_complex fps=20,scale=640:-1:flags=lanczos,split[a][b];[a]palettegen[p];[b][p]paletteuse -loop 0 /out/o",
            args(MediaTool.ToGif, "fps" to 2, "width" to 2))
        assertEquals("-y -ss 1.000 -i /in/a.mp4 -frames:v 1 -q:v 2 /out/o", args(MediaTool.Cover))
        // The quote in the name is closed, escaped and reopened as '\'' so the concat list reads
        // the path back whole.
        assertEquals("file '/in/it'\\''s.mp4'\n", concatList(listOf(File("/in/it's.mp4"))))
    }

    @Test
    fun timesAreCheckedBeforeRunning() {
        assertEquals(3_723_000L, parseTimeMs("01:02:03"))
        assertEquals(90_500L, parseTimeMs("1:30.5"))
        // An empty field between colons gives null, and so does a negative value.
        assertNull(parseTimeMs("1::2"))
        assertNull(parseTimeMs("-3"))
        // The trim defaults are valid, so the check returns null.
        assertNull(MediaTool.Trim.checkValues(MediaTool.Trim.defaultValues()))
        assertEquals("时间格式应为 HH:MM:SS", MediaTool.Cover.checkValues(mapOf("time" to "abc")))
        assertEquals("结束时间需晚于开始时间", MediaTool.Trim.checkValues(mapOf("start" to "00:00:05", "end" to "00:00:02")))
    }
}
