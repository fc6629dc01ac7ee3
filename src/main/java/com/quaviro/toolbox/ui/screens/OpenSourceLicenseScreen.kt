/*
 * Shows a full-screen list of third-party license entries and a detail dialog for whichever entry
 * is tapped. The entries are loaded once from Licenses.entries and split by isDirect into a direct
 * list and a transitive list. Entries whose license equals the pending marker are counted
 * separately. These lists and counts feed the summary pills, the section headers and the two
 * StackedRows sections. Tapping a card stores its entry in selected, which shows
 * LicenseDetailDialog; dismissing the dialog sets selected back to null. The dialog builds browser
 * links from the entry's group, name, version and license text.
 */
package com.quaviro.toolbox.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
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
import androidx.compose.material.icons.rounded.Balance
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.quaviro.toolbox.data.LicenseEntry
import com.quaviro.toolbox.data.Licenses
import com.quaviro.toolbox.ui.components.StackedRows
import com.quaviro.toolbox.ui.components.cookie9
import com.quaviro.toolbox.ui.components.themedCardTint

@Composable
fun OpenSourceLicenseScreen(onBack: () -> Unit) {
    // While this screen is composed, the system back gesture is routed to onBack, so it behaves
    // the same as the arrow in the top bar.
    BackHandler { onBack() }

    val context = LocalContext.current
    // There is no key, so the list is loaded on the first composition and reused on every
    // recomposition after that.
    val licenses = remember { Licenses.entries(context) }
    // Both filters are keyed on the same list, and together they cover every entry exactly once.
    // For example, 10 entries with 3 marked isDirect give 3 direct and 7 transitive.
    val direct = remember(licenses) { licenses.filter { it.isDirect } }
    val transitive = remember(licenses) { licenses.filterNot { it.isDirect } }
    // Only an exact match counts. A license string that merely contains the marker alongside other
    // text is not counted in the third pill.
    val pending = remember(licenses) { licenses.count { it.license == "待核验" } }
    // Holds the entry whose dialog is open, and null means no dialog. It uses plain remember, so
    // it resets to null if the composition is recreated.
    var selected by remember { mutableStateOf<LicenseEntry?>(null) }

    Surface(
        Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        // The inset paddings keep the top bar and the list clear of the status and navigation
        // bars.
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
        ) {
            // 顶栏：返回 + 标题
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Uses the clickable Surface overload, which gives a 38dp circular tap target for
                // the back arrow.
                Surface(
                    onClick = onBack,
                    modifier = Modifier.size(38.dp),
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.surface,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                ) {
                    Icon(
                        Icons.AutoMirrored.Rounded.ArrowBack, "返回",
                        Modifier.size(20.dp), MaterialTheme.colorScheme.onSurface,
                    )
                }
                Spacer(Modifier.width(12.dp))
                Text("开源许可", fontSize = 20.sp, fontWeight = FontWeight.Bold)
            }

            Spacer(Modifier.height(10.dp))

            // The scroll modifier comes before the padding, so the side padding scrolls along with
            // both sections. Everything below the top bar scrolls as one unit.
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
            ) {
                // 主卡片：开放协作驱动
                Surface(
                    Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(24.dp),
                    color = MaterialTheme.colorScheme.primaryContainer,
                ) {
                    Column(
                        Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The badge is filled with primary in the cookie9 shape. The icon is
                        // tinted primaryContainer so it contrasts with that fill.
                        Box(
                            Modifier
                                .size(52.dp)
                                .background(MaterialTheme.colorScheme.primary, cookie9),
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                Icons.Rounded.Balance, null,
                                Modifier.size(26.dp),
                                MaterialTheme.colorScheme.primaryContainer,
                            )
                        }
                        Spacer(Modifier.height(12.dp))
                        Text(
                            "由开放协作驱动",
                            fontSize = 19.sp,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                        )
                        Spacer(Modifier.height(6.dp))
                        Text(
                            "感谢开源组件、资源作者与第三方服务提供者。许可与版权声明可在条目内查看。",
                            fontSize = 12.sp,
                            color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.8f),
                        )
                        Spacer(Modifier.height(12.dp))
                        // The pills show the total entry count, the direct count and the pending
                        // count. The transitive count appears only in its section header.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            StatPill("${licenses.size} 运行时组件")
                            StatPill("${direct.size} 直接依赖")
                            StatPill("$pending 待核验")
                        }
                    }
                }

                Spacer(Modifier.height(18.dp))
                SectionTitle("直接开源依赖", direct.size)

                // StackedRows supplies each row index together with a shape. The index must lie in
                // 0 until direct.size because it indexes direct. The click lambda captures the
                // entry at that index.
                StackedRows(direct.size) { index, shape ->
                    LicenseCard(
                        item = direct[index],
                        shape = shape,
                        onClick = { selected = direct[index] },
                    )
                }

                Spacer(Modifier.height(18.dp))
                SectionTitle("传递依赖", transitive.size)

                // Same pattern as the direct section, with the index and the captured entry taken
                // from the transitive list.
                StackedRows(transitive.size) { index, shape ->
                    LicenseCard(
                        item = transitive[index],
                        shape = shape,
                        onClick = { selected = transitive[index] },
                    )
                }

                Spacer(Modifier.height(24.dp))
            }
        }
    }

    // The dialog is composed outside the main Surface and is driven only by selected.
    selected?.let { entry ->
        LicenseDetailDialog(entry = entry, onDismiss = { selected = null })
    }
}

/**
 * A translucent chip used for the summary counts on the primaryContainer card.
 */
@Composable
private fun StatPill(text: String) {
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface.copy(alpha = 0.7f),
    ) {
        Text(
            text,
            Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * One row showing the name, a "group · version" subtitle cut to one line, and a license badge. The
 * caller passes the shape, so StackedRows decides the corner rounding.
 */
@Composable
private fun LicenseCard(
    item: LicenseEntry,
    shape: Shape,
    onClick: () -> Unit,
) {
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        color = themedCardTint(),
    ) {
        Row(
            Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight gives the text column all the width the chevron doesn't need, which keeps
            // the chevron at the right edge.
            Column(Modifier.weight(1f)) {
                Text(
                    item.name,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    "${item.group} · ${item.version}",
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(6.dp))
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = MaterialTheme.colorScheme.primaryContainer,
                ) {
                    Text(
                        item.license,
                        Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontSize = 10.sp,
                    )
                }
            }
            Icon(
                Icons.Rounded.ChevronRight,
                null,
                Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.outline,
            )
        }
    }
}

/**
 * Shows the details for one entry: its name, coordinate, license, three external links and the
 * notice text. Every path out of the dialog calls onDismiss.
 */
@Composable
private fun LicenseDetailDialog(
    entry: LicenseEntry,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    Dialog(
        onDismissRequest = onDismiss,
    ) {
        Surface(
            Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(28.dp),
            color = MaterialTheme.colorScheme.surface,
        ) {
            Column(
                Modifier.padding(20.dp),
            ) {
                Text(
                    entry.name,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    entry.coordinate,
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Text(
                    entry.license,
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.height(14.dp))
                Text(
                    "覆盖的运行时模块",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.height(6.dp))
                // The covered-modules section lists only the entry's own coordinate.
                Text(
                    entry.coordinate,
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.height(12.dp))

                LinkRow("项目或服务主页") {
                    // The URL fragment is group:name. For example, group androidx.core with name
                    // core gives the fragment androidx.core:core.
                    val url = "https://maven.google.com/web/index.html#${entry.group}:${entry.name}"
                    // runCatching absorbs failures such as no installed app handling ACTION_VIEW.
                    // In that case the tap simply does nothing.
                    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                }
                LinkRow("官方许可或条款") {
                    // The check is a case-sensitive contains. "MIT License" opens the MIT page;
                    // any other text, such as the pending marker or "BSD-3-Clause", opens the
                    // Apache 2.0 page.
                    val url = if (entry.license.contains("MIT")) {
                        "https://opensource.org/licenses/MIT"
                    } else {
                        "https://www.apache.org/licenses/LICENSE-2.0"
                    }
                    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                }
                LinkRow("核验依据") {
                    // Converts the group's dots to slashes to follow the Maven repository
                    // directory layout. For example, group a.b with name c and version v gives the
                    // path a/b/c/v/.
                    val path = entry.group.replace('.', '/')
                    val url = "https://repo1.maven.org/maven2/$path/${entry.name}/${entry.version}/"
                    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                }

                Spacer(Modifier.height(10.dp))
                // Caps the notice area at 260dp and lets it scroll on its own. This keeps long
                // license text from pushing the close button out of the dialog.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .heightIn(max = 260.dp)
                        .verticalScroll(rememberScrollState()),
                ) {
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp),
                        color = themedCardTint(),
                    ) {
                        // The notice is fetched again on every recomposition of the dialog because
                        // it is not remembered.
                        Text(
                            Licenses.notice(context, entry),
                            Modifier.padding(12.dp),
                            fontSize = 10.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
                Spacer(Modifier.height(10.dp))
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The close button calls the same onDismiss as tapping outside the dialog or
                    // pressing back, which clears selected in the screen.
                    Surface(
                        onClick = onDismiss,
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colorScheme.surface,
                        contentColor = MaterialTheme.colorScheme.primary,
                    ) {
                        Text("关闭")
                    }
                }
            }
        }
    }
}

/**
 * A link styled as text on a clickable Surface. It has no horizontal padding, so its text lines up
 * with the rest of the dialog.
 */
@Composable
private fun LinkRow(
    text: String,
    onClick: () -> Unit,
) {
    Surface(
        onClick = onClick,
        color = MaterialTheme.colorScheme.surface,
    ) {
        Text(
            text,
            Modifier.padding(vertical = 8.dp),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * A header showing a section name and its entry count.
 */
@Composable
private fun SectionTitle(title: String, count: Int) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            title,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // Because the Row has a weighted child, it takes the full width, and this spacer pushes
        // the count to the right end.
        Spacer(Modifier.weight(1f))
        Text(
            text = count.toString(),
            fontSize = 12.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
    // This spacer is emitted into the caller's Column, so it adds the 8dp gap between the header
    // and the rows that follow.
    Spacer(Modifier.height(8.dp))
}
