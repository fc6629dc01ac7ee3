/*
 * Holds one image set's author, avatar, description and its sized images.
 */
package com.quaviro.toolbox.data.image

data class CnuDetail(
    val userId: String,
    val userAvatar: String,
    val authorName: String,
    val description: String,
    val images: List<CnuImage>
)
