/*
 * Holds one option's name and integer weight, with data-class value equality.
 */
package com.quaviro.toolbox.ui.screens

data class WheelOption(val name: String, val weight: Int)
