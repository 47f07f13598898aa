package com.braviria.internal

/**
 * Log categories of the SDK. Every call formats the message, appends the stack trace of the
 * optional throwable and hands the line to LoggerRegistry, which fans it out to the loggers.
 */
internal enum class Logger {
  CORE,
  ADS,
  NETWORK,
  EVENT;

  enum class Level {
    DEBUG,
    INFO,
    WARN,
    ERROR
  }

  val tag: String = "Braviria.$name"

  /**
   * Prefixes the message with the calling thread, e.g. "[main] Ad loaded".
   */
  fun format(message: String): String = "[${Thread.currentThread().name}] $message"

  fun log(message: String, throwable: Throwable? = null) = dispatch(Level.DEBUG, message, throwable)

  fun debug(message: String, throwable: Throwable? = null) = dispatch(Level.DEBUG, message, throwable)

  fun info(message: String, throwable: Throwable? = null) = dispatch(Level.INFO, message, throwable)

  fun warn(message: String, throwable: Throwable? = null) = dispatch(Level.WARN, message, throwable)

  fun error(message: String, throwable: Throwable? = null) = dispatch(Level.ERROR, message, throwable)

  fun d(message: String, throwable: Throwable? = null) = debug(message, throwable)

  fun e(message: String, throwable: Throwable? = null) = error(message, throwable)

  fun i(message: String, throwable: Throwable? = null) = info(message, throwable)

  fun w(message: String, throwable: Throwable? = null) = warn(message, throwable)

  private fun dispatch(level: Level, message: String, throwable: Throwable?) {
    val text = if (throwable == null) format(message) else format(message) + "\n" + throwable.stackTraceToString()
    LoggerRegistry.log(tag, level, text, System.currentTimeMillis())
  }
}
