package io.github.sellelor.fivehundred

import io.github.sellelor.cardkit.ui.SoundEffect
import io.github.sellelor.cardkit.ui.pacing.TableTransition
import io.github.sellelor.fivehundred.engine.Phase
import io.github.sellelor.fivehundred.engine.PlayerView

/**
 * The sounding moments this view shows: each card on the trick, the last trick taken and the
 * scored hand, keyed by hand and trick so the table plays each once. The deal is left out: the
 * deal animation times its own sounds.
 */
val PlayerView.transitions: List<TableTransition>
    get() = buildList {
        currentTrick.indices.forEach { add(TableTransition(SoundEffect.CARD_PLACE, "$handNumber/$tricksPlayed/$it")) }
        if (lastTrick != null) add(TableTransition(SoundEffect.TRICK_TAKE, "$handNumber/$tricksPlayed"))
        if (phase == Phase.HAND_OVER || phase == Phase.GAME_OVER) add(TableTransition(SoundEffect.SCORE, "$handNumber"))
    }
