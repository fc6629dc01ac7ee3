/*
 * Groups mass units by measurement tradition; each unit names one system.
 */
package com.quaviro.toolbox.data.weight

enum class WeightSystem(val label: String) { METRIC(""), IMPERIAL(""), TROY(""), GEMSTONE(""), CHINESE(""), JAPANESE(""), RUSSIAN(""), APOTHECARY(""), MICRO("") }
