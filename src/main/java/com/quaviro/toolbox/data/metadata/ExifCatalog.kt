/*
 * Describes the EXIF tags the app shows (label, group, editability, input hint) and reads, edits
 * and strips them through AndroidX ExifInterface. read walks fields in list order, so its result
 * keeps that order and drops tags that are absent, blank or throw. apply and clearPrivacy both
 * change tags one at a time, ignoring per-tag failures, and then call saveAttributes once; only
 * that save can propagate an IOException. Fields are grouped by plain string equality between a
 * field's group and the names in groups.
 */
package com.quaviro.toolbox.data.metadata

import androidx.exifinterface.media.ExifInterface
import java.io.IOException

object ExifCatalog {

    /**
     * Every group string used in fields is one of these seven names, spelled identically.
     */
    val groups = listOf("图像", "拍摄设备", "曝光参数", "镜头", "时间", "位置", "描述与版权")

    /**
     * Tags without editable = true are shown read-only: width, height, colour space, metering
     * mode, flash and maker note. ImageUniqueID is passed as a literal tag name.
     */
    val fields: List<ExifField> = listOf(
        ExifField(ExifInterface.TAG_IMAGE_WIDTH, "图像宽度", "图像"),
        ExifField(ExifInterface.TAG_IMAGE_LENGTH, "图像高度", "图像"),
        ExifField(ExifInterface.TAG_ORIENTATION, "方向", "图像", editable = true,
            hint = "1 正常，3 旋转 180°，6 顺时针 90°，8 逆时针 90°"),
        ExifField(ExifInterface.TAG_X_RESOLUTION, "水平分辨率", "图像", editable = true),
        ExifField(ExifInterface.TAG_Y_RESOLUTION, "垂直分辨率", "图像", editable = true),
        ExifField(ExifInterface.TAG_RESOLUTION_UNIT, "分辨率单位", "图像", editable = true,
            hint = "2 英寸，3 厘米"),
        ExifField(ExifInterface.TAG_COLOR_SPACE, "色彩空间", "图像"),

        ExifField(ExifInterface.TAG_MAKE, "制造商", "拍摄设备", editable = true),
        ExifField(ExifInterface.TAG_MODEL, "型号", "拍摄设备", editable = true),
        ExifField(ExifInterface.TAG_SOFTWARE, "软件", "拍摄设备", editable = true),
        ExifField(ExifInterface.TAG_BODY_SERIAL_NUMBER, "机身序列号", "拍摄设备", editable = true),
        ExifField("ImageUniqueID", "图像唯一 ID", "拍摄设备", editable = true),

        ExifField(ExifInterface.TAG_EXPOSURE_TIME, "曝光时间", "曝光参数", editable = true,
            hint = "秒，如 0.005"),
        ExifField(ExifInterface.TAG_F_NUMBER, "光圈", "曝光参数", editable = true, hint = "如 1.8"),
        ExifField(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, "ISO", "曝光参数", editable = true),
        ExifField(ExifInterface.TAG_EXPOSURE_BIAS_VALUE, "曝光补偿", "曝光参数", editable = true),
        ExifField(ExifInterface.TAG_METERING_MODE, "测光模式", "曝光参数"),
        ExifField(ExifInterface.TAG_FLASH, "闪光灯", "曝光参数"),
        ExifField(ExifInterface.TAG_WHITE_BALANCE, "白平衡", "曝光参数", editable = true,
            hint = "0 自动，1 手动"),
        ExifField(ExifInterface.TAG_FOCAL_LENGTH, "焦距", "曝光参数", editable = true,
            hint = "毫米，如 26"),
        ExifField(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM, "等效焦距", "曝光参数", editable = true),

        ExifField(ExifInterface.TAG_LENS_MAKE, "镜头制造商", "镜头", editable = true),
        ExifField(ExifInterface.TAG_LENS_MODEL, "镜头型号", "镜头", editable = true),
        ExifField(ExifInterface.TAG_LENS_SERIAL_NUMBER, "镜头序列号", "镜头", editable = true),

        ExifField(ExifInterface.TAG_DATETIME, "修改时间", "时间", editable = true,
            hint = "yyyy:MM:dd HH:mm:ss"),
        ExifField(ExifInterface.TAG_DATETIME_ORIGINAL, "拍摄时间", "时间", editable = true,
            hint = "yyyy:MM:dd HH:mm:ss"),
        ExifField(ExifInterface.TAG_DATETIME_DIGITIZED, "数字化时间", "时间", editable = true,
            hint = "yyyy:MM:dd HH:mm:ss"),
        ExifField(ExifInterface.TAG_OFFSET_TIME, "时区", "时间", editable = true, hint = "如 +08:00"),
        ExifField(ExifInterface.TAG_SUBSEC_TIME, "亚秒时间", "时间", editable = true),

        ExifField(ExifInterface.TAG_GPS_LATITUDE, "纬度", "位置", editable = true,
            hint = "度/分/秒，如 39/1,54/1,3000/100"),
        ExifField(ExifInterface.TAG_GPS_LATITUDE_REF, "纬度参考", "位置", editable = true,
            hint = "N 或 S"),
        ExifField(ExifInterface.TAG_GPS_LONGITUDE, "经度", "位置", editable = true,
            hint = "度/分/秒，如 116/1,23/1,3000/100"),
        ExifField(ExifInterface.TAG_GPS_LONGITUDE_REF, "经度参考", "位置", editable = true,
            hint = "E 或 W"),
        ExifField(ExifInterface.TAG_GPS_ALTITUDE, "海拔", "位置", editable = true),
        ExifField(ExifInterface.TAG_GPS_ALTITUDE_REF, "海拔参考", "位置", editable = true,
            hint = "0 海平面以上，1 以下"),
        ExifField(ExifInterface.TAG_GPS_TIMESTAMP, "GPS 时间戳", "位置", editable = true),
        ExifField(ExifInterface.TAG_GPS_DATESTAMP, "GPS 日期", "位置", editable = true,
            hint = "yyyy:MM:dd"),

        ExifField(ExifInterface.TAG_IMAGE_DESCRIPTION, "图像描述", "描述与版权", editable = true),
        ExifField(ExifInterface.TAG_USER_COMMENT, "备注", "描述与版权", editable = true),
        ExifField(ExifInterface.TAG_ARTIST, "作者", "描述与版权", editable = true),
        ExifField(ExifInterface.TAG_COPYRIGHT, "版权", "描述与版权", editable = true),
        ExifField(ExifInterface.TAG_MAKER_NOTE, "厂商备注", "描述与版权")
    )

    /** 隐私敏感标签：定位信息 + 机身/所有者标识。 */
    private val privacyTags = listOf(
        ExifInterface.TAG_GPS_LATITUDE,
        ExifInterface.TAG_GPS_LATITUDE_REF,
        ExifInterface.TAG_GPS_LONGITUDE,
        ExifInterface.TAG_GPS_LONGITUDE_REF,
        ExifInterface.TAG_GPS_ALTITUDE,
        ExifInterface.TAG_GPS_ALTITUDE_REF,
        ExifInterface.TAG_GPS_TIMESTAMP,
        ExifInterface.TAG_GPS_DATESTAMP,
        ExifInterface.TAG_GPS_PROCESSING_METHOD,
        ExifInterface.TAG_GPS_AREA_INFORMATION,
        ExifInterface.TAG_GPS_MAP_DATUM,
        ExifInterface.TAG_MAKE,
        ExifInterface.TAG_MODEL,
        ExifInterface.TAG_SOFTWARE,
        ExifInterface.TAG_BODY_SERIAL_NUMBER,
        ExifInterface.TAG_CAMERA_OWNER_NAME,
        "ImageUniqueID",
        ExifInterface.TAG_ARTIST,
        ExifInterface.TAG_COPYRIGHT,
        ExifInterface.TAG_USER_COMMENT,
        ExifInterface.TAG_IMAGE_DESCRIPTION,
        ExifInterface.TAG_MAKER_NOTE,
        ExifInterface.TAG_XMP
    )

    /** 读取 [fields] 中有值的字段。 */
    fun read(exif: ExifInterface): List<ExifEntry> =
        fields.mapNotNull { field ->
            val value = runCatching { exif.getAttribute(field.tag) }.getOrNull()
            // A failing getAttribute becomes null, so both failed reads and whitespace-only values
            // are left out of the result.
            if (value.isNullOrBlank()) null else ExifEntry(field, value)
        }

    /** 写入 key 为标签 tag 的编辑值；空白值表示清除该标签。最后统一保存。 */
    @Throws(IOException::class)
    fun apply(exif: ExifInterface, edits: Map<String, String>) {
        // Keys are raw tag names and need not appear in fields. A blank value becomes null, which
        // removes the tag. Each write is wrapped, so a rejected tag or value is skipped silently
        // while the others are still written.
        edits.forEach { (tag, value) ->
            runCatching { exif.setAttribute(tag, value.ifBlank { null }) }
        }
        // Edits are held in the ExifInterface until this single save; if it throws, none of them
        // reach the file.
        exif.saveAttributes()
    }

    /** 清除隐私敏感标签（定位 + 机身/所有者标识）。 */
    @Throws(IOException::class)
    fun clearPrivacy(exif: ExifInterface) {
        // The list covers more than the editor shows, for example GPS processing method, map
        // datum, camera owner name and XMP, so those are removed too.
        privacyTags.forEach { tag ->
            runCatching {
                // Setting a tag to null removes it; a failure for one tag does not stop the rest.
                exif.setAttribute(tag, null)
            }
        }
        // The file is rewritten once, after every removal has been applied in memory.
        exif.saveAttributes()
    }
}
