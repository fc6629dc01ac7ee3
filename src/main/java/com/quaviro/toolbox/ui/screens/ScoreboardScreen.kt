/*
 * Shows a scoreboard of at least two named teams whose scores can be stepped by one, typed in
 * directly or reset, and stores both the teams and a newest-first change log in SharedPreferences
 * as JSON strings. ScoreboardScreen loads both lists once into snapshot state lists. Each mutating
 * helper inside it edits the team list, prepends a history line through addHistory, and then calls
 * saveAll to rewrite both keys. Loading clamps what it reads to the same limits that editing
 * enforces: names up to 20 code points, scores from 0 to Int.MAX_VALUE, and at most 100 history
 * entries. It falls back to defaults when data is missing or unreadable. TeamCard only draws one
 * team and reports taps through callbacks, and the three dialogs are driven by plain state flags.
 */
package com.quaviro.toolbox.ui.screens

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.History
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material.icons.rounded.RestartAlt
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Preference file name; KEY_TEAMS and KEY_HISTORY are the two string keys inside it, and each
 * holds a JSON array.
 */
private const val PREFS_NAME = "scoreboard"
private const val KEY_TEAMS = "teams"
private const val KEY_HISTORY = "history"
/**
 * This cap is enforced in three places: addHistory trims in memory, saveAll writes at most this
 * many entries, and loadHistory reads at most this many.
 */
private const val MAX_HISTORY = 100
/**
 * Measured in Unicode code points, not UTF-16 chars, so a name made of emoji or other surrogate
 * pairs is never cut in the middle of a character.
 */
private const val MAX_NAME_LEN = 20
/**
 * Upper clamp for scores; sums that could pass it are computed in Long and coerced back, so a
 * score never wraps to a negative value.
 */
private const val MAX_SCORE = Int.MAX_VALUE

/**
 * Builds two new teams with new random ids on each call, so reset teams never reuse earlier ids;
 * two is also the minimum team count the screen allows.
 */
private fun defaultTeams(): List<ScoreTeam> = listOf(
    ScoreTeam(UUID.randomUUID().toString(), "队伍 A", 0),
    ScoreTeam(UUID.randomUUID().toString(), "队伍 B", 0)
)

private fun loadTeams(ctx: Context): List<ScoreTeam> {
    // A missing key means nothing was saved yet, so the defaults are returned without parsing.
    val raw = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_TEAMS, null)
        ?: return defaultTeams()
    // A JSON parse error makes runCatching yield null. That result, like a parsed list with fewer
    // than two valid teams, falls through to the defaults.
    return runCatching {
        val arr = JSONArray(raw)
        buildList {
            for (i in 0 until arr.length()) {
                // Entries that are not objects, have no id, or have a blank name are skipped one
                // by one instead of failing the whole list.
                val o = arr.optJSONObject(i) ?: continue
                val id = o.optString("id").ifEmpty { continue }
                val name = o.optString("name").trim()
                if (name.isEmpty()) continue
                // Example: a 25-code-point name keeps only its first 20 code points;
                // offsetByCodePoints turns that count into the char index that substring needs.
                val safe = if (name.codePointCount(0, name.length) > MAX_NAME_LEN)
                    name.substring(0, name.offsetByCodePoints(0, MAX_NAME_LEN)) else name
                // Read as Long so stored values outside the Int range clamp instead of
                // overflowing: -5 becomes 0 and 3000000000 becomes Int.MAX_VALUE.
                val score = o.optLong("score", 0L).coerceIn(0L, MAX_SCORE.toLong()).toInt()
                add(ScoreTeam(id, safe, score))
            }
        }
    }.getOrNull()?.takeIf { it.size >= 2 } ?: defaultTeams()
}

private fun loadHistory(ctx: Context): List<ScoreHistoryItem> {
    // A missing key yields an empty log.
    val raw = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_HISTORY, null)
        ?: return emptyList()
    return runCatching {
        val arr = JSONArray(raw)
        buildList {
            // Only the first MAX_HISTORY entries are read; the list is stored newest first, so
            // these are the most recent ones.
            for (i in 0 until arr.length().coerceAtMost(MAX_HISTORY)) {
                val o = arr.optJSONObject(i) ?: continue
                val desc = o.optString("description").trim()
                if (desc.isEmpty()) continue
                // Descriptions are cut at 120 UTF-16 chars, counted in chars rather than code
                // points; a missing timestamp reads as 0 through optLong.
                val safeDesc = if (desc.length > 120) desc.substring(0, 120) else desc
                add(ScoreHistoryItem(o.optLong("timestamp"), safeDesc))
            }
        }
    }.getOrNull() ?: emptyList()
}

/**
 * Rewrites both keys from scratch on every call, so the stored data mirrors the full in-memory
 * lists. Both puts share one editor, so they are committed together, and apply writes to disk in
 * the background.
 */
private fun saveAll(ctx: Context, teams: List<ScoreTeam>, history: List<ScoreHistoryItem>) {
    val teamArr = JSONArray()
    for (t in teams) {
        teamArr.put(JSONObject().put("id", t.id).put("name", t.name).put("score", t.score))
    }
    val histArr = JSONArray()
    // take limits the stored size even when the caller passes a longer list.
    for (h in history.take(MAX_HISTORY)) {
        histArr.put(JSONObject().put("timestamp", h.timestamp).put("description", h.description))
    }
    ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
        .putString(KEY_TEAMS, teamArr.toString())
        .putString(KEY_HISTORY, histArr.toString())
        .apply()
}

/**
 * Inserts at index 0 so the list stays newest first, then drops entries from the end. Example:
 * with 100 entries, adding one makes 101, and the oldest (last) entry is removed.
 */
private fun addHistory(history: MutableList<ScoreHistoryItem>, description: String) {
    history.add(0, ScoreHistoryItem(System.currentTimeMillis(), description))
    while (history.size > MAX_HISTORY) history.removeAt(history.size - 1)
}

/**
 * Produces a numbered name that no team uses yet. Counting starts just past the team count: with
 * two teams named 队伍 A and 队伍 B, the first candidate is 队伍 3. If a team already has that exact
 * name, the loop tries 队伍 4 and so on, and it ends because the set of existing names is finite.
 */
private fun nextTeamName(teams: List<ScoreTeam>): String {
    val existing = teams.map { it.name }.toSet()
    var n = teams.size
    while (true) {
        n += 1
        val candidate = "队伍 $n"
        if (candidate !in existing) return candidate
    }
}

/** 通用计分板：可自由增删队伍、自行记分。 */
@Composable
fun ScoreboardScreen(onBack: () -> Unit) {
    // Sends the system back gesture to the same callback as the on-screen back button.
    BackHandler { onBack() }
    val context = LocalContext.current
    val keyboard = LocalSoftwareKeyboardController.current
    val scope = rememberCoroutineScope()

    // Both lists are read from preferences only when this composable first enters composition.
    // After that, the snapshot lists hold the current data, and every change is written back
    // through persist.
    val teams = remember { mutableStateListOf<ScoreTeam>().apply { addAll(loadTeams(context)) } }
    val history = remember { mutableStateListOf<ScoreHistoryItem>().apply { addAll(loadHistory(context)) } }

    // The edit dialog appears only while both editingTeam and editingField are set; editText holds
    // the dialog text and is seeded from the tapped team when the dialog opens.
    var editingTeam by remember { mutableStateOf<ScoreTeam?>(null) }
    var editingField by remember { mutableStateOf<EditField?>(null) }
    var editText by remember { mutableStateOf("") }
    var showHistory by remember { mutableStateOf(false) }
    var showResetConfirm by remember { mutableStateOf(false) }

    // Labels are fetched here once per composition so the history helpers below can build log
    // lines from click handlers.
    val trRename = tr("更名为")
    val trSetScore = tr("分数改为")
    val trAdd = tr("添加")
    val trDelete = tr("删除")
    val trReset = tr("重置计分牌为默认两队")

    // Each mutating helper calls this last, after addHistory, so the saved history already
    // contains the new line.
    fun persist() = saveAll(context, teams, history)

    // Steps a score by delta and logs the change. The sum is computed in Long and clamped, so 0
    // minus 1 stays 0 and Int.MAX_VALUE plus 1 stays Int.MAX_VALUE. In both cases the result
    // equals the old score, so the function returns before logging or saving. The log line shows
    // the sign, for example 队伍 A +1 or 队伍 A -1.
    fun changeScore(team: ScoreTeam, delta: Int) {
        // The position is looked up by id; a team that is no longer in the list is ignored.
        val i = teams.indexOfFirst { it.id == team.id }
        if (i < 0) return
        val new = (team.score.toLong() + delta).coerceIn(0L, MAX_SCORE.toLong()).toInt()
        if (new == team.score) return
        teams[i] = team.copy(score = new)
        addHistory(history, "${team.name} ${if (delta > 0) "+$delta" else delta.toString()}")
        persist()
    }

    // Replaces a score with a value the dialog has already clamped to 0..Int.MAX_VALUE; an
    // unchanged value is neither logged nor saved.
    fun setScore(team: ScoreTeam, newScore: Int) {
        val i = teams.indexOfFirst { it.id == team.id }
        if (i < 0) return
        if (teams[i].score == newScore) return
        teams[i] = team.copy(score = newScore)
        addHistory(history, "${team.name} $trSetScore $newScore")
        persist()
    }

    // Trims the new name and cuts it to MAX_NAME_LEN code points, the same rule loadTeams applies.
    // It then ignores empty or unchanged results, so no blank team name and no no-op history line
    // can appear.
    fun renameTeam(team: ScoreTeam, newName: String) {
        val safe = newName.trim().let {
            if (it.codePointCount(0, it.length) > MAX_NAME_LEN)
                it.substring(0, it.offsetByCodePoints(0, MAX_NAME_LEN)) else it
        }
        if (safe.isEmpty() || safe == team.name) return
        val i = teams.indexOfFirst { it.id == team.id }
        if (i < 0) return
        // The old name is kept for the log line, which reads old name, rename label, new name.
        val old = team.name
        teams[i] = team.copy(name = safe)
        addHistory(history, "$old $trRename $safe")
        persist()
    }

    // New teams start at score 0 with a new random id, which the list also uses as the item key.
    fun addTeam() {
        val name = nextTeamName(teams)
        teams.add(ScoreTeam(UUID.randomUUID().toString(), name, 0))
        addHistory(history, "$trAdd $name")
        persist()
    }

    fun deleteTeam(team: ScoreTeam) {
        // Keeps the two-team minimum that loadTeams also requires; TeamCard hides its delete
        // button at that size as well.
        if (teams.size <= 2) return // 至少保留 2 支队伍
        // Removal matches by id rather than by object.
        teams.removeAll { it.id == team.id }
        addHistory(history, "$trDelete ${team.name}")
        persist()
    }

    // Replaces all teams with two new defaults. Existing history entries remain, and the reset
    // itself is logged as the newest entry.
    fun resetBoard() {
        teams.clear()
        teams.addAll(defaultTeams())
        addHistory(history, trReset)
        persist()
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        // Status bar, navigation bar and keyboard insets keep the header and the list clear of
        // system UI.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .imePadding()
                .padding(horizontal = 20.dp)
        ) {
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Surface(
                    onClick = onBack,
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.surface,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.size(38.dp)
                ) {
                    Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = tr("返回"), modifier = Modifier.padding(9.dp))
                }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(
                        tr("记分牌"),
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                    // Reads the snapshot list, so the team count updates whenever a team is added
                    // or deleted.
                    Text(
                        "${teams.size} " + tr("支队伍"),
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                Surface(
                    onClick = { showHistory = true },
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.primaryContainer,
                    contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    modifier = Modifier.size(38.dp)
                ) {
                    Icon(Icons.Rounded.History, contentDescription = tr("历史"), modifier = Modifier.padding(9.dp))
                }
                Spacer(Modifier.width(8.dp))
                Surface(
                    onClick = { showResetConfirm = true },
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.errorContainer,
                    contentColor = MaterialTheme.colorScheme.onErrorContainer,
                    modifier = Modifier.size(38.dp)
                ) {
                    Icon(Icons.Rounded.RestartAlt, contentDescription = tr("重置"), modifier = Modifier.padding(9.dp))
                }
            }
            Spacer(Modifier.height(6.dp))

            Text(
                tr("点击队名修改名称，点击分数直接输入"),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
            Spacer(Modifier.height(12.dp))

            // weight(1f) gives the list the height left under the fixed header, so only the cards
            // scroll.
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Keying items by id keeps each card tied to its team when teams are added,
                // removed or replaced by copies. canDelete mirrors the guard in deleteTeam, and
                // the name and score taps seed editText before the dialog opens.
                items(teams, key = { it.id }) { team ->
                    TeamCard(
                        team = team,
                        canDelete = teams.size > 2,
                        onNameClick = {
                            editingTeam = team; editingField = EditField.NAME; editText = team.name
                        },
                        onScoreClick = {
                            editingTeam = team; editingField = EditField.SCORE; editText = team.score.toString()
                        },
                        onPlus = { changeScore(team, 1) },
                        onMinus = { changeScore(team, -1) },
                        onDelete = { deleteTeam(team) }
                    )
                }
                // The add button is the last list item, so it scrolls with the cards instead of
                // taking fixed space.
                item {
                    Spacer(Modifier.height(4.dp))
                    Button(
                        onClick = { addTeam() },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp)
                    ) {
                        Icon(Icons.Rounded.Add, contentDescription = null, modifier = Modifier.size(18.dp))
                        Spacer(Modifier.width(6.dp))
                        Text(tr("添加队伍"))
                    }
                    Spacer(Modifier.height(8.dp))
                }
            }
        }
    }

    // 编辑对话框：改名称 / 直接输分数
    editingTeam?.let { team ->
        val field = editingField ?: return@let
        // One dialog serves both edits: field chooses the title, label, keyboard type, input
        // filter and the helper that runs on confirm. Dismissing clears both edit flags without
        // applying editText.
        AlertDialog(
            onDismissRequest = { editingTeam = null; editingField = null },
            title = { Text(tr(if (field == EditField.NAME) "编辑队名" else "输入分数")) },
            text = {
                OutlinedTextField(
                    value = editText,
                    onValueChange = { v ->
                        when (field) {
                            EditField.NAME -> {
                                // Input that would exceed MAX_NAME_LEN code points is rejected
                                // whole, so the field keeps its previous text rather than cutting
                                // the new text.
                                if (v.codePointCount(0, v.length) <= MAX_NAME_LEN) editText = v
                            }
                            // Non-digits are stripped and at most 10 digits are kept, so the text
                            // is never negative. Ten digits can still exceed Int.MAX_VALUE; then
                            // toIntOrNull returns null on confirm and the score stays as it was.
                            EditField.SCORE -> editText = v.filter { it.isDigit() }.take(10)
                        }
                    },
                    label = { Text(tr(if (field == EditField.NAME) "队伍名称" else "分数")) },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = if (field == EditField.SCORE) KeyboardType.Number else KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = {
                        when (field) {
                            EditField.NAME -> renameTeam(team, editText)
                            // The keyboard Done action applies the same steps as the confirm
                            // button. It then clears the flags to close the dialog and hides the
                            // soft keyboard.
                            EditField.SCORE -> editText.toIntOrNull()?.let { setScore(team, it.coerceIn(0, MAX_SCORE)) }
                        }
                        editingTeam = null; editingField = null; keyboard?.hide()
                    })
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    when (field) {
                        EditField.NAME -> renameTeam(team, editText)
                        // Empty score text also parses to null, so confirming an empty field
                        // changes nothing but still closes the dialog.
                        EditField.SCORE -> editText.toIntOrNull()?.let { setScore(team, it.coerceIn(0, MAX_SCORE)) }
                    }
                    editingTeam = null; editingField = null; keyboard?.hide()
                }) { Text(tr("确定")) }
            },
            dismissButton = {
                TextButton(onClick = { editingTeam = null; editingField = null }) { Text(tr("取消")) }
            }
        )
    }

    // 历史记录
    if (showHistory) {
        // Lists the history newest first inside a fixed 360 dp area, or a placeholder text when
        // the list is empty. Items are keyed by the pair of timestamp and description.
        AlertDialog(
            onDismissRequest = { showHistory = false },
            title = { Text(tr("计分历史")) },
            text = {
                if (history.isEmpty()) {
                    Text(tr("还没有计分记录"), color = MaterialTheme.colorScheme.onSurfaceVariant)
                } else {
                    LazyColumn(modifier = Modifier.fillMaxWidth().height(360.dp)) {
                        items(history, key = { it.timestamp to it.description }) { item ->
                            Text(
                                formatTime(item.timestamp),
                                fontSize = 11.sp,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                            Text(item.description)
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .height(1.dp)
                                    .background(MaterialTheme.colorScheme.outlineVariant)
                            )
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showHistory = false }) { Text(tr("关闭")) } }
        )
    }

    // 重置确认
    if (showResetConfirm) {
        // Confirm runs resetBoard and then closes the dialog; cancel or a tap outside only closes
        // it.
        AlertDialog(
            onDismissRequest = { showResetConfirm = false },
            title = { Text(tr("重置计分牌")) },
            text = { Text(tr("将清空所有自定义队伍和历史，恢复为默认的两队。确定继续？")) },
            confirmButton = {
                TextButton(onClick = { resetBoard(); showResetConfirm = false }) { Text(tr("确定")) }
            },
            dismissButton = {
                TextButton(onClick = { showResetConfirm = false }) { Text(tr("取消")) }
            }
        )
    }
}

/**
 * Draws one team and holds no state of its own; every tap goes up through a callback, so all list
 * changes happen in ScoreboardScreen. The pencil button and the large score number both call
 * onScoreClick. The delete button is left out entirely when canDelete is false.
 */
@Composable
private fun TeamCard(
    team: ScoreTeam,
    canDelete: Boolean,
    onNameClick: () -> Unit,
    onScoreClick: () -> Unit,
    onPlus: () -> Unit,
    onMinus: () -> Unit,
    onDelete: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            // 顶部：队名（可点改名）+ 输分数 + 删除
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A transparent surface makes the name tappable for renaming, and weight(1f) gives
                // it the width the buttons leave.
                Surface(
                    onClick = onNameClick,
                    color = Color.Transparent,
                    modifier = Modifier.weight(1f)
                ) {
                    Text(
                        team.name,
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
                Spacer(Modifier.width(8.dp))
                Surface(
                    onClick = onScoreClick,
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.tertiaryContainer,
                    contentColor = MaterialTheme.colorScheme.onTertiaryContainer,
                    modifier = Modifier.size(36.dp)
                ) {
                    Icon(Icons.Rounded.Edit, contentDescription = tr("输分数"), modifier = Modifier.padding(9.dp))
                }
                if (canDelete) {
                    Spacer(Modifier.width(8.dp))
                    Surface(
                        onClick = onDelete,
                        shape = CircleShape,
                        color = MaterialTheme.colorScheme.errorContainer,
                        contentColor = MaterialTheme.colorScheme.onErrorContainer,
                        modifier = Modifier.size(36.dp)
                    ) {
                        Icon(Icons.Rounded.Delete, contentDescription = tr("删除队伍"), modifier = Modifier.padding(9.dp))
                    }
                }
            }

            Spacer(Modifier.height(14.dp))

            // 分数 + 加减
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The minus and plus buttons map to changeScore with -1 and +1, which clamps at 0,
                // so tapping minus at 0 changes nothing and logs nothing.
                Surface(
                    onClick = onMinus,
                    shape = RoundedCornerShape(14.dp),
                    color = MaterialTheme.colorScheme.secondaryContainer,
                    contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
                    modifier = Modifier.size(56.dp)
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Icon(Icons.Rounded.Remove, contentDescription = tr("减分"), modifier = Modifier.size(26.dp))
                    }
                }
                // SpaceBetween places this fixed 140 by 72 dp box between the two step buttons,
                // and the 40 sp score is centered inside it.
                Surface(
                    onClick = onScoreClick,
                    shape = RoundedCornerShape(16.dp),
                    color = MaterialTheme.colorScheme.primaryContainer,
                    contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    modifier = Modifier.width(140.dp).height(72.dp)
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Text(
                            team.score.toString(),
                            fontSize = 40.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                Surface(
                    onClick = onPlus,
                    shape = RoundedCornerShape(14.dp),
                    color = MaterialTheme.colorScheme.primaryContainer,
                    contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    modifier = Modifier.size(56.dp)
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Icon(Icons.Rounded.Add, contentDescription = tr("加分"), modifier = Modifier.size(26.dp))
                    }
                }
            }
        }
    }
}

/**
 * Formats a millisecond timestamp as month-day and time, without a year, in the default locale;
 * any exception yields an empty string. A new SimpleDateFormat is built on each call as history
 * items are drawn.
 */
private fun formatTime(ts: Long): String = try {
    SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(Date(ts))
} catch (_: Exception) {
    ""
}
