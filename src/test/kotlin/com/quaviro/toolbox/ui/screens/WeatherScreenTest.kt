package com.quaviro.toolbox.ui.screens

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.data.WeatherApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeatherScreenTest {
    @get:Rule val tool = WebToolRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Replaces the last known GPS fix, so a later fetch, such as after 重试, reads the new position.
     */
    private fun placeAt(lat: Double, lon: Double) {
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon
        })
    }

    @Test
    fun withoutPermissionTheIpPlaceIsShown() {
        tool.open("weather")
        // The forecast arrives asynchronously, so each text is awaited before the next check.
        tool.waitFor("27°")
        tool.waitFor("东城区")
        tool.compose.onNodeWithText("北京市气象台发布高温黄色预警").assertExists()
        tool.compose.onNodeWithText("使用当前位置").assertExists()
    }

    @Test
    fun devicePlaceIsUsedAndAPlaceWithoutForecastFails() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        placeAt(29.65, 91.13)
        tool.open("weather")
        tool.waitFor("天气获取失败，请检查网络后重试")
        placeAt(31.19, 121.44)
        tool.compose.onNodeWithText("重试").performClick()
        tool.waitFor("徐汇区")
        tool.compose.onNodeWithText("体感 24° · 湿度 91% · 东风 18.4km/h").assertExists()
    }

    @Test
    fun forecastParsing() = runBlocking {
        val w = WeatherApi.fetch(app, 39.94, 116.40)!!
        assertEquals(48, w.hourly.size)
        assertEquals("08:00", w.hourly[0].time)
        assertEquals(15, w.daily.size)
        // dailystart=-1: the list opens with yesterday, dates cut to yyyy-MM-dd.
        assertEquals("2025-05-31", w.daily[0].date)
        assertEquals(35, w.aqi!!.pm25)
        assertEquals(0.6, w.aqi!!.co, 0.0)
        assertEquals("强", w.ultraviolet)
        // This place has no air-quality data: fetch still returns a result, with aqi null.
        assertEquals(null, WeatherApi.fetch(app, 31.19, 121.44)!!.aqi)
        assertEquals("北风" to "东风", WeatherApi.windDirText(350.0) to WeatherApi.windDirText(100.0))
        // 50 is still 优 and 51 is 良, so the first band ends at 50.
        assertEquals(listOf("优", "良", "严重污染"), listOf(50, 51, 301).map(WeatherApi::aqiLevel))
    }
}
