/*
 * Holds composable lambdas built once as object properties, so the image host screen can reuse the
 * same content for a card and three buttons instead of creating new lambdas on each recomposition.
 * Every label is passed through tr before display. The three button contents take a RowScope
 * receiver, so they can only go into slots that provide one, such as a button's content, where
 * they lay out icon, gap and label from left to right.
 */
package com.quaviro.toolbox.ui.screens.imagehost

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quaviro.toolbox.data.tr

/**
 * 图床页面复用的静态可组合内容：说明卡片以及各按钮的图标与文字。
 */
internal object ComposableSingletonsImageHostScreen {
  /**
   * The six bullets are joined with newlines into one string, so a single tr call and a single
   * Text render the whole list; the 18.sp line height against 11.sp text spaces the lines apart.
   */
  internal val aboutCardContent: @Composable () -> Unit = {
    Column(
      modifier = Modifier.padding(16.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      Text(
        text = tr("关于图床"),
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
      )
      Spacer(Modifier.height(8.dp))
      Text(
        text = tr(
          "• 支持 jpg/png/webp/gif/bmp/tiff 格式\n" +
            "• 单张 60 天未访问自动清理\n" +
            "• 图片自动模式上限 ≤20MB\n" +
            "• 视频 ≤15MB（最长10秒，转动态WebP）\n" +
            "• 支持多CDN节点，可自选海外/大陆线路\n" +
            "• 限流 5次/5秒，超额返回 429",
        ),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 11.sp,
        lineHeight = 18.sp,
      )
    }
  }

  /**
   * The icon has a null contentDescription, so accessibility services treat it as decorative and
   * announce only the label text.
   */
  internal val pickImageButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Filled.OpenInBrowser,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
    )
    Spacer(Modifier.size(8.dp))
    Text(text = tr("选择图片"), fontSize = 14.sp)
  }

  internal val uploadButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Filled.CloudUpload,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
    )
    Spacer(Modifier.size(8.dp))
    Text(text = tr("上传"), fontSize = 14.sp)
  }

  /**
   * Uses a smaller layout than the other two buttons: a 16.dp icon, a 6.dp gap and 13.sp text,
   * against 18, 8 and 14.
   */
  internal val copyLinkButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Rounded.ContentCopy,
      contentDescription = null,
      modifier = Modifier.size(16.dp),
    )
    Spacer(Modifier.size(6.dp))
    Text(text = tr("复制链接"), fontSize = 13.sp)
  }
}
