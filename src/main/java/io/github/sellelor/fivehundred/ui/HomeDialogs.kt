package io.github.sellelor.fivehundred.ui

import androidx.compose.runtime.Composable
import io.github.sellelor.cardkit.monetization.Monetization
import io.github.sellelor.fivehundred.AboutInfo

private const val ISSUE = "Home dialogs: Settings and About, with the FOSS donation"

/** The settings; [multiplayer] hides the rows that only bots use. */
@Composable
fun SettingsDialog(
    controls: SettingsControls,
    multiplayer: Boolean,
    monetization: Monetization,
    onDismiss: () -> Unit,
    cheats: CheatControls?,
): Unit = throw NotImplementedError(ISSUE)

/** About this build, its links, and (while [onUnlockCheats] is set) the way to the cheats. */
@Composable
fun AboutDialog(
    info: AboutInfo,
    onCopyDetails: (String) -> Boolean,
    onDismiss: () -> Unit,
    onUnlockCheats: (() -> Unit)?,
): Unit = throw NotImplementedError(ISSUE)
