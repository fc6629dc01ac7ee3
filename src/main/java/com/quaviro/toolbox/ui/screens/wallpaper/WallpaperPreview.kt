/*
 * Reads the current home or lock wallpaper into an ImageBitmap, writes such a bitmap to a PNG
 * file, and shows it in a modal bottom sheet with cancel and save buttons. The sheet keeps no
 * state of its own: the loading flag, bitmap and error text all come from its parameters, and
 * saving happens only through the onSave callback. saveWallpaperFile is a suspend function, so it
 * has to be called from a coroutine, and it does its file work on the IO dispatcher. readWallpaper
 * and saveWallpaperFile both throw IllegalStateException on failure, so callers need to catch it.
 */
package com.quaviro.toolbox.ui.screens.wallpaper

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.rememberTapFeedback
import com.quaviro.toolbox.ui.components.themedCardTint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** 读取当前生效壁纸；锁屏壁纸读取失败时退回桌面壁纸 */
fun readWallpaper(context: Context, lock: Boolean): ImageBitmap {
    val wm = WallpaperManager.getInstance(context)
    val which = if (lock) WallpaperManager.FLAG_LOCK else WallpaperManager.FLAG_SYSTEM
    // Any exception or null result for the requested wallpaper falls through to the home
    // wallpaper. If that also fails, the function throws, so a caller asking for the lock screen
    // may silently get the home image.
    val drawable = runCatching { wm.getDrawable(which) }.getOrNull()
        ?: runCatching { wm.getDrawable(WallpaperManager.FLAG_SYSTEM) }.getOrNull()
        ?: throw IllegalStateException("empty wallpaper")
    val dm = context.resources.displayMetrics
    // Drawables with no intrinsic size report -1. In that case the screen size is used, so on a
    // 1080×2400 display such a drawable becomes a 1080×2400 bitmap.
    val w = drawable.intrinsicWidth.takeIf { it > 0 } ?: dm.widthPixels
    val h = drawable.intrinsicHeight.takeIf { it > 0 } ?: dm.heightPixels
    // toBitmap draws the drawable at the chosen w×h size, so the result always has positive
    // dimensions.
    return drawable.toBitmap(w, h).asImageBitmap()
}

/** 把已取得的壁纸位图保存为 PNG 到 AppPaths.wallpaperDir，返回文件 */
suspend fun saveWallpaperFile(
    context: Context,
    bitmap: ImageBitmap,
    lock: Boolean,
): File {
    val prefix = if (lock) "锁屏壁纸_" else "桌面壁纸_"
    // The millisecond timestamp keeps names distinct across saves. For example, lock = true at 123
    // ms gives "锁屏壁纸_123.png".
    val name = prefix + "${System.currentTimeMillis()}.png"
    return withContext(Dispatchers.IO) {
        // A null result from AppPaths.fileIn becomes an exception, which propagates out of
        // withContext to the caller.
        val f = AppPaths.fileIn(AppPaths.wallpaperDir, name)
            ?: throw IllegalStateException("no file")
        // HARDWARE 位图先拷贝成 ARGB_8888 再压缩
        val android = bitmap.asAndroidBitmap()
        val safe = if (android.config == Bitmap.Config.HARDWARE) {
            // The copy is a software bitmap and immutable (the false argument); the original
            // bitmap is left untouched.
            android.copy(Bitmap.Config.ARGB_8888, false)
        } else android
        // PNG is lossless, so the quality value 100 has no effect. use closes the stream even if
        // compress throws.
        f.outputStream().use { safe.compress(Bitmap.CompressFormat.PNG, 100, it) }
        f
    }
}

/**
 * 壁纸原图预览底部弹层：加载中显示进度，失败显示错误信息，底部为"取消"与"保存"。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WallpaperPreviewSheet(
    title: String,
    bitmap: ImageBitmap?,
    error: String?,
    loading: Boolean,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
) {
    // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping
    // halfway.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = MaterialTheme.colorScheme.surface,
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 16.dp)
                .padding(bottom = 20.dp),
        ) {
            Text(
                title,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(10.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                color = themedCardTint(),
            ) {
                // The preview area is at least 180dp tall, so the spinner and error text have
                // room, and at most 560dp, so tall wallpapers are scaled down by ContentScale.Fit.
                Box(
                    Modifier.fillMaxWidth().heightIn(min = 180.dp, max = 560.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Branch order matters: while loading is true the spinner hides any bitmap
                    // already supplied. The error text shows only when not loading and the bitmap
                    // is null, and a null error falls back to the translated default message.
                    when {
                        loading -> CircularProgressIndicator()
                        bitmap != null -> Image(
                            bitmap = bitmap,
                            contentDescription = title,
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(max = 560.dp),
                            contentScale = ContentScale.Fit,
                        )
                        else -> Text(
                            error ?: tr("读取失败"),
                            modifier = Modifier.padding(20.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 13.sp,
                        )
                    }
                }
            }
            Spacer(Modifier.height(14.dp))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                SheetAction(tr("取消"), primary = false, enabled = true, onDismiss,
                    modifier = Modifier.weight(1f))
                // Save is enabled whenever a bitmap exists, even while loading is true.
                SheetAction(tr("保存"), primary = true, enabled = bitmap != null, onSave,
                    modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * Renders one full-width button of the bottom row. A disabled state overrides the primary styling
 * for both the fill and the label colour.
 */
@Composable
private fun SheetAction(
    label: String,
    primary: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val onTap = rememberTapFeedback()
    Surface(
        onClick = { if (enabled) { onTap(); onClick() } },
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(16.dp),
        color = when {
            !enabled -> MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
            primary -> MaterialTheme.colorScheme.primary
            else -> themedCardTint()
        },
    ) {
        Box(
            Modifier.fillMaxWidth().padding(vertical = 13.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                label,
                color = when {
                    !enabled -> MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
                    primary -> MaterialTheme.colorScheme.onPrimary
                    else -> MaterialTheme.colorScheme.onSurface
                },
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
