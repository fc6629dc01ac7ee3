package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Cached composable lambdas without captures, shared by the expressway traffic screen.
 */
object `ComposableSingletons$ExpresswayTrafficScreenKt` {

  internal val `lambda$_450532317`: @Composable () -> Unit = {
    Icon(Icons.Rounded.ArrowBack, contentDescription = null)
  }

  internal val `lambda$_803645336`: @Composable () -> Unit = {
    Icon(Icons.Rounded.Refresh, contentDescription = null)
  }

  internal val `lambda$_1515845614`: @Composable () -> Unit = {
    Icon(Icons.Rounded.Search, contentDescription = null)
  }

  internal val `lambda$_1038002776`: @Composable RowScope.() -> Unit = {
    Text("重试")
  }

  internal val `lambda$2073983088`: @Composable LazyItemScope.() -> Unit = {
    SkeletonPlaceholder(Modifier.height(20.dp).width(140.dp))
  }

  /**
   * Inner height is 12 + 12 + 14 + 6 + 14 = 58dp, plus 16dp padding above and below, giving 90dp.
   * That matches the fixed-height placeholder cards further down, so changing any height here
   * changes the match.
   */
  internal val `lambda$_1923026645`: @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(16.dp)) {
      SkeletonPlaceholder(Modifier.height(12.dp).width(100.dp))
      Spacer(Modifier.height(12.dp))
      SkeletonPlaceholder(Modifier.height(14.dp).fillMaxWidth())
      Spacer(Modifier.height(6.dp))
      // The shorter second bar imitates the ragged end of a wrapped paragraph. Example: a 360dp
      // card leaves 328dp inside the padding, so this bar is about 279dp wide.
      SkeletonPlaceholder(Modifier.height(14.dp).fillMaxWidth(0.85f))
    }
  }

  /**
   * The Int parameter is the item index from a count-based items call. It is ignored, so every
   * placeholder row looks the same.
   */
  internal val `lambda$1734651449`: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    Card(
      shape = RoundedCornerShape(12.dp),
      colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHighest),
      content = `lambda$_1923026645`
    )
  }

  internal val `lambda$279831079`: @Composable LazyItemScope.() -> Unit = {
    SkeletonPlaceholder(Modifier.height(20.dp).width(160.dp))
  }

  /**
   * The row is about 64dp tall: the 36dp square plus 14dp padding above and below. The text column
   * (14 + 6 + 12 = 32dp) is centred against the square.
   */
  internal val `lambda$_297176245`: @Composable () -> Unit = {
    Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
      SkeletonPlaceholder(Modifier.size(36.dp))
      Spacer(Modifier.width(12.dp))
      // The weight gives this column whatever width remains after the 36dp square and the 12dp
      // gap.
      Column(Modifier.weight(1f)) {
        SkeletonPlaceholder(Modifier.height(14.dp).width(140.dp))
        Spacer(Modifier.height(6.dp))
        SkeletonPlaceholder(Modifier.height(12.dp).width(80.dp))
      }
    }
  }

  internal val `lambda$599640496`: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    Surface(
      modifier = Modifier.fillMaxWidth(),
      shape = RoundedCornerShape(12.dp),
      color = MaterialTheme.colorScheme.surfaceContainer,
      content = `lambda$_297176245`
    )
  }

  internal val `lambda$227955823`: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("最新路况滚动播报")
  }

  internal val `lambda$741214964`: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("收费站 · 近48小时有路况")
  }

  internal val `lambda$_966229027`: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("服务区 · 近48小时有路况")
  }

  internal val `lambda$_287024488`: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("各省高速", "按省份进入当地高速")
  }

  internal val `lambda$_827453994`: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("国家高速", "近24小时路况数量")
  }

  internal val `lambda$_1351392885`: @Composable LazyItemScope.() -> Unit = {
    Text(
      "按省份进入当地高速和最新路况",
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodyMedium
    )
    Spacer(Modifier.height(12.dp))
  }

  internal val `lambda$168454287`: @Composable ColumnScope.() -> Unit = {
    SkeletonPlaceholder(Modifier.fillMaxSize())
  }

  /**
   * The card's height is fixed at 90dp, and the placeholder inside fills all of it.
   */
  internal val `lambda$1081743297`: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    Card(
      Modifier.fillMaxWidth().height(90.dp),
      shape = RoundedCornerShape(12.dp),
      content = `lambda$168454287`
    )
  }

  internal val `lambda$_1633604830`: @Composable LazyItemScope.() -> Unit = {
    SkeletonPlaceholder(Modifier.height(24.dp).width(180.dp))
  }

  internal val `lambda$475919947`: @Composable LazyItemScope.() -> Unit = {
    SkeletonPlaceholder(Modifier.height(60.dp).fillMaxWidth())
  }

  internal val `lambda$1283362759`: @Composable ColumnScope.() -> Unit = {
    SkeletonPlaceholder(Modifier.fillMaxSize())
  }

  internal val `lambda$1669967993`: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    Card(
      Modifier.fillMaxWidth().height(90.dp),
      shape = RoundedCornerShape(12.dp),
      content = `lambda$1283362759`
    )
  }

  internal val `lambda$1448065105`: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("道路资料")
  }

  internal val `lambda$_1840220944`: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("途经省份")
  }

  internal val `lambda$_1885611349`: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("封闭、施工与拥堵信息")
  }

  internal val `lambda$1481510024`: @Composable LazyItemScope.() -> Unit = {
    SkeletonPlaceholder(Modifier.height(24.dp).width(180.dp))
  }

  internal val `lambda$1713192067`: @Composable ColumnScope.() -> Unit = {
    SkeletonPlaceholder(Modifier.fillMaxSize())
  }

  internal val `lambda$813052433`: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    Card(
      Modifier.fillMaxWidth().height(90.dp),
      shape = RoundedCornerShape(12.dp),
      content = `lambda$1713192067`
    )
  }

  internal val `lambda$_1770969799`: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("站点资料")
  }

  internal val `lambda$_628622214`: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("所属道路")
  }

  internal val `lambda$513725371`: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("本站点近期路况")
  }

  /**
   * This has the same text as the header above, but it is a separate instance. Editing one does
   * not change the other.
   */
  internal val `lambda$734050308`: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("本站点近期路况")
  }

  internal val `lambda$437946683`: @Composable LazyItemScope.() -> Unit = {
    Text("近48小时未获取到直接路况信息", color = MaterialTheme.colorScheme.onSurfaceVariant)
  }

  internal val `lambda$1656072956`: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("所属高速相关路况", "以下路况不一定发生在本站点")
  }
}
