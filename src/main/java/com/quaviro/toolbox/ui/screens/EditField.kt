/*
 * An enum with exactly two constants, NAME and SCORE, and no other members.
 */
package com.quaviro.toolbox.ui.screens

enum class EditField { NAME, SCORE }
