/*
 * Builds the About tab as a small state machine. Three saveable values pick which page AboutScreen
 * draws: settings, a policy article, the About detail page, or the root list. Each branch returns
 * early, so only one page is composed at a time. BackHandler unwinds the same values one level per
 * press, and SideEffect tells the caller through onSubPage whether a sub-page is open. The root
 * list and the detail page both build their rows as AboutRow values and hand them to
 * AboutGroupRows, which draws each list as one stacked card group.
 */
package com.quaviro.toolbox.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Balance
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Code
import androidx.compose.material.icons.rounded.DataObject
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.Feedback
import androidx.compose.material.icons.rounded.Folder
import androidx.compose.material.icons.rounded.Gavel
import androidx.compose.material.icons.rounded.Group
import androidx.compose.material.icons.rounded.Help
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Public
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Report
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material.icons.rounded.VpnKey
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.PolicyDoc
import com.quaviro.toolbox.data.infringementDoc
import com.quaviro.toolbox.data.permissionDoc
import com.quaviro.toolbox.data.privacyPolicy
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.userAgreement
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.StackedRows
import com.quaviro.toolbox.ui.components.rememberTapFeedback
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.components.themedChipColor
import com.quaviro.toolbox.ui.components.themedOnChipColor

/**
 * Every callback defaults to a no-op, so a caller can leave any of them out. onSubPage gets true
 * while settings, the detail page or a policy article is showing, and false on the root list.
 */
@Composable
fun AboutScreen(onOpenLicense: () -> Unit = {}, onOpenCache: () -> Unit = {},
                onOpenDownloads: () -> Unit = {},
                onSubPage: (Boolean) -> Unit = {}) {
    val tap = rememberTapFeedback()
    // The keys are the saved form of a document. currentDocKey stores one of these strings, and
    // onOpenDoc maps a PolicyDoc back to its key by reference (===), so each doc object should
    // appear here only once. remember keeps the same list across recompositions.
    val docs = remember {
        listOf("infringement" to infringementDoc, "privacy" to privacyPolicy,
            "agreement" to userAgreement, "permission" to permissionDoc)
    }
    var showSettings by rememberSaveable { mutableStateOf(false) }   // 设置二级页（与关于同层）
    var showAboutDetail by rememberSaveable { mutableStateOf(false) } // 关于会点 二级页
    var currentDocKey by rememberSaveable { mutableStateOf<String?>(null) }     // 隐私/用户协议文档，返回关于会点
    // This is resolved again on every composition. A null key, or a key with no entry in docs,
    // gives null, and the article branch is skipped.
    val currentDoc = currentDocKey?.let { key -> docs.firstOrNull { it.first == key }?.second }

    // This is created before any early return, so the list's scroll position stays in composition
    // while a sub-page is open and is still in place when the list comes back.
    val aboutListState = rememberLazyListState()
    // Holds the rememberSaveable state of the settings and detail pages under their own keys.
    // Those pages keep that state while they are out of composition, for example while a policy
    // article covers the detail page.
    val pageStates = rememberSaveableStateHolder()
    // The article counts as a sub-page even though it is opened from the detail page, and
    // showAboutDetail stays true underneath it.
    val inSubPage = showSettings || showAboutDetail || currentDoc != null
    // Runs after every successful composition, so the caller sees the new value once the flags
    // change, for example false right after the last back press.
    SideEffect { onSubPage(inSubPage) }
    // Enabled only while a sub-page is open, so on the root list the press goes to whatever
    // handler sits further out. Each press clears one level: an open article first (the detail
    // page stays), then settings, then the detail page.
    BackHandler(inSubPage) {
        when {
            currentDoc != null -> currentDocKey = null                       // 协议正文 → 返回关于会点
            showSettings       -> showSettings = false                       // 设置 → 返回关于List
            else               -> showAboutDetail = false                    // 关于会点二级页 → 返回关于List
        }
    }

    // Draw order is settings, then article, then detail, then list. The return after each branch
    // keeps the list from being composed beneath a sub-page.
    if (showSettings) {
        pageStates.SaveableStateProvider("about_settings") {
            SettingsScreen(onBack = { showSettings = false }, onOpenCache = { onOpenCache() })
        }
        return
    }

    if (currentDoc != null) {
        // The trailing lambda is the article's back action. Clearing the key shows the detail page
        // again, because showAboutDetail is still true.
        PolicyArticleScreen(doc = currentDoc) { currentDocKey = null }
        return
    }
    if (showAboutDetail) {
        pageStates.SaveableStateProvider("about_detail") {
            // onOpenDoc turns the tapped doc into its key with docs.first, which throws
            // NoSuchElementException if nothing matches. Any new policy row therefore needs a
            // matching entry in docs.
            AboutDetailScreen(
                onBack = { showAboutDetail = false },
                onOpenLicense = onOpenLicense,
                onOpenDoc = { target -> currentDocKey = docs.first { it.second === target }.first })
        }
        return
    }

    // 关于列表：简介 + 账户卡 + 分组
    LazyColumn(
        modifier = Modifier.fillMaxSize(), state = aboutListState,
        contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 28.dp)) {
        // The header, group labels and version text are prebuilt composable lambdas passed
        // directly as item content.
        item(content = ComposableSingletonsAboutScreenKt.aboutHeaderItem)
        item {
            Text(text = AppSettings.strings.tagline,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(16.dp))
        }

        // ── 账户卡片 ──
        item {
            AccountCard(onLogin = { tap() })
            Spacer(Modifier.height(4.dp))
        }

        // This LazyColumn has no spacedBy, so the gaps between groups come only from spacer items
        // like this 12dp one.
        item { Spacer(Modifier.height(12.dp)) }

        // ── 第一组：捐赠 ──
        item(content = ComposableSingletonsAboutScreenKt.supportGroupLabel)
        // This is a group of one row. AboutGroupRows still draws it through StackedRows, which
        // picks the shape for that single position.
        item {
            val items = listOf(
                AboutRow(Icons.Rounded.Favorite, tr("捐赠支持"), tr("全用于会点项目开发维护")) { tap() })
            AboutGroupRows(items)
        }

        item { Spacer(Modifier.height(12.dp)) }

        // ── 第二组：下载管理、设置、关于会点等 ──
        item(content = ComposableSingletonsAboutScreenKt.otherGroupLabel)
        item {
            // Downloads leaves through onOpenDownloads, while settings and about flip the local
            // flags that the branches above draw. The order on screen comes from
            // sortedByTitleLength, not from the order written here.
            val items = listOf(
                AboutRow(Icons.Rounded.Folder, tr("下载管理"), tr("查看和管理已下载的文件")) { tap(); onOpenDownloads() },
                AboutRow(Icons.Rounded.Settings, tr("设置"), tr("主题模式、主题色等个性化配置")) { tap(); showSettings = true },
                AboutRow(Icons.Rounded.Info, tr("关于会点"), tr("开发者、目的、技术栈、开源许可")) { tap(); showAboutDetail = true },
                AboutRow(Icons.Rounded.Public, tr("Cookie 管理"), tr("哔哩哔哩等站点登录态")) { tap() },
                AboutRow(Icons.Rounded.Feedback, tr("反馈"), tr("功能投稿 | 功能失效 | 创意投稿 点击此处")) { tap() })
                .sortedByTitleLength()
            AboutGroupRows(items)
        }

        item { Spacer(Modifier.height(12.dp)) }
        item(content = ComposableSingletonsAboutScreenKt.versionText)
    }
}

/**
 * Draws the rows as one group. StackedRows calls the content once per index with a shape for that
 * position, and each row is a clickable Surface wired to that row's onClick.
 */
@Composable
private fun AboutGroupRows(items: List<AboutRow>) {
    StackedRows(count = items.size) { index, shape ->
        val item = items[index]
        val cardTint = themedCardTint()
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = shape,
            color = cardTint,
            onClick = item.onClick) {
            Row(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                val chipColor = themedChipColor()
                val onChipColor = themedOnChipColor()
                Surface(modifier = Modifier.size(40.dp), shape = CircleShape,
                    color = chipColor, contentColor = onChipColor) {
                    // The inner Row centers the 20dp icon inside the 40dp circle.
                    Row(modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically) {
                        Icon(item.icon, null, modifier = Modifier.size(20.dp))
                    }
                }
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the text column whatever width is left after the 40dp chip, the
                // 12dp gap and the chevron. Long titles and subtitles are cut to one line with an
                // ellipsis instead of pushing the chevron off the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(item.title, maxLines = 1, overflow = TextOverflow.Ellipsis, softWrap = false,
                        style = MaterialTheme.typography.titleSmall,
                        color = MaterialTheme.colorScheme.onSurface)
                    Spacer(Modifier.height(1.dp))
                    Text(item.subtitle, maxLines = 1, overflow = TextOverflow.Ellipsis, softWrap = false,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Icon(Icons.Rounded.ChevronRight, null, modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.outline)
            }
        }
    }
}

/**
 * A fixed signed-out card. Its texts come from AppSettings.strings, and its only input is onLogin,
 * which the pill fires.
 */
@Composable
private fun AccountCard(onLogin: () -> Unit) {
    val cardTint = themedCardTint()
    Surface(modifier = Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.extraLarge,
        color = cardTint,
        contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(modifier = Modifier.padding(20.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Primary fill with primaryContainer as the content color draws the avatar. The
                // 14dp padding inside the 56dp circle leaves a 28dp glyph (56 − 2×14).
                Surface(modifier = Modifier.size(56.dp), shape = CircleShape,
                    color = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.primaryContainer) {
                    Icon(Icons.Rounded.Person, null,
                        modifier = Modifier.padding(14.dp).fillMaxSize())
                }
                Spacer(Modifier.width(14.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(AppSettings.strings.notLoggedIn,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(2.dp))
                    Text(AppSettings.strings.loginHint,
                        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                }
            }
            Spacer(Modifier.height(16.dp))
            ActionPill(AppSettings.strings.loginOrSignup, onLogin, Modifier, true)
        }
    }
}

/** 关于会点 二级页：技术栈 / 版本信息 + 分组项目卡（开源许可、法律、其他）。 */
@Composable
private fun AboutDetailScreen(
    onBack: () -> Unit,
    onOpenLicense: () -> Unit,
    onOpenDoc: (PolicyDoc) -> Unit
) {
    // The context is read during composition because the group-join row's click handler runs
    // later, outside composition, and needs it to start an activity and reach the clipboard.
    val ctx = LocalContext.current
    val tap = rememberTapFeedback()
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(modifier = Modifier.fillMaxSize()) {
            // 标题栏
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically) {
                // Calls onBack, which in AboutScreen clears showAboutDetail. A system back press
                // reaches the same state through BackHandler.
                Surface(onClick = { tap(); onBack() }, shape = CircleShape, modifier = Modifier.size(38.dp),
                    color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
                    Icon(Icons.Rounded.ArrowBack, null, modifier = Modifier.padding(9.dp).fillMaxSize())
                }
                Spacer(Modifier.width(8.dp))
                Text(tr("关于会点"), fontWeight = FontWeight.Bold, fontSize = 20.sp)
            }
            Spacer(Modifier.height(4.dp))
            // weight(1f) lets the list fill the height under the title bar and scroll on its own.
            // spacedBy adds 12dp between items, so a 4dp spacer item between groups gives 12 + 4 +
            // 12 = 28dp.
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 28.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)) {
                item(content = ComposableSingletonsAboutScreenKt.appHeaderItem)
                // 开发者
                item { InfoCard(icon = Icons.Rounded.Code, title = tr("开发者"), body = tr("会点 QuaviRo 在偷懒的路上一骑绝尘！")) }
                // 目的
                item { InfoCard(icon = Icons.Rounded.Gavel, title = tr("目的"), body = tr("除了拉屎就是爬")) }
                // 技术栈
                item {
                    // No text body is passed. The TechRow lines are supplied as the card's
                    // trailing content instead.
                    InfoCard(icon = Icons.Rounded.DataObject, title = tr("技术栈"), body = null) {
                        // These labels are passed without tr, so they show exactly as written.
                        TechRow("开发语言", "Kotlin")
                        TechRow("UI 框架", "Jetpack Compose")
                        TechRow("架构", "Clean Architecture · MVVM")
                        TechRow("异步", "Coroutines + Flow")    // 专有名词，不翻译
                        TechRow("离线存储", "Room (SQLite)")    // 专有名词，不翻译
                        TechRow("依赖注入", "Hilt")             // 专有名词，不翻译
                        TechRow("设计系统", "Material Design 3")// 专有名词，不翻译
                        TechRow("崩溃监控", "Firebase Crashlytics")
                    }
                }
                // 开源 / 法律 / 其他 分组
                item {
                    val items = listOf(
                        AboutRow(Icons.Rounded.Balance, tr("开源许可"), tr("查看第三方组件与资源许可正文")) { tap(); onOpenLicense() })
                    AboutGroupRows(items)
                }
                item { Spacer(Modifier.height(4.dp)) }
                item {
                    // The label is a composable with the item scope as receiver, so it is called
                    // with this before the rows are built.
                    ComposableSingletonsAboutScreenKt.policyGroupLabel(this)
                    // Each row passes the same doc object that is listed in docs, which onOpenDoc
                    // needs for its reference match.
                    val items = listOf(
                        AboutRow(Icons.Rounded.Lock, tr("隐私政策"), tr("会点隐私政策")) { tap(); onOpenDoc(privacyPolicy) },
                        AboutRow(Icons.Rounded.Description, tr("用户协议"), tr("会点用户协议")) { tap(); onOpenDoc(userAgreement) },
                        AboutRow(Icons.Rounded.VpnKey, tr("权限说明"), tr("会点功能工具所需要到的权限公示")) { tap(); onOpenDoc(permissionDoc) },
                        AboutRow(Icons.Rounded.Report, tr("侵权和违规内容处理"), tr("若侵犯了您的合法权益请点击此处")) { tap(); onOpenDoc(infringementDoc) })
                        .sortedByTitleLength()
                    AboutGroupRows(items)
                }
                item { Spacer(Modifier.height(4.dp)) }
                item {
                    ComposableSingletonsAboutScreenKt.otherGroupLabelBottom(this)
                    val items = listOf(
                        AboutRow(Icons.Rounded.Refresh, tr("检查更新"), tr("当前版本 v1.0.0")) { tap() },
                        AboutRow(Icons.Rounded.Help, tr("帮助"), tr("一些会点使用中会遇到的常见问题")) { tap() },
                        AboutRow(Icons.Rounded.Share, tr("分享应用"), tr("分享给你一款好用的免费工具箱")) { tap() },
                        AboutRow(Icons.Rounded.Group, tr("加入官群"), "官方 QQ 群 123456789") {
                            // All of this runs inside the click callback, not during composition:
                            // tap feedback first, then the deep-link attempt.
                            tap()
                            // 优先用 QQ 的 openGroup 协议直接拉起群资料卡；未装 QQ / 协议不支持时复制群号
                            val qqIntent = android.content.Intent(
                                android.content.Intent.ACTION_VIEW,
                                android.net.Uri.parse("mqqopensdkapi://V2?action=openGroup&uin=123456789")
                            ).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when ctx is not
                            // an Activity. startActivity throws when no installed app handles the
                            // URI. Catching Exception also covers other launch failures, and in
                            // every case the group number is copied instead.
                            try {
                                ctx.startActivity(qqIntent)
                            } catch (e: Exception) {
                                val cm = ctx.getSystemService(android.content.Context.CLIPBOARD_SERVICE)
                                    as android.content.ClipboardManager
                                // The first argument is the clip's label. The copied text is the
                                // bare group number, so it can be pasted straight into a search
                                // box.
                                cm.setPrimaryClip(android.content.ClipData.newPlainText("QQ群号", "123456789"))
                                // LENGTH_LONG gives the user time to read the number before
                                // switching apps.
                                android.widget.Toast.makeText(ctx,
                                    "已复制群号 123456789，请手动在 QQ 搜索",
                                    android.widget.Toast.LENGTH_LONG).show()
                            }
                        })
                        .sortedByTitleLength()
                    AboutGroupRows(items)
                }
            }
        }
    }
}

/**
 * Draws one label/value line. The label column is fixed at 64dp, so values in consecutive rows
 * start at the same x, and longer labels wrap within that width.
 */
@Composable
fun TechRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.width(64.dp),
            style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.W500)
    }
}
