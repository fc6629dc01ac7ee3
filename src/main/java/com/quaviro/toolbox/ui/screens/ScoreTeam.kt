/*
 * Holds a team's id, display name and current integer score.
 */
package com.quaviro.toolbox.ui.screens

data class ScoreTeam(val id: String, val name: String, val score: Int)
