/*
 * Renders an 88-key touch piano screen that requests landscape orientation and drives a
 * PianoSynth. buildPianoKeys creates the key list once. The screen splits it into white and black
 * keys and keeps startWhite, the index of the leftmost visible white key; MiniMap taps and drags
 * change it, and it is clamped to the window size for the current orientation. Keyboard turns that
 * position and its measured size into rectangles with layoutKeys, passes them to
 * keyboardPointerLoop for touch handling, and draws them, while hitTest resolves a point to a midi
 * number. Note on/off, timbre, sustain and volume changes go straight to the synth, whose start
 * and disposal are tied to the screen's time in composition.
 */
package com.quaviro.toolbox.ui.screens.piano

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Paint
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.VolumeDown
import androidx.compose.material.icons.rounded.VolumeMute
import androidx.compose.material.icons.rounded.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.piano.PianoSynth
import com.quaviro.toolbox.data.piano.PianoTimbre
import com.quaviro.toolbox.data.tr
import kotlin.math.roundToInt

/**
 * Indexed by midi % 12, so index 0 is C, and a sharp sign marks a black key.
 */
private val noteNames = arrayOf("C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B")
/**
 * Indexed by the octave number computed in buildPianoKeys, which runs from 0 through 8.
 */
private val octaveNames = arrayOf("大字二组", "大字一组", "大字组", "小字组", "小字一组", "小字二组", "小字三组", "小字四组", "小字五组")
/**
 * Builds the 88 keys from midi 21 (A0) to 108 (C8). A key's whiteIndex is the index of the white
 * key at or immediately left of it, so a black key shares the index of its left neighbour: A0=0,
 * A#0=0, B0=1, C1=2, and middle C (midi 60) lands at 23.
 */
private fun buildPianoKeys(): List<PianoKey> {
    val result = ArrayList<PianoKey>(88)
    var whiteIndex = -1
    for (midi in 21 until 109) {
        // midi / 12 - 1 gives the octave number: 21/12 - 1 = 0 for A0 and 108/12 - 1 = 8 for C8.
        // The clamp keeps the value inside octaveNames.
        val octave = ((midi / 12) - 1).coerceIn(0, octaveNames.lastIndex)
        val name = noteNames[midi % 12]
        val isBlack = name.contains("#")
        // whiteIndex starts at -1, so the first white key gets index 0.
        if (!isBlack) whiteIndex += 1
        result += PianoKey(midi, "$name$octave", isBlack, whiteIndex, octaveNames[octave])
    }
    return result
}

/**
 * Maps the window of visibleCount white keys that starts at startWhite onto a width×height area,
 * white rects first and then black ones. The caller must keep startWhite + visibleCount within
 * whiteKeys, or the lookup throws. With width 1500 and 15 keys, each white key is 100 wide and
 * each black key is 62 wide and 62% of the height.
 */
private fun layoutKeys(
    width: Float, height: Float, startWhite: Int, visibleCount: Int, whiteKeys: List<PianoKey>, blackKeys: List<PianoKey>,
): List<KeyRect> {
    // The size is zero before the first measurement, and returning no rects leaves nothing to draw
    // or hit.
    if (width <= 0f || height <= 0f) return emptyList()
    val whiteW = width / visibleCount
    val blackW = whiteW * 0.62f
    val blackH = height * 0.62f
    // Capacity covers all visible white keys plus about one black key per two white keys.
    val list = ArrayList<KeyRect>(visibleCount / 2 + visibleCount)
    for (index in 0 until visibleCount) {
        val key = whiteKeys[startWhite + index]
        // Only C keys carry a text label, which Keyboard draws later.
        list += KeyRect(key.midi, false, index * whiteW, 0f, (index + 1) * whiteW, height, if (key.midi % 12 == 0) key.name else null)
    }
    blackKeys.forEach { key ->
        val local = key.whiteIndex - startWhite + 1
        // A local value of 0 or visibleCount would put the boundary on the window's edge; such
        // keys are left out rather than drawn half-clipped.
        if (local in 1 until visibleCount) {
            val boundary = local * whiteW
            list += KeyRect(key.midi, true, boundary - blackW / 2f, 0f, boundary + blackW / 2f, blackH)
        }
    }
    return list
}

/**
 * Returns the midi under (x, y), or null if no key is there. Black keys are checked first across
 * their full rect because they overlap the top of the white keys. White keys match on x alone with
 * a half-open range, so a shared edge belongs to the key on the right.
 */
internal fun hitTest(layout: List<KeyRect>, x: Float, y: Float): Int? {
    layout.firstOrNull { it.isBlack && x >= it.left && x <= it.right && y >= it.top && y <= it.bottom }?.let { return it.midi }
    return layout.firstOrNull { !it.isBlack && x >= it.left && x < it.right }?.midi
}
/**
 * Full-screen piano; both the system back gesture and the top-bar arrow call onBack.
 */
@Composable
fun PianoScreen(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val view = LocalView.current
    // Null when no Activity wraps the view's context, and then the ?. calls below skip the
    // orientation request.
    val activity = remember(view) { view.context.findActivity() }
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Runs once per entry into composition: it records the current requested orientation and asks
    // for sensor landscape, and runCatching stops an exception from that request from escaping.
    // The previous value goes to PianoOrientationRestorer, which becomes the effect's dispose
    // result.
    DisposableEffect(Unit) {
        val previous = activity?.requestedOrientation
        runCatching { activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE }
        PianoOrientationRestorer(this, activity, previous)
    }
    // The synth, keys and white/black splits are remembered, so they are built once per
    // composition and not on each recomposition.
    val synth = remember { PianoSynth() }
    val keys = remember { buildPianoKeys() }
    val whiteKeys = remember { keys.filter { !it.isBlack } }
    val blackKeys = remember { keys.filter { it.isBlack } }
    val totalWhite = whiteKeys.size

    var timbre by remember { mutableStateOf(PianoTimbre.Grand) }
    var sustain by remember { mutableStateOf(false) }
    var volume by remember { mutableFloatStateOf(0.88f) }
    // Opens on middle C, white index 23; indexOfFirst would give -1 if the key were missing, and
    // the clamp turns that into 0.
    var startWhite by remember { mutableIntStateOf(whiteKeys.indexOfFirst { it.midi == 60 }.coerceAtLeast(0)) }
    // 横屏可见的白键更多
    val visibleWhite = if (isLandscape) 18 else 15
    // With 52 white keys, maxStart is 37 in portrait and 34 in landscape.
    val maxStart = (totalWhite - visibleWhite).coerceAtLeast(0)

    // Starts the synth once and pushes the 0.88 default volume held in state; PianoSynthDisposer
    // is the dispose result that runs when the screen leaves composition.
    DisposableEffect(Unit) {
        synth.start(); synth.volume = volume
        PianoSynthDisposer(synth)
    }

    // After a rotation the stored startWhite can exceed maxStart (for example 37 from portrait
    // against a landscape maximum of 34). Everything below therefore uses the clamped value, and
    // the stored value is left as it is.
    val start = startWhite.coerceIn(0, maxStart)
    // Octave label of the leftmost visible white key, shown beside the volume slider; it is empty
    // if the index is out of range.
    val currentOctave = whiteKeys.getOrNull(start)?.octaveLabel.orEmpty()
    val density = LocalDensity.current
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 顶栏：返回 / 标题 / 音色 / 延音
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Surface(onClick = onBack, modifier = Modifier.size(38.dp), shape = CircleShape, color = Color.Transparent, contentColor = MaterialTheme.colorScheme.onSurface) {
                    Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = tr("返回"), modifier = Modifier.padding(8.dp))
                }
                Text(text = tr("电子琴"), fontSize = 19.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 6.dp))
                // The weighted spacer pushes the timbre chips and the sustain switch to the row's
                // end. Each chip sets the UI state and synth.timbre together, so the two stay in
                // step.
                Spacer(Modifier.weight(1f))
                // 音色切换
                TimbreChip(tr("原声钢琴"), timbre == PianoTimbre.Grand) { timbre = PianoTimbre.Grand; synth.timbre = timbre }
                Spacer(Modifier.width(6.dp))
                TimbreChip(tr("电钢琴"), timbre == PianoTimbre.Electric) { timbre = PianoTimbre.Electric; synth.timbre = timbre }
                Spacer(Modifier.width(8.dp))
                Text(tr("延音"), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                // The switch stores the flag for its own display and forwards it to the synth
                // through changeSustain.
                Switch(checked = sustain, onCheckedChange = { sustain = it; synth.changeSustain(it) }, modifier = Modifier.padding(start = 2.dp),
                    colors = SwitchDefaults.colors(checkedThumbColor = MaterialTheme.colorScheme.onPrimary, checkedTrackColor = MaterialTheme.colorScheme.primary))
            }
            // Landscape puts volume, octave label and mini map in one row. Portrait gives the mini
            // map and a hint line their own rows. In both cases the keyboard takes the weight-1
            // remainder.
            if (isLandscape) {
                // 横屏：音量 + 八度 + 小键盘 同一行
                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // The slider updates both the state it displays and the synth's volume.
                    VolumeSlider(volume, { volume = it; synth.volume = it }, modifier = Modifier.weight(0.55f))
                    Text(tr(currentOctave), color = MaterialTheme.colorScheme.primary, fontSize = 12.sp, fontWeight = FontWeight.Medium)
                    Spacer(Modifier.width(10.dp))
                    // onStartChange clamps again because MiniMap can compute a start larger than
                    // maxStart.
                    MiniMap(totalWhite, blackKeys, start, visibleWhite, onStartChange = { startWhite = it.coerceIn(0, maxStart) },
                        modifier = Modifier.weight(1f).height(22.dp))
                }
            } else {
                // 竖屏：音量与八度一行，小键盘另起一行
                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    VolumeSlider(volume, { volume = it; synth.volume = it }, modifier = Modifier.weight(1f))
                    Text(tr(currentOctave), color = MaterialTheme.colorScheme.primary, fontSize = 12.sp, fontWeight = FontWeight.Medium)
                }
                // 全键盘小地图
                MiniMap(totalWhite, blackKeys, start, visibleWhite, onStartChange = { startWhite = it.coerceIn(0, maxStart) },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp).height(24.dp))
                Text(tr("多指同时按键 · 键底更响 · 空白处滑动换区 · 延音维持抬键余音"), modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 9.sp)
            }
            // Receives the clamped start. labelSize is converted from sp to pixels here because
            // the labels are drawn with a native Paint, which takes pixel sizes.
            Keyboard(
                whiteKeys = whiteKeys, blackKeys = blackKeys, startWhite = start, visibleCount = visibleWhite,
                onNoteOn = { midi, vel -> synth.noteOn(midi, vel) }, onNoteOff = { synth.noteOff(it) },
                labelColor = MaterialTheme.colorScheme.onSurfaceVariant,
                labelSize = with(density) { 9.sp.toPx() },
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
            )
        }
    }
}
/**
 * Walks the ContextWrapper chain through baseContext until it finds an Activity, and returns null
 * once it reaches a context that is not a wrapper.
 */
private fun Context.findActivity(): Activity? {
    var current: Context? = this
    while (current is ContextWrapper) { if (current is Activity) return current; current = current.baseContext }
    return null
}

/**
 * Volume row: the icon shows mute at 0.01 or below, down below 0.5 and up otherwise, and the
 * slider covers 0 to 1.
 */
@Composable
private fun VolumeSlider(volume: Float, onValueChange: (Float) -> Unit, modifier: Modifier = Modifier) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        Icon(
            if (volume <= 0.01f) Icons.Rounded.VolumeMute else if (volume < 0.5f) Icons.Rounded.VolumeDown else Icons.Rounded.VolumeUp,
            tr("音量"), Modifier.size(20.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Slider(value = volume, onValueChange = onValueChange, modifier = Modifier.weight(1f).padding(horizontal = 8.dp), valueRange = 0f..1f)
    }
}

/**
 * Pill-shaped toggle with a 50 percent corner radius; the selected state uses primary-container
 * colours and medium weight.
 */
@Composable
private fun TimbreChip(text: String, selected: Boolean, onClick: () -> Unit) {
    Surface(onClick = onClick, shape = RoundedCornerShape(50),
        color = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
        contentColor = if (selected) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurfaceVariant) {
        Text(text, Modifier.padding(horizontal = 10.dp, vertical = 6.dp), fontSize = 11.sp,
            fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal)
    }
}
/**
 * Overview of the whole keyboard, with the visible window drawn as a highlighted box. A tap or
 * drag centres the window on the touch point and reports the new start through onStartChange.
 */
@Composable
private fun MiniMap(totalWhite: Int, blackKeys: List<PianoKey>, startWhite: Int, visibleCount: Int, onStartChange: (Int) -> Unit, modifier: Modifier = Modifier) {
    // 底色 surfaceVariant；当前可见窗口用主题主色填充 + 描边
    val trackColor = MaterialTheme.colorScheme.surfaceVariant
    val baseLine = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.45f)
    val windowStroke = MaterialTheme.colorScheme.primary
    val windowFill = windowStroke.copy(alpha = 0.22f)
    var width by remember { mutableStateOf(IntSize.Zero) }
    // Share of the keyboard that is visible, for example 15/52 ≈ 0.288 in portrait.
    val fraction = visibleCount.toFloat() / totalWhite
    // Turns a touch x into a start index centred on the finger, clamped so the window stays inside
    // the track. With width 520 and fraction 15/52, a touch at 263 gives 263/520 - 0.144 ≈ 0.362;
    // times 52 that is about 18.8, which rounds to 19. A touch at 515 clamps to 1 - fraction,
    // which gives 37.
    fun jump(px: Float) {
        // Input that arrives before the canvas is measured is ignored, which avoids dividing by
        // zero.
        if (width.width <= 0) return
        val startFraction = (px / width.width - fraction / 2f).coerceIn(0f, 1f - fraction)
        onStartChange((totalWhite * startFraction).roundToInt())
    }
    Canvas(
        modifier = modifier
            .onSizeChanged { width = it }
            .pointerInput(totalWhite, visibleCount) { detectHorizontalDragGestures(onDragStart = { jump(it.x) }) { change, _ -> jump(change.position.x); change.consume() } }
            .pointerInput(totalWhite, visibleCount) { detectTapGestures { jump(it.x) } },
    ) {
        val radius = 8.dp.toPx()
        drawRoundRect(color = trackColor, cornerRadius = CornerRadius(radius))
        // Separator lines are drawn at every white-key boundary, including both outer edges, which
        // is why there are totalWhite + 1 of them.
        val whiteW = size.width / totalWhite
        repeat(totalWhite + 1) { index ->
            val x = size.width * index / totalWhite
            drawLine(baseLine.copy(alpha = 0.25f), Offset(x, 3.dp.toPx()), Offset(x, size.height - 3.dp.toPx()), strokeWidth = 1f)
        }
        blackKeys.forEach { key ->
            val blackW = whiteW * 0.62f
            // Uses the same placement rule as layoutKeys: the key is centred on the right edge of
            // its left white neighbour and is 62% as wide as a white key.
            val x = (key.whiteIndex + 1) * whiteW - blackW / 2f
            drawRoundRect(baseLine, Offset(x, 2.dp.toPx()), Size(blackW, size.height * 0.62f), cornerRadius = CornerRadius(2.dp.toPx()))
        }
        // 当前可见窗口：填充 + 描边
        val left = size.width * startWhite / totalWhite
        val windowWidth = size.width * fraction
        drawRoundRect(windowFill, Offset(left, 0f), Size(windowWidth, size.height), cornerRadius = CornerRadius(radius))
        drawRoundRect(windowStroke, Offset(left, 0f), Size(windowWidth, size.height), cornerRadius = CornerRadius(radius), style = Stroke(width = 1.5.dp.toPx()))
    }
}

/**
 * Draws the visible keys and feeds touches to keyboardPointerLoop. The size and the set of pressed
 * midis live in MutableState objects handed to that loop, and reading pressed while drawing makes
 * the canvas redraw when the set changes.
 */
@Composable
private fun Keyboard(
    whiteKeys: List<PianoKey>, blackKeys: List<PianoKey>, startWhite: Int, visibleCount: Int,
    onNoteOn: (Int, Float) -> Unit, onNoteOff: (Int) -> Unit, labelColor: Color, labelSize: Float, modifier: Modifier = Modifier,
) {
    val sizeState = remember { mutableStateOf(IntSize.Zero) }
    var size by sizeState
    val pressedState = remember { mutableStateOf(setOf<Int>()) }
    val pressed by pressedState
    // 每根手指各管各的键：pointerId → 此刻按住的 midi
    val fingers = remember { LinkedHashMap<Long, Int>() }
    // Recomputed only when the measured size or the start changes; a zero size yields an empty
    // list.
    val layout = remember(size, startWhite) { layoutKeys(size.width.toFloat(), size.height.toFloat(), startWhite, visibleCount, whiteKeys, blackKeys) }

    // Key colours are fixed and do not follow the theme; only the pressed highlight uses the
    // primary colour.
    val whiteFill = Color(0xFFF6F6F6)
    val blackFill = Color(0xFF1C1C1C)
    val whiteEdge = Color(0xFFB8B8B8)
    val pressedTone = MaterialTheme.colorScheme.primary

    Canvas(
        modifier = modifier
            .onSizeChanged { size = it }
            .pointerInput(layout) {
                awaitPointerEventScope { keyboardPointerLoop(layout, fingers, onNoteOn, onNoteOff, sizeState, pressedState) }
            },
    ) {
        // Native Paint for the C labels, built on every draw with the given colour and pixel size.
        val nativePaint = Paint().apply {
            isAntiAlias = true; color = labelColor.toArgb(); textSize = labelSize
        }
        layout.filter { !it.isBlack }.forEach { key ->
            val fill = if (key.midi in pressed) pressedTone.copy(alpha = 0.55f) else whiteFill
            val r = CornerRadius(5.dp.toPx())
            // Subtracting one pixel from the width leaves a thin gap between neighbouring white
            // keys.
            drawRoundRect(fill, Offset(key.left, key.top), Size(key.right - key.left - 1f, key.bottom - key.top), cornerRadius = r)
            // 白键描边
            drawRoundRect(whiteEdge.copy(alpha = 0.6f), Offset(key.left, key.top), Size(key.right - key.left - 1f, key.bottom - key.top), cornerRadius = r, style = Stroke(width = 1f))
            // The label sits at the bottom-left corner of the C key.
            key.label?.let { label ->
                drawContext.canvas.nativeCanvas.drawText(label, key.left + 4.dp.toPx(), key.bottom - 6.dp.toPx(), nativePaint)
            }
        }
        // Black keys are drawn after the white keys so they paint over them, which matches
        // hitTest's black-first order.
        layout.filter { it.isBlack }.forEach { key ->
            val fill = if (key.midi in pressed) pressedTone else blackFill
            drawRoundRect(fill, Offset(key.left, key.top), Size(key.right - key.left, key.bottom - key.top), cornerRadius = CornerRadius(4.dp.toPx()))
        }
    }
}
