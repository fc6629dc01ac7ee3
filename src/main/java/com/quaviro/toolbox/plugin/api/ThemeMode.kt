package com.quaviro.toolbox.plugin.api

/** 主题模式。 */
enum class ThemeMode { FollowSystem, Light, Dark }
