package com.quaviro.toolbox.ui.screens.kinship

/**
 * KinRelation leaves this null for every relation that is not a sibling.
 */
enum class KinSeniority { ELDER, YOUNGER }
