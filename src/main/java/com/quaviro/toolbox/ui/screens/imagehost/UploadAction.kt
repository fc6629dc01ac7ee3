/*
 * Packs the upload state holders into a no-argument function object, so the upload can be passed
 * anywhere a () -> Unit callback is expected. Each call forwards the same captured scope, states
 * and context to upload, which reads their current values at that moment.
 */
package com.quaviro.toolbox.ui.screens.imagehost

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/** 上传动作（类型为 `() -> Unit`），转发给 `upload`。 */
internal class UploadAction(
    private val scope: CoroutineScope,
    private val uri: androidx.compose.runtime.MutableState<android.net.Uri?>,
    private val uploading: androidx.compose.runtime.MutableState<Boolean>,
    private val result: androidx.compose.runtime.MutableState<String>,
    private val error: androidx.compose.runtime.MutableState<String>,
    private val context: Context,
    private val cdnIndex: androidx.compose.runtime.MutableIntState,
    private val formatIndex: androidx.compose.runtime.MutableIntState,
) : () -> Unit {
    override fun invoke() = upload(scope, uri, uploading, result, error, context, cdnIndex, formatIndex)
}
