/*
 * Models a weather request as loading, succeeded with its data, or failed.
 */
package com.quaviro.toolbox.ui.screens

import com.quaviro.toolbox.data.WeatherApi

sealed interface WeatherState {
    data object Loading : WeatherState
    data class Ok(val data: WeatherApi.WeatherData) : WeatherState
    data object Fail : WeatherState
}
