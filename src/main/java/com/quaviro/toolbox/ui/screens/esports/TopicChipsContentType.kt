/*
 * Extension content-type lambda that returns null, so every item gets the same type.
 */
package com.quaviro.toolbox.ui.screens.esports

internal val TopicChipsContentType: Any.() -> Any? = { null }
