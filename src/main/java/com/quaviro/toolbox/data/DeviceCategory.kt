/*
 * Groups InfoRow entries under a title and flags whether runtime permission is needed.
 */
package com.quaviro.toolbox.data

data class DeviceCategory(
    val title: String,
    val rows: List<InfoRow>,
    /** 是否需要动态权限 */
    val needsPermission: Boolean = false,
)
