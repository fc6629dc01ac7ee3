package com.quaviro.toolbox.data

/** 提示条目的类别 */
enum class NoticeKind { Risk, Policy }
