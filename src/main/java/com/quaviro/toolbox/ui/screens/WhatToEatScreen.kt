/*
 * Picks a random dish from a menu that a person can edit. Separate states hold the menu, the shown
 * pick, a rolling flag, the add-field text and an error line. The roll button hands the menu, pick
 * and rolling holders to rollWhatToEat in a coroutine. The menu card removes a dish when its chip
 * is tapped, adds a trimmed new name, or restores the default list.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.ActionPill
import kotlinx.coroutines.launch

/** The menu the roll starts from; a person adds and removes dishes on the screen. */
private val defaultDishes = listOf(
    "黄焖鸡米饭", "兰州拉面", "麻辣烫", "火锅", "烧烤", "饺子", "螺蛳粉", "煲仔饭",
    "酸菜鱼", "炸酱面", "披萨", "汉堡", "寿司", "沙拉", "牛肉面", "盖浇饭",
)

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun WhatToEatScreen(onBack: () -> Unit) {
    // The menu is an immutable list that is replaced as a whole (minus, plus, reset), so every
    // edit is an assignment that triggers recomposition.
    val dishes = remember { mutableStateOf(defaultDishes) }
    val result = remember { mutableStateOf("") }
    val rolling = remember { mutableStateOf(false) }
    val newDish = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    ToolPage(tr("今天吃什么"), tr("随机推荐美食"), onBack) {
        ToolCard {
            // The prompt text shows at 16 sp and a picked dish at 34 sp; the text stays muted
            // while a roll is running.
            Text(
                result.value.ifEmpty { tr("点一下，帮你决定") },
                Modifier.fillMaxWidth().padding(vertical = 18.dp),
                textAlign = TextAlign.Center,
                fontSize = if (result.value.isEmpty()) 16.sp else 34.sp,
                fontWeight = FontWeight.Bold,
                color = if (rolling.value || result.value.isEmpty()) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.primary,
            )
            // Taps are ignored while rolling, and an empty menu only sets the error. rolling is
            // set to true before the launch, so a second tap reaches the first branch.
            ActionPill(if (rolling.value) tr("挑选中…") else tr("今天吃什么"), {
                when {
                    rolling.value -> Unit
                    dishes.value.isEmpty() -> error.value = trNow("菜单是空的，先添加几道菜")
                    else -> {
                        error.value = null
                        rolling.value = true
                        // The state holders themselves, not their values, are passed so that
                        // rollWhatToEat can write the pick and the rolling flag.
                        scope.launch { rollWhatToEat(dishes, result, rolling) }
                    }
                }
            }, Modifier.fillMaxWidth(), primary = true)
            error.value?.let { StatusLine(it) }
        }
        ToolCard {
            Text(tr("菜单") + "（${dishes.value.size}）", fontWeight = FontWeight.SemiBold)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Tapping a chip removes the first entry equal to d. The defaults are distinct and
                // the add button rejects duplicates, so each name appears once.
                dishes.value.forEach { d ->
                    InputChip(selected = false, onClick = { dishes.value = dishes.value - d }, label = { Text("$d ×") })
                }
            }
            // Input is cut to 20 characters as it is typed.
            OutlinedTextField(newDish.value, { newDish.value = it.take(20) }, Modifier.fillMaxWidth(), label = { Text(tr("添加菜品")) }, singleLine = true)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                ActionPill(tr("添加"), {
                    val d = newDish.value.trim()
                    // Blank or duplicate names are dropped, but the field is cleared either way. A
                    // successful add also clears the empty-menu error.
                    if (d.isNotEmpty() && d !in dishes.value) { dishes.value = dishes.value + d; error.value = null }
                    newDish.value = ""
                })
                // Restoring the defaults leaves the error line and the current pick as they are.
                ActionPill(tr("恢复默认"), { dishes.value = defaultDishes })
            }
        }
    }
}
