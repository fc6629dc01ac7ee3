/*
 * Displays a formula or diagram block from a note as its raw source in a rounded card, with a
 * small caption naming the kind above it. The one flag switches the caption, size, font family and
 * style together. The source is never parsed here.
 */
package com.quaviro.toolbox.ui.screens.notes

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.themedCardTint

/**
 * 公式块 / 流程图块（[mermaid]）。No formula or diagram renderer is built here: a plain stand-in
 * that shows the block's source under its kind, so a note with such blocks still reads.
 */
@Composable
fun MathBlockView(source: String, mermaid: Boolean) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = themedCardTint()) {
        Column(Modifier.padding(12.dp)) {
            // The caption depends only on the flag: diagram blocks get one label and all other
            // blocks get the formula label, whatever the source contains.
            Text(if (mermaid) tr("流程图") else tr("公式"), fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // horizontalScroll gives the text unbounded width, so long source lines scroll
            // sideways instead of wrapping. Diagrams are monospace at 12 sp and formulas serif
            // italic at 16 sp.
            Text(
                source,
                modifier = Modifier.horizontalScroll(rememberScrollState()).padding(top = 6.dp),
                fontSize = if (mermaid) 12.sp else 16.sp,
                fontFamily = if (mermaid) FontFamily.Monospace else FontFamily.Serif,
                fontStyle = if (mermaid) FontStyle.Normal else FontStyle.Italic,
                color = MaterialTheme.colorScheme.primary,
            )
        }
    }
}
