package com.braviria.internal

import java.util.concurrent.TimeUnit

/**
 * Runs the remote-log job on the "RemoteLoggerScheduler" thread every few seconds. stop ends the
 * thread; a later start creates a fresh one.
 */
internal class RemoteLoggerSender(logger: ConsoleLogger) {

  private val scheduler = RemoteLogScheduler(RemoteLogsJob(logger), TimeUnit.SECONDS)

  fun start() = scheduler.ensureStarted()

  fun stop() = scheduler.terminate()
}
