/*
 * Holds everything one seat may see. FiveHundredRules.view builds it, and the relay sends it over
 * the wire. Other seats' hands appear only as counts, and legality checks read nothing else.
 * withTrickShownWhole makes the display view of a trick that has just finished: this earlier view,
 * with the hands taken from next so the last card has left its owner's hand, and with next's
 * lastTrick as the whole trick. It throws if next has no lastTrick.
 */
package io.github.sellelor.fivehundred.engine

import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.core.TrickPlay
import kotlinx.serialization.Serializable

/** What [seat] may see of the game: all the table shows, and what bots and the relay need. */
@Serializable
data class PlayerView(
    val seat: Seat,
    val options: GameOptions,
    val handNumber: Int,
    val dealer: Seat,
    val phase: Phase,
    val turn: Seat?,
    val bids: List<BidEntry>,
    val contract: Contract?,
    val trump: Trump?,
    /** Own hand, in deal order. */
    val hand: List<Card>,
    /** Cards held, by seat index. */
    val handCounts: List<Int>,
    /** The kitty, only for the declarer during [Phase.KITTY]; else empty. */
    val kitty: List<Card>,
    val currentTrick: List<TrickPlay>,
    val lastTrick: Trick?,
    val tricksPlayed: Int,
    /** By seat index. */
    val tricksWon: List<Int>,
    /** By team. */
    val scores: Map<Int, Int>,
    /** The hand just played, kept until the next deal. */
    val lastHandResult: HandResult?,
    /** The winning team once [Phase.GAME_OVER]. */
    val winner: Int?,
    /** The misère declarer's partners, who sit the hand out. */
    val sittingOut: List<Seat>,
) {
    /**
     * Shortcuts into options for callers that hold only a view.
     */
    val playerCount: Int get() = options.players
    val teamCount: Int get() = options.teams

    /** Whether a card played now leads without trumps: a Joker so led names the suit it calls for. */
    val leadsNoTrump: Boolean get() = currentTrick.isEmpty() && trump == Trump.NO_TRUMP

    /** This view, taken before a trick's last card, showing that trick whole with [next]'s hands: no one's turn. */
    fun withTrickShownWhole(next: PlayerView): PlayerView =
        copy(hand = next.hand, handCounts = next.handCounts, currentTrick = next.lastTrick!!.plays, turn = null)
}
