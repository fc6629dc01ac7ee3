/*
 * Keeps a weighted list of named options and lets the user spin a wheel that picks one of them.
 * loadOptions and saveOptions store the list as a JSON array in shared preferences. The screen
 * holds the list in a snapshot state list and saves it after every add, remove or reset. A spin
 * first picks the winner from the weights, then works out a rotation target that puts that
 * sector's middle under the fixed top pointer, and animates to it. Wheel only draws: it reads the
 * same list and the current angle and lays out sectors in the order and proportions the spin math
 * assumes.
 */
package com.quaviro.toolbox.ui.screens

import android.content.SharedPreferences
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * 随机转盘：持久化与转盘页面。
 *
 * 选项带权重，扇区大小按权重比例划分；抽中概率 = 权重 / 总权重。
 * 选项与权重以 JSON 持久化，开箱默认六项食物并各占 10。
 */
private const val WHEEL_PREFS = "randomwheel_prefs"
private const val KEY_OPTIONS = "options"

/**
 * Used when nothing has been saved yet and when the saved data yields no usable entry; the reset
 * button also copies it back.
 */
private val DEFAULT_OPTIONS = listOf(
    WheelOption("火锅", 10), WheelOption("烧烤", 10), WheelOption("麻辣烫", 10),
    WheelOption("寿司", 10), WheelOption("披萨", 10), WheelOption("炸鸡", 10)
)

/** 8 色环形扇区配色（按索引循环使用）。 */
private val SECTOR_COLORS = listOf(
    Color(0xFFEF9A9A), Color(0xFF90CAF9), Color(0xFFA5D6A7),
    Color(0xFFFFCC80), Color(0xFFCE93D8), Color(0xFF80DEEA),
    Color(0xFFFFAB91), Color(0xFFBCAAA4)
)

/**
 * Any failure falls back to DEFAULT_OPTIONS rather than an empty wheel: a missing key, text that
 * is not a JSON array, or an array in which every entry is dropped.
 */
private fun loadOptions(prefs: SharedPreferences): List<WheelOption> {
    val raw = prefs.getString(KEY_OPTIONS, null) ?: return DEFAULT_OPTIONS
    return try {
        val arr = JSONArray(raw)
        (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            // Entries that are not objects, or whose trimmed name is blank, are skipped one at a
            // time, so one bad entry does not lose the rest.
            val name = o.optString("name").trim()
            // A missing weight reads as 10, and any stored weight is clamped to 1..1000, the same
            // range addOption enforces, so a stored 0 loads as 1.
            if (name.isEmpty()) null else WheelOption(name, o.optInt("weight", 10).coerceIn(1, 1000))
        }.ifEmpty { DEFAULT_OPTIONS }
    } catch (e: Throwable) {
        DEFAULT_OPTIONS
    }
}

/**
 * Writes the whole list each time, replacing the previous array; apply() commits in the
 * background, so the call does not wait for the disk.
 */
private fun saveOptions(prefs: SharedPreferences, list: List<WheelOption>) {
    val arr = JSONArray()
    list.forEach { arr.put(JSONObject().put("name", it.name).put("weight", it.weight)) }
    prefs.edit().putString(KEY_OPTIONS, arr.toString()).apply()
}

/**
 * Full-screen page with the result text, the wheel with its pointer and start button, then the
 * option list and the add form; the system back gesture and the top-left button both call onBack.
 */
@Composable
fun RandomWheelScreen(onBack: () -> Unit) {
    BackHandler { onBack() }
    val ctx = LocalContext.current
    // Mode 0 is MODE_PRIVATE; remembered so the preferences are looked up once per entry into
    // composition.
    val prefs = remember { ctx.getSharedPreferences(WHEEL_PREFS, 0) }
    // Loaded once when the screen enters composition; as a snapshot list, every add, remove or
    // clear recomposes the wheel, the counts and the rows below.
    val options = remember { loadOptions(prefs).toMutableStateList() }
    // Holds the accumulated rotation in degrees; it only grows, so each spin starts from where the
    // last one stopped.
    val rotation = remember { Animatable(0f) }
    var spinning by remember { mutableStateOf(false) }
    var result by remember { mutableStateOf<String?>(null) }
    var newText by remember { mutableStateOf("") }
    var newWeight by remember { mutableStateOf("10") }
    val scope = rememberCoroutineScope()
    val kb = LocalSoftwareKeyboardController.current

    // Recomputed on each recomposition; the floor of 1 keeps Random.nextInt and the divisions
    // below from getting 0 when the list is empty.
    val totalWeight = options.sumOf { it.weight }.coerceAtLeast(1)

    val spin = {
        if (!spinning && options.size >= 2) {
            // 按权重选中扇区（中奖概率 = 权重/总权重）。
            val roll = Random.nextInt(totalWeight)
            // Walks a running sum of weights and takes the first option whose sum exceeds roll.
            // With six weights of 10 (total 60), a roll of 25 passes 10 and 20 and stops at 30, so
            // index 2 wins. idx starts at the last index only as a default, since roll is always
            // below the full sum.
            var acc = 0
            var idx = options.size - 1
            for (i in options.indices) {
                acc += options[i].weight
                if (roll < acc) { idx = i; break }
            }
            // before is the weight sum of the sectors ahead of the winner, which fixes where its
            // sector starts.
            var before = 0
            for (i in 0 until idx) before += options[i].weight
            val sweep = options[idx].weight.toFloat() / totalWeight * 360f
            // 让该扇区中心对准顶部指针（0° = 12 点方向）。
            val center = before.toFloat() / totalWeight * 360f + sweep / 2f
            val current = rotation.value
            // The wheel turns clockwise, so a sector whose middle lies center degrees clockwise
            // from the top reaches the pointer when the rotation is congruent to 360 − center.
            // delta is that distance ahead of the current angle, folded into 0..360 because
            // Kotlin's % keeps the sign. Example: index 2 of the six equal options has before 20
            // and sweep 60, so center = 150; from current 0, delta = 210.
            val delta = ((360f - center - current % 360f) % 360f + 360f) % 360f
            // Five full turns are added so the wheel always spins visibly, even when delta is 0.
            // In the example target is 2010, and 150 + 2010 = 2160, exactly six turns, so the
            // sector's middle stops under the pointer.
            val target = current + delta + 360f * 5
            // Set before launching so the button stays disabled and the previous result stays
            // cleared for the whole 4 s animation.
            spinning = true
            result = null
            scope.launch {
                try {
                    // The easing curve starts fast and flattens near the end, so the wheel coasts
                    // slowly onto the target.
                    rotation.animateTo(
                        target,
                        animationSpec = tween(
                            durationMillis = 4000,
                            easing = CubicBezierEasing(0.2f, 0.9f, 0.3f, 1f)
                        )
                    )
                    // Only reached when animateTo finishes normally; a cancelled animation shows
                    // no result.
                    result = options[idx].name
                } finally {
                    // In finally so that a cancelled animation still re-enables the button.
                    spinning = false
                }
            }
        }
    }

    // The name is trimmed. A blank or unparsable weight falls back to 10, and any number is
    // clamped to 1..1000, so "0" adds weight 1 and "9999" adds 1000. A blank name or one already
    // in the list is ignored, and the inputs are cleared only after an option is actually added.
    val addOption = {
        val name = newText.trim()
        val w = newWeight.trim().toIntOrNull()?.coerceIn(1, 1000) ?: 10
        if (!spinning && name.isNotEmpty() && options.none { it.name == name }) {
            options.add(WheelOption(name, w)); saveOptions(prefs, options)
            newText = ""; newWeight = "10"
        }
    }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // imePadding together with vertical scrolling keeps the input fields reachable above the
        // soft keyboard.
        Column(
            modifier = Modifier.fillMaxSize()
                .statusBarsPadding().navigationBarsPadding().imePadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Surface(
                    onClick = onBack, modifier = Modifier.size(38.dp), shape = CircleShape,
                    color = MaterialTheme.colorScheme.surface,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                ) {
                    androidx.compose.foundation.layout.Box(contentAlignment = Alignment.Center) {
                        Icon(Icons.Default.ArrowBack, contentDescription = tr("返回"), modifier = Modifier.size(20.dp))
                    }
                }
                Spacer(modifier = Modifier.width(12.dp))
                Column {
                    Text(tr("随机转盘"), style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
                    Text(tr("按权重随机抽取"), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // ---- 结果展示 ----
            Text(
                text = result ?: tr("等待抽取"),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                fontSize = if (result == null) 16.sp else 30.sp,
                fontWeight = if (result == null) FontWeight.Normal else FontWeight.ExtraBold,
                color = if (result == null) MaterialTheme.colorScheme.onSurfaceVariant
                else MaterialTheme.colorScheme.primary,
            )

            Spacer(modifier = Modifier.height(16.dp))

            // ---- 转盘 ----
            androidx.compose.foundation.layout.Box(
                modifier = Modifier.fillMaxWidth().aspectRatio(1f),
                contentAlignment = Alignment.Center
            ) {
                // 转盘主体（旋转）
                Wheel(options = options, rotation = rotation.value, modifier = Modifier.fillMaxSize().padding(12.dp))
                // Read here because MaterialTheme is only readable in composable code, not inside
                // the Canvas draw lambda.
                val pointerColor = MaterialTheme.colorScheme.primary
                // 顶部固定指针（下指三角）
                Canvas(modifier = Modifier.align(Alignment.TopCenter).padding(top = 2.dp).size(26.dp)) {
                    // Triangle with its tip at the bottom centre, so it points down onto the
                    // wheel's top edge, where the chosen sector stops.
                    val path = Path().apply {
                        moveTo(size.width / 2f, size.height)
                        lineTo(0f, 0f)
                        lineTo(size.width, 0f)
                        close()
                    }
                    drawPath(path, pointerColor)
                }
                // 中心开始按钮（叠在转盘中心）
                Surface(
                    onClick = spin,
                    enabled = !spinning && options.size >= 2,
                    modifier = Modifier.size(84.dp),
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.primary,
                    contentColor = Color.White,
                    shadowElevation = 6.dp,
                ) {
                    androidx.compose.foundation.layout.Box(contentAlignment = Alignment.Center) {
                        Text(if (spinning) tr("抽取中") else tr("开始"), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            Spacer(modifier = Modifier.height(8.dp))
            Text(
                tr("权重越大，扇区越大，被抽中的概率越高"),
                fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )

            Spacer(modifier = Modifier.height(16.dp))
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            Spacer(modifier = Modifier.height(16.dp))

            // ---- 选项管理 ----
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                // Shows the count and the weight sum that serves as the denominator for each
                // probability below.
                Text(tr("共 ") + options.size + tr(" 个选项 · 总权重 ") + totalWeight, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                // Replaces the whole list with the six defaults and saves at once.
                TextButton(enabled = !spinning, onClick = {
                    options.clear(); options.addAll(DEFAULT_OPTIONS); saveOptions(prefs, options)
                }) { Text(tr("恢复默认")) }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Each dot uses the same index-modulo colour as its sector in Wheel, so the list works
            // as the wheel's legend; colours repeat from the ninth option on.
            options.forEachIndexed { index, option ->
                val pct = option.weight.toFloat() / totalWeight * 100f
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    androidx.compose.foundation.layout.Box(
                        modifier = Modifier.size(12.dp)
                            .background(SECTOR_COLORS[index % SECTOR_COLORS.size], CircleShape)
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(option.name, style = MaterialTheme.typography.bodyLarge)
                        // Probability is weight over totalWeight as a percentage, so weight 10 of
                        // total 60 prints 16.7%. Locale.US keeps the decimal point a dot whatever
                        // the device locale.
                        Text(tr("权重 ") + option.weight + " · " + tr("概率 ") + "%.1f".format(Locale.US, pct) + "%", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    // Removes by the row's position and saves straight away; the wheel, counts and
                    // percentages recompute on the next recomposition.
                    IconButton(onClick = {
                        options.removeAt(index); saveOptions(prefs, options)
                    }, enabled = !spinning, modifier = Modifier.size(28.dp)) {
                        Icon(Icons.Default.Close, contentDescription = tr("删除"), modifier = Modifier.size(18.dp))
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))
            // onValueChange drops any edit that would go past 20 characters instead of cutting it,
            // matching the hint text; Done on the keyboard adds the option and then hides the
            // keyboard.
            OutlinedTextField(
                value = newText,
                onValueChange = { if (it.length <= 20) newText = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(tr("选项名称")) },
                placeholder = { Text(tr("例如：火锅")) },
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { addOption(); kb?.hide() }),
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Non-digits are stripped and at most 4 digits kept; the 1..1000 range is applied only
            // when addOption parses the text.
            OutlinedTextField(
                value = newWeight,
                onValueChange = { newWeight = it.filter { c -> c.isDigit() }.take(4) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(tr("权重")) },
                placeholder = { Text("10") },
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(tr("选项最多 20 个字符，权重范围 1–1000，数值越大越容易抽中"), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(modifier = Modifier.height(10.dp))
            // Same action as the keyboard's Done key.
            Button(
                onClick = addOption,
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = Color.White,
                ),
            ) { Text(tr("添加选项")) }

            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * Draws the wheel at the given angle and keeps no state of its own. Sectors run clockwise from 12
 * o'clock in list order, each spanning weight / total of 360 degrees, with a shortened name at its
 * middle. The whole disc turns by rotation around the centre, so the spin math in
 * RandomWheelScreen and this layout must keep the same start point, direction and order.
 */
@Composable
private fun Wheel(
    options: List<WheelOption>,
    rotation: Float,
    modifier: Modifier = Modifier
) {
    val primary = MaterialTheme.colorScheme.primary
    val surface = MaterialTheme.colorScheme.surface
    Canvas(modifier = modifier) {
        val total = options.sumOf { it.weight }.coerceAtLeast(1)
        // The wheel fits the smaller side of the canvas and is centred, so a non-square area still
        // gets a circle.
        val radius = size.minDimension / 2f
        val center = Offset(size.width / 2f, size.height / 2f)
        val arcSize = Size(radius * 2f, radius * 2f)
        val topLeft = Offset(center.x - radius, center.y - radius)

        // With no options only a plain disc is drawn, without the ring or the centre cap.
        if (options.isEmpty()) {
            drawCircle(color = surface, radius = radius, center = center)
            return@Canvas
        }

        // 转盘主体 + 文字（同一变换下绘制，整体随 rotation 旋转）。
        withTransform({ rotate(rotation, center) }) {
            var angle = -90f  // 让第一个扇区起点在 12 点方向，配合顶部指针
            options.forEachIndexed { index, option ->
                val sweep = option.weight.toFloat() / total * 360f
                // The filled arc is followed by a thin translucent white outline of the same arc,
                // which marks the border between neighbouring sectors.
                drawArc(
                    color = SECTOR_COLORS[index % SECTOR_COLORS.size],
                    startAngle = angle, sweepAngle = sweep,
                    useCenter = true, topLeft = topLeft, size = arcSize
                )
                drawArc(
                    color = Color.White.copy(alpha = 0.6f),
                    startAngle = angle, sweepAngle = sweep,
                    useCenter = true, topLeft = topLeft, size = arcSize,
                    style = Stroke(width = 1.5f)
                )
                // 扇区中心文字
                val mid = Math.toRadians((angle + sweep / 2f).toDouble())
                // The label anchor sits on the sector's bisector at 62% of the radius; cos and sin
                // give that point because arc angles grow clockwise from 3 o'clock in the same
                // screen coordinates.
                val tx = center.x + (radius * 0.62f * cos(mid)).toFloat()
                val ty = center.y + (radius * 0.62f * sin(mid)).toFloat()
                // Drawn on the platform canvas inside the same transform, so the text turns with
                // its sector. Names longer than 6 characters are cut to 6 plus an ellipsis.
                drawContext.canvas.nativeCanvas.drawText(
                    option.name.let { if (it.length > 6) it.take(6) + "…" else it },
                    tx, ty - ((android.graphics.Paint().apply {
                        isAntiAlias = true
                        color = android.graphics.Color.parseColor("#212121")
                        // Text size is 7.5% of the radius in pixels, held to 20..46, so a 400 px
                        // radius gives 30.
                        textSize = (radius * 0.075f).coerceIn(20f, 46f)
                        textAlign = android.graphics.Paint.Align.CENTER
                        typeface = android.graphics.Typeface.create(
                            android.graphics.Typeface.DEFAULT, android.graphics.Typeface.BOLD
                        )
                    }).let { (it.ascent() + it.descent()) / 2f }),
                    android.graphics.Paint().apply {
                        isAntiAlias = true
                        color = android.graphics.Color.parseColor("#212121")
                        textSize = (radius * 0.075f).coerceIn(20f, 46f)
                        textAlign = android.graphics.Paint.Align.CENTER
                        typeface = android.graphics.Typeface.create(
                            android.graphics.Typeface.DEFAULT, android.graphics.Typeface.BOLD
                        )
                    }
                )
                // Advancing by sweep keeps the sectors contiguous; when the sweeps add up to 360
                // the last one ends back at 270 degrees (−90 + 360).
                angle += sweep
            }
        }

        // 外圈描边
        drawCircle(color = primary.copy(alpha = 0.85f), radius = radius - 2f, center = center,
            style = Stroke(width = 5f))
        // 中心白色圆盖（露出按钮区）
        drawCircle(color = Color.White, radius = radius * 0.16f, center = center)
        // The ring and centre cap are drawn outside the rotate transform, so they stay still; the
        // cap, 16% of the radius, sits behind the 84 dp start button.
        drawCircle(color = primary, radius = radius * 0.16f, center = center,
            style = Stroke(width = 3f))
    }
}
