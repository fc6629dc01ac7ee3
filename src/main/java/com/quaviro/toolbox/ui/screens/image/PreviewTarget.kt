/*
 * Pairs an AggregateImage with an ImageSource so both pass around as one value.
 */
package com.quaviro.toolbox.ui.screens.image

import com.quaviro.toolbox.data.image.AggregateImage
import com.quaviro.toolbox.data.image.ImageSource

data class PreviewTarget(val image: AggregateImage, val source: ImageSource)
