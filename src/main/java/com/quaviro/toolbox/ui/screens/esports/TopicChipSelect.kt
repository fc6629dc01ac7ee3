/*
 * Toggles a topic chip's selection through the onSelect callback.
 */
package com.quaviro.toolbox.ui.screens.esports

import com.quaviro.toolbox.data.esports.EsportsTopic

/** 点已选中的话题则取消选择,否则选中该话题。 */
internal class TopicChipSelect(
    private val onSelect: (EsportsTopic?) -> Unit,
    private val selected: EsportsTopic?,
    private val item: EsportsTopic,
) : () -> Unit {
    override fun invoke() {
        // This is reference equality: tapping the already selected chip sends null, and any other
        // chip sends its own topic.
        onSelect(if (selected === item) null else item)
    }
}
