/*
 * Turns a plugin's declarative node tree into Compose layouts by matching each node type to a
 * host-styled widget and recursing into container nodes (Column, Row and Card content). Every
 * level gets the same langTag and onAction, so localized strings resolve against one language and
 * any control reports to a single callback. Inputs and switches keep no state of their own: they
 * show the value carried by the node and report changes via onAction. A change therefore appears
 * on screen only once the caller supplies a new tree holding the updated value.
 */
package com.quaviro.toolbox.plugin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quaviro.toolbox.plugin.api.Button
import com.quaviro.toolbox.plugin.api.Card
import com.quaviro.toolbox.plugin.api.Column
import com.quaviro.toolbox.plugin.api.Divider
import com.quaviro.toolbox.plugin.api.Input
import com.quaviro.toolbox.plugin.api.KeyValue
import com.quaviro.toolbox.plugin.api.Progress
import com.quaviro.toolbox.plugin.api.Row
import com.quaviro.toolbox.plugin.api.Spacer
import com.quaviro.toolbox.plugin.api.SwitchRow
import com.quaviro.toolbox.plugin.api.Text
import com.quaviro.toolbox.plugin.api.UiNode
import com.quaviro.toolbox.plugin.api.VideoFeed
import com.quaviro.toolbox.plugin.api.VideoGrid
import com.quaviro.toolbox.ui.components.themedCardTint

/**
 * Renders a plugin [UiNode] tree with Material 3 — the host’s styling, the plugin’s
 * structure. Buttons / switches / inputs report through [onAction] with their
 * action id (see [Button.actionId]) and, where they have one, the new value.
 *
 * The renderer is recursive over the [UiNode] tree.
 */
@Composable
fun PluginUi(
    node: UiNode,
    langTag: String,
    onAction: (actionId: String, value: String?) -> Unit,
) {
    when (node) {
        is Column -> androidx.compose.foundation.layout.Column(
            verticalArrangement = Arrangement.spacedBy(node.gapDp.dp),
        ) {
            // Children are drawn in list order with gapDp between neighbours, and the same
            // language and callback are passed down so nested controls behave like top-level ones.
            node.children.forEach { child -> PluginUi(child, langTag, onAction) }
        }
        is Row -> androidx.compose.foundation.layout.Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(node.gapDp.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weights are matched to children by index, so a weights list shorter than children
            // leaves the later children at natural width. With weights [1f, 2f] and three
            // children, the third is measured first and the first two split the leftover width one
            // third and two thirds.
            node.children.forEachIndexed { i, child ->
                val w = node.weights.getOrNull(i)
                if (w != null) {
                    // Weight is a Row-scope modifier, so it goes on a wrapping Box and the child
                    // renders inside the share that Box receives.
                    Box(Modifier.weight(w)) { PluginUi(child, langTag, onAction) }
                } else {
                    PluginUi(child, langTag, onAction)
                }
            }
        }
        is Text -> {
            val text = node.text.of(langTag)
            androidx.compose.material3.Text(
                text = text,
                color = when {
                    // Muted text uses the theme's variant colour so secondary text stays readable
                    // but less prominent.
                    node.muted -> MaterialTheme.colorScheme.onSurfaceVariant
                    else -> MaterialTheme.colorScheme.onSurface
                },
                fontSize = if (node.big) 26.sp else 13.sp,
                fontWeight = if (node.big) FontWeight.Bold else FontWeight.Normal,
            )
        }
        is Card -> androidx.compose.material3.Surface(
            Modifier.fillMaxWidth(),
            RoundedCornerShape(20.dp),
            color = themedCardTint(),
        ) {
            androidx.compose.foundation.layout.Column(Modifier.padding(16.dp)) {
                // Without a title there is neither a heading nor the 8dp gap, so the content
                // begins right at the card padding.
                node.title?.let {
                    androidx.compose.material3.Text(
                        it.of(langTag),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    androidx.compose.foundation.layout.Spacer(Modifier.height(8.dp))
                }
                PluginUi(node.content, langTag, onAction)
            }
        }
        is Button -> {
            // Primary buttons get the strong filled colours; others use the softer container pair,
            // with text colour chosen to match each background.
            val container = if (node.primary) MaterialTheme.colorScheme.primary
                            else MaterialTheme.colorScheme.primaryContainer
            val content = if (node.primary) MaterialTheme.colorScheme.onPrimary
                          else MaterialTheme.colorScheme.onPrimaryContainer
            androidx.compose.material3.Surface(
                onClick = { onAction(node.actionId, null) },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = container,
                contentColor = content,
            ) {
                Box(Modifier.fillMaxWidth().padding(vertical = 12.dp), contentAlignment = Alignment.Center) {
                    androidx.compose.material3.Text(
                        text = node.label.of(langTag),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
        is Input -> androidx.compose.material3.Surface(
            Modifier.fillMaxWidth(),
            RoundedCornerShape(16.dp),
            color = themedCardTint(),
        ) {
            Box(
                Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            ) {
                // The hint and the text field share the Box's top-left origin, so the hint sits
                // behind the field like a placeholder. It shows only while the value is empty, and
                // a null hint gives an empty text.
                if (node.value.isEmpty()) {
                    androidx.compose.material3.Text(
                        text = node.hint?.of(langTag).orEmpty(),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                    )
                }
                // The field always shows node.value, and each edit sends the whole new text. If
                // the caller does not rebuild the node with that text, the field keeps showing the
                // old value.
                BasicTextField(
                    value = node.value,
                    onValueChange = { onAction(node.actionId, it) },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                    ),
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                )
            }
        }
        is SwitchRow -> androidx.compose.foundation.layout.Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Giving the label column weight 1 takes all spare width and pushes the switch to the
            // row's end; a long label wraps instead of squeezing the switch.
            androidx.compose.foundation.layout.Column(Modifier.weight(1f)) {
                androidx.compose.material3.Text(
                    node.label.of(langTag),
                    fontSize = 13.sp,
                )
                node.subtitle?.let {
                    androidx.compose.material3.Text(
                        it.of(langTag),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp,
                    )
                }
            }
            // The new state is sent as the string "true" or "false"; the switch itself flips only
            // when the tree comes back with checked changed.
            Switch(checked = node.checked, onCheckedChange = { onAction(node.actionId, it.toString()) })
        }
        is KeyValue -> androidx.compose.foundation.layout.Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weighted label fills spare width, which pins the value text against the right
            // edge.
            androidx.compose.material3.Text(
                node.label.of(langTag),
                Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
            )
            androidx.compose.material3.Text(
                node.value.of(langTag),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        is Divider -> Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)),
        )
        is Spacer -> androidx.compose.foundation.layout.Spacer(Modifier.height(node.heightDp.dp))
        is Progress -> Box(
            Modifier
                .fillMaxWidth()
                .height(10.dp)
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(5.dp)),
        ) {
            // The filled bar is drawn over the track from its start edge at a width share of the
            // ratio clamped to 0..1. A ratio of 0.4 fills 40 percent, a ratio of -0.2 draws
            // nothing, and a ratio of 1.5 fills the whole track.
            Box(
                Modifier
                    .fillMaxWidth(node.ratio.coerceIn(0f, 1f))
                    .height(10.dp)
                    .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(5.dp)),
            )
        }
        // Video nodes render nothing here.
        is VideoGrid -> {}
        is VideoFeed -> {}
    }
}
