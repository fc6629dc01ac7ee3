/*
 * Holds fixed composable lambdas for the image metadata screen: icon slots, button contents, a
 * search placeholder, a format note and the texts of a privacy-clearing confirmation. Keeping them
 * as vals in nested objects creates each lambda once and lets callers reuse it instead of building
 * a new one each time. The receiver type matches the slot each one fills: RowScope for button
 * content, LazyItemScope for a list item, none for icon, title or placeholder slots. Every visible
 * string is passed through tr before display.
 */
package com.quaviro.toolbox.ui.screens.metadata

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddPhotoAlternate
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr

object ComposableSingletons {
    /**
     * The inner object groups only the lambdas meant for the metadata screen, so they are reached
     * as ComposableSingletons.ImageMetadataScreenKt.name.
     */
    object ImageMetadataScreenKt {
        internal val swapImageIcon: @Composable () -> Unit = {
            Icon(Icons.Rounded.AddPhotoAlternate, tr("换一张图片"))
        }
        /**
         * Note that the current format can only be read; writing metadata back needs JPEG, PNG or
         * WebP.
         */
        internal val formatNoteText: @Composable () -> Unit = {
            Text(
                tr("该格式仅支持读取。写回元数据需要 JPEG、PNG 或 WebP。"),
                modifier = Modifier.padding(12.dp),
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                fontSize = 12.sp
            )
        }
        /**
         * Wraps formatNoteText, so the text is drawn on a secondaryContainer background, which
         * fits the onSecondaryContainer text color.
         */
        internal val formatNoteSurface: @Composable LazyItemScope.() -> Unit = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.secondaryContainer
            ) {
                formatNoteText()
            }
        }
        internal val searchPlaceholderText: @Composable () -> Unit = {
            Text(tr("搜索字段名、标签或值"), fontSize = 13.sp)
        }
        internal val clearIcon: @Composable () -> Unit = {
            Icon(Icons.Rounded.Close, tr("清空"))
        }
        /**
         * The RowScope receiver lets this fill a button's content row; the 4.dp spacer separates
         * the 15.dp icon from the label.
         */
        internal val exportButtonContent: @Composable RowScope.() -> Unit = {
            Icon(Icons.Rounded.Download, null, modifier = Modifier.size(15.dp))
            Spacer(Modifier.width(4.dp))
            Text(tr("导出图片"), fontSize = 13.sp)
        }
        internal val clearPrivacyButtonContent: @Composable RowScope.() -> Unit = {
            Icon(Icons.Rounded.Delete, null, modifier = Modifier.size(15.dp))
            Spacer(Modifier.width(4.dp))
            Text(tr("清除隐私"), fontSize = 12.sp)
        }
        /**
         * Confirm and cancel texts are separate vals even where the text is the same, so each
         * button slot has its own lambda.
         */
        internal val confirmText: @Composable RowScope.() -> Unit = { Text(tr("确定")) }
        internal val editCancelText: @Composable RowScope.() -> Unit = { Text(tr("取消")) }
        internal val clearFieldText: @Composable RowScope.() -> Unit = { Text(tr("清空该字段"), fontSize = 12.sp) }
        internal val clearText: @Composable RowScope.() -> Unit = { Text(tr("清除")) }
        internal val clearPrivacyCancelText: @Composable RowScope.() -> Unit = { Text(tr("取消")) }
        internal val clearPrivacyQuestionText: @Composable () -> Unit = {
            Text(tr("清除隐私信息？"))
        }
        /**
         * States which data clearing removes and that image pixels stay unchanged.
         */
        internal val clearPrivacyDescriptionText: @Composable () -> Unit = {
            Text(tr("将清除 GPS、设备型号、序列号、作者、版权、备注、XMP 和厂商私有信息，图片像素不会改变。"))
        }
    }
}
