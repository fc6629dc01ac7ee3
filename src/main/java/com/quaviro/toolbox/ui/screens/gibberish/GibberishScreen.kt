/*
 * Builds a full-screen Compose page where the user types a keyword and a sentence count, runs
 * ChineseGibberish.generate off the main thread, and lists the returned lines with a copy-all
 * button. Input state (keyword, countText) drives the derived count and canGenerate values, which
 * gate both the button and the local generate function. A coroutine launched from the screen's
 * scope sets generating, swaps in the new results, and then clears generating, so the button label
 * and enabled state follow a run as it happens. The system back gesture and the header's back
 * button both call the same onBack callback.
 */
package com.quaviro.toolbox.ui.screens.gibberish

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.ChineseGibberish
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.SectionHeader
import com.quaviro.toolbox.ui.components.themedCardTint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun GibberishScreen(onBack: () -> Unit) {
    // Intercepts the system back press while this screen is composed and routes it to the same
    // callback as the header button.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()

    // The keyword and the count text use rememberSaveable, so they survive configuration changes;
    // generating and results use plain remember, so a recreated screen starts with no results and
    // no run in progress.
    var keyword by rememberSaveable { mutableStateOf("") }
    var countText by rememberSaveable { mutableStateOf("20") }
    var generating by remember { mutableStateOf(false) }
    var results by remember { mutableStateOf<List<String>>(emptyList()) }

    // An empty field gives null and falls back to 20, and any value is clamped into 1..200, so "0"
    // becomes 1 and "999" becomes 200. Because the field keeps at most three digits, parsing
    // cannot overflow, and only an empty string yields null.
    val count = (countText.toIntOrNull() ?: 20).coerceIn(1, 200)
    // A blank or whitespace-only keyword disables generation, and so does a run that is still in
    // progress, which prevents overlapping launches.
    val canGenerate = !generating && keyword.isNotBlank()
    // Resolved during composition and captured by the copy button's click handler, which runs
    // outside composition.
    val sCopied = tr("已复制")

    // Sets generating before launching so the next recomposition disables the button at once. The
    // heavy call runs on Dispatchers.Default, and the assignment to results happens back on the
    // scope's dispatcher. Because the scope comes from rememberCoroutineScope, the job is
    // cancelled if the screen leaves composition.
    fun generate() {
        if (!canGenerate) return
        generating = true
        scope.launch {
            results = withContext(Dispatchers.Default) {
                ChineseGibberish.generate(keyword, count)
            }
            generating = false
        }
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        // Insets are applied before verticalScroll and horizontal padding after it, so the whole
        // page, results included, scrolls as one column rather than as a lazy list.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
        ) {
            Spacer(Modifier.height(8.dp))
            // 页头 · 返回
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A 38dp circular surface acts as the visible back button and calls onBack
                // directly.
                Surface(
                    onClick = onBack,
                    modifier = Modifier.size(38.dp),
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.surface,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                ) {
                    Icon(
                        Icons.AutoMirrored.Rounded.ArrowBack,
                        contentDescription = tr("返回"),
                        modifier = Modifier.size(20.dp),
                    )
                }
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(
                        text = tr("中文胡言乱语"),
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = tr("看着像人话，细看没意义"),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                    )
                }
            }
            Spacer(Modifier.height(6.dp))

            SectionHeader(tr("输入"))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                color = themedCardTint(),
            ) {
                Column(Modifier.padding(16.dp)) {
                    OutlinedTextField(
                        value = keyword,
                        onValueChange = { keyword = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(tr("关键词 · 提供学科或领域更佳")) },
                        placeholder = { Text(tr("例如：量子物理")) },
                        minLines = 2,
                    )
                    Spacer(Modifier.height(10.dp))

                    // Non-digits are stripped and the text is cut to three characters, so pasting
                    // "1a2b3c4" leaves "123".
                    OutlinedTextField(
                        value = countText,
                        onValueChange = { s ->
                            countText = s.filter(Char::isDigit).take(3)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(tr("生成数量")) },
                        placeholder = { Text("20") },
                        supportingText = { Text(tr("当前") + ": $count " + tr("句"), fontSize = 12.sp) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                    )
                    Spacer(Modifier.height(12.dp))

                    // The button's enabled flag mirrors the guard at the top of generate, so a
                    // click cannot start a second run.
                    Button(
                        onClick = ::generate,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = canGenerate,
                        shape = RoundedCornerShape(50),
                    ) {
                        Icon(
                            Icons.Rounded.AutoAwesome,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                        )
                        Spacer(Modifier.width(8.dp))
                        // The label switches while a run is active and switches back once
                        // generating is cleared after results arrive.
                        Text(if (generating) tr("生成中…") else tr("开始生成"))
                    }
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    tr("结果"),
                    style = MaterialTheme.typography.titleLarge,
                    color = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.weight(1f),
                )
                // The sentence count next to the heading appears only after at least one result
                // exists.
                if (results.isNotEmpty()) {
                    Text(
                        "${results.size} ${tr("句")}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                    )
                }
            }

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                color = themedCardTint(),
            ) {
                Column(Modifier.padding(16.dp)) {
                    // With no results yet, a hint replaces the list and the copy button is not
                    // shown.
                    if (results.isEmpty()) {
                        Text(
                            tr("输入关键词后点击生成查看结果"),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 13.sp,
                        )
                    } else {
                        // SelectionContainer lets the user select text across all result lines at
                        // once.
                        SelectionContainer {
                            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                                results.forEachIndexed { idx, line ->
                                    if (idx > 0) {
                                        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                                    }
                                    Text(
                                        text = line,
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 15.sp,
                                        lineHeight = 25.sp,
                                    )
                                }
                            }
                        }
                        Spacer(Modifier.height(16.dp))
                        // Joins every result with a newline, puts the text on the clipboard as one
                        // block, and confirms with a short toast.
                        Button(
                            onClick = {
                                clipboard.setText(AnnotatedString(results.joinToString("\n")))
                                Toast.makeText(context, sCopied, Toast.LENGTH_SHORT).show()
                            },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(50),
                        ) { Text(tr("复制全部")) }
                    }
                }
            }

            // Bottom spacing keeps the copy button clear of the end of the scroll area.
            Spacer(Modifier.height(28.dp))
        }
    }
}
