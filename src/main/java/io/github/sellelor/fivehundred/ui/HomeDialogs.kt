/*
 * Builds the settings and About dialogs. Each dialog reads its values from the caller and writes
 * every change straight back through the caller's callbacks. It keeps only passing state of its
 * own: a slider value mid-drag, typed text, the cheat seed and level, and the About tap count.
 * Both dialogs render through FeltDialog, which puts their rows in a scrolling column, and both
 * share the row, field and button helpers at the end. The cheats section shows in settings only
 * when the caller passes CheatControls. About's version line calls onUnlockCheats after enough
 * taps, while that callback is set.
 */
package io.github.sellelor.fivehundred.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import io.github.sellelor.cardkit.monetization.Monetization
import io.github.sellelor.cardkit.ui.felt.feltSwitchColors
import io.github.sellelor.cardkit.ui.felt.feltSliderColors
import io.github.sellelor.cardkit.ui.felt.feltTonalButtonColors
import io.github.sellelor.cardkit.ui.felt.onBackgroundFieldColors
import io.github.sellelor.cardkit.ui.settings.BotSkill
import io.github.sellelor.fivehundred.AboutInfo
import io.github.sellelor.fivehundred.ProjectLinks

/** Taps on the About version line that unlock the cheats. */
private const val UNLOCK_TAPS = 5

/** The settings; [multiplayer] hides the rows that only bots use. */
@Composable
fun SettingsDialog(
    controls: SettingsControls,
    multiplayer: Boolean,
    monetization: Monetization,
    onDismiss: () -> Unit,
    cheats: CheatControls?,
) {
    FeltDialog("Settings", "settingsDone", onDismiss) {
        // Shows the animation speed's enum name in sentence case: the first letter capital, the
        // rest lower.
        val speed = controls.animationSpeed.name.lowercase().replaceFirstChar { it.uppercase() }
        ChoiceRow("Animation speed", "setting:animationSpeed", speed, controls.onCycleAnimationSpeed)
        SwitchRow("Sort hand by default", "setting:sortHand", controls.sortHandByDefault, controls.onSetSortHandByDefault)
        SwitchRow("Hold tricks", "setting:holdTricks", controls.holdTricks, controls.onSetHoldTricks)
        // The slider keeps its own value while dragging and stores it once let go, so a drag is
        // one write rather than one per frame.
        var volume by remember(controls.soundVolume) { mutableFloatStateOf(controls.soundVolume) }
        // The slider uses the default 0..1 range, so the label multiplies by 100 and truncates;
        // 0.375 reads 37% and 0.999 reads 99%.
        Text("Sound volume: ${(volume * 100).toInt()}%")
        Slider(
            value = volume,
            onValueChange = { volume = it },
            onValueChangeFinished = { controls.onSetSoundVolume(volume) },
            modifier = Modifier.testTag("setting:volume"),
            colors = feltSliderColors(),
        )
        // In multiplayer these rows are not composed at all, so bot skill and the bid options
        // cannot change from this dialog.
        if (!multiplayer) {
            ChoiceRow("Bot skill", "setting:botSkill", controls.botSkill.label) {
                // Steps to the next BotSkill entry by ordinal, and the modulo wraps the last entry
                // back round to the first.
                controls.onSetBotSkill(BotSkill.entries[(controls.botSkill.ordinal + 1) % BotSkill.entries.size])
            }
            SwitchRow("Misère bids", "setting:misere", controls.misereEnabled, controls.onSetMisereEnabled)
            SwitchRow("No-trumps bids", "setting:noTrumps", controls.noTrumpsEnabled, controls.onSetNoTrumpsEnabled)
        }
        // The fields hold their own text and write every change through: the stored URL is
        // trimmed, so reading it back while typing would eat a trailing space.
        var url by remember { mutableStateOf(controls.serverUrl) }
        // Every keystroke calls onSetServerUrl, so the caller gets partial URLs while the user is
        // typing.
        FeltField("Server URL", "setting:serverUrl", url, KeyboardType.Uri) { url = it; controls.onSetServerUrl(it) }
        var name by remember { mutableStateOf(controls.playerName) }
        FeltField("Player name", "setting:playerName", name) { name = it; controls.onSetPlayerName(it) }
        // FOSS builds have no ads to remove, so the affordance is a donation.
        if (!monetization.offersRemoveAds) {
            // The function reference is passed as the click action, so no lambda is made for it.
            WideButton("Donate", "donate", onClick = monetization::launchRemoveAdsOrDonate)
        }
        // With null controls there is no cheats section at all, not even a header.
        cheats?.let { CheatsSection(it) }
    }
}

/** The unlocked cheats: the seed, reveal, redeal, the felt's redeal control, rigged deals, relock. */
@Composable
private fun CheatsSection(cheats: CheatControls) {
    // Null until the first copy, then true or false as onCopy reported, which picks the button's
    // label.
    var copied by remember { mutableStateOf<Boolean?>(null) }
    var seedText by remember { mutableStateOf("") }
    // The rigged deal level starts at 8 each time the section is composed afresh.
    var level by remember { mutableIntStateOf(8) }
    Column(Modifier.testTag("cheats"), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Cheats", fontWeight = FontWeight.Bold)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Seed: ${cheats.seed ?: "no deal yet"}", Modifier.weight(1f))
            TextButton(
                onClick = { copied = cheats.onCopy(cheats.seed.toString()) },
                enabled = cheats.seed != null,
                modifier = Modifier.testTag("cheat:copySeed"),
            ) { Text(when (copied) { true -> "Copied"; false -> "Not copied"; null -> "Copy" }) }
        }
        SwitchRow("Reveal hands", "cheat:reveal", cheats.showAllHands, cheats.onSetShowAllHands)
        // Input is trimmed as it arrives, so the field never holds leading or trailing spaces.
        FeltField("Seed to deal", "cheat:seedField", seedText, KeyboardType.Number) { seedText = it.trim() }
        // Enabled only while the text parses as a Long, so toLong in the click sees a number; an
        // empty field or a value past the Long range keeps it off.
        WideButton("Redeal with seed", "cheat:redeal", enabled = seedText.toLongOrNull() != null) {
            cheats.onRedeal(seedText.toLong())
        }
        SwitchRow("Redeal control on the felt", "cheat:redealOnFelt", cheats.redealOnFelt, cheats.onSetRedealOnFelt)
        // Tapping the level cycles 6..10; the deal searches for a hand of at least that level.
        ChoiceRow("Rigged deal level", "cheat:level", "$level") { level = if (level == 10) 6 else level + 1 }
        // Passes whatever level the cycler shows at the moment of the tap.
        WideButton("Rigged deal", "cheat:rigged") { cheats.onRiggedDeal(level) }
        // The status line is shown only while the search reports one.
        cheats.searchStatus?.let { Text(it, Modifier.testTag("cheat:status")) }
        WideButton("Relock", "cheat:relock", onClick = cheats.onRelock)
    }
}

/** About this build, its links, and (while [onUnlockCheats] is set) the way to the cheats. */
@Composable
fun AboutDialog(
    info: AboutInfo,
    onCopyDetails: (String) -> Boolean,
    onDismiss: () -> Unit,
    onUnlockCheats: (() -> Unit)?,
) {
    // Null until Copy details is tapped, then the result of onCopyDetails, which chooses the
    // message under the button.
    var copied by remember { mutableStateOf<Boolean?>(null) }
    // Counts taps on the version line; it is plain remembered state, so closing and reopening the
    // dialog starts it from zero.
    var taps by remember { mutableIntStateOf(0) }
    val uriHandler = LocalUriHandler.current
    FeltDialog("About 500", "aboutClose", onDismiss) {
        info.lines.forEachIndexed { i, (label, value) ->
            // The version line is the unlock gesture, only while there is something to unlock.
            val tagged = if (i == 0) Modifier.testTag("aboutVersion") else Modifier
            Text(
                "$label: $value",
                if (i == 0 && onUnlockCheats != null) {
                    // The pre-increment makes the fifth tap the first to reach UNLOCK_TAPS and
                    // call onUnlockCheats; every tap after that reaches it too.
                    tagged.clickable { if (++taps >= UNLOCK_TAPS) onUnlockCheats() }
                } else {
                    tagged
                },
            )
        }
        // Taps left before the unlock; for example, after three taps it is 2.
        val left = UNLOCK_TAPS - taps
        // The hint appears only after the second, third and fourth taps, reading 3, 2 and 1 taps
        // left, with the plural dropped at 1.
        if (onUnlockCheats != null && taps in 2 until UNLOCK_TAPS) {
            Text("$left more tap${if (left == 1) "" else "s"} to unlock the cheats", style = MaterialTheme.typography.labelMedium)
        }
        WideButton("Copy details", "copyDetails") { copied = onCopyDetails(info.text) }
        copied?.let { Text(if (it) "Copied to the clipboard" else "Could not copy", Modifier.testTag("copyStatus")) }
        // Each triple is a label, a URI and a test tag; every button hands its URI to the
        // platform's URI handler.
        listOf(
            Triple("Send feedback", info.feedbackUri, "link:feedback"),
            Triple("Issue tracker", ProjectLinks.ISSUE_TRACKER, "link:issues"),
            Triple("F-Droid listing", ProjectLinks.FDROID_LISTING, "link:fdroid"),
            Triple("Donate", ProjectLinks.DONATION_URL, "link:donate"),
        ).forEach { (label, uri, tag) ->
            TextButton(onClick = { uriHandler.openUri(uri) }, modifier = Modifier.testTag(tag)) { Text(label) }
        }
    }
}

/** A dialog in the felt's colours whose content scrolls, so it fits a small phone. */
@Composable
private fun FeltDialog(
    title: String,
    doneTag: String,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The Done button and a tap outside both call onDismiss, so the caller decides whether the
    // dialog closes. The content column scrolls so that long settings fit, and the colours come
    // from the felt theme.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss, modifier = Modifier.testTag(doneTag)) {
                Text("Done", color = MaterialTheme.colorScheme.onBackground)
            }
        },
        title = { Text(title) },
        text = {
            Column(
                Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = content,
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
        titleContentColor = MaterialTheme.colorScheme.onBackground,
        textContentColor = MaterialTheme.colorScheme.onBackground,
    )
}

/**
 * A label that takes the spare width, with a switch at the end; checking it calls onChange, and
 * the caller must feed the new value back for the switch to move.
 */
@Composable
private fun SwitchRow(label: String, tag: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked, onChange, Modifier.testTag(tag), colors = feltSwitchColors())
    }
}

/** A label and a button showing the current choice; tapping it steps to the next. */
@Composable
private fun ChoiceRow(label: String, tag: String, value: String, onNext: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        // The button shows the current value and calls onNext; the caller works out the next
        // value.
        OutlinedButton(onClick = onNext, modifier = Modifier.testTag(tag), colors = feltTonalButtonColors()) { Text(value) }
    }
}

/**
 * A single-line field with a chosen keyboard type. The text is held by the caller: onChange must
 * update value, or typing does not show.
 */
@Composable
private fun FeltField(
    label: String,
    tag: String,
    value: String,
    type: KeyboardType = KeyboardType.Text,
    onChange: (String) -> Unit,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth().testTag(tag),
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = type),
        colors = onBackgroundFieldColors(),
    )
}

/** A full-width tonal button on the felt. */
@Composable
private fun WideButton(label: String, tag: String, enabled: Boolean = true, onClick: () -> Unit) =
    OutlinedButton(onClick, Modifier.fillMaxWidth().testTag(tag), enabled, colors = feltTonalButtonColors()) {
        // Enabled defaults to true, so only buttons with a precondition pass it.
        Text(label)
    }
