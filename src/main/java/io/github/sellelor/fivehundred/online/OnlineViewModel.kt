/*
 * Drives online play. enter starts a loop that makes a fresh client for each connection attempt,
 * greets the relay and pauses between attempts. Every outgoing message passes through send, which
 * holds it until the current connection has been welcomed. Lobby states move the screen machine
 * and seat names. Views go into a queue that pump shows one at a time, stopping at a hold (deal,
 * full trick or hand result) that the table releases by acknowledgement or, for tricks, by a
 * timer. The joined flag gates lobby and view messages, and leftLobby and clearGame reset the
 * shared state together.
 */
package io.github.sellelor.fivehundred.online

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Joker
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.core.Suit
import io.github.sellelor.cardkit.net.ClientMessage
import io.github.sellelor.cardkit.net.ConnectionState
import io.github.sellelor.cardkit.net.DisbandLobby
import io.github.sellelor.cardkit.net.DisbandReason
import io.github.sellelor.cardkit.net.Disbanded
import io.github.sellelor.cardkit.net.Distribution
import io.github.sellelor.cardkit.net.Emote
import io.github.sellelor.cardkit.net.EmoteReceived
import io.github.sellelor.cardkit.net.ErrorCode
import io.github.sellelor.cardkit.net.ErrorMessage
import io.github.sellelor.cardkit.net.GameClient
import io.github.sellelor.cardkit.net.GameOver
import io.github.sellelor.cardkit.net.Hello
import io.github.sellelor.cardkit.net.JoinLobby
import io.github.sellelor.cardkit.net.LeaveLobby
import io.github.sellelor.cardkit.net.LobbyState
import io.github.sellelor.cardkit.net.PickSeat
import io.github.sellelor.cardkit.net.Platform
import io.github.sellelor.cardkit.net.RequestRematch
import io.github.sellelor.cardkit.net.ResumedState
import io.github.sellelor.cardkit.net.RoomPhase
import io.github.sellelor.cardkit.net.SendEmote
import io.github.sellelor.cardkit.net.ServerMessage
import io.github.sellelor.cardkit.net.SetReady
import io.github.sellelor.cardkit.net.StartGame
import io.github.sellelor.cardkit.net.SubmitAction
import io.github.sellelor.cardkit.net.UpdateRequired
import io.github.sellelor.cardkit.net.ViewUpdate
import io.github.sellelor.cardkit.net.WebSocketGameClient
import io.github.sellelor.cardkit.net.Welcome
import io.github.sellelor.cardkit.ui.settings.AnimationSpeed
import io.github.sellelor.fivehundred.engine.Action
import io.github.sellelor.fivehundred.engine.Bid
import io.github.sellelor.fivehundred.engine.Phase
import io.github.sellelor.fivehundred.engine.PlayerView
import io.github.sellelor.fivehundred.engine.isLegal
import io.github.sellelor.fivehundred.net.CreateLobby
import io.github.sellelor.fivehundred.net.LobbyState5
import io.github.sellelor.fivehundred.net.PROTOCOL_VERSION
import io.github.sellelor.fivehundred.net.ViewUpdate5
import io.github.sellelor.fivehundred.net.WireJson
import io.github.sellelor.fivehundred.net.forFiveHundred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/** The views of the online game this client sits in, as the table should show them now. */
class OnlineSession {
    /**
     * OnlineViewModel writes this through its now setter, which casts it back to MutableStateFlow.
     * It is null while no game is shown.
     */
    val views: StateFlow<PlayerView?> = MutableStateFlow(null)
}

/**
 * Online play through the relay: the screen machine, the lobby and the game. The relay paces the game and sends
 * every seat's view as it changes; the views wait here in a queue while the table deals, holds a finished trick or
 * shows a hand's result, so the player sees each step however fast the relay moves on.
 */
class OnlineViewModel(private val sessionTokenStore: SessionTokenStore = SessionTokenStore.None) : ViewModel() {
    val screen: StateFlow<OnlineScreen> = MutableStateFlow(OnlineScreen.ENTRY)
    /**
     * Holds a sentence for the player; moving to a different screen through show clears it.
     */
    val errorMessage: StateFlow<String?> = MutableStateFlow(null)
    val updateRequired: StateFlow<UpdateRequired?> = MutableStateFlow(null)
    /**
     * Holds the resumed game from a Welcome that found this client in no lobby. It becomes null
     * once taken or declined.
     */
    val pendingRejoin: StateFlow<ResumedState?> = MutableStateFlow(null)
    val pendingJoinCode: StateFlow<String?> = MutableStateFlow(null)
    val lobby: StateFlow<LobbyState5?> = MutableStateFlow(null)
    val gameOver: StateFlow<GameOver?> = MutableStateFlow(null)
    val session = OnlineSession()
    val seatNames: StateFlow<Map<Seat, String>> = MutableStateFlow(emptyMap())
    // Buffered, so a slow emote bubble never holds up the messages behind it.
    val emotes: SharedFlow<EmoteReceived> = MutableSharedFlow(extraBufferCapacity = 16)
    val connection: StateFlow<ConnectionState> = MutableStateFlow(ConnectionState.DISCONNECTED)
    val animationSpeed = MutableStateFlow(AnimationSpeed.NORMAL)
    /**
     * While true, a full trick's timer does not start, so the trick stays until it is
     * acknowledged.
     */
    val holdTricks = MutableStateFlow(false)

    private var client: GameClient? = null
    // The connection's scope: its loop, and the messages waiting to go out.
    private var link: CoroutineScope? = null
    // True between the relay's welcome and the end of that connection: messages wait for it.
    private val welcomed = MutableStateFlow(false)
    /**
     * Conflated, so many foreground calls during one pause wake the loop only once.
     */
    private val wake = Channel<Unit>(Channel.CONFLATED)
    private var displayName = ""
    // Whether this client has asked to be in a lobby: what the relay sent before a leave reached it is ignored.
    private var joined = false
    /**
     * Taken from the latest view received rather than the one shown, and sent with every action.
     */
    private var stateVersion = 0
    /**
     * Set while a played Joker waits for its suit; chooseJokerSuit and clearGame clear it.
     */
    private var jokerPending = false

    // Views not shown yet, the last one queued, and what the shown one waits for ("deal 3", "trick 3 5", "hand 3").
    private val queue = ArrayDeque<PlayerView>()
    private var lastQueued: PlayerView? = null
    /**
     * While set, pump shows nothing new, and only release with this exact key clears it.
     */
    private var hold: String? = null
    private var holdTimer: Job? = null

    /** Opens online play against [serverUrl]; the link stays up (and comes back after a drop) until [exit]. */
    fun enter(serverUrl: String, appVersion: String, platform: Platform, distribution: Distribution, commit: String) {
        // Ensures only one connection loop runs at a time and the last session's state is gone.
        exit()
        val hello = Hello(PROTOCOL_VERSION, appVersion, platform, distribution, commit)
        val context = viewModelScope.coroutineContext
        // The scope is a child of viewModelScope, so it ends with the view model. The
        // SupervisorJob keeps one failed send from cancelling the connection loop or the other
        // sends.
        link = CoroutineScope(context + SupervisorJob(context.job)).apply { launch { connect(serverUrl, hello) } }
    }

    private suspend fun connect(serverUrl: String, hello: Hello) = coroutineScope {
        while (true) {
            val client = WebSocketGameClient(WireJson).also { client = it }
            // Undispatched, so both collectors listen before the connection opens.
            val watcher = launch(start = CoroutineStart.UNDISPATCHED) {
                client.state.collect {
                    connection.now = it
                    // Every connection-state change, including reaching CONNECTED, closes the gate
                    // until the next Welcome. Messages sent meanwhile wait and then go to the new
                    // client.
                    welcomed.value = false
                    if (it == ConnectionState.CONNECTED) client.send(hello.copy(sessionToken = sessionTokenStore.load()))
                }
            }
            val reader = launch(start = CoroutineStart.UNDISPATCHED) { client.incoming.collect(::receive) }
            // Returns when the connection ends. runCatching swallows a failure but also a
            // cancellation, which is why ensureActive follows.
            runCatching { client.run(serverUrl) }
            // Rethrows if link was cancelled, which ends the loop instead of reconnecting.
            ensureActive()
            watcher.cancel()
            reader.cancel()
            // Pauses RETRY_MILLIS, or less if onAppForegrounded sends a wake-up.
            withTimeoutOrNull(RETRY_MILLIS) { wake.receive() }
        }
    }

    /** [enter] from an invite link: straight to the join screen with its [joinCode] filled in. */
    fun enterWithJoinCode(
        serverUrl: String, appVersion: String, platform: Platform, joinCode: String, distribution: Distribution, commit: String,
    ) {
        enter(serverUrl, appVersion, platform, distribution, commit)
        pendingJoinCode.now = JoinLink.normalizeCode(joinCode)
        screen.now = OnlineScreen.JOIN
    }

    /** Closes the link and forgets everything; a game this client sits in is kept for a later rejoin. */
    fun exit() {
        link?.cancel()
        link = null
        client = null
        // No LeaveLobby is sent here, unlike in leaveLobby; leftLobby only resets local state and
        // returns to ENTRY.
        leftLobby()
        errorMessage.now = null
        updateRequired.now = null
        pendingRejoin.now = null
        pendingJoinCode.now = null
        connection.now = ConnectionState.DISCONNECTED
    }

    fun rejoinPendingLobby() {
        // Uses the name last entered, which is empty if none was typed since the view model was
        // made.
        pendingRejoin.value?.let { join(it.joinCode) }
        pendingRejoin.now = null
    }

    fun declineRejoin() {
        send(LeaveLobby)
        pendingRejoin.now = null
    }

    fun dismissError() {
        errorMessage.now = null
    }

    /** A link that dropped while the app was away reconnects now rather than after the retry pause. */
    fun onAppForegrounded() {
        wake.trySend(Unit)
    }

    fun goToCreate() = show(OnlineScreen.CREATE)
    fun goToJoin() = show(OnlineScreen.JOIN)

    fun backToEntry() {
        pendingJoinCode.now = null
        show(OnlineScreen.ENTRY)
    }

    // A new screen starts without the last one's error.
    private fun show(next: OnlineScreen) {
        if (screen.value != next) errorMessage.now = null
        screen.now = next
    }

    /** Creates a lobby; [winTarget] is the game's own 500, which the protocol doesn't carry. */
    @Suppress("UNUSED_PARAMETER")
    fun createLobby(displayName: String, playerCount: Int, teamCount: Int, winTarget: Int, turnTimeoutSeconds: Int) {
        this.displayName = displayName.trim()
        // Set before sending, so the lobby state that answers is not dropped.
        joined = true
        send(CreateLobby(this.displayName, playerCount, teamCount, turnTimeoutSeconds = turnTimeoutSeconds))
    }

    fun joinLobby(code: String, displayName: String) {
        this.displayName = displayName.trim()
        join(JoinLink.normalizeCode(code) ?: code)
    }

    private fun join(code: String) {
        joined = true
        send(JoinLobby(code, displayName))
    }

    fun pickSeat(seat: Seat) = send(PickSeat(seat))
    fun setReady(ready: Boolean) = send(SetReady(ready))
    fun startGame() = send(StartGame)
    fun requestRematch() = send(RequestRematch)
    fun disbandLobby() = send(DisbandLobby)
    fun sendEmote(emote: Emote) = send(SendEmote(emote))

    /** Leaves the lobby for good (in a game, a bot takes the seat) and returns to the entry screen. */
    fun leaveLobby() {
        send(LeaveLobby)
        // Local state is cleared at once, and with joined false, lobby states and views still
        // arriving are ignored.
        leftLobby()
    }

    fun placeBid(bid: Bid) = submit(Action.PlaceBid(bid))
    fun discard(cards: List<Card>) = submit(Action.ExchangeKitty(cards))

    /** Plays [card]; a Joker led without trumps waits for [chooseJokerSuit] to name the suit it calls for. */
    fun playCard(card: Card) {
        val view = session.views.value ?: return
        // A card that is illegal bare but legal with a suit is a Joker leading without trumps.
        // Spades is only a probe, since isLegal checks just that some suit is named.
        jokerPending = !isLegal(view, Action.PlayCard(card)) && isLegal(view, Action.PlayCard(card, Suit.SPADES))
        if (!jokerPending) submit(Action.PlayCard(card))
    }

    fun chooseJokerSuit(suit: Suit) {
        // Ignored unless a Joker play is pending; the flag clears either way.
        if (jokerPending) submit(Action.PlayCard(Joker, suit))
        jokerPending = false
    }

    /**
     * Each key must match the string pump built for the same hold.
     */
    fun acknowledgeHandResult(handNumber: Int) = release("hand $handNumber")

    fun dealAnimationFinished(handNumber: Int) = release("deal $handNumber")

    fun acknowledgeTrick(handNumber: Int, trickNumber: Int) = release("trick $handNumber $trickNumber")

    private fun send(message: ClientMessage) {
        link?.launch {
            // Waits for the current connection's Welcome. With no link (before enter or after
            // exit), the message is dropped.
            welcomed.first { it }
            // client is read after the wait, so a message queued across a reconnect goes out on
            // the new connection.
            client?.send(message)
        }
    }

    private fun submit(action: Action) = send(SubmitAction(stateVersion, action))

    private suspend fun receive(message: ServerMessage) {
        when (message) {
            is Welcome -> {
                sessionTokenStore.save(message.sessionToken)
                // Opens the gate for every waiting send.
                welcomed.value = true
                val resumed = message.resumed
                val current = lobby.value?.joinCode
                // current is the lobby this client shows; resumed, which may be null, is the game
                // the Welcome names.
                when {
                    // A reconnect inside a game or lobby takes the seat back without asking.
                    current != null && resumed?.joinCode == current -> join(current)
                    // The Welcome resumed nothing matching the lobby shown, so it is dropped and
                    // the reason shown. leftLobby sets the screen directly, so this error
                    // survives.
                    current != null -> leftLobby().also { errorMessage.now = "That game is no longer running." }
                    else -> pendingRejoin.now = resumed
                }
            }
            is LobbyState<*> -> if (joined) onLobby(message.forFiveHundred())
            is ViewUpdate<*> -> if (joined) onView(message.forFiveHundred())
            is GameOver -> gameOver.now = message
            is EmoteReceived -> (emotes as MutableSharedFlow<EmoteReceived>).tryEmit(message)
            is ErrorMessage -> errorMessage.now = message.code.sentence()
            is UpdateRequired -> {
                updateRequired.now = message
                // Stops the connection loop; nothing reconnects until enter is called again.
                link?.cancel()
            }
            is Disbanded -> {
                leftLobby()
                errorMessage.now = message.reason.sentence()
            }
        }
    }

    private fun onLobby(state: LobbyState5) {
        lobby.now = state
        seatNames.now = state.seats.withIndex().associate { (i, seat) -> Seat(i) to (seat.name ?: "Bot ${i + 1}") }
        // This holds on the GAME screen whenever the shown view is not GAME_OVER, including while
        // no view has arrived yet.
        val inGame = screen.value == OnlineScreen.GAME && session.views.value?.phase != Phase.GAME_OVER
        when {
            state.phase == RoomPhase.PLAYING && !inGame -> {
                // The room is playing but the table shows no live game, as after a rematch or a
                // join mid-game. Play starts from an empty queue on the GAME screen.
                clearGame()
                show(OnlineScreen.GAME)
            }
            // A finished game stays on the table until its last view is shown (see pump).
            screen.value != OnlineScreen.GAME -> show(OnlineScreen.LOBBY)
        }
        if (state.phase == RoomPhase.LOBBY) gameOver.now = null
    }

    private fun onView(update: ViewUpdate5) {
        val view = update.view
        stateVersion = update.stateVersion
        val last = lastQueued
        val trick = view.lastTrick
        // The engine clears a finished trick at once. As in the solo game, the table first shows it whole: the view
        // before its last card, with that card played and no one's turn.
        if (last != null && trick != null && last.handNumber == view.handNumber && view.tricksPlayed > last.tricksPlayed) {
            // Suppose the last queued view has 2 tricks played and 3 cards down, and the new one
            // has 3 played and an empty trick. The inserted view then shows the 4-card trick with
            // no one's turn. If several tricks finish between two views, only the newest is shown
            // whole.
            queue += last.withTrickShownWhole(view)
        }
        queue += view
        lastQueued = view
        pump()
    }

    private fun pump() {
        // Shows queued views one after another until one sets a hold or the queue empties.
        while (hold == null) {
            val next = queue.removeFirstOrNull() ?: return
            val shown = session.views.value
            session.views.now = next
            // What the shown view waits for: the result's Continue, the deal (of a hand met before any bid), a trick.
            hold = when {
                next.phase == Phase.HAND_OVER -> "hand ${next.handNumber}"
                // The first view of a new hand, before any bid, waits for the deal animation.
                // shown was read before being replaced, so it still holds the previous hand.
                next.phase == Phase.BIDDING && next.bids.isEmpty() && next.handNumber != shown?.handNumber -> "deal ${next.handNumber}"
                // A trick is full when every seat not sitting out has played. The key uses
                // tricksPlayed as it stands, which for the inserted whole-trick view still counts
                // only the tricks before this one.
                next.currentTrick.size == next.playerCount - next.sittingOut.size -> "trick ${next.handNumber} ${next.tricksPlayed}"
                else -> null
            }
            // The game's result and Play again are in the lobby.
            if (next.phase == Phase.GAME_OVER) show(OnlineScreen.LOBBY)
            val key = hold
            if (key != null && key.startsWith("trick")) {
                holdTimer = viewModelScope.launch {
                    // While the hold is on, the trick waits for its acknowledgement.
                    holdTricks.first { !it }
                    // The wait is TRICK_MILLIS times the speed's factor, so a factor of 0.5 gives
                    // 600 ms.
                    delay((TRICK_MILLIS * animationSpeed.value.factor).toLong())
                    release(key)
                }
            }
        }
    }

    private fun release(key: String) {
        // A late tap, a stale timer or a key for another hold does nothing.
        if (hold != key) return
        hold = null
        // A trick tapped away leaves no timer waiting on the hold.
        holdTimer?.cancel()
        pump()
    }

    private fun clearGame() {
        holdTimer?.cancel()
        // Drops the views not yet shown, together with the hold that was blocking them.
        queue.clear()
        lastQueued = null
        hold = null
        jokerPending = false
        session.views.now = null
        gameOver.now = null
    }

    private fun leftLobby() {
        // Cleared first, so nothing still arriving for the old lobby is queued.
        joined = false
        clearGame()
        lobby.now = null
        seatNames.now = emptyMap()
        // Set directly rather than through show, so an error set alongside the leave stays.
        screen.now = OnlineScreen.ENTRY
    }

    private companion object {
        const val RETRY_MILLIS = 3_000L
        const val TRICK_MILLIS = 1_200L

        // The flows above are read-only to callers; this writes them.
        var <T> StateFlow<T>.now: T
            get() = value
            set(value) {
                (this as MutableStateFlow<T>).value = value
            }
    }
}

/** A sentence for the player about [this] error. */
private fun ErrorCode.sentence(): String = when (this) {
    ErrorCode.BAD_NAME -> "Choose a name of 1 to 20 characters."
    ErrorCode.NAME_TAKEN -> "Someone in that game already has that name."
    ErrorCode.LOBBY_FULL -> "That game is full."
    ErrorCode.NO_SUCH_LOBBY -> "No game with that code."
    ErrorCode.SEAT_TAKEN -> "That seat is taken."
    ErrorCode.NOT_CREATOR -> "Only the game's creator can do that."
    ErrorCode.NOT_IN_LOBBY -> "You're not in that game."
    ErrorCode.BAD_CONFIG -> "The server can't run a game with those settings."
    ErrorCode.WRONG_PHASE -> "That can't be done at this point of the game."
    ErrorCode.STALE_ACTION -> "The game moved on before your move arrived."
    ErrorCode.ILLEGAL_ACTION -> "That move isn't allowed."
    ErrorCode.RATE_LIMITED -> "Too many requests; wait a moment."
    ErrorCode.MALFORMED -> "The server couldn't read a message from this app."
    ErrorCode.VERSION_UNSUPPORTED -> "The server doesn't support this version of the app."
    ErrorCode.SERVER_DRAINING -> "The server is restarting; try again shortly."
    ErrorCode.SERVER_FULL -> "The server is full; try again later."
    ErrorCode.UNKNOWN -> "Something went wrong on the server."
}

private fun DisbandReason.sentence(): String = when (this) {
    DisbandReason.CREATOR_DISBANDED -> "The game's creator closed the game."
    DisbandReason.IDLE_TIMEOUT -> "The game was closed after sitting idle."
    DisbandReason.SERVER_SHUTDOWN -> "The server shut down."
    DisbandReason.UNKNOWN -> "The game was closed."
}
