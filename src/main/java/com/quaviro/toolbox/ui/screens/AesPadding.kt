/*
 * AES padding choices, each with a Chinese and an English label.
 */
package com.quaviro.toolbox.ui.screens

enum class AesPadding(val labelZh: String, val labelEn: String) { PKCS7("PKCS7", "PKCS7"), NONE("无填充", "NoPadding"), ZERO("零填充", "ZeroPadding") }
