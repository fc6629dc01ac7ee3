/*
 * Builds a Compose screen that takes a pasted share link, runs every parse source over it and
 * shows one result card per source as each result arrives. VideoParseScreen holds all of the
 * state: the input text, a running flag, a list of nullable results sized to
 * VideoParseEngine.sources, and the item being played. When something is playing, it swaps the
 * whole screen for VideoParsePlayerScreen. The cards built by SourceCard and MediaBody only raise
 * onOpen, onCopy, onPlay and onDownload callbacks, which the screen routes to the private open,
 * copy and download helpers or to the playing state. Download buttons read ParseDownloader.stateOf
 * for their URL to show progress, completion or a retry label, and download checks storage access
 * before handing off to ParseDownloader.
 */
package com.quaviro.toolbox.ui.screens.parse

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.parse.ParseDownloadState
import com.quaviro.toolbox.data.parse.ParseDownloader
import com.quaviro.toolbox.data.parse.ParseMedia
import com.quaviro.toolbox.data.parse.ParseResult
import com.quaviro.toolbox.data.parse.VideoParseEngine
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.rememberRemoteImage
import com.quaviro.toolbox.ui.components.themedCardTint
import kotlinx.coroutines.launch

/**
 * 聚合解析页：
 *  - 顶部含一个分享链接输入框 + 「开始解析」按钮
 *  - 下方逐条展示每个解析源的结果卡片，成功 / 失败均体现
 *  - 卡片内显示封面与标题，可播放视频、复制视频直链并下载
 */
@Composable
fun VideoParseScreen(
    onBack: () -> Unit,
) {
    // The context is captured once here so the non-composable helpers (open, copy, download) can
    // show toasts and start activities from click callbacks.
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // This scope is tied to the composition, so a parse launched from it is cancelled if the
    // screen leaves the composition.
    val scope = rememberCoroutineScope()

    // 接管系统返回键
    BackHandler(onBack = onBack)

    // These remember calls sit above the early return for the player, so the typed link, the
    // results and the started flag survive while the player covers the screen.
    var text by remember { mutableStateOf("") }
    var running by remember { mutableStateOf(false) }
    // There is one slot per parse source, in source order; null means that source has not reported
    // yet, and SourceCard draws a spinner for it.
    var results by remember { mutableStateOf<List<ParseResult?>>(emptyList()) }
    // started only ever becomes true in this code, so after the first parse the result list
    // replaces the hint for the rest of the screen's life.
    var started by remember { mutableStateOf(false) }
    // 当前正在播放的视频信息：(title, playUrl)，null 表示未播放
    var playing by remember { mutableStateOf<Pair<String, String>?>(null) }
    // tr(...) 需在组合中调用，提前取出供回调里的 Toast 使用。
    val copiedText = tr("已复制")
    // The "no link" text is shown when VideoParseEngine.extractLink finds nothing usable in the
    // input.
    val noLinkText = tr("没有找到链接")
    // The storage hint is passed into download and shown as a long toast when storage access is
    // not available.
    val storageHint = tr("请授予所有文件访问权限后再下载")

    // 有视频播放时整屏显示播放页
    playing?.let { (title, url) ->
        VideoParsePlayerScreen(url, title) { playing = null }
        // Returning early skips the rest of the composable, so the list and the input are not
        // composed at all while a video plays; clearing playing brings them back on the next
        // recomposition.
        return
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
        ) {
            // The header row has a circular back button and the screen title. The button calls the
            // same onBack that BackHandler uses.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 6.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Surface(
                    onClick = onBack,
                    modifier = Modifier.size(38.dp),
                    shape = CircleShape,
                    color = Color.Transparent,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                ) {
                    Icon(Icons.AutoMirrored.Rounded.ArrowBack, null, Modifier.padding(8.dp))
                }
                Text(
                    tr("聚合解析"),
                    modifier = Modifier.padding(start = 8.dp),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
            }

            // 输入区
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                placeholder = { Text("抖音 / 快手 / 小红书 / B站 / 微博 / X 分享链接") },
                maxLines = 5,
                minLines = 3,
                shape = RoundedCornerShape(16.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = themedCardTint(),
                    unfocusedContainerColor = themedCardTint(),
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent,
                ),
            )

            // The action row puts a compact paste button next to the start button, which stretches
            // to fill the rest of the width.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Paste only replaces the input when the clipboard holds non-blank text, so an
                // empty or non-text clipboard leaves what the user typed.
                Surface(
                    onClick = {
                        val clip = clipboard.getText()?.text
                        if (!clip.isNullOrBlank()) text = clip
                    },
                    shape = RoundedCornerShape(50),
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
                ) {
                    Text(tr("粘贴"),
                        Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                        fontSize = 13.sp, fontWeight = FontWeight.Medium)
                }

                // Tapping start has no effect while a parse is already running, so two parses
                // never write into the same results list.
                Surface(
                    onClick = {
                        if (running) return@Surface
                        val link = VideoParseEngine.extractLink(text)
                        if (link == null) {
                            // With no link found, the old results and the started flag are left as
                            // they were, and only a toast is shown.
                            Toast.makeText(context, noLinkText, Toast.LENGTH_SHORT).show()
                            return@Surface
                        }
                        started = true
                        running = true
                        results = List(VideoParseEngine.sources.size) { null }
                        scope.launch {
                            // 各解析源结果按序号逐个填入. The callback comes from several IO threads at
                            // once: the copy-and-set runs on the screen's own thread, or two lines
                            // would each copy the old list and one result would be lost.
                            VideoParseEngine.parseAll(text) { index, result ->
                                scope.launch { results = results.toMutableList().also { it[index] = result } }
                            }
                            // This runs only after parseAll returns, which sets the button back
                            // from spinner to label and lets a new parse start.
                            running = false
                        }
                    },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(50),
                    color = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        // While running, the button shows a small spinner in the onPrimary colour
                        // beside the parsing label. Otherwise it shows the start label. The
                        // vertical padding matches in both cases so the button height does not
                        // jump.
                        if (running) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(16.dp),
                                    strokeWidth = 2.dp,
                                    color = MaterialTheme.colorScheme.onPrimary,
                                )
                                Spacer(Modifier.width(8.dp))
                                Text(tr("解析中…"), fontSize = 14.sp,
                                    modifier = Modifier.padding(vertical = 9.dp))
                            }
                        } else {
                            Text(tr("开始解析"), fontSize = 14.sp,
                                modifier = Modifier.padding(vertical = 9.dp))
                        }
                    }
                }
            }

            // 结果区
            if (!started) {
                // Before the first parse, a centred hint takes the space the result list would
                // use.
                Box(
                    Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        tr("支持抖音 / 快手 / 小红书 / B站 / 微博 / X 等分享链接"),
                        modifier = Modifier.padding(horizontal = 32.dp),
                        fontSize = 13.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            } else {
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(
                        start = 16.dp,
                        top = 4.dp,
                        end = 16.dp,
                        bottom = 16.dp,
                    ),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The index is ignored because position alone ties each card to its source:
                    // result i always comes from source i.
                    itemsIndexed(results) { _, result ->
                        SourceCard(
                            result = result,
                            onOpen = { url, isVideo -> open(context, url, isVideo) },
                            onCopy = { url -> copy(clipboard, context, copiedText, url) },
                            onPlay = { title, url -> playing = title to url },
                            onDownload = { url, title, isVideo ->
                                download(context, storageHint, url, title, isVideo)
                            },
                        )
                    }
                }
            }
        }
    }
}

/** 启动系统应用打开链接。 */
private fun open(context: Context, url: String, isVideo: Boolean) = runCatching {
    // The intent first carries only the URI, so a plain link opens in whatever app handles that
    // scheme.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (isVideo) intent.setDataAndType(Uri.parse(url), "video/*")
    context.startActivity(intent)
}
    .onFailure {
        // Any failure is turned into a short toast: a missing handler, a bad URI, or anything else
        // runCatching catches from startActivity. If the exception has no message, a fixed
        // fallback text is shown.
        Toast.makeText(context, it.message ?: "无法打开链接", Toast.LENGTH_SHORT).show()
    }

/** 复制链接到剪贴板。 */
private fun copy(
    clipboard: androidx.compose.ui.platform.ClipboardManager,
    context: Context,
    copiedText: String,
    url: String,
) {
    // The URL goes onto the clipboard as plain AnnotatedString text, and a confirmation toast
    // follows.
    clipboard.setText(AnnotatedString(url))
    Toast.makeText(context, copiedText, Toast.LENGTH_SHORT).show()
}

/** 触发下载；无存储授权时先提示用户授权。 */
private fun download(
    context: Context,
    storageHint: String,
    url: String,
    title: String,
    isVideo: Boolean,
) {
    // When AppPaths.ensureStorageAccess returns false, the user gets the long hint toast and
    // nothing is queued. The download is only attempted after it returns true.
    if (!com.quaviro.toolbox.data.AppPaths.ensureStorageAccess(context)) {
        Toast.makeText(context, storageHint, Toast.LENGTH_LONG).show()
        return
    }
    // Progress for this URL is then read back by DownloadChip and DownloadTextButton through
    // ParseDownloader.stateOf.
    ParseDownloader.download(context, url, title, isVideo)
}

/**
 * Draws one source's card with three branches. A null result shows the parsing label and a
 * spinner. A failure shows its message. A success with media delegates to MediaBody. A success
 * without media shows only the header.
 */
@Composable
private fun SourceCard(
    result: ParseResult?,
    onOpen: (String, Boolean) -> Unit,
    onCopy: (String) -> Unit,
    onPlay: (String, String) -> Unit,
    onDownload: (String, String, Boolean) -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = themedCardTint(),
    ) {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    result?.source ?: tr("解析中…"),
                    modifier = Modifier.weight(1f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // A null result shows the label without timing. Otherwise the elapsed time is
                // appended; for example, a success that took 812 ms reads as the success label
                // followed by " · 812ms".
                val statusText = when {
                    result == null -> tr("解析中…")
                    result.success -> tr("解析成功")
                    else -> tr("解析失败")
                } + (result?.let { " · ${it.elapsedMs}ms" } ?: "")
                // The status colour follows the same three cases: muted while pending, primary on
                // success, error colour on failure.
                val color = when {
                    result == null -> MaterialTheme.colorScheme.onSurfaceVariant
                    result.success -> MaterialTheme.colorScheme.primary
                    else -> MaterialTheme.colorScheme.error
                }
                Text(statusText, color = color, fontSize = 11.sp)
            }

            when {
                result == null -> {
                    Spacer(Modifier.height(10.dp))
                    CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                }
                !result.success -> {
                    Spacer(Modifier.height(6.dp))
                    Text(
                        result.message,
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // A successful result whose media is null matches none of the branches with
                // content and falls to the empty else.
                result.media != null -> {
                    Spacer(Modifier.height(10.dp))
                    MediaBody(
                        media = result.media,
                        onOpen = onOpen,
                        onCopy = onCopy,
                        onPlay = onPlay,
                        onDownload = onDownload,
                    )
                }
                else -> {}
            }
        }
    }
}

/**
 * 单个解析源命中后的内容区：
 *  - 顶部：封面缩略图 + 标题（最多两行，超出省略）
 *  - 中部：播放 / 下载 / 复制链接 三个独立按钮
 *  - 底部：图集每项一行可复制、可下载；实况每项一行可打开图片或视频
 */
@Composable
private fun MediaBody(
    media: ParseMedia,
    onOpen: (String, Boolean) -> Unit,
    onCopy: (String) -> Unit,
    onPlay: (String, String) -> Unit,
    onDownload: (String, String, Boolean) -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The cover loads asynchronously and is null until ready, so the 62dp surfaceVariant box
        // shows as an empty placeholder in the meantime.
        val cover = rememberRemoteImage(media.cover, 240)
        Surface(
            modifier = Modifier.size(62.dp),
            shape = RoundedCornerShape(10.dp),
            color = MaterialTheme.colorScheme.surfaceVariant,
        ) {
            cover?.let {
                Image(
                    bitmap = it,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                )
            }
        }
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            // A blank title falls back to a translated "untitled" label. It is limited to two
            // lines with an ellipsis so long captions cannot push the buttons down.
            Text(
                text = media.title.ifBlank { tr("未命名作品") },
                fontSize = 13.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // The "direct video link" tag and the play, download and copy row below both depend on
            // the same non-blank videoUrl check, so they appear together or not at all.
            if (media.videoUrl.isNotBlank()) {
                Text(
                    text = tr("视频直链"),
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }

    if (media.videoUrl.isNotBlank()) {
        Spacer(Modifier.height(10.dp))
        // 三个独立按钮：播放 / 下载 / 复制链接
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Play hands the title and URL up to the screen, which stores them in playing and
            // switches to the full-screen player.
            ActionChip(
                text = tr("播放"),
                icon = Icons.Rounded.PlayArrow,
                primary = true,
                onClick = { onPlay(media.title, media.videoUrl) },
            )
            DownloadChip(
                url = media.videoUrl,
                title = media.title,
                isVideo = true,
                onDownload = onDownload,
            )
            ActionChip(
                text = tr("复制链接"),
                onClick = { onCopy(media.videoUrl) },
            )
        }
    }

    if (media.images.isNotEmpty()) {
        Spacer(Modifier.height(10.dp))
        // The template is translated before format, so the count lands in the translated string;
        // three images give the translated form of "images: 3".
        Text(
            tr("图片 %d 张").format(media.images.size),
            fontSize = 12.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Each image gets a 1-based number, a copy button and a compact download button.
        media.images.forEachIndexed { index, url ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "${index + 1}.",
                    modifier = Modifier.width(22.dp),
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                TextButton(onClick = { onCopy(url) }) {
                    Text(tr("复制"), fontSize = 12.sp)
                }
                // The 1-based index is appended to the title so images from one post get distinct
                // names; the second image of "Trip" is titled "Trip_2".
                DownloadTextButton(
                    url = url,
                    title = "${media.title}_${index + 1}",
                    isVideo = false,
                    onDownload = onDownload,
                )
            }
        }
    }

    if (media.livePhotos.isNotEmpty()) {
        Spacer(Modifier.height(10.dp))
        Text(
            tr("实况 %d 个").format(media.livePhotos.size),
            fontSize = 12.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Each live photo row shows an image button, a video button, or both, depending on which
        // URL is non-blank. These buttons open the URL externally through open instead of
        // downloading it.
        media.livePhotos.forEachIndexed { index, live ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "${index + 1}.",
                    modifier = Modifier.width(22.dp),
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                if (live.image.isNotBlank()) {
                    TextButton(onClick = { onOpen(live.image, false) }) {
                        Text(tr("图片"), fontSize = 12.sp)
                    }
                }
                if (live.video.isNotBlank()) {
                    TextButton(onClick = { onOpen(live.video, true) }) {
                        Text(tr("视频"), fontSize = 12.sp)
                    }
                }
            }
        }
    }
}

/** 主区下载按钮，文字随 [ParseDownloader] 中该链接的下载状态变化。 */
@Composable
private fun DownloadChip(
    url: String,
    title: String,
    isVideo: Boolean,
    onDownload: (String, String, Boolean) -> Unit,
) {
    // The state is looked up by URL, so two buttons with the same URL show the same progress, and
    // a null state means nothing is known for that URL yet.
    val state = ParseDownloader.stateOf(url)
    val text = when (state) {
        is ParseDownloadState.Running -> tr("下载") + " ${(state.fraction * 100).toInt()}%"
        ParseDownloadState.Done -> tr("已下载")
        is ParseDownloadState.Failed -> tr("重试下载")
        null -> tr("下载")
    }
    // The click always calls onDownload, whatever the state, so tapping after "downloaded" or
    // during progress goes through download again.
    ActionChip(
        text = text,
        icon = Icons.Rounded.Download,
        primary = false,
        onClick = { onDownload(url, title, isVideo) },
    )
}

/** 行内紧凑版下载按钮（用于图集列表）。 */
@Composable
private fun DownloadTextButton(
    url: String,
    title: String,
    isVideo: Boolean,
    onDownload: (String, String, Boolean) -> Unit,
) {
    // This is the compact variant for image rows: the same state lookup as DownloadChip, but while
    // running it shows only the percentage without the download word.
    val state = ParseDownloader.stateOf(url)
    val label = when (state) {
        is ParseDownloadState.Running -> "${(state.fraction * 100).toInt()}%"
        ParseDownloadState.Done -> tr("已下载")
        is ParseDownloadState.Failed -> tr("重试下载")
        null -> tr("下载")
    }
    TextButton(onClick = { onDownload(url, title, isVideo) }) {
        Text(label, fontSize = 12.sp)
    }
}

/**
 * Draws a pill-shaped button. primary switches between the filled primary colours and the muted
 * surfaceVariant colours.
 */
@Composable
private fun ActionChip(
    text: String,
    icon: androidx.compose.ui.graphics.vector.ImageVector? = null,
    primary: Boolean = false,
    onClick: () -> Unit,
) {
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(50),
        color = if (primary) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
        contentColor = if (primary) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
    ) {
        Row(
            Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Without an icon, the chip shows only its text and leaves out the gap.
            if (icon != null) {
                Icon(icon, null, Modifier.size(15.dp))
                Spacer(Modifier.width(4.dp))
            }
            Text(
                text = text,
                fontSize = 12.sp,
            )
        }
    }
}
