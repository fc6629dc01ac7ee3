package com.quaviro.toolbox.ui.screens

/**
 * Data-class equality compares both name and weight.
 */
private data class WheelOption(val name: String, val weight: Int)
