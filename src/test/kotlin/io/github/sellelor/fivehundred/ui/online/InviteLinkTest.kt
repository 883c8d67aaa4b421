/*
 * Checks the cold-start invite path end to end. A relay runs in-process on a free local port, a
 * host view model creates a lobby on it, and the settings store gets that server URL and a player
 * name. Then MainActivity is launched with a VIEW intent carrying the lobby's join code. The test
 * clicks the join button and passes once the host's lobby shows a seat named Bob. Every wait goes
 * through await, so main-looper work keeps running between polls.
 */
package io.github.sellelor.fivehundred.ui.online

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import io.github.sellelor.cardkit.net.Distribution
import io.github.sellelor.cardkit.net.Platform
import io.github.sellelor.fivehundred.DataStoreSettingsRepository
import io.github.sellelor.fivehundred.MainActivity
import io.github.sellelor.fivehundred.online.OnlineViewModel
import io.github.sellelor.fivehundred.online.SessionTokenStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import relay.Relay
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.TimeUnit

/** An invite link opening the app at a cold start joins through the server URL the settings hold. */
@RunWith(RobolectricTestRunner::class)
class InviteLinkTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Port 0 asks the OS for a free port; the socket is closed at once so the relay can bind that
     * number.
     */
    private val port = ServerSocket(0).use { it.localPort }
    /**
     * Blocks until the relay's started latch counts down, or five seconds pass, so the host does
     * not connect before the port listens.
     */
    private val relay = Relay(port).apply { start(); started.await(5, TimeUnit.SECONDS) }
    private val host = OnlineViewModel(object : SessionTokenStore {
        override suspend fun save(token: String) = Unit
        override suspend fun load(): String? = null
    })

    @After
    fun stop() {
        host.exit()
        relay.shutdown()
    }

    private fun await(condition: () -> Boolean) = rule.waitUntil(30_000) {
        // Without idling the paused Robolectric main looper, nothing posted to it would run while
        // waitUntil polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    @Test
    fun anInviteLinkJoinsTheGameOnTheStoredServer() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        runBlocking { DataStoreSettingsRepository(context).apply { setServerUrl("ws://127.0.0.1:$port"); setPlayerName("Bob") } }
        host.enter("ws://127.0.0.1:$port", "0.6.5", Platform.ANDROID, Distribution.FOSS, "test")
        host.createLobby("Ann", 4, 2, 500, 60)
        await { host.lobby.value != null }
        val link = Uri.parse("fivehundred://join/" + host.lobby.value!!.joinCode)
        ActivityScenario.launch<MainActivity>(Intent(Intent.ACTION_VIEW, link, context, MainActivity::class.java))
        await { rule.onAllNodesWithTag("joinButton").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag("joinButton").performClick()
        await { host.lobby.value!!.seats.any { it.name == "Bob" } }
    }
}
