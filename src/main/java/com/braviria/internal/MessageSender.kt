/*
 * Keeps a file-backed queue of messages and sends them over HTTP with Ktor. enqueueMessage
 * enriches and stores a message, then wakes a low-priority thread that, while holding markedLock,
 * runs a queue pass, waits up to 10 s or until signalled, and repeats. Each pass is serialized by
 * queueLock; it reads every stored file, sends those whose retry time has come, and on success
 * deletes the file and emits to successFlow. On failure the file is kept as is, rewritten with one
 * more attempt, or deleted with the error emitted to errorFlow. sendMessage sends directly and
 * throws failures to its caller.
 */
package com.braviria.internal

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.statement.HttpStatement
import io.ktor.http.isSuccess
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class MessageSender(
    private val deviceInfo: DeviceInfo,
    private val httpClient: HttpClient,
    private val enricher: EventPayloadBuilder,
    private val requestFactory: RequestFactory,
    private val responseFactory: ResponseHandler,
    private val storage: MessageStorage,
    override val coroutineContext: CoroutineContext,
) : CoroutineScope {

    /**
     * Set only when a send fails with a network error; passes within 15 s after it are skipped.
     */
    @Volatile
    private var lastFailureTime = 0L

    /**
     * Both flows are created on first access, either by a subscriber or by the first emit.
     */
    private val successFlowLazy = lazy(SuccessFlowFactory)
    private val errorFlowLazy = lazy(ErrorFlowFactory)

    /**
     * Every message sent with a 2xx answer, after its file was deleted.
     */
    val successFlow: SharedFlow<Pair<Message, ServerResponse>> get() = successFlowLazy.value.asSharedFlow()

    /**
     * Every message dropped from the queue, with the error that ended it.
     */
    val errorFlow: SharedFlow<Pair<Message, BaseException>> get() = errorFlowLazy.value.asSharedFlow()
    private val eventsFlow = lazy(EventsFlowFactory(this))
    /**
     * A coroutine Mutex, since withLock comes from kotlinx.coroutines.sync; it is created on the
     * first pass.
     */
    private val queueLock = lazy(QueueLockFactory(this))

    /**
     * Held by the sending thread for a whole pass and for its wait; newLock is the condition that
     * enqueueMessage signals.
     */
    private val markedLock = ReentrantLock()
    private val newLock = markedLock.newCondition()
    /**
     * Runs send forever once started; start is its only starter.
     */
    private val sendingThread = Thread(::send, "ExampleSdkSendingQueueThread").apply { priority = Thread.MIN_PRIORITY }
    private val threadStarted = AtomicBoolean(false)

    @Volatile
    private var backingOff = true

    /**
     * Starts the sending thread; later calls do nothing.
     */
    fun start() {
        if (threadStarted.compareAndSet(false, true)) {
            sendingThread.start()
        }
    }

    /**
     * The message is enriched once here, so the stored copy is the one later sent from the queue.
     */
    suspend fun enqueueMessage(message: Message) {
        val enrichedMessage = enricher.configure(message)
        val success = withContext(Dispatchers.IO) { storage.add(enrichedMessage) }
        // A null result from storage.add means the message was not stored, and then no wake-up is
        // sent.
        if (success != null) Logger.NETWORK.log("Message was added to queue: $message")
        else Logger.NETWORK.log("Couldn't add message to queue: $message", null)
        // Wakes the sending thread. It holds markedLock for a whole pass, so a failed tryLock
        // means a pass is running and the waiting thread needs no signal.
        if (success != null && markedLock.tryLock()) {
            try {
                newLock.signal()
            } finally {
                markedLock.unlock()
            }
        }
    }

    /**
     * handleResponse always gets the original message, even when an BRAVIRIA copy was sent. Every
     * failure is rethrown as a BaseException subtype.
     */
    private suspend fun sendRequest(message: Message, block: HttpRequestBuilder.() -> Unit): Any {
        return try {
            val fixedMessage = if (message.type == MessageType.BRAVIRIA) {
                val pending = PendingRequest(message)
                RequestIdModifier(pending)
                Message(pending)
            } else {
                message
            }
            // block runs after the factory fills the request, so the caller's settings take
            // precedence.
            val request = request(RequestInitializer(requestFactory, fixedMessage))
            block(request)
            // Ktor IOExceptions land in the catch below, and any exception handleResponse throws
            // is mapped the same way.
            responseFactory.handleResponse(message, HttpStatement(request, httpClient).execute())
        } catch (e: Exception) {
            Logger.NETWORK.log("Couldn't make message request", e)
            throw when (e) {
                is BaseException -> e
                is SocketTimeoutException -> TimeoutException(e)
                is UnknownHostException -> WrappedException(e)
                // Other network failures (Ktor's request timeout, refused connections) keep the
                // message too.
                is IOException -> TimeoutException(e)
                else -> BraviriaException(e.message, e)
            }
        }
    }

    /**
     * Bypasses the queue: nothing is stored or retried, and the mapped exception reaches the
     * caller.
     */
    suspend fun sendMessage(message: Message, block: HttpRequestBuilder.() -> Unit): Any {
        val enrichedMessage = enricher.configure(message)
        return sendRequest(enrichedMessage, block)
    }

    /**
     * One pass over the queue. queueLock keeps the sending thread and the queue jobs from sending
     * the same files at once.
     */
    internal suspend fun sendQueuedMessages() = queueLock.value.withLock { sendQueuedPass() }

    /**
     * The checks run cheapest first: backoff, then connectivity, then disk.
     */
    private suspend fun sendQueuedPass() {
        // A pass is skipped only within 15 s after a network failure.
        if (backingOff && System.currentTimeMillis() - lastFailureTime < 15000L) {
            return
        } else {
            if (!deviceInfo.hasInternetConnection()) {
                Logger.NETWORK.log("Couldn't send data, cause: no internet connection")
                return
            }
            // The list is read once, so files added during a pass wait for the next one.
            val fileNames = withContext(Dispatchers.IO) { storage.fileNames() }
            if (fileNames.isEmpty()) {
                Logger.NETWORK.log("Queue is empty right now.")
            } else {
                for (fileName in fileNames) {
                    val message = withContext(Dispatchers.IO) { storage.read(fileName) }
                    if (message == null) {
                        Logger.NETWORK.log("Couldn't read a message: $fileName.")
                    // A message that already failed waits for its retry interval before the next attempt.
                    } else if (message.failedAttempts <= 0 || System.currentTimeMillis() > message.lastSendTime + (message.retryInterval ?: (message.failedAttempts * 600000L))) {
                        try {
                            val response = sendRequest(message, RequestConfigurator)
                            // A non-2xx response throws here, handleSendError maps the
                            // IllegalStateException to BraviriaException, and the file is dropped
                            // at once.
                            if ((response as ServerResponse).status.isSuccess()) {
                                emitSuccess(fileName, message, response)
                            } else {
                                throw IllegalStateException("This response should failed before.")
                            }
                        } catch (e: Exception) {
                            handleSendError(fileName, message, e)
                        }
                    } else {
                        Logger.NETWORK.log("Message is scheduled for another time(${(message.lastSendTime + (message.retryInterval ?: (message.failedAttempts * 600000L)))}): $message")
                    }
                }
            }
        }
    }

    /**
     * await releases markedLock while waiting, so enqueueMessage's tryLock only succeeds while no
     * pass is running.
     */
    private fun send() {
        while (true) {
            markedLock.lock()
            try {
                runBlocking { sendQueuedMessages() }
                // The timeout makes retries due by time go out even with no new messages.
                newLock.await(10L, TimeUnit.SECONDS)
            } catch (e: InterruptedException) {
                // An interrupt during the wait still triggers one more pass before the loop locks
                // again.
                runBlocking { sendQueuedMessages() }
            } finally {
                markedLock.unlock()
            }
        }
    }

    /**
     * The file is deleted before the emit, so collectors never see a message that is still queued.
     */
    private suspend fun emitSuccess(fileName: String, item: Message, response: ServerResponse) {
        withContext(Dispatchers.IO) { storage.delete(fileName) }
        successFlowLazy.value.emit(Pair(item, response))
    }

    private suspend fun handleSendError(fileName: String, message: Message, error: Exception) {
        val baseError = when (error) {
            is BaseException -> error
            is SocketTimeoutException -> TimeoutException(error)
            is UnknownHostException -> WrappedException(error)
            is IOException -> TimeoutException(error)
            else -> BraviriaException(error.message, error)
        }

        // Network failures keep the file unchanged and count no attempt; they only start the 15 s
        // backoff.
        if (baseError is TimeoutException || baseError is WrappedException) {
            lastFailureTime = System.currentTimeMillis()
            return
        }

        // The two lists differ only in AuthException and CodedError, which drop the message at
        // once only when acceptsAnyStatusCode is true.
        val dropAtOnce =
            if (message.acceptsAnyStatusCode) {
                baseError is RetryableException || baseError is ServerErrorException || baseError is ClientErrorException ||
                    baseError is RateLimitException || baseError is ValidationException || baseError is AuthException ||
                    baseError is CodedError || baseError is CausedError || baseError is BraviriaException
            } else {
                baseError is RetryableException || baseError is ServerErrorException || baseError is ClientErrorException ||
                    baseError is RateLimitException || baseError is ValidationException || baseError is CausedError ||
                    baseError is BraviriaException
            }

        // The file is dropped and the error emitted when dropAtOnce is true or attempts run out,
        // e.g. failedAttempts 2 and maxAttempts 3 gives 3 >= 3.
        if (dropAtOnce || message.failedAttempts + 1 >= message.maxAttempts) {
            withContext(Dispatchers.IO) { storage.delete(fileName) }
            errorFlowLazy.value.emit(Pair(message, baseError))
        } else {
            // The file is rewritten under the same name, so the next pass reads the raised count
            // and waits the longer interval.
            val newAttempts = message.failedAttempts + 1
            val updatedMessage = message.modify(RetryBlock(newAttempts))
            withContext(Dispatchers.IO) { storage.write(fileName, updatedMessage) }
        }
    }
}
