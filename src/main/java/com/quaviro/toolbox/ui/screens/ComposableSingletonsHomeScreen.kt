/*
 * Prebuilt composable lambdas that the home screen passes as slot content: lazy-list items for the
 * header, recent and recommended sections, dialog icons, titles and buttons, banner pager pages,
 * and a notice card. None keeps its own state. The recent header calls UsageStore.clearRecent, and
 * several labels are read from AppSettings.strings or passed through tr each time the lambda
 * composes. The banner page lambda indexes Banners directly, so the pager that calls it decides
 * which indices are read.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.UsageStore
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.SectionHeader

/**
 * The 14dp spacer sits inside the same list item, so the gap moves together with the header.
 */
internal val homeHeaderItem: @Composable LazyItemScope.() -> Unit = {
    HomeHeader()
    Spacer(Modifier.height(14.dp))
}

/**
 * Both labels are read from AppSettings.strings when this item composes, and the action empties
 * the recent list through UsageStore.
 */
internal val recentHeaderItem: @Composable LazyItemScope.() -> Unit = {
    SectionHeader(
        title = AppSettings.strings.recent,
        actionText = AppSettings.strings.clear,
        onAction = { UsageStore.clearRecent() },
    )
}

/**
 * This text is a fixed literal and does not go through AppSettings.strings or tr, so it reads the
 * same whatever those return.
 */
internal val emptyRecentText: @Composable () -> Unit = {
    Text(
        "还没有使用记录，打开任意工具后会出现在这里",
        modifier = Modifier.padding(16.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 12.sp,
    )
}

/**
 * Only this title goes through tr. The dialog and button texts below are fixed literals.
 */
internal val recommendHeaderItem: @Composable LazyItemScope.() -> Unit = {
    TwilightSectionHeader(icon = Icons.Rounded.AutoAwesome, title = tr("推荐"))
}

/**
 * The RowScope receiver fits this lambda to a button's content slot.
 */
internal val specialNoticeConfirmText: @Composable RowScope.() -> Unit = {
    Text("我知道了")
}

internal val specialNoticeIcon: @Composable () -> Unit = {
    Icon(
        Icons.Rounded.AutoAwesome,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.primary,
    )
}

internal val specialNoticeTitle: @Composable () -> Unit = {
    Text("特别公告")
}

internal val appNoticeConfirmText: @Composable RowScope.() -> Unit = {
    Text("知道了")
}

internal val appNoticeTitle: @Composable () -> Unit = {
    Text("应用公告")
}

/**
 * The page number is used as the index into Banners, so the pager's page count must stay within
 * the valid indices of Banners.
 */
internal val bannerPage: @Composable PagerScope.(Int) -> Unit = { page ->
    BannerCard(Banners[page])
}

internal val updateNowText: @Composable RowScope.() -> Unit = {
    Text(
        "立即更新",
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleMedium,
    )
}

internal val updateLaterText: @Composable RowScope.() -> Unit = {
    Text("稍后再说", color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/**
 * Top alignment keeps the icon level with the title line when the body wraps onto several lines.
 */
internal val noticeCard: @Composable () -> Unit = {
    Row(
        modifier = Modifier.padding(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Icon(Icons.Rounded.Info, contentDescription = null, Modifier.size(20.dp))
        Spacer(Modifier.width(10.dp))
        Column {
            Text(AppSettings.strings.noticeTitle, style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(2.dp))
            Text(AppSettings.strings.noticeBody, style = MaterialTheme.typography.bodySmall)
        }
    }
}
