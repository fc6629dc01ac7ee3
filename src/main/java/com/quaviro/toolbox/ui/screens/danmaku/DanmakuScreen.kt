/*
 * Lets the user set a message, scroll speed, font size and two colours, then replaces the page
 * with a landscape view without system bars that scrolls the message from right to left without
 * end. DanmakuScreen owns every setting as saveable state. While playing is true it composes only
 * DanmakuFullscreen, passing the colours it looks up, and that view's exit callback sets playing
 * back to false. DanmakuFullscreen hides the bars and requests landscape in a DisposableEffect,
 * and moves the text with one infinite animation whose duration comes from speed.
 */
package com.quaviro.toolbox.ui.screens.danmaku

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.screens.ChoiceChips
import com.quaviro.toolbox.ui.screens.StatusLine
import com.quaviro.toolbox.ui.screens.ToolCard
import com.quaviro.toolbox.ui.screens.ToolPage

/**
 * Each pair holds a label key, shown through tr on the chips, and its colour. fg and bg store
 * indexes into these lists, so reordering a list changes which colour a saved index picks.
 */
private val textColors = listOf("白色" to Color.White, "黄色" to Color(0xFFFFEB3B), "红色" to Color(0xFFFF5252), "绿色" to Color(0xFF69F0AE), "青色" to Color(0xFF40C4FF), "粉色" to Color(0xFFFF80AB))
private val backColors = listOf("黑色" to Color.Black, "深蓝" to Color(0xFF0D1B3E), "白色" to Color.White)

/** 滚动弹幕：设置文字、速度、字号和颜色，然后横屏全屏滚动；点一下或返回退出。 */
@Composable
fun DanmakuScreen(onBack: () -> Unit) {
    // Every setting uses rememberSaveable, so the values and the playing flag come back if the
    // activity is recreated, as a rotation to landscape can do.
    var text by rememberSaveable { mutableStateOf("") }
    var speed by rememberSaveable { mutableFloatStateOf(5f) }
    var size by rememberSaveable { mutableFloatStateOf(72f) }
    var fg by rememberSaveable { mutableIntStateOf(0) }
    var bg by rememberSaveable { mutableIntStateOf(0) }
    var playing by rememberSaveable { mutableStateOf(false) }
    var error by rememberSaveable { mutableStateOf<String?>(null) }

    // While playing, the early return skips the settings page entirely. The exit callback only
    // clears playing, so every setting is still there for the next run.
    if (playing) {
        DanmakuFullscreen(text, speed, size, textColors[fg].second, backColors[bg].second) { playing = false }
        return
    }
    ToolPage(tr("滚动弹幕"), tr("自定义参数全屏滚动弹幕"), onBack) {
        ToolCard {
            // Input is cut to 200 characters, and each edit clears any earlier error.
            OutlinedTextField(text, { text = it.take(200); error = null }, Modifier.fillMaxWidth(), label = { Text(tr("弹幕内容")) }, minLines = 2)
            Text(tr("速度") + " ${speed.toInt()}")
            // With steps = 8 the slider stops only at the ten whole values 1 to 10, so the label
            // from speed.toInt() matches the value actually used.
            Slider(speed, { speed = it }, valueRange = 1f..10f, steps = 8)
            Text(tr("字号") + " ${size.toInt()}")
            // Size has no steps and is continuous, so the label shows it truncated: 72.9 shows as
            // 72.
            Slider(size, { size = it }, valueRange = 24f..160f)
            Text(tr("文字颜色"))
            ChoiceChips(textColors.indices.toList(), { tr(textColors[it].first) }, { it == fg }) { fg = it }
            Text(tr("背景颜色"))
            ChoiceChips(backColors.indices.toList(), { tr(backColors[it].first) }, { it == bg }) { bg = it }
        }
        Box(Modifier.fillMaxWidth().height(72.dp).clip(RoundedCornerShape(18.dp)).background(backColors[bg].second), contentAlignment = Alignment.Center) {
            Text(text.ifBlank { tr("预览") }, color = textColors[fg].second, fontSize = 28.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        }
        // Text that is blank or only whitespace is refused with a message instead of starting
        // playback.
        ActionPill(tr("全屏播放"), { if (text.isBlank()) error = trNow("请输入弹幕内容") else playing = true }, Modifier.fillMaxWidth(), primary = true)
        error?.let { StatusLine(it) }
    }
}

@Composable
private fun DanmakuFullscreen(text: String, speed: Float, size: Float, fg: Color, bg: Color, onExit: () -> Unit) {
    BackHandler(onBack = onExit)
    val activity = LocalContext.current as? Activity
    val view = LocalView.current
    DisposableEffect(Unit) {
        // controller is null when the context is not an Activity, and then bars and orientation
        // are left as they are.
        val controller = activity?.window?.let { WindowCompat.getInsetsController(it, view) }
        // Read before the landscape request below, so this holds the orientation from before
        // fullscreen.
        val origin = activity?.requestedOrientation
        controller?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller?.hide(WindowInsetsCompat.Type.systemBars())
        // runCatching keeps a failed orientation request from aborting the effect; the bars are
        // already hidden by then.
        runCatching { activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE }
        // The lambda must return the effect's dispose result, built here from the controller, this
        // scope, the activity and the saved orientation. With the key Unit, this setup runs once
        // each time fullscreen is entered.
        DanmakuFullscreenDisposable(controller, this, activity, origin)
    }
    // Measured text width in pixels. It is 0 until the first layout, so the first frame assumes a
    // travel distance of just the screen width.
    var textWidth by remember { mutableIntStateOf(0) }
    // One pass crosses the screen in 12 s at speed 1 and in 1.2 s at speed 10.
    val progress by rememberInfiniteTransition(label = "danmaku").animateFloat(
        0f, 1f, infiniteRepeatable(tween((12000 / speed).toInt(), easing = LinearEasing), RepeatMode.Restart), label = "scroll",
    )
    // Tapping anywhere exits, the same as the back handler.
    BoxWithConstraints(Modifier.fillMaxSize().background(bg).clickable(onClick = onExit), contentAlignment = Alignment.CenterStart) {
        // translationX goes from width at progress 0 (text just past the right edge) to -textWidth
        // at 1 (just past the left edge). With width 2000 and text 1000 px, progress 0.5 gives
        // 2000 - 0.5 × 3000 = 500. At speed 5 a pass takes 12000 / 5 = 2400 ms whatever the text
        // length, so longer text moves more pixels per second.
        val width = constraints.maxWidth.toFloat()
        // Unbounded wrapContentWidth with softWrap off lets the text measure wider than the
        // screen, so textWidth is the full single-line length.
        Text(
            text,
            Modifier.wrapContentWidth(Alignment.Start, unbounded = true).onSizeChanged { textWidth = it.width }
                .graphicsLayer { translationX = width - progress * (width + textWidth) },
            color = fg, fontSize = size.sp, fontWeight = FontWeight.Bold, maxLines = 1, softWrap = false,
        )
    }
}
