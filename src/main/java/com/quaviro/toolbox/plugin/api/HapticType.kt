/*
 * Six haptic feedback kinds accepted by PluginContext.haptic, which defaults to Light.
 */
package com.quaviro.toolbox.plugin.api

enum class HapticType { Light, Medium, Heavy, Selection, Success, Warning }
