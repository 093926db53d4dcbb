// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.utils

import android.os.Handler
import android.os.Looper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

/**
 * Runs work on an IO thread (RxJava's io scheduler) and posts results to the main looper.
 *
 * Kotlin, because IOTask/UITask must be plain (non-fun) Kotlin interfaces: a Kotlin lambda given
 * to runOnIOThread then has only the Runnable overload to go to, while Java implementers still get
 * onIOThreadBack / onUIThread(T) as JVM default methods.
 */
object RxJavaUtil {
    /** Work for an IO thread; onIOThreadBack runs onIOThread and returns no result unless overridden. */
    interface IOTask<T> {
        fun onIOThread()

        fun onIOThreadBack(): T? {
            onIOThread()
            return null
        }
    }

    /** Work for the UI thread; onUIThread(T) runs onUIThread() unless overridden. */
    interface UITask<T> {
        fun onUIThread()

        fun onUIThread(t: T) {
            onUIThread()
        }
    }

    /**
     * IO work followed by UI work (see runOnIOToUI). Override onIOThread/onUIThread, or
     * onIOThreadBack/onUIThread(T) to hand a result across.
     */
    abstract class RxTask<T> {
        open fun onIOThread() {}

        open fun onIOThreadBack(): T? {
            onIOThread()
            return null
        }

        open fun onUIThread() {}

        open fun onUIThread(t: T) {
            onUIThread()
        }
    }

    /** Runs task.onIOThreadBack() on an IO thread; disposing cancels (interrupts) it. */
    @JvmStatic
    fun <T> runOnIOThread(task: IOTask<T>): Disposable = io { task.onIOThreadBack() }

    @JvmStatic
    fun runOnIOThread(runnable: Runnable): Disposable = io { runnable.run() }

    /** Posts runnable to the main looper; disposing before it ran removes it. */
    @JvmStatic
    fun runOnUI(runnable: Runnable): Disposable {
        val handler = Handler(Looper.getMainLooper())
        val posted = Runnable { runnable.run() }
        handler.post(posted)
        return Disposables.fromRunnable { handler.removeCallbacks(posted) }
    }

    /**
     * On an IO thread r = task.onIOThreadBack(); then on the main looper task.onUIThread(r), or
     * task.onUIThread() when r is null. If the IO part throws, the error is logged and the UI part
     * is skipped.
     */
    @JvmStatic
    fun <T> runOnIOToUI(task: RxTask<T>): Disposable {
        val disposables = CompositeDisposable()
        disposables.add(io {
            val result = task.onIOThreadBack()
            if (!disposables.isDisposed) {
                disposables.add(runOnUI {
                    if (result != null) task.onUIThread(result) else task.onUIThread()
                })
            }
        })
        return disposables
    }

    private fun io(work: () -> Unit): Disposable = Schedulers.io().scheduleDirect {
        try {
            work()
        } catch (e: Throwable) {
            LogUtil.exception(e)
        }
    }
}
