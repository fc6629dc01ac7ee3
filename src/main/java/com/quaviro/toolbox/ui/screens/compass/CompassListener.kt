/*
 * Turns accelerometer and magnetometer readings into a compass heading in degrees and reports it
 * through onAzimuth on every usable event. Each event updates the stored reading for its sensor,
 * builds a rotation matrix, remaps it to the current screen rotation and reads the azimuth. A
 * time-based low-pass filter then smooths it, and a jitter band stops small changes. setRotation
 * should track the display rotation so the remap matches the screen.
 */
package com.quaviro.toolbox.ui.screens.compass

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.Surface
import kotlin.math.abs
import kotlin.math.exp

/** 罗盘传感器监听：融合加速度 + 磁场得到稳定方位角，并做平滑与抖动抑制 */
internal class CompassListener(
  private val onAzimuth: (Float) -> Unit,
  private val onAccuracy: (Int) -> Unit,
) : SensorEventListener {

  /**
   * Reused buffers: rotation matrix, screen-remapped matrix, and azimuth/pitch/roll in radians.
   */
  private val rot = FloatArray(9)
  private val adjusted = FloatArray(9)
  private val orientation = FloatArray(3)
  /**
   * Values are copied out of the event; both stay null until their sensor first reports.
   */
  private var gravity: FloatArray? = null
  private var geomagnetic: FloatArray? = null

  /** Surface.ROTATION_*（0/1/2/3），用于轴重映射 */
  private var rotation: Int = Surface.ROTATION_0

  private var inited = false
  private var smoothed = 0f
  /**
   * Latest event timestamp; 0 means no event has been filtered yet.
   */
  private var lastTs = 0L
  /**
   * Time the raw heading has stayed outside the jitter band around the smoothed value.
   */
  private var stableNs = 0L

  private companion object {
    /** 低通时间常数：越大越稳、越小越跟手 */
    const val LPF_TAU_NS = 40_000_000f
    /** 角度差小于该阈值视为"静止抖动"，不更新 */
    const val JITTER_DEG = 0.8f
    /** 偏差持续超过阈值达到该时长（纳秒）后直接对齐到原始值 */
    const val STABLE_ALIGN_MIN_NS = 120_000_000L
    /** 单帧最大 dt */
    const val DT_MAX_NS = 250_000_000L
  }

  fun setRotation(r: Int) {
    rotation = r
  }

  override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    // Only magnetometer accuracy is forwarded.
    if (sensor?.type == Sensor.TYPE_MAGNETIC_FIELD) onAccuracy(accuracy)
  }

  override fun onSensorChanged(event: SensorEvent) {
    when (event.sensor.type) {
      Sensor.TYPE_ACCELEROMETER -> gravity = event.values.copyOf()
      Sensor.TYPE_MAGNETIC_FIELD -> geomagnetic = event.values.copyOf()
      else -> return
    }
    // No heading is produced until both sensors have reported at least once.
    val g = gravity ?: return
    val m = geomagnetic ?: return
    if (!SensorManager.getRotationMatrix(rot, null, g, m)) return
    // Each screen rotation swaps or negates the X/Y axes so the azimuth follows the screen, not
    // the device's natural orientation.
    val remapped = when (rotation) {
      Surface.ROTATION_90 -> SensorManager.remapCoordinateSystem(
        rot, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, adjusted,
      )
      Surface.ROTATION_180 -> SensorManager.remapCoordinateSystem(
        rot, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, adjusted,
      )
      Surface.ROTATION_270 -> SensorManager.remapCoordinateSystem(
        rot, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, adjusted,
      )
      else -> SensorManager.remapCoordinateSystem(
        rot, SensorManager.AXIS_X, SensorManager.AXIS_Y, adjusted,
      )
    }
    if (!remapped) return
    SensorManager.getOrientation(adjusted, orientation)
    val raw = normalize(Math.toDegrees(orientation[0].toDouble()).toFloat())
    // The first event gets dt 0, and negative gaps also give 0. Long pauses are capped at 250 ms.
    val dtNs = if (lastTs == 0L) 0L else (event.timestamp - lastTs).coerceIn(0L, DT_MAX_NS)
    // maxOf keeps lastTs from moving backwards on out-of-order timestamps.
    lastTs = maxOf(lastTs, event.timestamp)

    if (!inited) {
      smoothed = raw
      inited = true
    } else {
      val d = delta(raw - smoothed)
      if (abs(d) > JITTER_DEG) {
        // Example: dt 20 ms gives alpha = 1 - exp(-0.5) ≈ 0.39, so smoothed moves 39% of the gap.
        // At the 250 ms cap alpha ≈ 0.998.
        val alpha = 1f - exp(-dtNs / LPF_TAU_NS)
        smoothed = normalize(smoothed + alpha * d)
      }
      if (abs(delta(raw - smoothed)) <= JITTER_DEG) {
        stableNs = 0L
      } else {
        stableNs += dtNs
        // After 120 ms outside the band, smoothed snaps to raw. The clamp keeps it snapping on
        // later frames until raw comes back inside the band.
        if (stableNs >= STABLE_ALIGN_MIN_NS) {
          stableNs = STABLE_ALIGN_MIN_NS
          smoothed = raw
        }
      }
    }
    onAzimuth(smoothed)
  }
}
