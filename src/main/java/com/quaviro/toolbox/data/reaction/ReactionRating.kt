/*
 * Pairs a rating level with its label and description strings.
 */
package com.quaviro.toolbox.data.reaction

data class ReactionRating(val level: Int, val labelKey: String, val descKey: String)
