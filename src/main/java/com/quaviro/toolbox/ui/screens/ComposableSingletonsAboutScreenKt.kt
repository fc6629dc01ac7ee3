/*
 * Holds the About screen's pieces as composable lambdas kept in one object. Values with a
 * LazyItemScope receiver are lazy list item content, while receiverless ones fill a Surface or
 * other container. appHeaderItem, techStackItem and developerItem each wrap a receiverless lambda
 * from this object in a Surface: the outer value sets shape, size and color, and the inner one
 * lays out the content. Labels come partly from AppSettings.strings, read when a lambda runs, and
 * partly from literal text.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.GroupLabel
import com.quaviro.toolbox.ui.components.themedCardTint

/**
 * About 页各区块的 @Composable 内容提升为顶层常量（编译期单例），
 * 避免每次重组都创建新的 lambda 实例。
 */
internal object ComposableSingletonsAboutScreenKt {

    /**
     * The title and brand line are read from AppSettings.strings on each composition. The top
     * padding covers only the Column, and the 16dp spacer is a sibling placed after it.
     */
    val aboutHeaderItem: @Composable LazyItemScope.() -> Unit = {
        Column(modifier = Modifier.padding(top = 8.dp)) {
            Text(AppSettings.strings.about, style = MaterialTheme.typography.displaySmall,
                color = MaterialTheme.colorScheme.onSurface)
            Spacer(Modifier.height(2.dp))
            Text(AppSettings.strings.brand, style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Spacer(Modifier.height(16.dp))
    }

    val supportGroupLabel: @Composable LazyItemScope.() -> Unit = {
        GroupLabel(AppSettings.strings.support)
    }

    val otherGroupLabel: @Composable LazyItemScope.() -> Unit = {
        GroupLabel(AppSettings.strings.other)
    }

    /**
     * This text is a literal and is not looked up through AppSettings.strings like the group
     * labels. The 20dp spacer separates it from the item above.
     */
    val versionText: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
        Text(
            "会点工具箱 v1.0.0",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(horizontal = 8.dp),
        )
    }

    /**
     * The Row fills whatever space its container gives it and centers the 28dp icon on both axes,
     * so the container's size decides where the icon lands. A null content description marks the
     * icon as decorative for accessibility services.
     */
    val personIconRow: @Composable () -> Unit = {
        Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
            Icon(Icons.Rounded.Person, contentDescription = null, modifier = Modifier.size(28.dp))
        }
    }

    /**
     * Uses the same centering as personIconRow, but the back arrow's content description is passed
     * through tr instead of being null.
     */
    val backRow: @Composable () -> Unit = {
        Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
            Icon(Icons.Rounded.ArrowBack, contentDescription = tr("返回"), modifier = Modifier.size(20.dp))
        }
    }

    /**
     * The onPrimaryContainer tint pairs with the primaryContainer color of the 72dp circle in
     * appHeaderItem that hosts this row.
     */
    val appIconRow: @Composable () -> Unit = {
        Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
            Icon(Icons.Rounded.Person, contentDescription = null, modifier = Modifier.size(36.dp),
                tint = MaterialTheme.colorScheme.onPrimaryContainer)
        }
    }

    val appHeaderItem: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // appIconRow is read when this lambda runs, not when the object initializes, so
            // declaration order does not matter here.
            Surface(
                modifier = Modifier.size(72.dp),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.primaryContainer,
            ) { appIconRow() }
            Spacer(Modifier.height(12.dp))
            Text("会点工具箱", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.W700)
            Text("v1.0.0", style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }

    /**
     * Rows appear in call order under the heading, so adding a technology means adding a TechRow
     * call here.
     */
    val techStackContent: @Composable () -> Unit = {
        Column(Modifier.padding(16.dp)) {
            Text("技术栈", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.height(10.dp))
            TechRow("语言", "Kotlin")
            TechRow("UI", "Jetpack Compose · Material3")
            TechRow("网络", "OkHttp · HttpURLConnection")
            TechRow("多媒体", "FFmpegKit（视频/音频转码）")
            TechRow("数据解析", "正则 · 目标站 SSR HTML")
            TechRow("构建", "Gradle · R8 混淆")
        }
    }

    /**
     * A full-width card with 16dp corners and the color from themedCardTint. developerItem uses
     * the same values, so the two cards match.
     */
    val techStackItem: @Composable LazyItemScope.() -> Unit = {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = themedCardTint(),
        ) { techStackContent() }
    }

    /**
     * Both headings share the primary labelMedium style. A 4dp gap separates each heading from its
     * body, and a 14dp gap separates the two sections.
     */
    val developerContent: @Composable () -> Unit = {
        Column(Modifier.padding(16.dp)) {
            Text("开发者", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.height(4.dp))
            Text("张三", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.W600)
            Spacer(Modifier.height(14.dp))
            Text("开发目的", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.height(4.dp))
            Text(
                "做一款真正好用的安卓工具箱。把网上零散的实用查询/爬取/计算/媒体处理整合到一个 App 里，免费、无广告、无推送，随用随走。",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }

    val developerItem: @Composable LazyItemScope.() -> Unit = {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = themedCardTint(),
        ) { developerContent() }
    }

    val policyGroupLabel: @Composable LazyItemScope.() -> Unit = {
        GroupLabel(AppSettings.strings.policy)
    }

    /**
     * The content is identical to otherGroupLabel, but as its own value the two can be changed
     * independently.
     */
    val otherGroupLabelBottom: @Composable LazyItemScope.() -> Unit = {
        GroupLabel(AppSettings.strings.other)
    }

}
