/*
 * Builds the online flow's entry, create and join screens on a shared felt frame, with a few
 * shared button and field helpers. Each screen keeps only its own edit state and reports choices
 * through callbacks. The name field passes every edit to onSetPlayerName, while nameState fills
 * the field once from a stored name that arrives late. The create screen maps a slider position to
 * one of a fixed list of turn times. The join screen enables Join only when the typed code
 * normalises to a usable one.
 */
package io.github.sellelor.fivehundred.ui.online

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.sellelor.cardkit.net.DEFAULT_TURN_TIMEOUT_SECONDS
import io.github.sellelor.cardkit.net.MAX_TURN_TIMEOUT_SECONDS
import io.github.sellelor.cardkit.net.MIN_TURN_TIMEOUT_SECONDS
import io.github.sellelor.cardkit.ui.felt.cardSurfaceButtonColors
import io.github.sellelor.cardkit.ui.felt.feltSliderColors
import io.github.sellelor.cardkit.ui.felt.feltTonalButtonColors
import io.github.sellelor.cardkit.ui.felt.onBackgroundFieldColors
import io.github.sellelor.fivehundred.online.JoinLink
import io.github.sellelor.fivehundred.ui.GameMode
import io.github.sellelor.fivehundred.ui.GameModeRows
import kotlin.math.roundToInt

/** A created game plays to 500, the game's own target: the protocol carries no other. */
private const val WIN_TARGET = 500

/** The turn times offered when creating a game, all within the protocol's bounds. */
private val TURN_CHOICES =
    listOf(MIN_TURN_TIMEOUT_SECONDS, 30, 60, 120, 300, 600, DEFAULT_TURN_TIMEOUT_SECONDS, MAX_TURN_TIMEOUT_SECONDS)

/** Online play's first screen: the player's name, the server in use, then Create a game or Join with a code. */
@Composable
fun OnlineEntryScreen(
    playerName: String,
    onSetPlayerName: (String) -> Unit,
    serverUrl: String,
    onCreate: () -> Unit,
    onJoin: () -> Unit,
    onBack: () -> Unit,
) = with(ComposableSingletonsOnlineScreensKt) {
    OnlineColumn("Play with friends") {
        // Each edit updates the local field and is also passed to onSetPlayerName.
        var name by nameState(playerName)
        NameField(name, { name = it; onSetPlayerName(it) }, getNameLabel())
        Text("Server: $serverUrl", style = MaterialTheme.typography.bodySmall)
        // A game needs a name to show at the table.
        MainButton(onCreate, "createGame", name.isNotBlank(), getCreateGameContent())
        SideButton(onJoin, "joinWithCode", getJoinWithCodeContent())
        InkTextButton(onBack, "onlineBack", getBackContent())
    }
}

/** Create a game: the mode and the time each player has for a turn. */
@Composable
fun CreateLobbyScreen(onCreate: (GameMode, Int, Int) -> Unit, onBack: () -> Unit) = with(ComposableSingletonsOnlineScreensKt) {
    // Both the mode and the slider index survive configuration changes through rememberSaveable.
    // The mode starts at FOUR_PLAYER.
    var mode by rememberSaveable { mutableStateOf(GameMode.FOUR_PLAYER) }
    // turn holds an index into TURN_CHOICES, not seconds. It starts at the first entry equal to
    // the default timeout.
    var turn by rememberSaveable { mutableIntStateOf(TURN_CHOICES.indexOf(DEFAULT_TURN_TIMEOUT_SECONDS)) }
    OnlineColumn("Create a game") {
        GameModeRows(mode) { mode = it }
        Text("Time per turn: ${turnLabel(TURN_CHOICES[turn])}")
        // With 8 choices the range is 0..7 and steps is 6, the number of stops between the two
        // ends. The slider therefore lands on each whole index, and roundToInt turns its float
        // into that index.
        Slider(
            value = turn.toFloat(),
            onValueChange = { turn = it.roundToInt() },
            modifier = Modifier.testTag("turnTime"),
            valueRange = 0f..TURN_CHOICES.lastIndex.toFloat(),
            steps = TURN_CHOICES.size - 2,
            colors = feltSliderColors(),
        )
        // The win target is always 500. Only the mode and the chosen number of seconds vary.
        MainButton({ onCreate(mode, WIN_TARGET, TURN_CHOICES[turn]) }, "createButton", content = getCreateContent())
        InkTextButton(onBack, "onlineBack", getBackContent())
    }
}

/** Join a game: a name and the game's code (an invite link pasted whole works too); Join once both are usable. */
@Composable
fun JoinLobbyScreen(
    playerName: String,
    onSetPlayerName: (String) -> Unit,
    onJoin: (String, String) -> Unit,
    initialCode: String,
    onBack: () -> Unit,
) = with(ComposableSingletonsOnlineScreensKt) {
    OnlineColumn("Join a game") {
        var name by nameState(playerName)
        // The field is keyed on initialCode, so a new incoming code replaces the field's text.
        // While the key stays the same, what the user types is kept.
        var code by remember(initialCode) { mutableStateOf(initialCode) }
        // Recomputed on every composition. Null means the text is not a usable code, which keeps
        // Join disabled.
        val usableCode = JoinLink.normalizeCode(code)
        NameField(name, { name = it; onSetPlayerName(it) }, getJoinNameLabel())
        OutlinedTextField(
            code, { code = it }, Modifier.testTag("codeField"),
            label = getGameCodeLabel(), singleLine = true, colors = onBackgroundFieldColors(),
        )
        // The name is trimmed before it is sent. orEmpty never applies when the button is enabled,
        // because enabling requires a non-null code.
        MainButton({ onJoin(name.trim(), usableCode.orEmpty()) }, "joinButton", name.isNotBlank() && usableCode != null, getJoinContent())
        InkTextButton(onBack, "onlineBack", getBackContent())
    }
}

/** "30 min", "10 s". */
internal fun turnLabel(seconds: Int): String = if (seconds < 60) "$seconds s" else "${seconds / 60} min"

/** A name field's text; the stored name fills it in when it loads after the screen opened. */
@Composable
private fun nameState(playerName: String): MutableState<String> {
    // remember has no key here, so a later playerName never replaces the field on its own. Only
    // the effect below can do that.
    val name = remember { mutableStateOf(playerName) }
    // Fills the field only while it is empty, so text the user has already typed is never
    // overwritten. An emptied field takes the stored name again only when playerName changes.
    LaunchedEffect(playerName) { if (name.value.isEmpty()) name.value = playerName }
    return name
}

/**
 * Both the entry and join screens use this single-line field with the same nameField tag.
 */
@Composable
private fun NameField(name: String, onChange: (String) -> Unit, label: @Composable () -> Unit) {
    OutlinedTextField(
        name, onChange, Modifier.testTag("nameField"),
        label = label, singleLine = true, colors = onBackgroundFieldColors(),
    )
}

/** A text button in the felt's ink: Back, Disband and Leave. */
@Composable
internal fun InkTextButton(onClick: () -> Unit, tag: String, content: @Composable RowScope.() -> Unit) {
    // Uses the onBackground colour for the content, so the button's text matches the felt's ink
    // instead of the theme's text button colour.
    TextButton(
        onClick, Modifier.testTag(tag),
        colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.onBackground),
        content = content,
    )
}

/** The online screens' frame: the felt, a [title], and the content centred in a scrolling column. */
@Composable
internal fun OnlineColumn(title: String, content: @Composable ColumnScope.() -> Unit) {
    val colors = MaterialTheme.colorScheme
    Surface(Modifier.fillMaxSize(), color = colors.background, contentColor = colors.onBackground) {
        // The insets apply outside the scroll viewport and the 24 dp padding inside it, so the
        // padding scrolls with the content. The controls are spaced 12 dp apart.
        Column(
            Modifier.safeDrawingPadding().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(title, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            // The inner column limits the controls to 480 dp wide, while the title is centred in
            // the full outer column.
            Column(Modifier.widthIn(max = 480.dp), Arrangement.spacedBy(12.dp), Alignment.CenterHorizontally, content)
        }
    }
}

/** The screen's main action: a white button on the felt. */
@Composable
internal fun MainButton(onClick: () -> Unit, tag: String, enabled: Boolean = true, content: @Composable RowScope.() -> Unit) =
    Button(onClick, Modifier.testTag(tag), enabled, colors = cardSurfaceButtonColors(), content = content)

/** A secondary action on the felt. */
@Composable
internal fun SideButton(onClick: () -> Unit, tag: String, content: @Composable RowScope.() -> Unit) =
    OutlinedButton(onClick, Modifier.testTag(tag), colors = feltTonalButtonColors(), content = content)
