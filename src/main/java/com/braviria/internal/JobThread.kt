/*
 * Runs its job repeatedly until terminated is set. The first pass waits initialDelay and every
 * pass then waits period, both in delayUnit. Waits happen on wakeup under lock, so signalling
 * wakeup while holding lock runs the job early. An interrupt runs it at once.
 */
package com.braviria.internal

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

internal class JobThread(
  job: Runnable,
  private val delayUnit: TimeUnit,
) : Thread(job, "RemoteLoggerScheduler") {
  private val initialDelay: Long = 3

  private val period: Long = 3

  val terminated: AtomicBoolean = AtomicBoolean(false)

  private val signalPending = AtomicBoolean(false)

  val lock: ReentrantLock = ReentrantLock()

  val wakeup: Condition = lock.newCondition()

  override fun run() {
    while (!terminated.get()) {
      lock.lock()
      try {
        // Only the first iteration flips this flag, so the initial delay applies once.
        if (signalPending.compareAndSet(false, true)) {
          wakeup.await(initialDelay, delayUnit)
        }
        super.run()
        wakeup.await(period, delayUnit)
      } catch (e: InterruptedException) {
        super.run()
      } finally {
        lock.unlock()
      }
    }
  }
}
