/*
 * Runs the notes feature as one screen with three modes chosen from remembered state. It shows the
 * editor while `editing` is set, the reader when `openId` resolves to a stored note, and the
 * filtered list otherwise. Deletion goes through one shared pending-note state that a confirm
 * dialog reads. Closing the editor hands back the note's id, which becomes `openId`, so a saved
 * note opens straight in the reader.
 */
package com.quaviro.toolbox.ui.screens.notes

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.Note
import com.quaviro.toolbox.data.NoteStore
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.screens.media.MediaHeader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/** Mark 笔记：笔记列表（筛选、置顶、收藏、删除），Markdown 预览与导出，编辑（关闭时保存）与导入 .md。 */
@Composable
fun NotesScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Keyed on context, so init runs on first composition, and again only if the context changes,
    // before any NoteStore read below.
    remember(context) { NoteStore.init(context) }
    var openId by remember { mutableStateOf<String?>(null) }
    // 编辑中：Pair(是否在编辑, 笔记 id；新笔记为 null)
    var editing by remember { mutableStateOf<Pair<Boolean, String?>>(false to null) }
    var filter by remember { mutableStateOf(NoteFilter.All) }
    val pendingDelete = remember { mutableStateOf<Note?>(null) }

    // The editor takes the whole screen. The early return skips the BackHandler, list and dialog
    // below, so only the editor's own back handling is registered while editing. A new note that
    // was never saved returns a null id, which lands back on the list.
    if (editing.first) {
        NoteEditor(editing.second) { id -> editing = false to null; openId = id }
        return
    }
    // Looked up on every composition. If the note is gone, `note` is null and the list shows even
    // though openId still holds the old id.
    val note = openId?.let { NoteStore.byId(it) }
    // Back from the reader returns to the list; back from the list leaves the screen.
    BackHandler { if (note != null) openId = null else onBack() }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            if (note != null) {
                MediaHeader(note.displayTitle, onBack = { openId = null }) {
                    ActionPill(tr("编辑"), { editing = true to note.id }, Modifier.padding(end = 10.dp))
                }
                // Wiki links resolve by title. A match switches the reader to that note; no match
                // shows a short toast containing the requested title.
                NoteReader(note, onWikiLink = { title ->
                    NoteStore.findByTitle(title)?.let { openId = it.id }
                        ?: Toast.makeText(context, "${trNow("没有找到笔记")}：$title", Toast.LENGTH_SHORT).show()
                })
                // Ends the Column's content here, so the reader replaces the header, filter chips
                // and list.
                return@Column
            }
            MediaHeader(tr("Mark笔记"), onBack) { ActionPill(tr("新建"), { editing = true to null }, Modifier.padding(end = 10.dp), primary = true) }
            Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip per NoteFilter entry. A tap only changes `filter`, and the list below
                // is recomputed from it on recomposition.
                NoteFilter.entries.forEach { f -> FilterChip(filter == f, { filter = f }, label = { Text(tr(f.label)) }) }
            }
            // Filters the sorted notes on every composition: Pinned and Favorite keep notes with
            // that flag set, and All keeps every note.
            val list = NoteStore.sorted().filter {
                when (filter) { NoteFilter.All -> true; NoteFilter.Pinned -> it.pinned; NoteFilter.Favorite -> it.favorite }
            }
            // Also shows for an empty filtered result, such as the Favorite filter with no
            // favorites, not just for an empty store.
            if (list.isEmpty()) Text(tr("还没有笔记"), Modifier.padding(24.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
            LazyColumn(Modifier.weight(1f).padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Items are keyed by note id, so rows keep their identity when pinning, favoriting
                // or filtering reorders the list. All rows share one content type.
                items(list.size, key = ItemKeyAt({ (it as Note).id }, list), contentType = ItemContentTypeAt({ "note" }, list)) { i ->
                    NoteRow(list[i], OpenNoteAction({ openId = it.id }, list[i]), pendingDelete)
                }
            }
        }
    }

    // Placed outside the Surface so the dialog can appear over the list or reader. It shows while
    // pendingDelete holds a note. Both buttons clear it; confirm first deletes that note by id.
    pendingDelete.value?.let { n ->
        AlertDialog(
            onDismissRequest = { pendingDelete.value = null },
            title = { Text(tr("删除笔记")) },
            text = { Text("${tr("确定删除")}「${n.displayTitle}」？") },
            confirmButton = { TextButton(onClick = { NoteStore.delete(n.id); pendingDelete.value = null }) { Text(tr("删除")) } },
            dismissButton = { TextButton(onClick = { pendingDelete.value = null }) { Text(tr("取消")) } },
        )
    }
}

@Composable
private fun NoteRow(note: Note, onOpen: () -> Unit, pendingDelete: androidx.compose.runtime.MutableState<Note?>) {
    // Builds one list entry: a title line, the modification time and character count, and pin,
    // favorite and delete pills. The delete pill only fills the shared pending state, so
    // NotesScreen's dialog asks before anything is removed.
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), color = themedCardTint()) {
        Column(Modifier.clickable(onClick = onOpen).padding(horizontal = 16.dp, vertical = 12.dp)) {
            // The pin mark is part of the same one-line title, so a long title is cut with an
            // ellipsis after it.
            Text((if (note.pinned) "📌 " else "") + note.displayTitle, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Date reads updatedAt as epoch milliseconds. The time is formatted with a 24-hour
            // pattern in the default locale, and a new SimpleDateFormat is built for each row on
            // each composition.
            Text("${SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(note.updatedAt))} · ${note.charCount} ${tr("字")}",
                fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(6.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                ActionPill(if (note.pinned) tr("取消置顶") else tr("置顶"), TogglePinAction(note))
                ActionPill(if (note.favorite) tr("取消收藏") else tr("收藏"), ToggleFavoriteAction(note))
                ActionPill(tr("删除"), SetPendingDeleteAction(note, pendingDelete))
            }
        }
    }
}

/** 阅读：渲染后的 Markdown，下方是复制、分享与导出。 */
@Composable
private fun NoteReader(note: Note, onWikiLink: (String) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These messages are worked out during composition and passed to the export actions as plain
    // strings, together with the coroutine scope and context.
    val sGrant = tr("请授予所有文件访问权限后再导出")
    val sExported = tr("已导出")
    val sExportFail = tr("导出失败")
    // The action pills and the rendered Markdown scroll together as one column.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            ActionPill(tr("复制"), CopyNoteAction(context, note, tr("已复制全文")))
            ActionPill(tr("分享"), ShareNoteAction(context, note))
            ActionPill(tr("导出 Markdown"), ExportMarkdownAction(scope, context, sGrant, note, sExported, sExportFail))
            ActionPill(tr("导出 PDF"), ExportPdfAction(scope, context, sGrant, note, sExported, sExportFail))
        }
        Spacer(Modifier.height(12.dp))
        // Wiki-link taps are passed up to NotesScreen, which looks the title up.
        MarkdownView(note.markdown, onWikiLink = onWikiLink)
        Spacer(Modifier.height(24.dp))
    }
}

/** 编辑器：标题、正文、撤销 / 重做、导入 .md、预览；关闭（完成或返回）时保存。 */
@Composable
private fun NoteEditor(noteId: String?, onClose: (String?) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Read once, on first composition, so later store changes don't reset the fields. An id with
    // no stored note gives empty fields while currentId still holds that id.
    val start = remember { noteId?.let { NoteStore.byId(it) } }
    val body = remember { mutableStateOf(TextFieldValue(start?.markdown ?: "")) }
    val title = remember { mutableStateOf(TextFieldValue(start?.title ?: "")) }
    // Starts as the passed id and is filled in by save when a new note is first created, so later
    // saves update that note instead of creating another.
    val currentId = remember { mutableStateOf(noteId) }
    val undo = remember { mutableStateListOf<TextFieldValue>() }
    val redo = remember { mutableStateListOf<TextFieldValue>() }
    var preview by remember { mutableStateOf(false) }
    // Keyed on Unit, so the disposer is built once and its cleanup runs when the editor leaves
    // composition. It receives the same body, title and id states that save uses.
    DisposableEffect(Unit) { NoteEditorDispose(body, title, currentId) }
    // Saves first so a newly created note's id is already in currentId when onClose reads it. Both
    // system back and the finish pill go through this.
    val close = { save(body, title, currentId); onClose(currentId.value) }
    BackHandler(onBack = close)
    // OpenDocument returns a null Uri when the picker is cancelled, and then nothing is imported.
    // Otherwise the import runs in the editor's scope with the body and both history stacks.
    val importer = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch { importNoteText(context, uri, body, undo, redo) }
    }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            MediaHeader(if (noteId == null) tr("新建笔记") else tr("编辑笔记"), onBack = close) {
                ActionPill(tr("完成"), close, Modifier.padding(end = 10.dp), primary = true)
            }
            FlowRow(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                ActionPill(tr("撤销"), { stepBack(body, undo, redo) })
                ActionPill(tr("重做"), { stepBack(body, redo, undo) })
                // These MIME types filter what the picker offers. application/octet-stream also
                // admits files reported only as generic binary.
                ActionPill(tr("导入"), { importer.launch(arrayOf("text/markdown", "text/plain", "application/octet-stream")) })
                ActionPill(if (preview) tr("编辑") else tr("预览"), { preview = !preview })
            }
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp)) {
                // Preview renders the current body without a wiki-link handler. The title field is
                // hidden meanwhile, but its state is kept.
                if (preview) {
                    MarkdownView(body.value.text)
                } else {
                    // Title edits don't enter the undo history; only body text does.
                    OutlinedTextField(title.value, { title.value = it }, Modifier.fillMaxWidth(), singleLine = true,
                        label = { Text(tr("标题")) })
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(body.value, { v ->
                        if (v.text != body.value.text) {
                            undo.add(body.value)
                            // Same 100-entry cap as replaceText, dropping the oldest snapshot.
                            if (undo.size > UNDO_LIMIT) undo.removeAt(0)
                            redo.clear()
                        }
                        body.value = v
                    }, Modifier.fillMaxWidth().height(420.dp), label = { Text(tr("正文（Markdown）")) })
                }
            }
        }
    }
}
