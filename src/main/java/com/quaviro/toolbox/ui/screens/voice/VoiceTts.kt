/*
 * Wraps the platform TextToSpeech engine to write synthesized speech to a file, reporting through
 * three optional callbacks. start builds the engine; its asynchronous init callback tries Chinese,
 * falls back to the default locale, and bind then installs the progress listener and sets ready.
 * speak records one pending file and utterance id under the instance lock, and the listener clears
 * that pair, so only the newest request reaches onFile or onError.
 */
package com.quaviro.toolbox.ui.screens.voice

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.io.File
import java.util.Locale

/**
 * 系统 TTS 引擎封装：合成到 WAV 文件，成功后由 [onFile] 回交文件。
 */
internal class VoiceTts(context: Context) {
    private val appContext = context.applicationContext
    private var engine: TextToSpeech? = null
    private var pendingFile: File? = null
    private var pendingId: String? = null
    /**
     * These are Compose state, so screens reading ready or reason recompose when initialization
     * finishes or release runs.
     */
    var ready by mutableStateOf(false); private set
    var reason by mutableStateOf(""); private set

    /** 合成开始 */
    var onStart: (() -> Unit)? = null
    /** 合成成功并回传输出文件 */
    var onFile: ((File) -> Unit)? = null
    /** 引擎未就绪或合成失败 */
    var onError: ((String) -> Unit)? = null

    fun start() {
        if (engine != null) return
        engine = TextToSpeech(appContext) { status ->
            val tts = engine
            if (status == TextToSpeech.SUCCESS && tts != null) {
                // Only missing-data or unsupported results trigger the default-locale fallback;
                // any other result binds.
                val langResult = tts.setLanguage(Locale.CHINA)
                when (langResult) {
                    TextToSpeech.LANG_MISSING_DATA, TextToSpeech.LANG_NOT_SUPPORTED -> {
                        tts.setLanguage(Locale.getDefault()).let {
                            if (it == TextToSpeech.LANG_MISSING_DATA || it == TextToSpeech.LANG_NOT_SUPPORTED) {
                                reason = "系统未安装可用的语音数据"; ready = false
                            } else bind(tts)
                        }
                    }
                    else -> bind(tts)
                }
            } else { reason = "语音引擎初始化失败"; ready = false }
        }
    }

    private fun bind(tts: TextToSpeech) {
        tts.setSpeechRate(1.0f); tts.setPitch(1.0f)
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) { onStart?.invoke() }
            override fun onDone(utteranceId: String?) {
                // Only one pending file is tracked; a second speak before onDone replaces it,
                // and completions of replaced utterances are ignored.
                val out = synchronized(this@VoiceTts) {
                    if (utteranceId != pendingId) return
                    pendingFile.also { pendingFile = null; pendingId = null }
                }
                // A file that exists but is empty is reported as an error rather than delivered.
                if (out != null && out.exists() && out.length() > 0) onFile?.invoke(out)
                else onError?.invoke("合成结果为空")
            }
            @Suppress("OVERRIDE_DEPRECATION")
            override fun onError(utteranceId: String?) { if (clearPending(utteranceId)) onError?.invoke("语音合成失败") }
            override fun onError(utteranceId: String?, errorCode: Int) { if (clearPending(utteranceId)) onError?.invoke("语音合成失败（$errorCode）") }
        })
        reason = ""; ready = true
    }

    /**
     * Returns true only for the currently pending id, so errors from replaced utterances stay
     * silent.
     */
    private fun clearPending(utteranceId: String?): Boolean = synchronized(this) {
        if (utteranceId != pendingId) return false
        pendingFile = null; pendingId = null
        true
    }

    fun speak(text: String, outFile: File) {
        val tts = engine
        // Before init completes, reason is empty, so the caller gets the generic not-ready
        // message.
        if (tts == null || !ready) { onError?.invoke(reason.ifEmpty { "语音引擎未就绪" }); return }
        val id = "voice_${System.currentTimeMillis()}"
        // Set before submitting so an early onDone finds a matching id.
        synchronized(this) { pendingFile = outFile; pendingId = id }
        val res = tts.synthesizeToFile(text, Bundle(), outFile, id)
        if (res != TextToSpeech.SUCCESS) { clearPending(id); onError?.invoke("提交合成任务失败") }
    }

    fun release() { engine?.stop(); engine?.shutdown(); engine = null; ready = false }
}
