// A plain stand-in for the game's relay server, not the real one: a small WebSocket server (Java-WebSocket) on
// 127.0.0.1 that speaks the app's protocol through WireJson. It keeps lobbies, join codes, seats, readiness and
// session tokens in memory, runs each game with the project's own engine and bots, and relays emotes. It builds
// with the tests (so they start it in-process) and starts on its own with the README's "Online play" command.
package relay

import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.net.DisbandLobby
import io.github.sellelor.cardkit.net.DisbandReason
import io.github.sellelor.cardkit.net.Disbanded
import io.github.sellelor.cardkit.net.EmoteReceived
import io.github.sellelor.cardkit.net.ErrorCode
import io.github.sellelor.cardkit.net.ErrorMessage
import io.github.sellelor.cardkit.net.GameOver
import io.github.sellelor.cardkit.net.Hello
import io.github.sellelor.cardkit.net.JoinLobby
import io.github.sellelor.cardkit.net.LeaveLobby
import io.github.sellelor.cardkit.net.LobbySeat
import io.github.sellelor.cardkit.net.LobbyState
import io.github.sellelor.cardkit.net.MAX_IDLE_DISBAND_MINUTES
import io.github.sellelor.cardkit.net.MAX_TURN_TIMEOUT_SECONDS
import io.github.sellelor.cardkit.net.MIN_IDLE_DISBAND_MINUTES
import io.github.sellelor.cardkit.net.MIN_TURN_TIMEOUT_SECONDS
import io.github.sellelor.cardkit.net.PickSeat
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
import io.github.sellelor.cardkit.net.Welcome
import io.github.sellelor.cardkit.net.decodeClientMessage
import io.github.sellelor.cardkit.net.encodeServerMessage
import io.github.sellelor.cardkit.ui.settings.BotSkill
import io.github.sellelor.fivehundred.ai.FiveHundredBot
import io.github.sellelor.fivehundred.engine.Action
import io.github.sellelor.fivehundred.engine.FiveHundredRules
import io.github.sellelor.fivehundred.engine.GameOptions
import io.github.sellelor.fivehundred.engine.Phase
import io.github.sellelor.fivehundred.engine.State
import io.github.sellelor.fivehundred.engine.newGameState
import io.github.sellelor.fivehundred.engine.nextHand
import io.github.sellelor.fivehundred.net.CreateLobby
import io.github.sellelor.fivehundred.net.LobbyConfig
import io.github.sellelor.fivehundred.net.PROTOCOL_VERSION
import io.github.sellelor.fivehundred.net.WireJson
import io.github.sellelor.fivehundred.online.compareVersions
import io.github.sellelor.fivehundred.ui.GameMode
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlin.random.Random
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

/** Starts the stand-in: `[port] [minimum app version]`, by default 8080 and 0 (every version may play). */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8080
    val minAppVersion = args.getOrNull(1) ?: "0"
    println("Relay stand-in on ws://127.0.0.1:$port (minimum app version $minAppVersion); Ctrl-C stops it")
    Relay(port, minAppVersion).run()
}

/** How long the relay lets the table breathe, in milliseconds: between bot moves, after a trick, after a hand. */
class Pacing(val move: Long = 800, val trick: Long = 1_500, val hand: Long = 3_000)

private class Session(val token: String) {
    var socket: WebSocket? = null
    var lobby: Lobby? = null
    // Whether this connection has taken its seat (created, joined or rejoined); until then a bot covers it.
    var attached = false
    var name = ""
    val listening get() = attached && socket != null
}

private class Lobby(val code: String, val config: LobbyConfig, var creator: Session) {
    val seats = arrayOfNulls<Session>(config.playerCount)
    val ready = mutableSetOf<Session>()
    var phase = RoomPhase.LOBBY
    var state: State? = null
    var version = 0
    var bots = emptyList<FiveHundredBot>()
    var deadline = 0L
    var turn: Job? = null
    var idle: Job? = null
    val members get() = seats.filterNotNull()
    val listening get() = members.filter { it.listening }
    fun seatOf(session: Session) = seats.indexOf(session)
}

/** The relay stand-in on 127.0.0.1:[port]; a client older than [minAppVersion] is told to update. */
class Relay(port: Int, private val minAppVersion: String = "0", private val pacing: Pacing = Pacing()) :
    WebSocketServer(InetSocketAddress("127.0.0.1", port)) {
    /** Counts down once the server listens. */
    val started = CountDownLatch(1)

    // Every event runs on this one thread, so lobbies need no locks.
    private val thread = Executors.newSingleThreadExecutor()
    // A game job that fails prints why rather than leaving its table silently stuck.
    private val scope =
        CoroutineScope(SupervisorJob() + thread.asCoroutineDispatcher() + CoroutineExceptionHandler { _, e -> e.printStackTrace() })
    private val sessions = mutableMapOf<String, Session>()
    private val lobbies = mutableMapOf<String, Lobby>()

    /** Stops listening and every game. */
    fun shutdown() {
        stop(1_000)
        scope.cancel()
        thread.shutdown()
    }

    override fun onStart() = started.countDown()
    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) = Unit
    // With no connection the server itself failed (say, the port is taken): say so, and let main end.
    override fun onError(conn: WebSocket?, ex: Exception) {
        if (conn == null) { System.err.println("Relay stand-in failed: $ex"); started.countDown() }
    }
    override fun onMessage(conn: WebSocket, message: String) = post { handle(conn, message) }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) = post {
        val session = conn.getAttachment<Session?>()?.takeIf { it.socket == conn } ?: return@post
        session.socket = null
        session.lobby?.let(::drive) // a bot covers the seat while its player is away
    }

    private fun post(block: () -> Unit) {
        scope.launch { block() }
    }

    private fun handle(conn: WebSocket, text: String) {
        val message = runCatching { WireJson.decodeClientMessage(text) }
            .getOrElse { return conn.put(ErrorMessage(ErrorCode.MALFORMED, "Unreadable message")) }
        if (message is Hello) return hello(conn, message)
        val session = conn.getAttachment<Session?>()
            ?: return conn.put(ErrorMessage(ErrorCode.WRONG_PHASE, "Say hello first"))
        val lobby = session.lobby
        lobby?.let(::touch)
        when {
            message is CreateLobby -> create(session, message)
            message is JoinLobby -> join(session, message)
            lobby == null -> session.fail(ErrorCode.NOT_IN_LOBBY)
            message is LeaveLobby -> leave(session, lobby)
            !session.attached -> session.fail(ErrorCode.NOT_IN_LOBBY)
            else -> inLobby(session, lobby, message)
        }
    }

    private fun hello(conn: WebSocket, hello: Hello) {
        if (compareVersions(hello.appVersion, minAppVersion) < 0) {
            conn.put(UpdateRequired(minAppVersion, "Online play needs version $minAppVersion or newer."))
            return conn.close()
        }
        if (hello.protocolVersion != PROTOCOL_VERSION) {
            return conn.put(ErrorMessage(ErrorCode.VERSION_UNSUPPORTED, "Protocol ${hello.protocolVersion}", fatal = true))
        }
        val session = hello.sessionToken?.let(sessions::get)
            ?: Session(UUID.randomUUID().toString()).also { sessions[it.token] = it }
        session.socket = conn
        session.attached = false
        conn.setAttachment(session)
        conn.put(Welcome(session.token, session.lobby?.let { ResumedState(it.code, it.phase) }))
        session.lobby?.let(::drive)
    }

    private fun create(session: Session, request: CreateLobby) {
        val name = request.displayName.trim()
        val config = with(request) {
            LobbyConfig(playerCount, teamCount, misereEnabled, noTrumpsEnabled, turnTimeoutSeconds, idleDisbandMinutes)
        }
        when {
            name.isEmpty() || name.length > MAX_NAME -> session.fail(ErrorCode.BAD_NAME)
            config.playerCount to config.teamCount !in MODES ||
                config.turnTimeoutSeconds !in MIN_TURN_TIMEOUT_SECONDS..MAX_TURN_TIMEOUT_SECONDS ||
                config.idleDisbandMinutes !in MIN_IDLE_DISBAND_MINUTES..MAX_IDLE_DISBAND_MINUTES ->
                session.fail(ErrorCode.BAD_CONFIG)
            else -> {
                session.lobby?.let { leave(session, it) }
                val code = generateSequence { (1..CODE_LENGTH).map { CODE_CHARS.random() }.joinToString("") }
                    .first { it !in lobbies }
                val lobby = Lobby(code, config, session).also { lobbies[code] = it }
                sit(session, lobby, 0, name)
            }
        }
    }

    private fun join(session: Session, request: JoinLobby) {
        val lobby = lobbies[request.joinCode.uppercase()] ?: return session.fail(ErrorCode.NO_SUCH_LOBBY)
        if (session.lobby == lobby) {
            // A rejoin: the seat is still this session's.
            session.attached = true
            update(lobby)
            drive(lobby)
            return sendView(lobby, session)
        }
        val name = request.displayName.trim()
        val free = lobby.seats.indexOfFirst { it == null }
        when {
            name.isEmpty() || name.length > MAX_NAME -> session.fail(ErrorCode.BAD_NAME)
            lobby.phase == RoomPhase.PLAYING -> session.fail(ErrorCode.WRONG_PHASE)
            free < 0 -> session.fail(ErrorCode.LOBBY_FULL)
            lobby.members.any { it.name.equals(name, ignoreCase = true) } -> session.fail(ErrorCode.NAME_TAKEN)
            else -> {
                session.lobby?.let { leave(session, it) }
                sit(session, lobby, free, name)
            }
        }
    }

    private fun sit(session: Session, lobby: Lobby, seat: Int, name: String) {
        lobby.seats[seat] = session
        session.lobby = lobby
        session.name = name
        session.attached = true
        touch(lobby)
        update(lobby)
    }

    private fun inLobby(session: Session, lobby: Lobby, message: Any) {
        val me = lobby.seatOf(session)
        when (message) {
            is PickSeat -> when {
                lobby.phase == RoomPhase.PLAYING -> session.fail(ErrorCode.WRONG_PHASE)
                message.seat.index !in lobby.seats.indices || lobby.seats[message.seat.index] != null ->
                    session.fail(ErrorCode.SEAT_TAKEN)
                else -> {
                    lobby.seats[me] = null
                    lobby.seats[message.seat.index] = session
                    update(lobby)
                }
            }
            is SetReady -> {
                if (message.ready) lobby.ready += session else lobby.ready -= session
                update(lobby)
            }
            is StartGame -> when {
                session != lobby.creator -> session.fail(ErrorCode.NOT_CREATOR)
                lobby.phase != RoomPhase.LOBBY || !lobby.ready.containsAll(lobby.members) -> session.fail(ErrorCode.WRONG_PHASE)
                else -> start(lobby)
            }
            is SubmitAction<*> -> act(session, lobby, Seat(me), message)
            is SendEmote -> lobby.listening.forEach { it.send(EmoteReceived(Seat(me), message.emote)) }
            is RequestRematch -> if (lobby.phase != RoomPhase.FINISHED) session.fail(ErrorCode.WRONG_PHASE) else {
                lobby.phase = RoomPhase.LOBBY
                lobby.ready.clear()
                lobby.ready += session
                update(lobby)
            }
            is DisbandLobby ->
                if (session != lobby.creator) session.fail(ErrorCode.NOT_CREATOR) else disband(lobby, DisbandReason.CREATOR_DISBANDED)
            // Renaming and reconfiguring a lobby are not part of this stand-in.
            else -> session.fail(ErrorCode.WRONG_PHASE)
        }
    }

    private fun start(lobby: Lobby) {
        val config = lobby.config
        val seed = Random.nextLong()
        lobby.phase = RoomPhase.PLAYING
        lobby.ready.clear()
        lobby.bots = List(config.playerCount) { FiveHundredBot(BotSkill.STANDARD, seed + it, BOT_BUDGET_MILLIS) }
        update(lobby)
        val options = GameOptions(config.playerCount, config.teamCount, config.misereEnabled, config.noTrumpsEnabled)
        advance(lobby, newGameState(options, seed))
    }

    private fun act(session: Session, lobby: Lobby, seat: Seat, submit: SubmitAction<*>) {
        val state = lobby.state?.takeIf { lobby.phase == RoomPhase.PLAYING } ?: return session.fail(ErrorCode.WRONG_PHASE)
        if (submit.stateVersion != lobby.version) return session.fail(ErrorCode.STALE_ACTION)
        val next = runCatching { FiveHundredRules.apply(state, seat, submit.action as Action) }
            .getOrElse { return session.fail(ErrorCode.ILLEGAL_ACTION) }
        advance(lobby, next)
    }

    private fun advance(lobby: Lobby, next: State) {
        lobby.state = next
        lobby.version++
        drive(lobby)
        lobby.listening.forEach { sendView(lobby, it) }
        if (next.phase == Phase.GAME_OVER) {
            lobby.phase = RoomPhase.FINISHED
            lobby.listening.forEach { it.send(GameOver(checkNotNull(next.winner), next.scores)) }
            update(lobby)
        }
    }

    /** Schedules what comes next: the next hand, a bot's move, or the bot that moves when a player's time is up. */
    private fun drive(lobby: Lobby) {
        lobby.turn?.cancel()
        val state = lobby.state?.takeIf { lobby.phase == RoomPhase.PLAYING } ?: return
        if (state.phase == Phase.HAND_OVER) {
            lobby.turn = scope.launch {
                delay(pacing.hand)
                advance(lobby, nextHand(state))
            }
            return
        }
        val seat = state.turn ?: return
        val player = lobby.seats[seat.index]?.takeIf { it.listening }
        val wait = when {
            player != null -> lobby.config.turnTimeoutSeconds * 1_000L
            state.currentTrick.isEmpty() && state.tricksPlayed > 0 -> pacing.trick
            else -> pacing.move
        }
        lobby.deadline = System.currentTimeMillis() + wait
        lobby.turn = scope.launch {
            delay(wait)
            val bot = lobby.bots[seat.index]
            val action = withContext(Dispatchers.Default) { bot.choose(FiveHundredRules.view(state, seat)) }
            advance(lobby, FiveHundredRules.apply(state, seat, action))
        }
    }

    private fun sendView(lobby: Lobby, session: Session) {
        val state = lobby.state?.takeIf { lobby.phase != RoomPhase.LOBBY } ?: return
        val left = (lobby.deadline - System.currentTimeMillis()).coerceAtLeast(0).takeIf { state.turn != null }
        session.send(ViewUpdate(lobby.version, FiveHundredRules.view(state, Seat(lobby.seatOf(session))), left))
    }

    private fun update(lobby: Lobby) {
        val seats = lobby.seats.map { member ->
            member?.let { LobbySeat(it.name, it in lobby.ready) } ?: LobbySeat(bot = lobby.phase == RoomPhase.PLAYING)
        }
        val creator = Seat(lobby.seatOf(lobby.creator))
        lobby.listening.forEach {
            it.send(LobbyState(lobby.code, lobby.config, seats, creator, lobby.phase, Seat(lobby.seatOf(it))))
        }
    }

    private fun leave(session: Session, lobby: Lobby) {
        lobby.seats[lobby.seatOf(session)] = null
        lobby.ready -= session
        session.lobby = null
        session.attached = false
        if (lobby.members.isEmpty()) return close(lobby)
        if (lobby.creator == session) lobby.creator = lobby.members.first()
        update(lobby)
        drive(lobby) // in a game, a bot takes the seat for good
    }

    private fun disband(lobby: Lobby, reason: DisbandReason) {
        lobby.listening.forEach { it.send(Disbanded(reason)) }
        lobby.members.forEach {
            it.lobby = null
            it.attached = false
        }
        close(lobby)
    }

    private fun close(lobby: Lobby) {
        lobby.turn?.cancel()
        lobby.idle?.cancel()
        lobbies -= lobby.code
    }

    /** Restarts [lobby]'s idle clock: it is disbanded after its idle minutes without a word from its players. */
    private fun touch(lobby: Lobby) {
        lobby.idle?.cancel()
        lobby.idle = scope.launch {
            delay(lobby.config.idleDisbandMinutes * 60_000L)
            disband(lobby, DisbandReason.IDLE_TIMEOUT)
        }
    }

    private fun Session.send(message: ServerMessage) {
        socket?.put(message)
    }

    private fun Session.fail(code: ErrorCode) = send(ErrorMessage(code, code.name))
    private fun WebSocket.put(message: ServerMessage) {
        runCatching { send(WireJson.encodeServerMessage(message)) }
    }

    private companion object {
        const val MAX_NAME = 20
        const val CODE_LENGTH = 5
        const val CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        const val BOT_BUDGET_MILLIS = 300L
        val MODES = GameMode.entries.map { it.players to it.teams }
    }
}
