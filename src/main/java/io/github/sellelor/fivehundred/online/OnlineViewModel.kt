package io.github.sellelor.fivehundred.online

import androidx.lifecycle.ViewModel
import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.net.ConnectionState
import io.github.sellelor.cardkit.net.Distribution
import io.github.sellelor.cardkit.net.Emote
import io.github.sellelor.cardkit.net.EmoteReceived
import io.github.sellelor.cardkit.net.GameOver
import io.github.sellelor.cardkit.net.Platform
import io.github.sellelor.cardkit.net.ResumedState
import io.github.sellelor.cardkit.net.UpdateRequired
import io.github.sellelor.cardkit.ui.settings.AnimationSpeed
import io.github.sellelor.fivehundred.engine.Bid
import io.github.sellelor.fivehundred.engine.PlayerView
import io.github.sellelor.fivehundred.net.LobbyState5
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

private const val ISSUE = "Online play: the wire protocol, the WebSocket client, OnlineViewModel and the online screens"

/** The views of the online game this client sits in. */
class OnlineSession {
    val views: StateFlow<PlayerView?> = MutableStateFlow(null)
}

/** Online play through the relay: the screen machine, the lobby and the game. */
class OnlineViewModel(private val sessionTokenStore: SessionTokenStore = SessionTokenStore.None) : ViewModel() {
    val screen: StateFlow<OnlineScreen> = MutableStateFlow(OnlineScreen.ENTRY)
    val errorMessage: StateFlow<String?> = MutableStateFlow(null)
    val updateRequired: StateFlow<UpdateRequired?> = MutableStateFlow(null)
    val pendingRejoin: StateFlow<ResumedState?> = MutableStateFlow(null)
    val pendingJoinCode: StateFlow<String?> = MutableStateFlow(null)
    val lobby: StateFlow<LobbyState5?> = MutableStateFlow(null)
    val gameOver: StateFlow<GameOver?> = MutableStateFlow(null)
    val session = OnlineSession()
    val seatNames: StateFlow<Map<Seat, String>> = MutableStateFlow(emptyMap())
    val emotes: SharedFlow<EmoteReceived> = MutableSharedFlow()
    val connection: StateFlow<ConnectionState> = MutableStateFlow(ConnectionState.DISCONNECTED)
    val animationSpeed = MutableStateFlow(AnimationSpeed.NORMAL)
    val holdTricks = MutableStateFlow(false)

    fun enter(serverUrl: String, appVersion: String, platform: Platform, distribution: Distribution, commit: String): Unit =
        throw NotImplementedError(ISSUE)
    fun enterWithJoinCode(
        serverUrl: String, appVersion: String, platform: Platform, joinCode: String, distribution: Distribution, commit: String,
    ): Unit = throw NotImplementedError(ISSUE)
    fun exit(): Unit = throw NotImplementedError(ISSUE)
    fun rejoinPendingLobby(): Unit = throw NotImplementedError(ISSUE)
    fun declineRejoin(): Unit = throw NotImplementedError(ISSUE)
    fun dismissError(): Unit = throw NotImplementedError(ISSUE)
    fun onAppForegrounded(): Unit = throw NotImplementedError(ISSUE)
    fun goToCreate(): Unit = throw NotImplementedError(ISSUE)
    fun goToJoin(): Unit = throw NotImplementedError(ISSUE)
    fun backToEntry(): Unit = throw NotImplementedError(ISSUE)
    fun createLobby(displayName: String, playerCount: Int, teamCount: Int, winTarget: Int, turnTimeoutSeconds: Int): Unit =
        throw NotImplementedError(ISSUE)
    fun joinLobby(code: String, displayName: String): Unit = throw NotImplementedError(ISSUE)
    fun pickSeat(seat: Seat): Unit = throw NotImplementedError(ISSUE)
    fun setReady(ready: Boolean): Unit = throw NotImplementedError(ISSUE)
    fun startGame(): Unit = throw NotImplementedError(ISSUE)
    fun requestRematch(): Unit = throw NotImplementedError(ISSUE)
    fun disbandLobby(): Unit = throw NotImplementedError(ISSUE)
    fun leaveLobby(): Unit = throw NotImplementedError(ISSUE)
    fun sendEmote(emote: Emote): Unit = throw NotImplementedError(ISSUE)
    fun placeBid(bid: Bid): Unit = throw NotImplementedError(ISSUE)
    fun discard(cards: List<Card>): Unit = throw NotImplementedError(ISSUE)
    fun playCard(card: Card): Unit = throw NotImplementedError(ISSUE)
    fun acknowledgeHandResult(handNumber: Int): Unit = throw NotImplementedError(ISSUE)
    fun dealAnimationFinished(handNumber: Int): Unit = throw NotImplementedError(ISSUE)
    fun acknowledgeTrick(handNumber: Int, trickNumber: Int): Unit = throw NotImplementedError(ISSUE)
}
