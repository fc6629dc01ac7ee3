/*
 * Holds fixed composable lambdas for the SOCPK ranking screen: icons, button labels, an empty-list
 * placeholder and a footer. Each value is built once when the object initializes and reads no
 * screen state, so callers can pass the same instance on every recomposition. All text goes
 * through tr before display. Colors and text styles are read from MaterialTheme at composition
 * time, so they follow the current theme.
 */
package com.quaviro.toolbox.ui.screens.devicebench

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.OpenInNew
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.quaviro.toolbox.data.tr

// Shared, state-free composable lambdas used by the SOCPK ranking screen.
object ComposableSingletonsSocpkRankingScreenKt {

    /**
     * The back arrow is sized explicitly to 26 dp, while the other icons here, except the check
     * mark, keep Icon's default size.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.Rounded.ArrowBack, null, Modifier.size(26.dp))
    }

    internal val moreIcon: @Composable () -> Unit = {
        Icon(Icons.Rounded.MoreVert, null)
    }

    internal val refreshText: @Composable () -> Unit = {
        Text(tr("刷新"))
    }

    internal val refreshIcon: @Composable () -> Unit = {
        Icon(Icons.Rounded.Refresh, null)
    }

    internal val viewFullRankingText: @Composable () -> Unit = {
        Text(tr("查看完整榜单"))
    }

    internal val openInNewIcon: @Composable () -> Unit = {
        Icon(Icons.Rounded.OpenInNew, null)
    }

    /**
     * The RowScope receiver means this only fits a content slot that supplies a row scope, such as
     * a button's content lambda.
     */
    internal val retryText: @Composable RowScope.() -> Unit = {
        Text(tr("重试"))
    }

    /**
     * The LazyItemScope receiver lets this be passed as an item body in a lazy list. The 48 dp
     * vertical padding gives the placeholder height when the list has no rows.
     */
    internal val emptyRankingItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 48.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                tr("暂无排名数据"),
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }

    /**
     * Spans the full width with centered text, 12 dp below the item above it.
     */
    internal val dataSourceFooterItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = tr("数据来自 SOCPK"),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp)
        )
    }

    /**
     * Sized at 16 dp, smaller than the 26 dp back icon.
     */
    internal val selectedCheckIcon: @Composable () -> Unit = {
        Icon(Icons.Rounded.Check, null, Modifier.size(16.dp))
    }

    /**
     * The onPrimaryContainer text color expects a primary-container background behind the label.
     * The 18 by 8 dp padding gives the label its own inner spacing.
     */
    internal val testRecordingLabel: @Composable () -> Unit = {
        Text(
            text = tr("测试录像"),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            modifier = Modifier.padding(horizontal = 18.dp, vertical = 8.dp)
        )
    }
}
