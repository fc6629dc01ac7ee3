/*
 * A full-screen Compose calculator that keeps the typed expression as a plain string and
 * re-evaluates it through CalcEngine.eval on every recomposition to show a live result beneath it.
 * A 5×4 key grid edits that string. Pressing "=" evaluates it again, records the expression and
 * its display text in an in-memory history capped at 50 entries, and replaces the expression with
 * the formatted value so later keys continue from it. Tapping one of the two newest history rows
 * restores its expression, and the copy icon puts the live result on the clipboard. BasicKey draws
 * each key in colors picked from its BasicTone.
 */
package com.quaviro.toolbox.ui.screens.calculator

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.rememberTapFeedback
import com.quaviro.toolbox.ui.components.themedCardTint

/** 普通计算器：复用 [CalcEngine] 求值。 */
@Composable
fun BasicCalculatorScreen(onBack: () -> Unit) {
    // Holds the raw key labels as typed, including "×", "÷" and parentheses. Nothing is checked on
    // append, so malformed input only shows up as an Error result from the engine.
    var expr by remember { mutableStateOf("") }
    // An observed state list, so adding or removing an entry redraws the history panel.
    val history = remember { mutableStateListOf<BasicEntry>() }

    // 复用计算引擎设置
    val settings = remember { CalcEngine.CalcSettings(grouping = true) }
    val tap = rememberTapFeedback()
    // 复制结果 + Toast
    val ctx = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // Resolved here during composition and captured by the copy icon's click lambda below.
    val sCopied = tr("已复制")
    // A blank expression goes straight to Empty, so no result line is drawn. Otherwise the engine
    // runs on each recomposition, which in practice means after every key press.
    val liveResult = if (expr.isBlank()) CalcEngine.Result.Empty else CalcEngine.eval(expr, settings = settings)

    // The system back gesture takes the same exit as the arrow button.
    BackHandler { onBack() }
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Spacer(Modifier.height(8.dp))
            Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Surface(onClick = { tap(); onBack() },
                    modifier = Modifier.size(38.dp), shape = CircleShape, color = themedCardTint()) {
                    Icon(Icons.AutoMirrored.Rounded.ArrowBack, null,
                        Modifier.padding(10.dp).fillMaxSize())
                }
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(tr("普通计算器"), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text(tr("日常四则运算 · 大按键 · 历史记录"), fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            Spacer(Modifier.height(12.dp))

            // 显示面板：最近两条历史（最新在上）、当前表达式与实时结果。
            Surface(Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                shape = RoundedCornerShape(24.dp), color = themedCardTint()) {
                // Height is held between 132 and 280 dp and scrolls inside that range, so two
                // history rows plus a three-line expression cannot push the keypad off screen.
                Column(Modifier.heightIn(min = 132.dp, max = 280.dp).verticalScroll(rememberScrollState())
                    .padding(horizontal = 18.dp, vertical = 14.dp)) {
                    // With history [a, b, c], takeLast(2) gives [b, c] and reversed() shows c
                    // above b. A tap loads that entry's original expression, not its result.
                    history.takeLast(2).reversed().forEach { h ->
                        Row(
                            Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp))
                                .clickable { tap(); expr = h.expr }
                                .padding(horizontal = 4.dp, vertical = 4.dp),
                            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                            Text(h.expr, fontSize = 12.sp, fontFamily = FontFamily.Monospace,
                                color = MaterialTheme.colorScheme.onSurfaceVariant)
                            Text("= ${h.result}", fontSize = 12.sp, fontFamily = FontFamily.Monospace,
                                color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                    // The placeholder appears only until the first successful "=".
                    if (history.isEmpty()) {
                        Text(
                            tr("计算历史会显示在这里"),
                            fontSize = 12.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    Spacer(Modifier.height(8.dp))
                    // "0" is display only; expr itself stays empty, so the first digit key
                    // replaces it rather than appending to it.
                    Text(expr.ifEmpty { "0" }, modifier = Modifier.fillMaxWidth(),
                        fontSize = 32.sp, fontWeight = FontWeight.Medium, fontFamily = FontFamily.Monospace,
                        textAlign = TextAlign.End, maxLines = 3)
                    Spacer(Modifier.height(4.dp))
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                        // Binding to r lets each branch smart-cast. A Value shows its display text
                        // and the copy icon, an Error shows its message, and Empty draws nothing.
                        when (val r = liveResult) {
                            is CalcEngine.Result.Value -> {
                                Text("= ${r.display}", fontSize = 22.sp, fontWeight = FontWeight.Bold,
                                    fontFamily = FontFamily.Monospace, color = MaterialTheme.colorScheme.primary)
                                // 复制当前显示的结果
                                Spacer(Modifier.width(6.dp))
                                Icon(Icons.Rounded.ContentCopy, tr("复制"),
                                    modifier = Modifier.size(20.dp).clip(CircleShape)
                                        .clickable {
                                            // Copies the display text produced under settings with
                                            // grouping = true. That text can differ from what "="
                                            // writes back into the expression.
                                            clipboard.setText(AnnotatedString(r.display))
                                            Toast.makeText(ctx, sCopied, Toast.LENGTH_SHORT).show()
                                        }.padding(2.dp),
                                    tint = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                            is CalcEngine.Result.Error -> Text(r.message, fontSize = 13.sp,
                                color = MaterialTheme.colorScheme.error)
                            CalcEngine.Result.Empty -> {}
                        }
                    }
                }
            }
            Spacer(Modifier.height(10.dp))

            // 按键：自适应填满剩余高度，字符居中。
            val rows = listOf(
                listOf("C", "(", ")", "⌫"),
                listOf("7", "8", "9", "÷"),
                listOf("4", "5", "6", "×"),
                listOf("1", "2", "3", "-"),
                listOf("0", ".", "=", "+"))
            // weight(1f) gives the keypad all height left after the header and display. Each row
            // and each key also takes weight 1f, so all 20 cells come out the same size.
            Column(Modifier.weight(1f).fillMaxWidth().padding(horizontal = 12.dp)) {
                rows.forEach { key ->
                    Row(Modifier.weight(1f).fillMaxWidth().padding(vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top) {
                        key.forEach { k ->
                            val tone = when {
                                // For example, "×" and "=" are ACCENT, "C" and "⌫" are DANGER, and
                                // digits, ".", "(" and ")" fall through to NORMAL.
                                k == "=" || k in listOf("+", "-", "×", "÷") -> BasicTone.ACCENT
                                k == "C" || k == "⌫" -> BasicTone.DANGER
                                else -> BasicTone.NORMAL
                            }
                            Box(Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.TopStart) {
                                BasicKey(k, tone) {
                                    // "⌫" on an empty string leaves it empty, because dropLast
                                    // does not fail on short input. Any other key, operators
                                    // included, is appended literally.
                                    when (k) {
                                        "C" -> expr = ""
                                        "⌫" -> expr = expr.dropLast(1)
                                        "=" -> {
                                            // "=" evaluates again instead of reusing liveResult.
                                            // When the result is not a Value, nothing changes and
                                            // the expression stays on screen for editing.
                                            val r = CalcEngine.eval(expr, settings = settings)
                                            if (r is CalcEngine.Result.Value) {
                                                history.add(BasicEntry(expr, r.display))
                                                // Adding the 51st entry drops index 0, the oldest,
                                                // so at most 50 entries are kept.
                                                if (history.size > 50) history.removeAt(0)
                                                // The value is re-formatted with grouping turned
                                                // off, so the text written back into expr carries no
                                                // grouping separators and can be extended by further
                                                // keys.
                                                expr = CalcEngine.format(r.value, settings.copy(grouping = false))
                                            }
                                        }
                                        else -> expr += k
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Spacer(Modifier.height(10.dp))
        }
    }
}

/**
 * Draws one rounded key that fills its weighted grid cell. The tone picks the background and label
 * colors, and ACCENT keys get a bold label. A press runs tap feedback first, then the caller's
 * action.
 */
@Composable
private fun BasicKey(label: String, tone: BasicTone, onClick: () -> Unit) {
    val tap = rememberTapFeedback()
    val shape = RoundedCornerShape(20.dp)
    // DANGER keys use the secondary container color. Every tone other than ACCENT and DANGER uses
    // surfaceVariant.
    val bg = when (tone) {
        BasicTone.ACCENT -> MaterialTheme.colorScheme.primary
        BasicTone.DANGER -> MaterialTheme.colorScheme.secondaryContainer
        else             -> MaterialTheme.colorScheme.surfaceVariant
    }
    // Each foreground is the matching "on" color for the background chosen above, so labels stay
    // readable in any theme.
    val fg = when (tone) {
        BasicTone.ACCENT -> MaterialTheme.colorScheme.onPrimary
        BasicTone.DANGER -> MaterialTheme.colorScheme.onSecondaryContainer
        else             -> MaterialTheme.colorScheme.onSurface
    }
    // fillMaxSize makes the whole cell clickable, not just the label.
    Surface(onClick = { tap(); onClick() },
        modifier = Modifier.fillMaxSize(), shape = shape, color = bg) {
        Box(contentAlignment = Alignment.Center) {
            Text(label, fontSize = 26.sp, fontWeight = if (tone == BasicTone.ACCENT) FontWeight.Bold else FontWeight.Medium, color = fg)
        }
    }
}
