/*
 * Shows a first-run screen where the user reads usage notices and policy documents, then accepts
 * or declines. OnboardingScreen holds two nullable state values. riskItem picks a notice to show
 * in a modal bottom sheet. policyDoc, while set, replaces the whole list page with
 * OnboardingPolicyScreen until the back arrow or system back clears it. The list page stacks a
 * banner and two sections built from riskNotices and policyNotices through StackedRows and
 * NoticeRow, with BottomActionBar pinned below. The screen stores no result itself; pressing
 * either bottom action only calls the matching caller callback.
 */
package com.quaviro.toolbox.ui.screens

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Security
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.quaviro.toolbox.data.NoticeItem
import com.quaviro.toolbox.data.PolicyDoc
import com.quaviro.toolbox.data.policyNotices
import com.quaviro.toolbox.data.riskNotices
import com.quaviro.toolbox.ui.components.StackedRows

// --- Palette ---
private val PageBg = Color(0xFFFFFFFF)
/**
 * Colors for the list page and the banner; Navy is also the accent for section icons, policy
 * glyphs and the circular buttons.
 */
private val BannerBg = Color(0xFFD0E4FF)
private val Navy = Color(0xFF33618D)
private val BannerTitle = Color(0xFF154974)
private val BannerSubtitle = Color(0xFF37658D)

/**
 * Row background and text colors are shared by the list rows, the notice sheet and the policy
 * document view.
 */
private val RowBg = Color(0xFFF2F3F9)
private val TextPrimary = Color(0xFF191C20)
private val TextSecondary = Color(0xFF42474E)
private val ChevronColor = Color(0xFF73777F)

private val BottomBarBg = Color(0xFFECEEF4)

// Icon boxes
private val PinkBox = Color(0xFFF9DEDC)
/**
 * Pink box and glyph colors mark the usage-notice rows; the policy rows use BlueBox with Navy
 * glyphs.
 */
private val PinkGlyph = Color(0xFF410E0B)
private val BlueBox = Color(0xFFD6E4F7)

/**
 * 首次进入的阅读页：品牌页眉 + 使用须知 + 协议与隐私 + 不同意/继续。
 * 协议点进后只切换到同一页内的文档子状态，详情内容保持白底并提供返回；使用须知点开后以底部弹窗展示详情。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OnboardingScreen(
    onAccept: () -> Unit,
    onDecline: () -> Unit,
) {
    // The status bar insets controller is reached through the hosting Activity's window, so this
    // is skipped in edit mode, where the view's context is not cast to Activity.
    val view = LocalView.current
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so dark status-bar icons are
        // reapplied each time this screen recomposes.
        SideEffect {
            val window = (view.context as Activity).window
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = true
        }
    }

    // A non-null riskItem opens the bottom sheet, and a non-null policyDoc switches the page to
    // the document view; clearing either value undoes it.
    var riskItem by remember { mutableStateOf<NoticeItem?>(null) }
    var policyDoc by remember { mutableStateOf<PolicyDoc?>(null) }
    // skipPartiallyExpanded makes the sheet open straight to its full height rather than stopping
    // at a half state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // 打开某份协议时，返回键关闭文档而不是整个引导。
    BackHandler(enabled = policyDoc != null) { policyDoc = null }

    // Copied into a local val because a delegated var cannot be smart-cast to non-null.
    val doc = policyDoc
    if (doc != null) {
        OnboardingPolicyScreen(doc = doc, onBack = { policyDoc = null })
    } else {

    // The outer column takes only the status bar inset; the bottom bar applies the navigation bar
    // inset itself.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PageBg)
            .windowInsetsPadding(WindowInsets.statusBars),
    ) {
        // weight(1f) gives the scrolling part all height left after the bottom bar, so the action
        // bar stays pinned while the content scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
        ) {
            Spacer(Modifier.height(12.dp))
            WelcomeBanner()

            Spacer(Modifier.height(22.dp))
            SectionHeader(
                icon = Icons.Rounded.Warning,
                title = "使用须知",
                subtitle = "开始使用前，请了解这些重要信息。",
            )
            Spacer(Modifier.height(12.dp))
            // StackedRows receives the row count and builds each row from its index and the shape
            // it supplies; that shape is passed straight into NoticeRow.
            StackedRows(riskNotices.size) { i, shape ->
                val item = riskNotices[i]
                NoticeRow(
                    item = item,
                    boxColor = PinkBox,
                    glyphColor = PinkGlyph,
                    shape = shape,
                    onClick = { riskItem = riskNotices[i] },
                )
            }

            Spacer(Modifier.height(22.dp))
            SectionHeader(
                icon = Icons.Rounded.Security,
                title = "协议与隐私",
                subtitle = "查看完整条款，了解权限和信息处理方式。",
            )
            Spacer(Modifier.height(12.dp))
            StackedRows(policyNotices.size) { i, shape ->
                val item = policyNotices[i]
                NoticeRow(
                    item = item,
                    boxColor = BlueBox,
                    glyphColor = Navy,
                    shape = shape,
                    onClick = { policyDoc = policyNotices[i].policy },
                )
            }

            Spacer(Modifier.height(20.dp))
        }

        BottomActionBar(onDecline = onDecline, onAccept = onAccept)
    }

    }

    // The sheet is declared outside the if/else, so it is composed whenever riskItem is set,
    // regardless of which branch is showing.
    val currentRisk = riskItem
    if (currentRisk != null) {
        // Any dismissal, such as a swipe, a scrim tap or system back, clears riskItem, which
        // removes the sheet from composition.
        ModalBottomSheet(
            onDismissRequest = { riskItem = null },
            sheetState = sheetState,
            containerColor = Color.White,
        ) {
            val item = currentRisk
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, end = 24.dp, bottom = 32.dp),
            ) {
                Text(item.title, color = TextPrimary, fontSize = 21.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                Text(item.summary, color = TextSecondary, fontSize = 13.sp)
                Spacer(Modifier.height(16.dp))
                // The body is capped at 460dp with its own scroll, so a long notice scrolls inside
                // the sheet instead of growing it past the screen.
                Column(
                    modifier = Modifier
                        .heightIn(max = 460.dp)
                        .verticalScroll(rememberScrollState()),
                ) {
                    Text(
                        text = item.body,
                        color = TextSecondary,
                        fontSize = 14.5.sp,
                        lineHeight = 24.sp,
                    )
                }
                Spacer(Modifier.height(20.dp))
                // Pressing this full-width pill has the same effect as dismissing the sheet. The
                // 14dp padding gives it its height.
                Surface(
                    onClick = { riskItem = null },
                    shape = CircleShape,
                    color = Navy,
                    modifier = Modifier.fillMaxWidth(),
                ) { Box(Modifier.padding(14.dp), contentAlignment = Alignment.Center) {} }
            }
        }
    }
}

/** 顶部品牌页眉：浅蓝圆角卡片。 */
@Composable
private fun WelcomeBanner() {
    Surface(
        shape = RoundedCornerShape(28.dp),
        color = BannerBg,
        modifier = Modifier.fillMaxWidth(),
    ) {
    }
}

/** 区块标题：深蓝图标 + 粗体标题 + 灰色副说明。 */
@Composable
private fun SectionHeader(icon: androidx.compose.ui.graphics.vector.ImageVector, title: String, subtitle: String) {
    // The icon is top-aligned and pushed down 3dp, so it stays next to the first title line when
    // the subtitle wraps.
    Row(verticalAlignment = Alignment.Top, modifier = Modifier.padding(horizontal = 4.dp)) {
        Icon(icon, contentDescription = null, tint = Navy, modifier = Modifier.padding(top = 3.dp).size(24.dp))
        Spacer(Modifier.width(12.dp))
        Column {
            Text(title, color = TextPrimary, fontSize = 19.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(2.dp))
            Text(subtitle, color = TextSecondary, fontSize = 13.5.sp)
        }
    }
}

/**
 * 连体列表中的一行：[shape] 提供连体圆角，背景为 RowBg。
 * 图标盒子用每行自己的配色；点行可查看详情。
 */
@Composable
private fun NoticeRow(
    item: NoticeItem,
    boxColor: Color,
    glyphColor: Color,
    shape: Shape,
    onClick: () -> Unit,
) {
    // The clickable Surface makes the whole row the tap target. The supplied shape decides which
    // corners are rounded.
    Surface(
        onClick = onClick,
        shape = shape,
        color = RowBg,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(
            modifier = Modifier.padding(start = 12.dp, end = 14.dp, top = 12.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(boxColor),
                contentAlignment = Alignment.Center,
            ) {
                Icon(item.icon, contentDescription = null, tint = glyphColor, modifier = Modifier.size(22.dp))
            }
            Spacer(Modifier.width(16.dp))
            // weight(1f) lets the text take all free width, which keeps the chevron at the
            // trailing edge however long the text is.
            Column(modifier = Modifier.weight(1f)) {
                Text(item.title, color = TextPrimary, fontSize = 16.5.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(2.dp))
                Text(item.summary, color = TextSecondary, fontSize = 13.5.sp)
            }
            Icon(Icons.Rounded.ChevronRight, contentDescription = null, tint = ChevronColor, modifier = Modifier.size(22.dp))
        }
    }
}

/**
 * Renders one PolicyDoc as a full page: a fixed row with a back button and the title, then a
 * scrolling body with the update line, each section's heading and paragraphs, and a closing
 * sign-off. onBack is the only way out from this view besides the BackHandler in OnboardingScreen.
 */
@Composable
private fun OnboardingPolicyScreen(doc: PolicyDoc, onBack: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PageBg)
            .windowInsetsPadding(WindowInsets.statusBars),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.Rounded.ArrowBack, contentDescription = "返回", tint = TextPrimary)
            }
            Text(
                text = doc.title,
                color = TextPrimary,
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        // Only this column scrolls, so the back button and title stay visible while reading.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 22.dp),
        ) {
            Spacer(Modifier.height(4.dp))
            Text(
                text = doc.updated,
                color = TextSecondary.copy(alpha = 0.8f),
                fontSize = 12.5.sp,
            )
            // Each section starts with a 20dp gap and each paragraph with 8dp. With an empty
            // sections list, only the update line and sign-off remain.
            doc.sections.forEach { s ->
                Spacer(Modifier.height(20.dp))
                Text(
                    text = s.heading,
                    color = TextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                s.paragraphs.forEach { p ->
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = p,
                        color = TextSecondary,
                        fontSize = 14.5.sp,
                        lineHeight = 23.sp,
                    )
                }
            }
            Spacer(Modifier.height(32.dp))
            Text("—— 会点工具箱", color = TextSecondary.copy(alpha = 0.7f), fontSize = 13.sp)
            Spacer(Modifier.height(24.dp))
        }
    }
}

/** 底部操作栏：「不同意并退出」文字 + 圆形继续按钮。 */
@Composable
private fun BottomActionBar(onDecline: () -> Unit, onAccept: () -> Unit) {
    // The Surface fills behind the navigation bar, while the inset padding on the inner row keeps
    // the actions clear of it.
    Surface(color = BottomBarBg, modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.navigationBars)
                .padding(horizontal = 20.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // clip comes before clickable so the press ripple is rounded, and padding after
            // clickable enlarges the touch area around the text.
            Text(
                text = "不同意并退出",
                color = TextSecondary,
                fontSize = 15.sp,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = onDecline)
                    .padding(horizontal = 4.dp, vertical = 8.dp),
            )
            // The forward arrow's content description serves as the accept button's accessible
            // label, since the button has no visible text.
            Surface(onClick = onAccept, shape = CircleShape, color = Navy) {
                Box(Modifier.padding(14.dp), contentAlignment = Alignment.Center) {
                    Icon(Icons.Rounded.ArrowForward, contentDescription = "同意并进入", tint = Color.White)
                }
            }
        }
    }
}
