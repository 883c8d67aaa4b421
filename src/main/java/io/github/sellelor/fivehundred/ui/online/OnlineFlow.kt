/*
 * Renders the online game mode from the state flows in OnlineViewModel. It collects the view
 * model's screen, error, update and rejoin flows and draws any needed blocking dialogs. It then
 * uses a full-size Box to pick one screen by the current OnlineScreen value, and lays the
 * connection and error banners over that screen. User actions go back to the view model as method
 * references, so all flow state stays in the view model. The rejoin dialog ignores outside taps,
 * so the player must press Rejoin or Leave.
 */
package io.github.sellelor.fivehundred.ui.online

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import io.github.sellelor.cardkit.monetization.Monetization
import io.github.sellelor.cardkit.net.ConnectionState
import io.github.sellelor.cardkit.ui.AppPlatform
import io.github.sellelor.cardkit.ui.LocalAppConfig
import io.github.sellelor.cardkit.ui.pacing.rememberTableSoundEffects
import io.github.sellelor.fivehundred.LocalAppReloader
import io.github.sellelor.fivehundred.transitions
import io.github.sellelor.fivehundred.online.OnlineScreen
import io.github.sellelor.fivehundred.online.OnlineViewModel
import io.github.sellelor.fivehundred.online.updateGuidance
import io.github.sellelor.fivehundred.ui.GameScreen
import io.github.sellelor.fivehundred.ui.OnlineGameControls
import io.github.sellelor.fivehundred.ui.SettingsControls
import kotlinx.coroutines.delay

/**
 * The whole online mode: the screen state machine ([OnlineViewModel]) driving
 * the entry, create, join, lobby, and game screens.
 */
@Composable
@Suppress("LongMethod")
fun OnlineFlow(
    vm: OnlineViewModel,
    settings: SettingsControls,
    monetization: Monetization,
    soundVolume: Float,
    onExit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each collectAsState read makes OnlineFlow recompose whenever that flow emits, so every
    // dialog and screen below follows the view model.
    val screen by vm.screen.collectAsState()
    val errorMessage by vm.errorMessage.collectAsState()
    val updateRequired by vm.updateRequired.collectAsState()
    val pendingRejoin by vm.pendingRejoin.collectAsState()

    // The server requires a newer app version: block the flow behind an update
    // prompt. The guidance depends on platform and flavor ([updateGuidance]) and
    // may offer a reload or a link; the quit button always exits.
    updateRequired?.let { required ->
        val current = LocalAppConfig.current
        val urlHandler = LocalUriHandler.current
        val reloader = LocalAppReloader.current
        // Both dialogs are composed next to the Box, not in place of it, so the screen underneath
        // keeps running while the update or rejoin prompt is shown.
        val guidance =
            remember(required, current) {
                // Keyed on the required version and the app config, so the guidance is worked out
                // again only when one of them changes, not on every recomposition.
                updateGuidance(
                    currentVersion = current.version,
                    minAppVersion = required.minAppVersion,
                    platform = current.platform,
                    flavor = current.flavor,
                )
            }
        // Dismissing the dialog calls onExit, the same as Quit, so the update prompt can only be
        // left by leaving online mode.
        AlertDialog(
            onDismissRequest = onExit,
            title = { Text("Update required") },
            text = { Text(guidance.body) },
            confirmButton = {
                guidance.actionLabel?.let { label ->
                    TextButton(
                        onClick = {
                            if (guidance.reload) {
                                // A reload-type guidance wins over its URL: the link is opened
                                // only when reload is false.
                                reloader.reload()
                            } else {
                                guidance.actionUrl?.let { urlHandler.openUri(it) }
                            }
                        },
                        modifier = Modifier.testTag("updateRequiredAction"),
                    ) { Text(label) }
                }
                TextButton(onClick = onExit, modifier = Modifier.testTag("updateRequired")) { Text("Quit") }
            },
        )
    }

    // A game we are still part of is pending: choose rejoin vs leave deliberately.
    pendingRejoin?.let { rejoin ->
        AlertDialog(
            onDismissRequest = {},
            title = { Text("Rejoin game") },
            text = { Text("You're still in game ${rejoin.joinCode}. Rejoin it, or leave it for good?") },
            confirmButton = {
                TextButton(onClick = vm::rejoinPendingLobby, modifier = Modifier.testTag("rejoinConfirm")) { Text("Rejoin") }
            },
            dismissButton = {
                TextButton(onClick = vm::declineRejoin, modifier = Modifier.testTag("rejoinLeave")) { Text("Leave") }
            },
        )
    }

    // During a game the error banner is transient: auto-clear it after a few seconds.
    if (screen == OnlineScreen.GAME) {
        // The timer is keyed on the message text. A different message restarts the countdown, and
        // an equal one keeps the running timer. If the screen leaves GAME first, the effect is
        // cancelled, and the banner stays until something else clears the error.
        errorMessage?.let {
            LaunchedEffect(it) {
                delay(ERROR_BANNER_MILLIS)
                vm.dismissError()
            }
        }
    }

    // Children of this Box are drawn in order, so the ConnectionBanner and the error banner
    // composed after the screen switch appear on top of it.
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // On web, keep the frame clock running outside the game screen.
        val current = LocalAppConfig.current
        // The keep-alive is composed only on web and outside GAME. Its infinite animation stops as
        // soon as the game screen takes over.
        if (current.platform == AppPlatform.WEB && screen != OnlineScreen.GAME) {
            NetworkFrameKeepAlive()
        }
        // Re-check connection health when the app returns to the foreground.
        LifecycleEventEffect(Lifecycle.Event.ON_START) { vm.onAppForegrounded() }
        // The when covers every OnlineScreen value, so each state of the view model maps to
        // exactly one screen.
        when (screen) {
            OnlineScreen.ENTRY ->
                OnlineEntryScreen(
                    playerName = settings.playerName,
                    onSetPlayerName = settings.onSetPlayerName,
                    serverUrl = settings.serverUrl,
                    onCreate = vm::goToCreate,
                    onJoin = vm::goToJoin,
                    onBack = onExit,
                )
            // The chosen mode is split into its player and team counts. The player name comes from
            // settings rather than from this screen.
            OnlineScreen.CREATE ->
                CreateLobbyScreen(
                    onCreate = { mode, winTarget, turnSeconds ->
                        vm.createLobby(settings.playerName, mode.players, mode.teams, winTarget, turnSeconds)
                    },
                    onBack = vm::backToEntry,
                )
            OnlineScreen.JOIN -> {
                // The pending join code is collected only while JOIN is shown. A null code becomes
                // an empty string, giving an empty starting field.
                val pending by vm.pendingJoinCode.collectAsState()
                JoinLobbyScreen(
                    playerName = settings.playerName,
                    onSetPlayerName = settings.onSetPlayerName,
                    onJoin = { name, code ->
                        settings.onSetPlayerName(name)
                        vm.joinLobby(code, name)
                    },
                    initialCode = pending.orEmpty(),
                    onBack = vm::backToEntry,
                )
            }
            // LobbyScreenHost draws nothing while the lobby state is still null.
            OnlineScreen.LOBBY -> LobbyScreenHost(vm)
            OnlineScreen.GAME -> OnlineGame(vm, settings, monetization, soundVolume)
        }
        // The connection banner is composed on every screen and decides for itself whether to
        // show.
        ConnectionBanner(vm)
        // The error banner is drawn after the connection banner and is centred at the top inside
        // the safe drawing area, so it sits above everything else.
        errorMessage?.let { message ->
            Box(Modifier.fillMaxSize().safeDrawingPadding(), contentAlignment = Alignment.TopCenter) {
                Surface(
                    color = MaterialTheme.colorScheme.errorContainer,
                    modifier = Modifier.padding(top = 8.dp).testTag("errorBanner"),
                ) {
                    Text(
                        message,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                        color = MaterialTheme.colorScheme.onErrorContainer,
                    )
                }
            }
        }
    }
}

/**
 * Connects the lobby room to the view model. The room appears only once a lobby state exists and
 * receives the gameOver state next to it.
 */
@Composable
private fun LobbyScreenHost(vm: OnlineViewModel) {
    val lobby by vm.lobby.collectAsState()
    val gameOver by vm.gameOver.collectAsState()
    lobby?.let { lobbyState ->
        LobbyRoomScreen(
            lobby = lobbyState,
            gameOver = gameOver,
            onPickSeat = vm::pickSeat,
            onSetReady = vm::setReady,
            onStart = vm::startGame,
            onRematch = vm::requestRematch,
            onDisband = vm::disbandLobby,
            onLeave = vm::leaveLobby,
        )
    }
}

@Composable
private fun OnlineGame(
    vm: OnlineViewModel,
    settings: SettingsControls,
    monetization: Monetization,
    soundVolume: Float,
) {
    val view by vm.session.views.collectAsState()
    val seatNames by vm.seatNames.collectAsState()
    // The delegated property is copied into a local val so the null check below can smart-cast it.
    val viewNow = view
    // Table sounds derived from the view-transition stream.
    val playSound = rememberTableSoundEffects(viewNow?.transitions, soundVolume)
    // Emotes are available in online games only.
    val gameControls =
        remember(vm) {
            // Keyed on vm, so the same controls object is kept across recompositions and rebuilt
            // only for a new view model.
            OnlineGameControls(vm.emotes, vm::sendEmote)
        }
    // Until the session emits its first view, a spinner stands in for the table.
    if (viewNow == null) {
        WaitingBox("Starting game…")
    } else {
        GameScreen(
            view = viewNow,
            seatNames = seatNames,
            controls = settings,
            monetization = monetization,
            onBid = vm::placeBid,
            onDiscard = vm::discard,
            onCard = { card -> vm.playCard(card) },
            onJokerSuit = vm::chooseJokerSuit,
            onLeave = vm::leaveLobby,
            onAcknowledge = vm::acknowledgeHandResult,
            onDealAnimationFinished = vm::dealAnimationFinished,
            onTrickAck = vm::acknowledgeTrick,
            onPlaySound = playSound,
            seatedNotice = "A bot will play your cards. You can rejoin with the room code.",
            extraControls = gameControls,
        )
    }
}

/**
 * Connection indicator. Hidden while the socket is up; appears after a short
 * grace window and says "Connecting…" the first time and "Reconnecting…" once
 * we've been connected before.
 */
@Composable
private fun ConnectionBanner(vm: OnlineViewModel) {
    // everConnected lives as long as this composable, and OnlineFlow keeps it composed on every
    // screen, so it stays true once any connection has succeeded.
    val connection by vm.connection.collectAsState()
    var everConnected by remember { mutableStateOf(false) }
    var showBanner by remember { mutableStateOf(false) }

    // The effect restarts on each change of connection state, which cancels any pending delay. For
    // example, a drop at 0 ms followed by CONNECTED at 1000 ms cancels the 1500 ms wait, so the
    // banner never appears. A change between two non-connected states restarts the grace window.
    LaunchedEffect(connection) {
        when (connection) {
            ConnectionState.CONNECTED -> {
                everConnected = true
                showBanner = false
            }
            else -> {
                // The banner is hidden first, so a new outage always waits out the full grace
                // window before it appears.
                showBanner = false
                delay(CONNECT_GRACE_MILLIS) // only surface a sustained outage
                showBanner = true
            }
        }
    }
    // While hidden, nothing is composed, so the banner takes no space at the top of the screen.
    if (!showBanner) return
    Surface(
        modifier = Modifier.fillMaxWidth().safeDrawingPadding().testTag("connectionBanner"),
        color = Color(0xFFB00020),
    ) {
        // The first outage reads "Connecting…", and any outage after a successful connection reads
        // "Reconnecting…".
        Text(
            if (everConnected) "Reconnecting…" else "Connecting…",
            modifier = Modifier.fillMaxWidth().padding(6.dp),
            color = Color.White,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * An invisible 1dp box driven by an infinite animation, so the frame clock
 * keeps ticking while it is composed.
 */
@Composable
private fun NetworkFrameKeepAlive() {
    // The transition lives only while this box is composed, so frames are requested only on the
    // screens where OnlineFlow includes it.
    val transition = rememberInfiniteTransition("netFramePump")
    // Reading pump during composition subscribes to its value, so each frame's new float asks for
    // another frame.
    val pump by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(durationMillis = NET_FRAME_PUMP_PERIOD_MILLIS)),
        label = "netFramePump",
    )
    // Reading the animated value ties this box to every animation frame; alpha 0 keeps it invisible.
    Box(modifier = Modifier.size(1.dp).alpha(pump * 0f))
}

/**
 * Sets the length of one 0-to-1 animation cycle. The cycle repeats forever, so the length does not
 * change whether frames keep coming.
 */
private const val NET_FRAME_PUMP_PERIOD_MILLIS = 600

/** Don't flicker the banner for short reconnects. */
private const val CONNECT_GRACE_MILLIS = 1_500L

/** How long an in-game error banner stays before it clears itself. */
private const val ERROR_BANNER_MILLIS = 2_800L

/**
 * A full-screen placeholder with a centred spinner over the message, painted on the theme
 * background so it hides anything behind it.
 */
@Composable
private fun WaitingBox(message: String) {
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            CircularProgressIndicator()
            Text(message, modifier = Modifier.padding(top = 12.dp))
        }
    }
}
