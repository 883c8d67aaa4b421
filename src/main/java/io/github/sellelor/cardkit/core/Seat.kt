package io.github.sellelor.cardkit.core

import kotlinx.serialization.Serializable

/** A place at the table, by index; seat 0 is the human. Serialized as the bare index. */
@Serializable
@JvmInline
value class Seat(val index: Int)

/** The team of this seat: seats whose indices are equal modulo [teamCount] are partners. */
fun Seat.teamOf(teamCount: Int): Int = index % teamCount

/** The seat that acts after this one. */
fun Seat.nextSeat(playerCount: Int): Seat = Seat((index + 1) % playerCount)

/** The other seats of this seat's team. */
fun Seat.teammatesOf(playerCount: Int, teamCount: Int): List<Seat> =
    (0 until playerCount).map(::Seat).filter { it != this && it.teamOf(teamCount) == teamOf(teamCount) }
