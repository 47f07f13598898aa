/*
 * Keeps at most one JobThread, built from the job and the delay unit. signal wakes that thread
 * early. terminate marks the thread terminated, wakes it and drops it, so that ensureStarted can
 * create a new one.
 */
package com.braviria.internal

import java.io.Closeable
import java.util.concurrent.TimeUnit

internal class RemoteLogScheduler(
  private val job: Runnable,
  private val delayUnit: TimeUnit,
) : Closeable {
  @Volatile
  private var thread: JobThread? = null

  fun signal() {
    // A thread already marked terminated is not signalled.
    thread?.takeIf { !it.terminated.get() }?.apply {
      try {
        lock.lock()
        wakeup.signal()
      } catch (e: Exception) {
        Logger.CORE.error("JobThread signal failed", e)
      } finally {
        lock.unlock()
      }
    }
  }

  fun ensureStarted() {
    // This is a double-checked start under the monitor (thread is volatile), so concurrent callers
    // start only one thread.
    if (thread == null) {
      synchronized(this) {
        if (thread == null) {
          thread = JobThread(job, delayUnit).apply {
            start()
          }
        }
      }
    }
  }

  @Synchronized
  fun terminate() {
    thread?.also { thread ->
      thread.terminated.set(true)
      thread.lock.lock()
      try {
        thread.wakeup.signal()
      } catch (e: Exception) {
        Logger.CORE.error("JobThread terminate failed", e)
      } finally {
        thread.lock.unlock()
      }
    }
    thread = null
  }

  override fun close() = terminate()
}
