/*
 * Groups a ranking's modes and entries with titles, subtitles, unit and data version. Each *For
 * method returns the En text when english is true and that text is non-blank, and otherwise
 * returns the Zh text.
 */
package com.quaviro.toolbox.data.devicebench

data class SocpkRanking(
    val slug: String,
    val titleZh: String,
    val titleEn: String,
    val subtitleZh: String,
    val subtitleEn: String,
    val unit: String,
    val modes: List<SocpkMode>,
    val entries: List<SocpkEntry>,
    val dataVersion: String,
) {
    fun titleFor(english: Boolean): String = if (english && titleEn.isNotBlank()) titleEn else titleZh

    fun subtitleFor(english: Boolean): String = if (english && subtitleEn.isNotBlank()) subtitleEn else subtitleZh

    /**
     * The mode does not have to be one of modes, since only its own labels are read.
     */
    fun modeLabelFor(mode: SocpkMode, english: Boolean): String = if (english && mode.labelEn.isNotBlank()) mode.labelEn else mode.labelZh
}
