package io.github.sellelor.fivehundred.engine

import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.core.teamOf as seatTeamOf
import io.github.sellelor.cardkit.core.nextSeat as seatNextSeat
import io.github.sellelor.cardkit.core.teammatesOf as seatTeammatesOf

// Team / seat helpers: thin pass-throughs to cardkit-core.

/** Team that [seat] belongs to. */
fun teamOf(seat: Seat, teamCount: Int): Int = seat.seatTeamOf(teamCount)

/** The seat after [seat] in play order. */
fun nextSeat(seat: Seat, playerCount: Int): Seat = seat.seatNextSeat(playerCount)

/** Teammates of the given seat. */
fun teammatesOf(seat: Seat, playerCount: Int, teamCount: Int): List<Seat> =
    seat.seatTeammatesOf(playerCount, teamCount)
