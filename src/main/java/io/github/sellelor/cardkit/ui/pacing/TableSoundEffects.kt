/*
 * Turns a stream of table views into sounds. Each view's list of transitions is compared with the
 * previous list, and only the new kinds play, once each. rememberTableSoundEffects owns a
 * TableSoundPool while it is composed and releases it on disposal. It returns the pool's play
 * function so callers can trigger sounds directly at the latest volume.
 */
package io.github.sellelor.cardkit.ui.pacing

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import io.github.sellelor.cardkit.ui.SoundEffect

/**
 * One moment of play that makes a sound. [key] tells two moments of the same kind apart (say the
 * hand and trick numbers), so a view that repeats a moment does not replay it.
 */
data class TableTransition(val effect: SoundEffect, val key: String)

/**
 * Plays [transitions] as they appear (each one once) and returns the player, for sounds the
 * caller times itself, such as the deal's. Everything plays at [volume]; at 0 nothing plays.
 */
@Composable
fun rememberTableSoundEffects(transitions: List<TableTransition>?, volume: Float): (SoundEffect) -> Unit {
    val context = LocalContext.current
    /**
     * Uses the application context, so the remembered pool keeps no reference to the screen's
     * context.
     */
    val pool = remember { TableSoundPool(context.applicationContext) }
    DisposableEffect(pool) { onDispose { pool.release() } }
    val currentVolume by rememberUpdatedState(volume)
    /**
     * The lambda is remembered once per pool but reads volume through rememberUpdatedState, so it
     * always plays at the current volume.
     */
    val play: (SoundEffect) -> Unit = remember(pool) { { effect -> pool.play(effect, currentVolume) } }
    // Only what is new since the previous view plays, one sound per kind; the first view (say on
    // rejoining mid-hand) only sets the baseline. Comparing with the previous view, not all views
    // heard, lets the next game's moments (same hand numbers, same cards) sound again.
    val previous = remember { mutableStateOf<List<TableTransition>?>(null) }
    LaunchedEffect(transitions) {
        val before = previous.value
        previous.value = transitions
        // For example, with [A, B] before and [B, C, D] now, where C and D are both SLIDE, only
        // one SLIDE plays. A null list on either side plays nothing.
        if (before != null && transitions != null) (transitions - before.toSet()).map { it.effect }.distinct().forEach(play)
    }
    return play
}

/** The clips of every [SoundEffect], loaded once into a [SoundPool]. */
private class TableSoundPool(context: Context) {
    private val pool = SoundPool.Builder()
        .setMaxStreams(4)
        .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
        .build()
    /**
     * Keeps each effect's SoundPool sample ids, one per raw clip, in declaration order.
     */
    private val ids = SoundEffect.entries.associateWith { effect -> effect.clips.map { pool.load(context, it, 1) } }

    fun play(effect: SoundEffect, volume: Float) {
        if (volume <= 0f) return
        // Plays one of the effect's clips at random, at equal left and right volume, priority 1,
        // with no loop and at normal rate.
        pool.play(ids.getValue(effect).random(), volume, volume, 1, 0, 1f)
    }

    fun release() = pool.release()
}
