package com.quaviro.toolbox.plugin.api

/**
 * 声明式 UI 节点的标记接口。
 */
interface UiNode
