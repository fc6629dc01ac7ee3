/*
 * Draws a full-width bottom navigation bar with rounded top corners, with one equal-width tab per
 * BottomDest entry in enum order. The caller owns the selection. The bar highlights whichever
 * entry equals current, and on a tap it runs the shared tap feedback and then reports the entry
 * through onSelect. Each tab animates its background, tint and icon scale toward its selected or
 * unselected target, and reads its label from AppSettings.strings.
 */
package com.quaviro.toolbox.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.ui.theme.AppMotion

@Composable
fun QuaviroBottomBar(
    current: BottomDest,
    onSelect: (BottomDest) -> Unit,
    modifier: Modifier = Modifier
) {
    val containerColor = MaterialTheme.colorScheme.surface
    val shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp)
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = shape,
        color = containerColor
    ) {
        // Only the row is padded by the navigation-bar inset, so the tabs stay clear of the system
        // bar while the Surface colour still extends beneath it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.navigationBars)
                .padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // One feedback instance is created per bar and shared by every tab's click handler.
            val feedback = rememberTapFeedback()
            val items = BottomDest.entries
            items.forEach { d ->
                val selected = current == d
                // The remember keys make each tab's click lambda survive recomposition, and it is
                // rebuilt only when feedback, onSelect or the entry changes; feedback always fires
                // before onSelect.
                val onClickNav = remember(feedback, onSelect, d) {
                    {
                        feedback()
                        onSelect(d)
                    }
                }
                // weight(1f) splits the width equally; with four entries and three 2dp gaps, each
                // tab gets (width − 20dp − 6dp) / 4.
                NavItem(
                    dest = d,
                    selected = selected,
                    onClick = onClickNav,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

@Composable
private fun NavItem(
    dest: BottomDest,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // 选中后用 themedChipColor，未选中透明
    val containerColor by animateColorAsState(
        targetValue = if (selected) themedChipColor() else Color.Transparent,
        animationSpec = AppMotion.standard(),
        label = "navContainer"
    )
    // The selected tab tints its icon and label with primaryContainer over the chip colour, and
    // unselected tabs use onSurfaceVariant on a transparent background.
    val contentColor by animateColorAsState(
        targetValue = if (selected) MaterialTheme.colorScheme.primaryContainer
        else MaterialTheme.colorScheme.onSurfaceVariant,
        animationSpec = AppMotion.standard(),
        label = "navContent"
    )
    // 选中项短时轻弹（图标缩放），增加"被选中"的回馈感
    val iconScale by animateFloatAsState(
        targetValue = if (selected) 1.08f else 1f,
        animationSpec = AppMotion.expressive(),
        label = "navScale"
    )
    val s = AppSettings.strings
    // The when has no else, so it must list every BottomDest and a new destination will not
    // compile without a label; the label also serves as the icon's contentDescription.
    val label = when (dest) {
        BottomDest.Home -> s.tabHome
        BottomDest.Functions -> s.tabTools
        BottomDest.Plugins -> s.tabPlugins
        BottomDest.About -> s.tabAbout
    }
    // clip comes before background and clickable so that both the fill and the ripple stay inside
    // the 20dp rounded shape, and padding comes after clickable so that the padded area still
    // takes taps.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(containerColor)
            .clickable(onClick = onClick)
            .padding(vertical = 7.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // scale is applied after size, so at 1.08 the icon draws at about 23.8dp while its layout
        // slot stays 22dp, and the label below does not shift.
        Icon(
            imageVector = dest.icon,
            contentDescription = label,
            modifier = Modifier
                .size(22.dp)
                .scale(iconScale),
            tint = contentColor
        )
        Spacer(Modifier.height(3.dp))
        Text(
            text = label,
            color = contentColor,
            style = MaterialTheme.typography.labelMedium
        )
    }
}
