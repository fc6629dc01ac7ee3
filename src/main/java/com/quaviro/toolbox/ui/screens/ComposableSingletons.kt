/*
 * Holds fixed pieces of Compose UI as lambda values in one object, so a screen that passes them as
 * slot content reuses the same lambda instance on each recomposition instead of creating a new
 * one. None of the lambdas takes parameters.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Handyman
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quaviro.toolbox.ui.components.cookie9

internal object ComposableSingletons {
    /**
     * Lays out a 62dp Navy badge clipped to cookie9, with a 32dp white tool icon centred in it.
     * Then comes 18dp of space and a column holding the bold 25sp welcome title above the 13.5sp
     * tagline, with 6dp between them.
     */
    val bannerContent: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 22.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) { Box(Modifier.size(62.dp).clip(cookie9).background(Navy), contentAlignment = Alignment.Center) { Icon(Icons.Rounded.Handyman, null, modifier = Modifier.size(32.dp), tint = Color.White) }; Spacer(Modifier.width(18.dp)); Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) { Text("欢迎使用会点", color = BannerTitle, fontSize = 25.sp, fontWeight = FontWeight.Bold); Spacer(Modifier.height(6.dp)); Text("一套陪你探索、发现和提高效率的工具箱。", color = BannerSubtitle, fontSize = 13.5.sp) } }
    }
    /**
     * "返回" is the content description that screen readers announce for this icon.
     */
    val backIcon: @Composable () -> Unit = { Icon(Icons.Rounded.ArrowBack, "返回", tint = Navy) }
    /**
     * Zero horizontal padding plus centred text alignment lets the label centre itself in whatever
     * width its container gives it. The 13dp of vertical padding adds space above and below.
     */
    val gotItText: @Composable () -> Unit = { Text("我知道了", modifier = Modifier.padding(horizontal = 0.dp, vertical = 13.dp), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center) }
    /**
     * Unlike gotItText, this label adds 26dp of horizontal padding and sets no text alignment, so
     * its width follows the text.
     */
    val agreeText: @Composable () -> Unit = { Text("同意并进入", modifier = Modifier.padding(horizontal = 26.dp, vertical = 13.dp), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Medium) }
}
