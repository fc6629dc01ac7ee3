/*
 * Drives the ruler and three sensor tools through MainActivity. Each sensor test first opens its
 * tool with no sensor registered and checks the notice. It then adds shadow sensors, opens the
 * tool again and feeds readings through the shadow SensorManager, waiting for each value the
 * screen shows. The ruler test instead drags a line by a distance converted from millimetres using
 * the display's ydpi.
 */
package com.quaviro.toolbox.ui.screens

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.ViewConfiguration
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.quaviro.toolbox.ToolTestBase
import com.quaviro.toolbox.openTool
import com.quaviro.toolbox.ui.screens.ruler.pxPerMm
import com.quaviro.toolbox.waitForText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** Ruler, compass, metal detector and slope gauge, opened from MainActivity; sensors from ShadowSensorManager. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w392dp-h850dp-xhdpi")
class MeasuringToolsTest : ToolTestBase() {
    private val context: Context get() = app
    /**
     * This is recomputed on each access and always shadows the application's SensorManager.
     */
    private val sensors get() = shadowOf(context.getSystemService(Context.SENSOR_SERVICE) as SensorManager)

    /** Opens [tool] with no sensor and waits for its notice, then adds the sensors of [types]. */
    private fun noticeThenSensors(tool: String, notice: String, vararg types: Int): Map<Int, Sensor> {
        openTool(tool).use { compose.waitForText(notice, substring = true) }
        // Sensors are added only after the first opening has closed, so only the second opening
        // finds them; the returned map is keyed by sensor type.
        return types.associateWith { ShadowSensor.newInstance(it).also(sensors::addSensor) }
    }

    private fun send(sensor: Sensor, vararg values: Float, at: Long = 1L) {
        // The event is sent on the idle UI thread, and the wait lets the screen recompose before
        // anything is asserted.
        compose.runOnIdle { sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(at).build()) }
        compose.waitForIdle()
    }

    @Test
    fun rulerMeasuresTheGapInTrueMillimetresAndResets() {
        openTool("ruler").use {
            compose.waitForText("3.00 cm · 30.0 mm")
            // pxPerMm converts ydpi into pixels per millimetre, so drag distances are in real
            // millimetres.
            val pxMm = pxPerMm(context.resources.displayMetrics.ydpi)
            val slop = ViewConfiguration.get(context).scaledTouchSlop
            // Drag the lower line (50 mm) down by 10 mm beyond the touch slop.
            compose.onNodeWithContentDescription("刻度尺").performTouchInput {
                down(Offset(centerX, 50 * pxMm)); moveBy(Offset(0f, 10 * pxMm + slop)); up()
            }
            // The lower line moved 10 mm, so the gap grows from 30 to 40 mm.
            compose.waitForText("4.00 cm · 40.0 mm")
            compose.onNodeWithContentDescription("重置").performClick()
            compose.waitForText("3.00 cm · 30.0 mm")
        }
    }

    @Test
    fun compassWithoutSensorsSaysSoAndWithThemReadsTheHeading() {
        val s = noticeThenSensors("compass", "您的设备未配备地磁传感器", Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD)
        openTool("compass").use {
            compose.waitForText("磁力计精度")
            // Flat, screen up, north to the device's left: facing east.
            send(s.getValue(Sensor.TYPE_ACCELEROMETER), 0f, 0f, 9.81f)
            send(s.getValue(Sensor.TYPE_MAGNETIC_FIELD), -20f, 0f, -40f)
            // The heading shows as 90°, together with the matching direction name.
            compose.onNodeWithText("90°").assertExists()
            compose.onNodeWithText("正东").assertExists()
        }
    }

    @Test
    fun metalDetectorBandsFollowFieldStrength() {
        val mag = noticeThenSensors("metal-detector", "未检测到地磁传感器", Sensor.TYPE_MAGNETIC_FIELD).getValue(Sensor.TYPE_MAGNETIC_FIELD)
        openTool("metal-detector").use {
            for ((field, band) in listOf(30f to "未检测到金属", 50f to "有轻微金属反应", 80f to "金属反应较强", 120f to "检测到金属！")) {
                // The factors 0.6 and 0.8 split the field so its magnitude equals the target: 50
                // becomes (30, 0, 40), and √(900 + 1600) = 50.
                send(mag, field * 0.6f, 0f, field * 0.8f)
                compose.waitForText(band)
            }
            // The last reading, 120, is shown as the field strength.
            compose.onNodeWithText("120").assertExists()
        }
    }

    @Test
    fun slopeGaugeShowsPitchRollAndTotal() {
        val acc = noticeThenSensors("slope-gauge", "无法使用坡度仪功能", Sensor.TYPE_ACCELEROMETER).getValue(Sensor.TYPE_ACCELEROMETER)
        openTool("slope-gauge").use {
            compose.waitForText("水平")
            // Top tipped down 10°; then pitch 30° with roll 40° make 50° in all.
            send(acc, 0f, -9.81f * 0.17364818f, 9.81f * 0.9848077f)
            compose.waitForText("10.0°")
            compose.onNodeWithText("前倾").assertExists()
            compose.waitForText("轻微倾斜")
            val r = Math.toRadians(40.0)
            // 0.5 and 0.8660254 are the sine and cosine of 30°; they split the cos 40° part of
            // gravity between y and z.
            send(acc, (-9.81 * Math.sin(r)).toFloat(), (9.81 * Math.cos(r) * 0.5).toFloat(), (9.81 * Math.cos(r) * 0.8660254).toFloat())
            compose.waitForText("50.0°")
            compose.waitForText("坡度陡峭")
        }
    }
}
