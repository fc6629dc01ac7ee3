/*
 * Two genders, where opposite() swaps MALE and FEMALE.
 */
package com.quaviro.toolbox.ui.screens.kinship

enum class KinGender {
    MALE, FEMALE;

    fun opposite(): KinGender = if (this == MALE) FEMALE else MALE
}
