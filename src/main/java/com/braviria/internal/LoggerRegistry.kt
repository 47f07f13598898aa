package com.braviria.internal

/**
 * The process-wide list of loggers plus the debug flag. Each SDK instance adds its ConsoleLogger
 * to [loggers]; callers lock the list on its own monitor while changing it.
 */
internal object LoggerRegistry {

  val loggers: MutableList<ConsoleLogger> = ArrayList()

  @Volatile
  private var debugEnabled = false

  fun setDebugEnabled(enabled: Boolean) {
    debugEnabled = enabled
  }

  fun setEnabled(enabled: Boolean) = setDebugEnabled(enabled)

  fun isEnabled(): Boolean = debugEnabled

  /**
   * Hands one formatted line to every registered logger. The list is copied under its lock, so a
   * logger added meanwhile only sees later lines.
   */
  fun log(tag: String, level: Logger.Level, message: String, timestampMs: Long) {
    val targets = synchronized(loggers) { loggers.toList() }
    targets.forEach { it.log(tag, level, message, timestampMs) }
  }
}
