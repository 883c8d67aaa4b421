/*
 * Turns card text into speakable words and plays narration clips from the app's assets.
 * NarrationState decides on each call whether a clip plays or the current one stops, and hands the
 * work to a NarrationPlayer that owns at most one MediaPlayer at a time. rememberNarrationPlayer
 * ties that player's lifetime to a composition, so a clip stops when the screen leaves.
 * cardSpeechText runs the caller's substitutions, then the caller's regexes, then card codes, then
 * lone suit symbols, in that order, so the caller's rules always match against the untouched
 * display text.
 */
package io.github.sellelor.cardkit.ui.tutorial

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import io.github.sellelor.cardkit.ui.felt.feltSwitchColors

/** One narrated paragraph: its clip [id] and the [text] the synthesiser spoke for it. */
data class NarrationLine(val id: String, val text: String)

/**
 * The narrator's switch and player. [enabled] is the stored preference; [active] says whether
 * clips may play now (enabled and the volume above zero).
 */
class NarrationState(
    val enabled: Boolean,
    val active: Boolean,
    val onToggle: () -> Unit,
    val player: NarrationPlayer,
) {
    /** Plays the clip at [uri] if narration is active; a null [uri] (no clip) stops the last one. */
    fun speak(uri: String?) {
        // Every call while inactive also stops playback, so switching narration off or muting
        // silences a clip that is already playing at the next speak.
        if (active && uri != null) player.play(uri) else player.stop()
    }
}

/** Plays one narration clip at a time from the app's assets, stopping the previous one. */
class NarrationPlayer(private val context: Context) {
    /**
     * The one player owned here, or null when nothing plays; each play replaces it and stop
     * releases it.
     */
    private var current: MediaPlayer? = null

    /** Plays the Compose Resources [uri] (`file:///android_asset/…`); a clip that cannot play is skipped. */
    fun play(uri: String) {
        // Releasing the previous player first keeps at most one clip sounding and one native
        // player alive.
        stop()
        // It is stored before setup so that a failure below can release it through stop.
        val player = MediaPlayer().also { current = it }
        // Narration is an aid: a clip the platform fails to open or decode must not end the game.
        try {
            context.assets.openFd(uri.removePrefix(ASSET_URI_PREFIX)).use {
                player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
            // The identity check lets a completion callback release only the clip that is still
            // current, never a newer one.
            player.setOnCompletionListener { if (current === player) stop() }
            // prepare is synchronous and returns only when the clip is ready to start.
            player.prepare()
            player.start()
        } catch (e: Exception) {
            // This releases the half-set-up player and clears current, so the next play starts
            // from nothing.
            stop()
        }
    }

    /** Stops and releases the clip playing now, if any. */
    fun stop() {
        current?.release()
        current = null
    }

    private companion object {
        const val ASSET_URI_PREFIX = "file:///android_asset/"
    }
}

/** A [NarrationPlayer] for this composition; it stops when the composition leaves. */
@Composable
fun rememberNarrationPlayer(): NarrationPlayer {
    val context = LocalContext.current
    // The application context is held rather than the activity, and remember keeps one player
    // across recompositions.
    val player = remember { NarrationPlayer(context.applicationContext) }
    // It is keyed on the remembered player, so disposal runs once when the composition leaves and
    // stops any clip.
    DisposableEffect(player) { onDispose { player.stop() } }
    return player
}

/** The narrator's on/off switch. */
@Composable
fun NarrationToggle(state: NarrationState, modifier: Modifier = Modifier) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        Text("Narration  ")
        // The switch only reports a toggle; its checked value follows state.enabled, so it flips
        // only when the caller's state changes.
        Switch(
            checked = state.enabled,
            onCheckedChange = { state.onToggle() },
            modifier = Modifier.testTag("narrationToggle"),
            colors = feltSwitchColors(),
        )
    }
}

/** Suit symbols as the synthesiser should say them. */
private val SUIT_WORDS = mapOf('♠' to "spades", '♣' to "clubs", '♦' to "diamonds", '♥' to "hearts")

/** Face-card letters as words. */
private val RANK_WORDS = mapOf("J" to "jack", "Q" to "queen", "K" to "king", "A" to "ace")

/** A rank (number or face letter) directly followed by a suit symbol, as in "J♠" or "10♥". */
private val CARD_CODE = Regex("\\b(10|[2-9]|[JQKA])([♠♣♦♥])")

/**
 * The speakable form of [display]: first the exact [substitutions] and the [patterns] (both
 * written against the display text), then each card code ("J♠" → "jack of spades") and each
 * remaining suit symbol into words.
 */
fun cardSpeechText(
    display: String,
    substitutions: List<Pair<String, String>>,
    patterns: List<Pair<Regex, (MatchResult) -> String>>,
): String {
    // Substitutions apply in list order, each to the previous result, and each replaces every
    // occurrence.
    var text = substitutions.fold(display) { acc, (from, to) -> acc.replace(from, to) }
    text = patterns.fold(text) { acc, (regex, spoken) -> regex.replace(acc, spoken) }
    // For example, "J♠ and 10♥" becomes "jack of spades and 10 of hearts", and numeric ranks stay
    // as digits. getValue cannot fail, because the suit group matches only the four map keys.
    text = CARD_CODE.replace(text) { m ->
        "${RANK_WORDS[m.groupValues[1]] ?: m.groupValues[1]} of ${SUIT_WORDS.getValue(m.groupValues[2][0])}"
    }
    // A suit symbol outside a card code becomes a space plus its word, so "led ♠" reads "led
    // spades".
    return SUIT_WORDS.entries.fold(text) { acc, (symbol, word) -> acc.replace(symbol.toString(), " $word") }
}
