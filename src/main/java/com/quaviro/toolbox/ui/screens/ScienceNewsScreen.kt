package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.ScienceNewsApi
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.themedCardTint

/** 实时科技资讯：科技新闻列表，可刷新。 */
@Composable
fun ScienceNewsScreen(onBack: () -> Unit) {
    RemoteListScreen(
        tr("实时科技资讯"), tr("实时科技资讯速览"), onBack,
        failText = tr("资讯获取失败，请稍后重试"),
        load = { ScienceNewsApi.fetch() },
    ) { feed ->
        item {
            Text(tr("更新于") + " ${feed.update} · ${feed.count} " + tr("条"),
                fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        items(feed.items) { item ->
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = themedCardTint()) {
                Column(Modifier.padding(14.dp)) {
                    Text(item.title, fontSize = 15.sp)
                    if (item.time.isNotBlank()) Text(item.time, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}
