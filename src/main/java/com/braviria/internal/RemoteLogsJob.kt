package com.braviria.internal

import kotlinx.coroutines.launch

/**
 * Drains the logger's buffer and queues its records as one `logs` message. An empty buffer sends
 * nothing.
 */
internal class RemoteLogsJob(private val logger: ConsoleLogger) : Runnable {

  override fun run() {
    val records = synchronized(logger.buffer) {
      ArrayList(logger.buffer).also { logger.buffer.clear() }
    }
    if (records.isEmpty()) return
    try {
      val sendingQueue = KoinApplicationHolder.koinApplication.koin.get<MessageSender>()
      val request = PendingRequest()
      ActionRequestBuilder(MessagesBuilder(records), "logs").invoke(request)
      val message = Message(request)
      sendingQueue.launch { sendingQueue.enqueueMessage(message) }
    } catch (e: Exception) {
      // Thrown out of run, the exception would end the scheduler thread.
      Logger.CORE.error("Couldn't send remote logs", e)
    }
  }
}
