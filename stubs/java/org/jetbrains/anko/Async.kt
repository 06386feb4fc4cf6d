// Stand-in for Anko (org.jetbrains.anko, commons): doAsync / doAsyncResult on a background
// executor, uiThread and Context.runOnUiThread on the main looper.
@file:JvmName("AsyncKt")

package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger

/** Handed to a background task; holds its receiver weakly so the task does not keep it alive. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private val threadCount = AtomicInteger()

private val executor = Executors.newFixedThreadPool(2 * Runtime.getRuntime().availableProcessors()) { r ->
    Thread(r, "anko-async-" + threadCount.incrementAndGet()).apply { isDaemon = true }
}

private fun runOnMain(f: () -> Unit) {
    if (Looper.myLooper() === Looper.getMainLooper()) f() else mainHandler.post(f)
}

/**
 * Runs [task] on a background thread. A failure goes to [exceptionHandler] when one is given;
 * otherwise it is logged and kept in the returned Future.
 */
@JvmOverloads
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit<Unit> {
        try {
            context.task()
        } catch (thr: Throwable) {
            if (exceptionHandler == null) {
                Log.e("AnkoAsync", "doAsync task failed", thr)
                throw thr
            }
            exceptionHandler(thr)
        }
    }
}

/** Like [doAsync], but the Future carries the task's result (or its failure). */
@JvmOverloads
fun <T, R> T.doAsyncResult(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> R): Future<R> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit<R> {
        try {
            context.task()
        } catch (thr: Throwable) {
            if (exceptionHandler == null) Log.e("AnkoAsync", "doAsyncResult task failed", thr) else exceptionHandler(thr)
            throw thr
        }
    }
}

/**
 * Runs [f] with the receiver on the main thread (at once when already there, else posted).
 * Returns false, running nothing, when the receiver is no longer referenced; a posted call is
 * also dropped if the receiver is gone by the time it runs.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    if (weakRef.get() == null) return false
    runOnMain { weakRef.get()?.let(f) }
    return true
}

/** Runs [f] on the main thread: at once when called there, otherwise posted to the main looper. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    runOnMain { f() }
}
