/*
 * Lets the user pick an image, then shows the image and a list of colour swatches taken from it by
 * the AndroidX Palette library, each with its hex code and its share of the listed pixel counts.
 * The picker callback starts one coroutine that loads the bitmap on the IO dispatcher and then
 * runs extractSwatches on the Default dispatcher. The `bitmap`, `loading`, `analyzing` and
 * `swatches` states are set in that order and drive what the screen shows. Tapping a swatch row
 * copies its hex string through ImageIo.copyText, which hexOf builds from the swatch colour.
 */
package com.quaviro.toolbox.ui.screens.themecolor

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.palette.graphics.Palette
import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.screens.media.MediaHeader
import com.quaviro.toolbox.ui.screens.media.PickImageCard
import com.quaviro.toolbox.ui.screens.media.rememberPhotoPicker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ImageThemeColorScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var bitmap by remember { mutableStateOf<Bitmap?>(null) }
    var loading by remember { mutableStateOf(false) }
    var analyzing by remember { mutableStateOf(false) }
    var swatches by remember { mutableStateOf<List<ThemeSwatch>>(emptyList()) }
    // Holds the running load-and-analyse coroutine so that a new pick can cancel it before
    // starting its own.
    var pickJob by remember { mutableStateOf<Job?>(null) }

    val pick = rememberPhotoPicker { uri ->
        pickJob?.cancel()
        pickJob = scope.launch {
            loading = true
            // The old bitmap stays on screen until this returns, so the full-size spinner below
            // appears only when no image has been loaded yet.
            bitmap = withContext(Dispatchers.IO) { ImageIo.loadBitmap(context, uri) }
            loading = false
            // When loading yields null, no analysis runs and `analyzing` stays false.
            bitmap?.let { bmp ->
                analyzing = true
                swatches = withContext(Dispatchers.Default) { extractSwatches(bmp) }
                analyzing = false
            }
        }
    }

    Surface(
        Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
        ) {
            Spacer(Modifier.height(8.dp))
            MediaHeader(
                title = tr("图片主题色"),
                onBack = onBack,
                actions = { if (bitmap != null) TextButton(onClick = { pick() }) { Text(tr("更换")) } },
            )
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
            ) {
                Spacer(Modifier.height(16.dp))
                // Chooses between three states: first load in progress, nothing picked yet, or an
                // image to show with its results.
                when {
                    bitmap == null && loading -> {
                        Box(Modifier.fillMaxWidth().height(240.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(modifier = Modifier.size(30.dp), strokeWidth = 3.dp)
                        }
                    }
                    bitmap == null -> PickImageCard(
                        title = tr("选择图片"),
                        subtitle = tr("自动提取图片中的主题配色"),
                        onClick = { pick() },
                    )
                    else -> {
                        Surface(
                            shape = RoundedCornerShape(26.dp),
                            color = themedCardTint(),
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Image(
                                bitmap = bitmap!!.asImageBitmap(),
                                contentDescription = null,
                                modifier = Modifier.fillMaxWidth().height(220.dp).clip(RoundedCornerShape(26.dp)),
                                contentScale = ContentScale.Fit,
                            )
                        }
                        Spacer(Modifier.height(18.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(tr("解析结果"), fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                            if (analyzing) {
                                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                                Spacer(Modifier.width(8.dp))
                            }
                            Text(
                                "${swatches.size} ${tr("种颜色")}",
                                fontSize = 12.sp,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        Spacer(Modifier.height(10.dp))
                        // Coercing to at least 1 keeps the percentage division below from dividing
                        // by zero when the list is empty or every population is zero.
                        val total = swatches.sumOf { it.population }.coerceAtLeast(1)
                        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            swatches.forEachIndexed { i, s ->
                                val shape = when {
                                    swatches.size <= 1 -> RoundedCornerShape(18.dp)
                                    i == 0 -> RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp, bottomStart = 6.dp, bottomEnd = 6.dp)
                                    i == swatches.lastIndex -> RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp, bottomStart = 18.dp, bottomEnd = 18.dp)
                                    else -> RoundedCornerShape(6.dp)
                                }
                                val hex = s.color.let { hexOf(it) }
                                Surface(
                                    onClick = { ImageIo.copyText(context, hex) },
                                    shape = shape,
                                    color = MaterialTheme.colorScheme.surfaceContainerLow,
                                    modifier = Modifier.fillMaxWidth(),
                                ) {
                                    Row(
                                        Modifier.padding(horizontal = 14.dp, vertical = 11.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        Box(
                                            Modifier
                                                .size(40.dp)
                                                .clip(RoundedCornerShape(11.dp))
                                                .background(s.color),
                                        )
                                        Spacer(Modifier.width(12.dp))
                                        Column(Modifier.weight(1f)) {
                                            Text(tr(s.name), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                                            Text(
                                                hex,
                                                fontSize = 12.sp,
                                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                                fontFamily = FontFamily.Monospace,
                                            )
                                        }
                                        // Integer division truncates. For example, populations 3
                                        // and 500 give a total of 503: 3 * 100 / 503 is 0, shown
                                        // as "<1%", and 500 * 100 / 503 is 99. Because of the
                                        // truncation, the shares need not add up to 100.
                                        val share = (s.population * 100 / total).let { if (it == 0 && s.population > 0) "<1%" else "$it%" }
                                        Text(share, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                        Spacer(Modifier.width(8.dp))
                                        Icon(Icons.Rounded.ContentCopy, contentDescription = tr("复制"), tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(16.dp))
                                    }
                                }
                            }
                        }
                        // This hint is shown only after analysis has finished, so it does not
                        // flash while the swatches are still being computed.
                        if (!analyzing && swatches.isEmpty()) {
                            Spacer(Modifier.height(10.dp))
                            Text(tr("未提取到颜色，请换一张图片试试。"), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
                Spacer(Modifier.height(28.dp))
            }
        }
    }
}

internal fun extractSwatches(bmp: Bitmap): List<ThemeSwatch> = runCatching {
    // clearFilters removes Palette's default filter, which drops very light and very dark colours,
    // so those pixels are counted too.
    val p = Palette.from(bmp).clearFilters().generate()
    // The order here sets the display order. The dominant swatch can be the same swatch as one of
    // the six targets above; it is then listed twice and its population counts twice in the total.
    listOf(
        "鲜艳" to p.vibrantSwatch,
        "亮鲜艳" to p.lightVibrantSwatch,
        "暗鲜艳" to p.darkVibrantSwatch,
        "柔和" to p.mutedSwatch,
        "亮柔和" to p.lightMutedSwatch,
        "暗柔和" to p.darkMutedSwatch,
        "主色调" to p.dominantSwatch,
    ).mapNotNull { (name, sw) -> sw?.let { ThemeSwatch(name, Color(it.rgb), it.population) } }
}.getOrDefault(emptyList())

/**
 * Scales each float channel to 0–255 by truncation, clamps it, and formats it as two uppercase hex
 * digits, with alpha left out. For example, red 1.0, green 0.0 and blue 1.0 become 255, 0 and 255,
 * giving "#FF00FF".
 */
private fun hexOf(c: Color): String {
    val r = (c.red * 255).toInt().coerceIn(0, 255)
    val g = (c.green * 255).toInt().coerceIn(0, 255)
    val b = (c.blue * 255).toInt().coerceIn(0, 255)
    return "#%02X%02X%02X".format(r, g, b)
}
