/*
 * Holds fixed composable lambdas for the expressway traffic screens: toolbar icons, a retry label,
 * section headers and loading placeholders for the overview, list, region, road and station views.
 * None of them reads outer state, so each field is built once and the same lambda instance is
 * handed to every call site. Card and row skeletons are split in two: an outer lambda supplies the
 * container, and a separate content lambda supplies the placeholders inside it. Skeleton lambdas
 * of type LazyItemScope.(Int) match the item content slot of LazyListScope.items(count), so a
 * caller can repeat one of them by count.
 */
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
object ComposableSingletonsExpresswayTrafficScreen {

  /**
   * No content description is set, so a screen reader gets no label from the icon itself.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.ArrowBack, contentDescription = null)
  }

  internal val refreshIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.Refresh, contentDescription = null)
  }

  internal val searchIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.Search, contentDescription = null)
  }

  /**
   * RowScope receiver matches the content slot of a Material 3 Button, whose children are laid out
   * in a row.
   */
  internal val retryText: @Composable RowScope.() -> Unit = {
    Text("重试")
  }

  internal val overviewTitleSkeleton: @Composable LazyItemScope.() -> Unit = {
    SkeletonPlaceholder(Modifier.height(20.dp).width(140.dp))
  }

  /**
   * Bars of 100 dp, full width and 85 percent width, so the last line ends short, like wrapped
   * text.
   */
  internal val overviewCardSkeletonContent: @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(16.dp)) {
      SkeletonPlaceholder(Modifier.height(12.dp).width(100.dp))
      Spacer(Modifier.height(12.dp))
      SkeletonPlaceholder(Modifier.height(14.dp).fillMaxWidth())
      Spacer(Modifier.height(6.dp))
      SkeletonPlaceholder(Modifier.height(14.dp).fillMaxWidth(0.85f))
    }
  }

  /**
   * The index is ignored, so every repeated item draws the same card; the container colour comes
   * from the current MaterialTheme colour scheme.
   */
  internal val overviewCardSkeleton: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    Card(
      shape = RoundedCornerShape(12.dp),
      colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHighest),
      content = overviewCardSkeletonContent
    )
  }

  internal val listTitleSkeleton: @Composable LazyItemScope.() -> Unit = {
    SkeletonPlaceholder(Modifier.height(20.dp).width(160.dp))
  }

  /**
   * Row layout: a 36 dp square, a 12 dp gap, then a column that takes all remaining width.
   */
  internal val listRowSkeletonContent: @Composable () -> Unit = {
    Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
      SkeletonPlaceholder(Modifier.size(36.dp))
      Spacer(Modifier.width(12.dp))
      // weight(1f) comes from the enclosing RowScope, so this column gets the leftover width after
      // 36 + 12 = 48 dp of fixed children.
      Column(Modifier.weight(1f)) {
        SkeletonPlaceholder(Modifier.height(14.dp).width(140.dp))
        Spacer(Modifier.height(6.dp))
        SkeletonPlaceholder(Modifier.height(12.dp).width(80.dp))
      }
    }
  }

  /**
   * The outer Surface fills the width, and the inner Row adds 14 dp padding inside it.
   */
  internal val listRowSkeleton: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    Surface(
      modifier = Modifier.fillMaxWidth(),
      shape = RoundedCornerShape(12.dp),
      color = MaterialTheme.colorScheme.surfaceContainer,
      content = listRowSkeletonContent
    )
  }

  internal val latestBroadcastHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("最新路况滚动播报")
  }

  internal val tollStationsHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("收费站 · 近48小时有路况")
  }

  internal val serviceAreasHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("服务区 · 近48小时有路况")
  }

  /**
   * Unlike the headers above, this one passes a second string to SectionHeader as well as the
   * title.
   */
  internal val provincesHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("各省高速", "按省份进入当地高速")
  }

  internal val nationalExpresswaysHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("国家高速", "近24小时路况数量")
  }

  /**
   * Emits a Text and then a 12 dp Spacer inside a single lazy item, so the gap belongs to this
   * item and not to the next one.
   */
  internal val provincesIntroText: @Composable LazyItemScope.() -> Unit = {
    Text(
      "按省份进入当地高速和最新路况",
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodyMedium
    )
    Spacer(Modifier.height(12.dp))
  }

  /**
   * fillMaxSize makes the placeholder take the whole card, whose height is fixed at 90 dp by
   * regionCardSkeleton.
   */
  internal val regionCardSkeletonContent: @Composable ColumnScope.() -> Unit = {
    SkeletonPlaceholder(Modifier.fillMaxSize())
  }

  /**
   * The region, road and station card skeletons use the same layout: a full-width card, 90 dp
   * high, with 12 dp corners; the index is not used.
   */
  internal val regionCardSkeleton: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    Card(
      Modifier.fillMaxWidth().height(90.dp),
      shape = RoundedCornerShape(12.dp),
      content = regionCardSkeletonContent
    )
  }

  internal val detailTitleSkeleton: @Composable LazyItemScope.() -> Unit = {
    SkeletonPlaceholder(Modifier.height(24.dp).width(180.dp))
  }

  internal val detailBlockSkeleton: @Composable LazyItemScope.() -> Unit = {
    SkeletonPlaceholder(Modifier.height(60.dp).fillMaxWidth())
  }

  internal val roadCardSkeletonContent: @Composable ColumnScope.() -> Unit = {
    SkeletonPlaceholder(Modifier.fillMaxSize())
  }

  internal val roadCardSkeleton: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    Card(
      Modifier.fillMaxWidth().height(90.dp),
      shape = RoundedCornerShape(12.dp),
      content = roadCardSkeletonContent
    )
  }

  internal val roadDetailsHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("道路资料")
  }

  internal val roadProvincesHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("途经省份")
  }

  internal val roadIncidentsHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("封闭、施工与拥堵信息")
  }

  internal val pointTitleSkeleton: @Composable LazyItemScope.() -> Unit = {
    SkeletonPlaceholder(Modifier.height(24.dp).width(180.dp))
  }

  internal val pointCardSkeletonContent: @Composable ColumnScope.() -> Unit = {
    SkeletonPlaceholder(Modifier.fillMaxSize())
  }

  internal val pointCardSkeleton: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    Card(
      Modifier.fillMaxWidth().height(90.dp),
      shape = RoundedCornerShape(12.dp),
      content = pointCardSkeletonContent
    )
  }

  internal val pointDetailsHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("站点资料")
  }

  internal val pointRoadsHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("所属道路")
  }

  internal val pointRecentTrafficHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("本站点近期路况")
  }

  /**
   * Uses the same title string as pointRecentTrafficHeader; its list item is followed by
   * pointRecentTrafficEmptyText.
   */
  internal val pointRecentTrafficEmptyHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("本站点近期路况")
  }

  /**
   * Message colour comes from onSurfaceVariant in the theme, not from a fixed colour.
   */
  internal val pointRecentTrafficEmptyText: @Composable LazyItemScope.() -> Unit = {
    Text("近48小时未获取到直接路况信息", color = MaterialTheme.colorScheme.onSurfaceVariant)
  }

  /**
   * The second string passed to SectionHeader says that these traffic entries do not necessarily
   * occur at this station.
   */
  internal val pointRoadTrafficHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("所属高速相关路况", "以下路况不一定发生在本站点")
  }
}
