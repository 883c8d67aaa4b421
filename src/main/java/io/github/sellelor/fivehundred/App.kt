package io.github.sellelor.fivehundred

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import io.github.sellelor.cardkit.monetization.Monetization
import io.github.sellelor.cardkit.net.Distribution
import io.github.sellelor.cardkit.net.Platform
import io.github.sellelor.cardkit.ui.AppConfig
import io.github.sellelor.cardkit.ui.AppDistribution
import io.github.sellelor.cardkit.ui.AppPlatform
import io.github.sellelor.cardkit.ui.LocalAppConfig
import io.github.sellelor.cardkit.ui.pacing.rememberTableSoundEffects
import io.github.sellelor.cardkit.ui.settings.AnimationSpeed
import io.github.sellelor.cardkit.ui.settings.BotSkill
import io.github.sellelor.cardkit.ui.tutorial.NarrationState
import io.github.sellelor.cardkit.ui.tutorial.TutorialScriptState
import io.github.sellelor.cardkit.ui.tutorial.rememberNarrationPlayer
import io.github.sellelor.fivehundred.online.JoinLink
import io.github.sellelor.fivehundred.online.OnlineViewModel
import io.github.sellelor.fivehundred.online.SessionTokenStore
import io.github.sellelor.fivehundred.ui.BotSetupScreen
import io.github.sellelor.fivehundred.ui.CheatControls
import io.github.sellelor.fivehundred.ui.GameMode
import io.github.sellelor.fivehundred.ui.GameScreen
import io.github.sellelor.fivehundred.ui.HomeScreen
import io.github.sellelor.fivehundred.ui.SettingsControls
import io.github.sellelor.fivehundred.ui.TUTORIAL_SEED
import io.github.sellelor.fivehundred.ui.online.OnlineFlow
import io.github.sellelor.fivehundred.ui.tutorialSteps
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The app's root. Each non-null override pins a setting instead of the stored preference, and
 * every write goes back through the settings repository.
 */
@Composable
fun FiveHundredApp(
    monetization: Monetization,
    settings: SettingsRepository,
    appConfig: AppConfig,
    nextSeed: () -> Long,
    modifier: Modifier = Modifier,
    linkSharer: LinkSharer = remember { LinkSharer { _, _ -> false } },
    appReloader: AppReloader = remember { AppReloader {} },
    buildDetails: BuildDetails = BuildDetails(),
    textCopier: TextCopier = TextCopier.None,
    joinCodeOverride: String? = null,
    animationSpeedOverride: AnimationSpeed? = null,
    soundVolumeOverride: Float? = null,
    botSkillOverride: BotSkill? = null,
    aiBudgetMillisOverride: Long? = null,
    serverUrlOverride: String? = null,
    playerNameOverride: String? = null,
    vm: GameViewModel = viewModel { GameViewModel() },
    sessionTokenStore: SessionTokenStore = SessionTokenStore.None,
    onlineVm: OnlineViewModel =
        viewModel { OnlineViewModel(sessionTokenStore = sessionTokenStore) },
) {
    // Settings writes launch in this scope, which is tied to this composable's place in the
    // composition.
    val scope = rememberCoroutineScope()
    // Which top-level screen is showing: the home menu, the bot setup, an active game, or online
    // multiplayer. Saved across configuration changes.
    var appScreen by rememberSaveable { mutableStateOf("HOME") }
    // Null until the view-model has a game to show.
    val playerView by vm.humanView.collectAsState()
    val botNames by vm.botNames.collectAsState()
    // An override pins the animation pace; otherwise the settings screen's pick applies. Either
    // way it is pushed into the view-model below.
    val repoAnimationSpeed by settings.animationSpeed.collectAsState(
        initial = SettingsDefaults.ANIMATION_SPEED,
    )
    val animationSpeed = animationSpeedOverride ?: repoAnimationSpeed
    // The persisted "sort my hand by default" preference.
    val sortByDefault by settings.sortHandByDefault.collectAsState(initial = false)
    // Pushed on every change of the effective speed, so an override or a settings change reaches
    // the solo view-model.
    LaunchedEffect(animationSpeed) { vm.animationSpeed.value = animationSpeed }
    val misereEnabled by settings.misereEnabled.collectAsState(initial = true)
    val noTrumpsEnabled by settings.noTrumpsEnabled.collectAsState(initial = true)
    val repoBotSkill by settings.botSkill.collectAsState(initial = SettingsDefaults.BOT_SKILL)
    // Bot skill: an override pins it; otherwise the player's setting applies at deal time.
    val configuredBotSkill = botSkillOverride ?: repoBotSkill
    val repoSoundVolume by settings.soundVolume.collectAsState(initial = SettingsDefaults.SOUND_VOLUME)
    // Master volume for the table sound effects: an override pins it; otherwise the settings
    // slider (default 0.7). Threaded to both the solo table and the online multiplayer table.
    val soundVolume = soundVolumeOverride ?: repoSoundVolume
    // Table sound effects, driven by the current view's pacing transitions.
    val playSoundEffect = rememberTableSoundEffects(playerView?.transitions, soundVolume)
    // Everyone's hands and the kitty, shown only by the reveal-hands cheat.
    val allHands by vm.allHands.collectAsState()
    val kitty by vm.kitty.collectAsState()
    // Passed to the game screen so it can tell one game from the next.
    val gameGeneration by vm.gameGeneration.collectAsState()
    // The hold-for-trick-review preference, also pushed into the multiplayer view-model.
    val holdTricks by settings.holdTricks.collectAsState(initial = false)
    // Spoken-tutorial preference, default on. Narration only counts as active while the sound
    // volume is above zero.
    val narrationOn by settings.narrationEnabled.collectAsState(initial = true)
    val narrationPlayer = rememberNarrationPlayer()
    // Rebuilt on every recomposition. The toggle writes the negation of the value read in this
    // composition.
    val narrationState = NarrationState(
        narrationOn,
        narrationOn && soundVolume > 0f,
        { scope.launch { settings.setNarrationEnabled(!narrationOn) } },
        narrationPlayer,
    )
    // The multiplayer server WebSocket URL (an override pins it; otherwise the settings field).
    val repoServerUrl by settings.serverUrl.collectAsState(initial = "wss://fivehundred-server.example")
    val serverUrl = serverUrlOverride ?: repoServerUrl
    // The player's display name for online games (empty until they set one).
    val playerName by settings.playerName.collectAsState(initial = "")
    val controls = SettingsControls(
        animationSpeed,
        {
            // Steps to the next animation speed, wrapping around.
            scope.launch {
                val speeds = AnimationSpeed.entries
                // Cycles through the entries in declaration order. With three speeds, ordinal 2
                // gives (2 + 1) % 3 = 0, back to the first.
                settings.setAnimationSpeed(speeds[(animationSpeed.ordinal + 1) % speeds.size])
            }
        },
        sortByDefault,
        { scope.launch { settings.setSortHandByDefault(it) } },
        holdTricks,
        { scope.launch { settings.setHoldTricks(it) } },
        soundVolume,
        { scope.launch { settings.setSoundVolume(it) } },
        configuredBotSkill,
        { scope.launch { settings.setBotSkill(it) } },
        misereEnabled,
        { scope.launch { settings.setMisereEnabled(it) } },
        noTrumpsEnabled,
        { scope.launch { settings.setNoTrumpsEnabled(it) } },
        serverUrl,
        { scope.launch { settings.setServerUrl(it) } },
        playerName,
        { scope.launch { settings.setPlayerName(it) } },
    )
    // Whether the player has unlocked the cheat controls (persisted in the settings).
    val cheatsUnlocked by settings.cheatsUnlocked.collectAsState(initial = false)
    // The cheat toggles and the last cheat result message; cleared by the cheat reset.
    var cheatRevealHands by remember { mutableStateOf(false) }
    var cheatRedealOnFelt by remember { mutableStateOf(false) }
    var cheatMessage by remember { mutableStateOf<String?>(null) }
    // The seed of the current deal.
    val currentSeed by vm.currentSeed.collectAsState()

    // Null while cheats are locked, so screens receive no cheat controls and the hands reveal
    // below stays off.
    val cheatControls = if (cheatsUnlocked) {
        CheatControls(
            currentSeed,
            cheatRevealHands,
            { cheatRevealHands = it },
            { seed -> vm.cheatRedeal(seed) },
            cheatRedealOnFelt,
            { cheatRedealOnFelt = it },
            { level -> scope.launch { cheatMessage = vm.cheatSimulate(level, currentSeed) } },
            cheatMessage,
            textCopier::copy,
            {
                // Resetting clears the local toggles and message before relocking, so unlocking
                // again starts from a clean state.
                cheatRevealHands = false
                cheatRedealOnFelt = false
                cheatMessage = null
                scope.launch { settings.setCheatsUnlocked(false) }
            },
        )
    } else {
        null
    }
    // The unlock action is offered only while cheats are locked. Once they are unlocked it is
    // null.
    val onUnlockCheats: (() -> Unit)? = if (cheatsUnlocked) {
        null
    } else {
        { scope.launch { settings.setCheatsUnlocked(true) } }
    }

    // The new-game mode, saved by its enum name and remembered across the picker/game round-trips.
    var gameModeName by rememberSaveable { mutableStateOf("FOUR_PLAYER") }
    // valueOf throws for a name that is not a GameMode entry. The saved name is only ever the
    // "FOUR_PLAYER" default or an entry's own name, so it always resolves.
    val gameMode = GameMode.valueOf(gameModeName)
    // Tutorial coaching: present only after the tutorial's dedicated start — a plain new game
    // launches the ordinary table. Hold for trick review is forced on during the tutorial — the
    // player needs every trick to sit on the table to read the coaching captions — but the
    // persisted preference itself is untouched.
    var tutorialActive by rememberSaveable { mutableStateOf(false) }
    // Saved across configuration changes, and reset to 0 whenever the tutorial starts.
    var tutorialStep by rememberSaveable { mutableIntStateOf(0) }
    // Keyed on both values so that starting or leaving the tutorial re-evaluates the forced hold.
    LaunchedEffect(holdTricks, tutorialActive) { vm.holdTricks.value = holdTricks || tutorialActive }
    // The multiplayer view-model reads the same preferences the solo VM does; like the pacing
    // override above, they start on the view-model's defaults and are pushed in once they load.
    LaunchedEffect(animationSpeed) { onlineVm.animationSpeed.value = animationSpeed }
    // Unlike the solo table, the online table gets the plain preference; the tutorial does not
    // force it on here.
    LaunchedEffect(holdTricks) { onlineVm.holdTricks.value = holdTricks }
    // Write the name override into the settings, so online play uses that name.
    LaunchedEffect(playerNameOverride) {
        // A null override leaves the stored name alone. A non-null one is written each time the
        // override changes.
        if (playerNameOverride != null) settings.setPlayerName(playerNameOverride)
    }
    // A valid join code override opens straight into that online game.
    LaunchedEffect(joinCodeOverride) {
        // A null or unusable code makes this effect do nothing. It reruns only when the override
        // changes, so it reads the stored server URL then (at a cold start, once settings are loaded).
        val code = JoinLink.normalizeCode(joinCodeOverride) ?: return@LaunchedEffect
        onlineVm.enterWithJoinCode(
            serverUrlOverride ?: settings.serverUrl.first(), appConfig.version, appConfig.platform.toNet(), code,
            appConfig.flavor.toNet(), appConfig.commit,
        )
        // The screen switches only after the join has been started with a valid code.
        appScreen = "ONLINE"
    }

    // Starts the tutorial: a fixed-seed four-player deal with the coaching overlay on.
    val startTutorial: () -> Unit = {
        vm.newGame(TUTORIAL_SEED, 4, true, true, 2, BotSkill.STANDARD)
        // The guided tour opens at its first step, presented atop the plain table.
        tutorialStep = 0
        tutorialActive = true
        appScreen = "GAME"
    }

    // Every screen below can read the app config, link sharer and reloader without them being
    // passed as parameters.
    CompositionLocalProvider(
        LocalAppConfig provides appConfig,
        LocalLinkSharer provides linkSharer,
        LocalAppReloader provides appReloader,
    ) {
        BoxWithConstraints(modifier = modifier.fillMaxSize()) {
            // In a very short window no screen fits — so block with a mild message instead.
            when {
                // This check comes first, so it covers every screen, online included. appScreen is
                // left as it is, so the same screen comes back once the window is tall enough.
                maxHeight < MIN_PLAYABLE_HEIGHT -> TooShortScreen(landscape = maxWidth > maxHeight)
                appScreen == "ONLINE" -> OnlineFlow(
                    onlineVm,
                    controls,
                    monetization,
                    soundVolume,
                    { onlineVm.exit(); appScreen = "HOME" },
                )
                // If the screen is "GAME" but no view has been dealt yet, this branch is skipped
                // and the else branch shows the home menu instead.
                appScreen == "GAME" && playerView != null -> {
                    // A delegated state property cannot be smart-cast, so the null check above is
                    // repeated here with !!.
                    val p = playerView!!
                    // Cheat: reveal everyone's hands and the kitty; empty unless the cheat is on.
                    val showAllHands = cheatControls?.showAllHands == true
                    GameScreen(
                        p,
                        botNames,
                        controls,
                        monetization,
                        vm::placeBid,
                        vm::discard,
                        { card -> vm.playCard(card) },
                        { appScreen = "HOME"; tutorialActive = false },
                        onAcknowledge = GameViewModelAcknowledgeHandResultFunction(vm),
                        onDealAnimationFinished = GameViewModelDealAnimationFinishedFunction(vm),
                        onTrickAck = GameViewModelAcknowledgeTrickFunction(vm),
                        tutorial = if (tutorialActive) TutorialScriptState(
                            tutorialSteps,
                            tutorialStep,
                            { tutorialStep += 1 },
                        ) else null,
                        narration = if (tutorialActive) narrationState else null,
                        onJokerSuit = vm::chooseJokerSuit,
                        onSortHand = vm::setHandSorted,
                        onMoveCard = vm::moveCardInHand,
                        onPlaySound = playSoundEffect,
                        cheatControls = cheatControls,
                        allHands = if (showAllHands) allHands else emptyMap(),
                        kitty = if (showAllHands) kitty else emptyList(),
                        gameGeneration = gameGeneration,
                    )
                }
                appScreen == "BOT_SETUP" -> BotSetupScreen(
                    gameMode,
                    { gameModeName = it.name },
                    {
                        // Each game from setup draws a fresh seed, unlike the tutorial's fixed
                        // one.
                        vm.newGame(
                            nextSeed(),
                            gameMode.players,
                            misereEnabled,
                            noTrumpsEnabled,
                            gameMode.teams,
                            configuredBotSkill,
                            aiBudgetMillisOverride,
                        )
                        // A bot game started from setup always drops tutorial mode, which also
                        // releases the forced trick hold.
                        tutorialActive = false
                        appScreen = "GAME"
                    },
                    { appScreen = "HOME" },
                )
                else -> HomeScreen(
                    monetization,
                    { appScreen = "BOT_SETUP" },
                    {
                        // Entering online play needs the server URL plus this build's version,
                        // platform, distribution and commit.
                        onlineVm.enter(serverUrl, appConfig.version, appConfig.platform.toNet(), appConfig.flavor.toNet(), appConfig.commit)
                        appScreen = "ONLINE"
                    },
                    startTutorial,
                    controls,
                    narrationState,
                    buildDetails,
                    textCopier::copy,
                    cheats = cheatControls,
                    onUnlockCheats = onUnlockCheats,
                )
            }
        }
    }
}

/** The floor for showing the game at all: below this height neither the menu column nor the
 * fixed-proportion table fits, so a warning is shown rather than an unplayable sliver. */
private val MIN_PLAYABLE_HEIGHT = 340.dp

/** Shown instead of the game when the window is too short to fit the table. In landscape it
 * suggests turning the device to portrait; otherwise it asks for a taller window. */
@Composable
private fun TooShortScreen(landscape: Boolean, modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
        contentColor = MaterialTheme.colorScheme.onBackground,
    ) {
        // safeDrawingPadding keeps the message clear of system bars and cutouts on top of the 24dp
        // margin.
        Column(
            modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Not enough room", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            Text(
                if (landscape) {
                    "This window is too short for the table. Turn your device to portrait — landscape is fine on a taller screen."
                } else {
                    "This window is too short for the table. Make it taller to play."
                },
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Exhaustive when: a new AppPlatform entry fails to compile until it is mapped here.
 */
private fun AppPlatform.toNet(): Platform = when (this) {
    AppPlatform.ANDROID -> Platform.ANDROID
    AppPlatform.WEB -> Platform.WEB
}

/**
 * Exhaustive when: a new AppDistribution entry fails to compile until it is mapped here.
 */
private fun AppDistribution.toNet(): Distribution = when (this) {
    AppDistribution.FOSS -> Distribution.FOSS
    AppDistribution.PLAY -> Distribution.PLAY
    AppDistribution.WEB -> Distribution.WEB
    AppDistribution.UNKNOWN -> Distribution.UNKNOWN
}
