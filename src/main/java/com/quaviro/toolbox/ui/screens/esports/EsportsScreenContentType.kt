/*
 * Content-type function that returns null for every item, so all items share one type.
 */
package com.quaviro.toolbox.ui.screens.esports

internal object EsportsScreenContentType : (Any?) -> Nothing? {
                override fun invoke(item: Any?) = null
            }
