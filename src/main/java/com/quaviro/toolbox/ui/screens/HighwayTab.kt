/*
 * Five highway tabs, each carrying its Chinese display label.
 */
package com.quaviro.toolbox.ui.screens

enum class HighwayTab(val label: String) {
    OVERVIEW("概览"),
    PROVINCES("各省高速"),
    NATIONAL("国家高速"),
    TOLL("收费站"),
    SERVICE("服务区")
}
