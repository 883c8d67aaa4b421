/*
 * Derives the sound cues that a single player view implies. Each cue's key is built from the hand
 * number and a card code, so the same moment gives the same key in later views. Nothing is stored
 * between calls; the list is rebuilt from the view each time.
 */
package io.github.sellelor.fivehundred

import io.github.sellelor.cardkit.ui.SoundEffect
import io.github.sellelor.cardkit.ui.pacing.TableTransition
import io.github.sellelor.fivehundred.engine.Phase
import io.github.sellelor.fivehundred.engine.PlayerView

/**
 * The sounding moments this view shows: each card on the table (the last trick's too, for views
 * that skip the whole trick), the last trick once it has left the table, and the scored hand.
 * Keys name the hand and card, so each moment is told apart from the next whatever the trick
 * count says. The deal is left out: the deal animation times its own sounds.
 */
val PlayerView.transitions: List<TableTransition>
    get() = buildList {
        (lastTrick?.plays.orEmpty() + currentTrick).forEach {
            // Cards of the last trick come before the current trick's. When the two are the same
            // trick, a card appears twice with the same key.
            add(TableTransition(SoundEffect.CARD_PLACE, "$handNumber/${it.card.code}"))
        }
        // No take sound is added while the finished trick is still shown as the current trick.
        lastTrick?.takeIf { it.plays != currentTrick }?.let {
            add(TableTransition(SoundEffect.TRICK_TAKE, "$handNumber/${it.plays.first().card.code}"))
        }
        // The score cue's key is the hand number alone.
        if (phase == Phase.HAND_OVER || phase == Phase.GAME_OVER) add(TableTransition(SoundEffect.SCORE, "$handNumber"))
    }
