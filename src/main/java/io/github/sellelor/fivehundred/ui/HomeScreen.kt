/*
 * Builds the menu screens that start a game: a home menu whose buttons either call the caller's
 * callbacks or set local flags that show a dialog, and a bot-setup screen for choosing a GameMode.
 * Both screens lay out their content through CenteredMenuColumn, which centres content that fits
 * and scrolls content that doesn't. GameModeRows turns GameMode.entries into rows of
 * GameModeButtons and reports a click only through onModeChange. The current mode is held by the
 * caller, so the highlight moves only when the caller passes the new mode back in. The home
 * screen's dialogs are composed after its Surface, so they appear above the menu.
 */
package io.github.sellelor.fivehundred.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.sellelor.cardkit.monetization.Monetization
import io.github.sellelor.cardkit.ui.LocalAppConfig
import io.github.sellelor.cardkit.ui.settingsIcon
import io.github.sellelor.cardkit.ui.felt.OnBackgroundIconButton
import io.github.sellelor.cardkit.ui.felt.OnBackgroundOutlinedButton
import io.github.sellelor.cardkit.ui.felt.cardSurfaceButtonColors
import io.github.sellelor.cardkit.ui.felt.CardSurfaceWhite
import io.github.sellelor.cardkit.ui.felt.InkOnCardSurface
import io.github.sellelor.cardkit.ui.tutorial.NarrationState
import io.github.sellelor.cardkit.ui.tutorial.NarrationToggle
import io.github.sellelor.fivehundred.AboutInfo
import io.github.sellelor.fivehundred.BuildDetails

/**
 * The home menu: play with bots or online, the how-to-play walkthrough with its narration
 * toggle, and an About button. Settings opens a dialog from the top-end icon.
 */
@Composable
fun HomeScreen(
    monetization: Monetization,
    onPlayWithBots: () -> Unit,
    onPlayWithFriends: () -> Unit,
    onStartTutorial: () -> Unit,
    settings: SettingsControls,
    narration: NarrationState,
    buildDetails: BuildDetails,
    onCopyDetails: (String) -> Boolean,
    modifier: Modifier = Modifier,
    cheats: CheatControls? = null,
    onUnlockCheats: (() -> Unit)? = null,
) {
    // Each flag is set to true by its button and set back to false by that dialog's dismiss or
    // start callback; they are held with remember, so they belong to this composition only.
    var showSettings by remember { mutableStateOf(false) }
    var showTutorial by remember { mutableStateOf(false) }
    var showAbout by remember { mutableStateOf(false) }

    Surface(
        modifier = modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
        contentColor = MaterialTheme.colorScheme.onBackground,
    ) {
        // safeDrawingPadding keeps both the menu and the settings icon clear of system bars and
        // cutouts, and the Box lets the icon overlay the column's top-end corner.
        Box(modifier = Modifier.fillMaxSize().safeDrawingPadding()) {
            // The column fills the inset box, so its minimum height is the space left after the
            // insets.
            CenteredMenuColumn(Modifier.fillMaxSize()) {
                // Title + tagline, e.g. "500 / Australian rules".
                Text(
                    text = "500",
                    fontSize = 72.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(text = "Australian rules", fontSize = 16.sp)
                Spacer(Modifier.height(32.dp))
                Button(
                    onClick = onPlayWithBots,
                    modifier = Modifier.testTag("playWithBotsButton"),
                    colors = cardSurfaceButtonColors(),
                ) {
                    Text("Play with bots")
                }
                Spacer(Modifier.height(16.dp))
                OnBackgroundOutlinedButton(
                    onClick = onPlayWithFriends,
                    modifier = Modifier.testTag("playOnlineButton"),
                ) {
                    Text("Play with friends — online")
                }
                Spacer(Modifier.height(16.dp))
                OnBackgroundOutlinedButton(
                    onClick = { showTutorial = true },
                    modifier = Modifier.testTag("walkthroughButton"),
                ) {
                    // The label reads narration.enabled on each composition, adding a note symbol
                    // when narration is on.
                    Text(
                        if (narration.enabled) {
                            "How to play ♪"
                        } else {
                            "How to play"
                        },
                    )
                }
                NarrationToggle(narration)
                Spacer(Modifier.height(8.dp))
                // About button, in a dimmed tone.
                TextButton(
                    onClick = { showAbout = true },
                    modifier = Modifier.testTag("aboutButton"),
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.8f),
                    ),
                ) {
                    Text("About")
                }
            }
            OnBackgroundIconButton(
                onClick = { showSettings = true },
                imageVector = settingsIcon,
                contentDescription = "Settings",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
                    .testTag("settingsButton"),
            )
        }
    }

    // onStart clears the flag before calling onStartTutorial, so the dialog is gone whatever the
    // caller does next.
    if (showTutorial) {
        TutorialIntroDialog(
            onStart = {
                showTutorial = false
                onStartTutorial()
            },
            onDismiss = { showTutorial = false },
            narration = narration,
        )
    }
    if (showAbout) {
        // The config is read only while About is open, and AboutInfo is rebuilt on each
        // recomposition from it, the build details and the current settings.serverUrl.
        val config = LocalAppConfig.current
        val aboutInfo = AboutInfo.from(
            config = config,
            details = buildDetails,
            currentServerUrl = settings.serverUrl,
        )
        // onUnlockCheats is passed straight through and may be null, which is its default here.
        AboutDialog(
            info = aboutInfo,
            onCopyDetails = onCopyDetails,
            onDismiss = { showAbout = false },
            onUnlockCheats = onUnlockCheats,
        )
    }
    if (showSettings) {
        // The home screen always opens settings with multiplayer set to false; cheats may be null,
        // as its default is.
        SettingsDialog(
            controls = settings,
            multiplayer = false,
            monetization = monetization,
            onDismiss = { showSettings = false },
            cheats = cheats,
        )
    }
}

/**
 * The bots setup sub-screen: title, the [GameMode] picker (two modes per row), a Start
 * button and a Back button.
 */
@Composable
fun BotSetupScreen(
    mode: GameMode,
    onModeChange: (GameMode) -> Unit,
    onStart: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
        contentColor = MaterialTheme.colorScheme.onBackground,
    ) {
        // The insets are applied in the modifier given to CenteredMenuColumn, so its
        // BoxWithConstraints measures only the area inside them.
        CenteredMenuColumn(Modifier.fillMaxSize().safeDrawingPadding()) {
            Text(
                text = "Play with bots",
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(24.dp))
            // spacedBy(8.dp) puts 8dp between the rows GameModeRows emits, matching the 8dp gap
            // between buttons inside each row.
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                GameModeRows(mode, onModeChange)
            }
            Spacer(Modifier.height(24.dp))
            // Unlike the home screen's play button, Start sets its card-surface colours directly
            // through buttonColors.
            Button(
                onClick = onStart,
                modifier = Modifier.testTag("startBotGame"),
                colors = ButtonDefaults.buttonColors(
                    containerColor = CardSurfaceWhite,
                    contentColor = InkOnCardSurface,
                ),
            ) {
                Text("Start")
            }
            Spacer(Modifier.height(16.dp))
            TextButton(
                onClick = onBack,
                modifier = Modifier.testTag("botSetupBack"),
                colors = ButtonDefaults.textButtonColors(
                    contentColor = MaterialTheme.colorScheme.onBackground,
                ),
            ) {
                Text("Back")
            }
        }
    }
}

/** A centered, vertically-scrolling column for a menu screen's content. */
@Composable
private fun CenteredMenuColumn(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // BoxWithConstraints supplies maxHeight, the viewport height the column below uses as its
    // minimum.
    BoxWithConstraints(modifier = modifier) {
        // Modifier order matters: verticalScroll comes before heightIn, so the column can grow
        // past the viewport, while heightIn(min = maxHeight) keeps it at least viewport-tall so
        // Arrangement.Center can centre short content; padding sits inside that height. For
        // example, with a 600dp viewport and 300dp of content, the column is 600dp, and the
        // content sits 150dp from the top and bottom (126dp of centring space plus 24dp of
        // padding).
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .heightIn(min = maxHeight)
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            content()
        }
    }
}

/** The [GameModeButton]s, [mode] selected; the bot setup and the online create screen share them. */
@Composable
fun GameModeRows(mode: GameMode, onModeChange: (GameMode) -> Unit) {
    // chunked(2) splits the entries into pairs in declaration order; with an odd count the last
    // row holds a single button. For example, five modes give rows of 2, 2 and 1.
    for (row in GameMode.entries.chunked(2)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for (option in row) {
                // weight(1f) gives the buttons in a row equal shares of its width.
                GameModeButton(
                    mode = option,
                    selected = option == mode,
                    onClick = { onModeChange(option) },
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * One bot-game mode option: the mode's title with its rules beneath; the selected one
 * is filled + ringed.
 */
@Composable
fun GameModeButton(
    mode: GameMode,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Every colour is derived from onBackground. A selected button is filled at 15% alpha with
    // full-strength text and a 2dp full-alpha ring. An unselected one has no fill, text at 70% and
    // a 1dp ring at 40%.
    val ringColor = MaterialTheme.colorScheme.onBackground
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.testTag(mode.tag),
        colors = if (selected) {
            ButtonDefaults.outlinedButtonColors(
                containerColor = ringColor.copy(alpha = 0.15f),
                contentColor = ringColor,
            )
        } else {
            ButtonDefaults.outlinedButtonColors(
                contentColor = ringColor.copy(alpha = 0.7f),
            )
        },
        border = BorderStroke(
            width = if (selected) 2.dp else 1.dp,
            color = ringColor.copy(alpha = if (selected) 1f else 0.4f),
        ),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
    ) {
        // The title is stacked over the subtitle, both centred within the button's width.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Only the selected option's title is bold, so boldness adds to the ring and fill as a
            // selection cue.
            Text(
                text = mode.title,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            )
            // The subtitle uses the theme's labelMedium style, so it is drawn smaller than the
            // title.
            Text(
                text = mode.subtitle,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
