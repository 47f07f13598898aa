package com.braviria.internal

import android.util.Log

/**
 * Prints log lines to logcat while debug logging is on and, while the remote logger is
 * [enabled], buffers them as LogRecords that [sender] sends to the server.
 */
internal class ConsoleLogger {

  @Volatile
  var enabled: Boolean = false

  /**
   * Guarded by its own monitor.
   */
  val buffer: ArrayList<LogRecord> = ArrayList()

  val sender: RemoteLoggerSender = RemoteLoggerSender(this)

  fun log(tag: String, level: Logger.Level, message: String, timestampMs: Long) {
    if (LoggerRegistry.isEnabled()) {
      Log.println(priorityOf(level), tag, message)
    }
    if (enabled) {
      synchronized(buffer) {
        buffer.add(LogRecord("${level.name} $tag: $message", timestampMs))
      }
    }
  }

  private fun priorityOf(level: Logger.Level): Int = when (level) {
    Logger.Level.DEBUG -> Log.DEBUG
    Logger.Level.INFO -> Log.INFO
    Logger.Level.WARN -> Log.WARN
    Logger.Level.ERROR -> Log.ERROR
  }
}
