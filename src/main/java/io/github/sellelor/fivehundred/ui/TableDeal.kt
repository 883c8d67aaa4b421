/*
 * Drives the deal animation for 500 on a shared DealAnimationState. dealTimings scales the pace by
 * the animation speed, dealPackets lists who receives how many cards and in what order, and play
 * runs the stages shuffle, deal and flip against the state. Play moves the state through those
 * stages in order, and the caller resets the state afterwards.
 */
package io.github.sellelor.fivehundred.ui

import androidx.compose.animation.core.tween
import androidx.compose.ui.geometry.Offset
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.ui.SoundEffect
import io.github.sellelor.cardkit.ui.deal.DealAnimationState
import io.github.sellelor.cardkit.ui.deal.DealPacket
import io.github.sellelor.cardkit.ui.deal.DealStage
import io.github.sellelor.cardkit.ui.deal.DealTarget
import io.github.sellelor.cardkit.ui.deal.DealTimings
import io.github.sellelor.cardkit.ui.deal.DeckAnchor
import io.github.sellelor.cardkit.ui.settings.AnimationSpeed
import kotlinx.coroutines.delay

/** The kitty's pile on the felt, a deal target beside the seats. */
internal val KittyTarget = DealTarget.Center("kitty")

/** The deal's pace at [speed]: about three seconds in all at normal speed. */
internal fun dealTimings(speed: AnimationSpeed): DealTimings = speed.factor.let {
    // Four millisecond figures, each multiplied by the speed factor; the first two are Longs, the
    // last two Ints. A factor of 0.5 gives 350, 900, 130 and 25.
    DealTimings((700 * it).toLong(), (1800 * it).toLong(), (260 * it).toInt(), (50 * it).toInt())
}

/** The deal of 500: three cards each from the dealer's left, one to the kitty, then four, one, three, one. */
internal fun dealPackets(dealer: Seat, players: Int): List<DealPacket> {
    // Seats run from the dealer's left round to the dealer, who is last. With four players and
    // dealer 2 the order is seats 3, 0, 1, 2.
    val order = (1..players).map { DealTarget.SeatPile(Seat((dealer.index + it) % players)) }
    // Three rounds of 3, 4 and 3 cards, each closed by one kitty card. That gives 3 × (players +
    // 1) packets: 15 for four players, 10 cards each and 3 in the kitty.
    return listOf(3, 4, 3).flatMap { n -> order.map { DealPacket(it, n) } + DealPacket(KittyTarget, 1) }
}

/**
 * Shuffles, flies each packet from the deck to its target's anchor (overlay-local), counting what
 * each target holds, then gives the human's [handSize] cards time to flip face up. Sounds go out
 * through [DealAnimationState.soundHook]. The caller resets the state when this ends or is cut short.
 */
internal suspend fun DealAnimationState.play(packets: List<DealPacket>, timings: DealTimings, handSize: Int) {
    stage = DealStage.SHUFFLING
    soundHook?.invoke(SoundEffect.SHUFFLE)
    // Four waits of a quarter of the shuffle time, with the split on, off, on, off.
    repeat(4) { shuffleSplit = it % 2 == 0; delay(timings.shuffleMillis / 4) }
    shuffleSplit = false
    stage = DealStage.DEALING
    // The fly budget is shared evenly among the packets; 1800 ms over 15 packets gives 120 ms per
    // flight.
    val flight = (timings.flyBudgetMillis / packets.size).toInt()
    for (packet in packets) {
        // The anchors are read again for each packet, so a layout change mid-deal moves the later
        // flights. With no deck anchor, flights start from the origin.
        val from = anchors[DeckAnchor] ?: Offset.Zero
        flyingTarget = packet.target
        flyingCount = packet.cards
        flyingPos.snapTo(from - overlayOrigin)
        soundHook?.invoke(SoundEffect.SLIDE)
        // animateTo suspends until landing, so the packets fly one at a time. With no target
        // anchor, the packet lands where it started.
        flyingPos.animateTo((anchors[packet.target] ?: from) - overlayOrigin, tween(flight))
        // The target's count grows only after the card lands, so the pile updates on arrival.
        counts[packet.target] = countFor(packet.target) + packet.cards
    }
    flyingTarget = null
    stage = DealStage.FLIPPING
    delay(timings.flipTotalMillis(handSize))
}
