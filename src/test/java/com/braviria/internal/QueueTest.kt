/*
 * Drives a MessageStorage and a MessageSender built by hand, so a send pass runs only when a test
 * calls sendQueuedMessages. The storage's getDir points into a new cache folder for each test, so
 * no other test's files appear in it. Messages are built as a PendingRequest by the configurator
 * helpers and added to storage, which returns a file name. The file is then read back to check its
 * attempt count and timing fields. The last two tests check the stored message's JSON round trip
 * and HttpUtils' query string format.
 */
package com.braviria.internal

import android.content.ContextWrapper
import com.braviria.internal.TestSdk.server
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.io.File
import java.net.ServerSocket
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The queue's keep, retry and drop rules and its back-off; storage round trip; query strings. */
@RunWith(RobolectricTestRunner::class)
class QueueTest {

    /**
     * setUp assigns both before each test.
     */
    private lateinit var storage: MessageStorage
    private lateinit var sender: MessageSender

    @Before
    fun setUp() {
        // The started SDK supplies the Koin graph that the sender's other dependencies come from.
        TestSdk.start()
        val app = RuntimeEnvironment.getApplication()
        // The nanoTime suffix gives each test a folder of its own.
        val dir = File(app.cacheDir, "queue-test-" + System.nanoTime())
        // A queue of its own, not started, sent by hand; a client without the SDK's retry plugin.
        storage = MessageStorage(object : ContextWrapper(app) {
            // Each getDir name maps to a sub-folder of dir, which is created when first asked for.
            override fun getDir(name: String, mode: Int) = File(dir, name).apply { mkdirs() }
        })
        val koin = TestSdk.koin
        // A plain OkHttp client makes one request per send, so the server's request counts are
        // exact.
        sender = MessageSender(koin.get(), HttpClient(OkHttp), koin.get(), koin.get(), koin.get(), storage, Dispatchers.IO)
    }

    /**
     * Builds a custom-URL message for url, and block sets fields on its request.
     */
    private fun customUrl(url: String, block: PendingRequest.() -> Unit = {}) =
        Message(PendingRequest().also { CustomUrlConfigurator(block, URL(url))(it) })

    private fun action(name: String) = Message(PendingRequest().also { ActionRequestBuilder({}, name)(it) })

    /**
     * The !! fails the test if the stored file is gone.
     */
    private fun stored(name: String) = runBlocking { storage.read(name) }!!

    @Test
    fun sentMessagesAreDeletedServerErrorsDroppedAuthErrorsRetriedUntilMaxAttempts() = runBlocking {
        // Sets status answers on the shared server. The finally block clears them, so tests that
        // run later get normal answers.
        server.respondWith("loss", 403)
        server.respondWith("queue_fail", 500)
        try {
            val retried = storage.add(customUrl("${server.baseUrl}/loss?n=1") { maxAttempts = 2 })!!
            Thread.sleep(2)
            storage.add(action("queue_fail"))!!
            Thread.sleep(2)
            storage.add(action("queue_ok"))!!
            // The collector is started first, and yield lets it subscribe before the pass emits
            // the 500 error.
            val errors = async { sender.errorFlow.first() }
            yield()
            sender.sendQueuedMessages()

            // After one pass: the 2xx message is deleted, the 500 is dropped and reported on
            // errorFlow, and the 403 is kept with failedAttempts 1.
            assertEquals(listOf(retried), storage.fileNames())
            assertEquals(1, stored(retried).failedAttempts)
            assertEquals("queue_fail", errors.await().first.path!!.substringAfterLast('/'))
            assertEquals(1, server.received("queue_ok").size)

            // Not before its retry time: no second request.
            sender.sendQueuedMessages()
            // The retry is not due yet, so the server still has only one loss request.
            assertEquals(1, server.received("loss").size)

            // Due again, and its last attempt fails: dropped.
            storage.write(retried, stored(retried).modify { lastSendTime = 0L; retryInterval = 1L })
            // lastSendTime 0 with retryInterval 1 makes the retry due. This second failure reaches
            // maxAttempts 2, so the file is removed.
            sender.sendQueuedMessages()
            assertEquals(2, server.received("loss").size)
            assertTrue(storage.fileNames().isEmpty())
        } finally {
            server.clearStatus("loss")
            server.clearStatus("queue_fail")
        }
    }

    @Test
    fun networkFailureKeepsTheMessageAndSkipsPassesFor15Seconds() = runBlocking {
        // Binding port 0 and then closing the socket leaves a port nothing listens on, so the send
        // fails to connect and gets no HTTP status.
        val closedPort = ServerSocket(0).use { it.localPort }
        val unreachable = storage.add(customUrl("http://127.0.0.1:$closedPort/loss"))!!
        sender.sendQueuedMessages()
        // A connection failure is not counted as an attempt.
        assertEquals(0, stored(unreachable).failedAttempts)

        // The next pass sends nothing, not even a new message, so both files remain.
        storage.add(action("after_failure"))
        sender.sendQueuedMessages()
        assertEquals(0, server.received("after_failure").size)
        assertEquals(2, storage.fileNames().size)
    }

    @Test
    fun storedMessageReadsBackTheSame() {
        // Sets every optional field and a nested post value so that the round trip covers them.
        val message = action("stored").modify {
            acceptsAnyStatusCode = true; maxAttempts = 3; timeout = 5_000L; retryInterval = 700L
            postParams["nested"] = mapOf("a" to listOf(1, "two"))
        }
        val name = storage.add(message)!!
        // Comparing the JSON strings checks both the keys and the values.
        assertEquals(message.toJson().toString(), stored(name).toJson().toString())
        val loss = stored(storage.add(customUrl("${server.baseUrl}/loss?x=1"))!!)
        // A custom-URL message is stored as a GET, with its query kept as written.
        assertEquals(MessageType.CUSTOM_URL to HttpMethod.GET, loss.type to loss.method)
        assertEquals("${server.baseUrl}/loss?x=1", loss.url.toString())
    }

    @Test
    fun queryStringsAreSortedEncodedAndNested() {
        // Expected: keys sorted, the null value left out, the space encoded as %20, and maps and
        // lists flattened into bracket paths such as l[0][id]=5. The bare 7 at l[1] does not
        // appear.
        val query = HttpUtils.buildQueryString(
            mapOf(
                "b" to true, "a" to "x y", "n" to null, "m" to mapOf("k" to 1),
                "l" to listOf(mapOf("id" to 5), 7),
            ),
            null,
        )
        assertEquals("a=x%20y&b=true&l[0][id]=5&m[k]=1", query)
    }
}
