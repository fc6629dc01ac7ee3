package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.DailyNewsApi
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.themedCardTint

/** 每日早报：60 秒读懂世界，当天的新闻条目，可刷新。 */
@Composable
fun DailyNewsScreen(onBack: () -> Unit) {
    RemoteListScreen(
        tr("每日早报"), tr("60秒读懂世界"), onBack,
        failText = tr("早报获取失败，请稍后重试"),
        load = { DailyNewsApi.fetch() },
    ) { news ->
        item {
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), color = themedCardTint()) {
                Column(Modifier.padding(16.dp)) {
                    Text(news.date, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    Text(listOf(news.weekDay, news.lunarDate).filter { it.isNotBlank() }.joinToString(" · "),
                        fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
        itemsIndexed(news.news) { i, line ->
            Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp)) {
                Text("${i + 1}.", Modifier.width(28.dp), fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                Text(line, Modifier.weight(1f), fontSize = 15.sp)
            }
        }
    }
}
