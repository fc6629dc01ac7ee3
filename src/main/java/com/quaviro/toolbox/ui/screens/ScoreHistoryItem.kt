/*
 * Records one score change as a timestamp plus a text description.
 */
package com.quaviro.toolbox.ui.screens

data class ScoreHistoryItem(val timestamp: Long, val description: String)
