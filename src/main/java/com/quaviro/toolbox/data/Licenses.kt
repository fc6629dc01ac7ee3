package com.quaviro.toolbox.data

import android.content.Context

/** 开源许可清单：本应用运行时打包的各组件及其许可。 */
object Licenses {

    /**
     * The only license name any entry can get: entries passes it for every row, and the table has
     * no license column, so a row cannot carry a different license.
     */
    private const val APACHE_2 = "Apache License 2.0"

    // 应用代码直接引用的构件（组:名）；其余为传递依赖。
    private val direct = setOf(
        "androidx.activity:activity", "androidx.activity:activity-compose", "androidx.core:core",
        "androidx.compose.animation:animation-android", "androidx.compose.animation:animation-core-android",
        "androidx.compose.foundation:foundation-android", "androidx.compose.foundation:foundation-layout-android",
        "androidx.compose.material:material-icons-core-android", "androidx.compose.material:material-icons-extended-android",
        "androidx.compose.material3:material3-android", "androidx.compose.runtime:runtime-android",
        "androidx.compose.runtime:runtime-saveable-android", "androidx.compose.ui:ui-android",
        "androidx.compose.ui:ui-geometry-android", "androidx.compose.ui:ui-graphics-android",
        "androidx.compose.ui:ui-text-android", "androidx.compose.ui:ui-unit-android",
        "androidx.lifecycle:lifecycle-common-jvm", "androidx.lifecycle:lifecycle-runtime-compose-android",
        "androidx.media3:media3-common", "androidx.media3:media3-exoplayer",
        "androidx.exifinterface:exifinterface", "androidx.palette:palette",
        "org.jetbrains.kotlin:kotlin-stdlib", "org.jetbrains.kotlinx:kotlinx-coroutines-core-jvm",
        "org.jetbrains.kotlinx:kotlinx-coroutines-android", "com.google.zxing:core",
    )

    // 组 构件 版本，一行一个；与构建声明的运行时依赖一致，全部为 Apache 2.0。
    private const val TABLE = """
androidx.activity activity 1.10.1
androidx.activity activity-compose 1.10.1
androidx.activity activity-ktx 1.10.1
androidx.annotation annotation-experimental 1.4.1
androidx.annotation annotation-jvm 1.9.1
androidx.arch.core core-common 2.2.0
androidx.arch.core core-runtime 2.2.0
androidx.autofill autofill 1.0.0
androidx.collection collection-jvm 1.5.0
androidx.collection collection-ktx 1.4.2
androidx.compose.animation animation-android 1.9.4
androidx.compose.animation animation-core-android 1.9.4
androidx.compose.foundation foundation-android 1.9.4
androidx.compose.foundation foundation-layout-android 1.9.4
androidx.compose.material material-icons-core-android 1.7.8
androidx.compose.material material-icons-extended-android 1.7.8
androidx.compose.material material-ripple-android 1.9.3
androidx.compose.material3 material3-android 1.4.0
androidx.compose.runtime runtime-android 1.9.4
androidx.compose.runtime runtime-annotation-android 1.9.4
androidx.compose.runtime runtime-annotation-jvm 1.9.4
androidx.compose.runtime runtime-saveable-android 1.9.4
androidx.compose.ui ui-android 1.9.4
androidx.compose.ui ui-geometry-android 1.9.4
androidx.compose.ui ui-graphics-android 1.9.4
androidx.compose.ui ui-text-android 1.9.4
androidx.compose.ui ui-unit-android 1.9.4
androidx.compose.ui ui-util-android 1.9.4
androidx.concurrent concurrent-futures 1.1.0
androidx.core core 1.15.0
androidx.core core-ktx 1.15.0
androidx.core core-viewtree 1.0.0
androidx.customview customview 1.0.0
androidx.customview customview-poolingcontainer 1.0.0
androidx.documentfile documentfile 1.0.0
androidx.emoji2 emoji2 1.4.0
androidx.exifinterface exifinterface 1.3.7
androidx.graphics graphics-path 1.0.1
androidx.interpolator interpolator 1.0.0
androidx.legacy legacy-support-core-utils 1.0.0
androidx.lifecycle lifecycle-common-java8 2.9.4
androidx.lifecycle lifecycle-common-jvm 2.9.4
androidx.lifecycle lifecycle-livedata 2.9.4
androidx.lifecycle lifecycle-livedata-core 2.9.4
androidx.lifecycle lifecycle-livedata-core-ktx 2.9.4
androidx.lifecycle lifecycle-process 2.9.4
androidx.lifecycle lifecycle-runtime-android 2.9.4
androidx.lifecycle lifecycle-runtime-compose-android 2.9.4
androidx.lifecycle lifecycle-runtime-ktx-android 2.9.4
androidx.lifecycle lifecycle-viewmodel-android 2.9.4
androidx.lifecycle lifecycle-viewmodel-ktx 2.9.4
androidx.lifecycle lifecycle-viewmodel-savedstate-android 2.9.4
androidx.loader loader 1.0.0
androidx.localbroadcastmanager localbroadcastmanager 1.0.0
androidx.media media 1.7.0
androidx.media3 media3-common 1.5.1
androidx.media3 media3-container 1.5.1
androidx.media3 media3-database 1.5.1
androidx.media3 media3-datasource 1.5.1
androidx.media3 media3-decoder 1.5.1
androidx.media3 media3-exoplayer 1.5.1
androidx.media3 media3-extractor 1.5.1
androidx.media3 media3-ui 1.5.1
androidx.palette palette 1.0.0
androidx.print print 1.0.0
androidx.profileinstaller profileinstaller 1.4.0
androidx.recyclerview recyclerview 1.3.0
androidx.savedstate savedstate-android 1.3.3
androidx.savedstate savedstate-compose-android 1.3.3
androidx.savedstate savedstate-ktx 1.3.3
androidx.startup startup-runtime 1.1.1
androidx.tracing tracing 1.2.0
androidx.versionedparcelable versionedparcelable 1.1.1
com.google.guava failureaccess 1.0.2
com.google.guava guava 33.3.1-android
com.google.zxing core 3.5.3
org.jetbrains annotations 23.0.0
org.jetbrains.kotlin kotlin-stdlib 2.2.21
org.jetbrains.kotlinx atomicfu-jvm 0.27.0
org.jetbrains.kotlinx kotlinx-coroutines-android 1.9.0
org.jetbrains.kotlinx kotlinx-coroutines-core-jvm 1.9.0
org.jetbrains.kotlinx kotlinx-serialization-core-jvm 1.7.3
org.jspecify jspecify 1.0.0
"""

    /** 全部条目，按表中顺序。 */
    fun entries(context: Context): List<LicenseEntry> = TABLE.lines().filter { it.isNotBlank() }.map { line ->
        val (group, name, version) = line.trim().split(' ')
        // Each table line must hold exactly group, artifact and version separated by single
        // spaces. Fewer than three tokens makes the destructuring throw, and a fourth token is
        // ignored. The raw string opens and closes with a newline, which lines() turns into blank
        // strings that the isNotBlank filter drops. Directness is matched on group and name only:
        // "androidx.core core 1.15.0" gives "androidx.core:core", which is in direct, so isDirect
        // is true, while "androidx.core core-ktx 1.15.0" gives "androidx.core:core-ktx", which is
        // absent, so it is false. A version change never alters the flag.
        LicenseEntry(group, name, version, APACHE_2, "$group:$name" in direct)
    }

    /** 条目的版权与许可声明正文。 */
    fun notice(context: Context, entry: LicenseEntry): String {
        // The first matching branch wins, so the androidx. prefix test runs before the exact group
        // comparisons. A group such as "androidx.compose.ui" matches it and gets the Android Open
        // Source Project line.
        val holder = when {
            entry.group.startsWith("androidx.") -> "The Android Open Source Project"
            entry.group == "com.google.guava" -> "The Guava Authors"
            entry.group == "com.google.zxing" -> "ZXing authors"
            entry.group == "org.jspecify" -> "The JSpecify Authors"
            // This is an exact match, not a prefix test. Only "org.jetbrains" itself gets this
            // holder. "org.jetbrains.kotlin", "org.jetbrains.kotlinx" and any group no branch
            // names fall through to the else line.
            entry.group == "org.jetbrains" -> "JetBrains s.r.o."
            else -> "JetBrains s.r.o. and Kotlin Programming Language contributors"
        }
        // trimMargin strips each line up to and including its leading '|' and drops the first and
        // last lines when they are blank. The notice therefore starts with the coordinate, for
        // example "com.google.zxing:core:3.5.3", and the bare '|' lines become the empty lines
        // between paragraphs.
        return """
            |${entry.coordinate}
            |
            |Copyright $holder
            |
            |Licensed under the Apache License, Version 2.0 (the "License"); you may not use this file except in compliance with the License. You may obtain a copy of the License at
            |
            |    https://www.apache.org/licenses/LICENSE-2.0
            |
            |Unless required by applicable law or agreed to in writing, software distributed under the License is distributed on an "AS IS" BASIS, WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. See the License for the specific language governing permissions and limitations under the License.
        """.trimMargin()
    }
}
