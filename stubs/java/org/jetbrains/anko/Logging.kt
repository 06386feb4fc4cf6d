// Stand-in for Anko (org.jetbrains.anko, commons): AnkoLogger and its warn/error, written to
// android.util.Log under the logger's tag.
@file:JvmName("LoggingKt")

package org.jetbrains.anko

import android.util.Log

interface AnkoLogger {
    val loggerTag: String
}

/** A logger that writes under [tag]. */
fun AnkoLogger(tag: String): AnkoLogger = object : AnkoLogger {
    override val loggerTag = tag
}

@JvmOverloads
fun AnkoLogger.warn(message: Any?, thr: Throwable? = null) {
    if (thr == null) Log.w(loggerTag, message.toString()) else Log.w(loggerTag, message.toString(), thr)
}

@JvmOverloads
fun AnkoLogger.error(message: Any?, thr: Throwable? = null) {
    if (thr == null) Log.e(loggerTag, message.toString()) else Log.e(loggerTag, message.toString(), thr)
}
