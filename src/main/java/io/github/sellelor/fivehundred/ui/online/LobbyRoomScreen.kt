/*
 * Renders one lobby room from a LobbyState5 snapshot and an optional GameOver. It changes no state
 * itself: every user action goes out through a callback. From the snapshot it works out whether
 * you created the room, whether the room is still open, and each seat's team from the configured
 * team count. It then shows controls by phase: Sit here outside play, Ready while open, Start and
 * Disband for the creator, and Play again once finished. Leave is always shown.
 */
package io.github.sellelor.fivehundred.ui.online

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.net.GameOver
import io.github.sellelor.cardkit.net.RoomPhase
import io.github.sellelor.fivehundred.LocalLinkSharer
import io.github.sellelor.fivehundred.engine.teamOf
import io.github.sellelor.fivehundred.net.LobbyState5
import io.github.sellelor.fivehundred.online.JoinLink

/** The share icon of the invite button. */
val shareIcon: ImageVector get() = Icons.Filled.Share

/** The leave icon of the leave button. */
val leaveIcon: ImageVector get() = Icons.AutoMirrored.Filled.ExitToApp

/**
 * The lobby room: the code and an invite link to share, the seats (Sit here on an empty one), Ready, and for the
 * creator Start with bots in the empty seats and Disband; after a game its result and Play again.
 */
@Composable
fun LobbyRoomScreen(
    lobby: LobbyState5,
    gameOver: GameOver?,
    onPickSeat: (Seat) -> Unit,
    onSetReady: (Boolean) -> Unit,
    onStart: () -> Unit,
    onRematch: () -> Unit,
    onDisband: () -> Unit,
    onLeave: () -> Unit,
) = with(ComposableSingletonsLobbyRoomScreenKt) {
    val sharer = LocalLinkSharer.current
    val teams = lobby.config.teamCount
    // Creator status is recomputed from every new snapshot by comparing the creator seat with your
    // seat.
    val isCreator = lobby.creator == lobby.you
    val open = lobby.phase == RoomPhase.LOBBY
    OnlineColumn("Game ${lobby.joinCode}") {
        Text("${lobby.config.playerCount} players, $teams teams · ${turnLabel(lobby.config.turnTimeoutSeconds)} a turn")
        gameOver?.let { over ->
            val mine = over.winnerTeam == teamOf(lobby.you, teams)
            val won = if (mine) "Your team won" else "Team ${over.winnerTeam + 1} won"
            // Sorting by team keeps a fixed order. For example, {1: 320, 0: 510} shows as "Team 1:
            // 510 · Team 2: 320".
            val scores = over.scores.toSortedMap().entries.joinToString(" · ") { (team, score) -> "Team ${team + 1}: $score" }
            Text("$won! $scores", fontWeight = FontWeight.Bold, modifier = Modifier.testTag("gameResult"))
        }
        // The invite text is JoinLink.PREFIX followed by the join code, the whole link that the
        // join screen accepts when pasted.
        SideButton({ sharer.share("Join my game of 500", JoinLink.PREFIX + lobby.joinCode) }, "shareInvite") {
            getShareInviteContent()()
        }
        lobby.seats.forEachIndexed { index, seat ->
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                // A seat's name takes priority over its bot flag. Only a seat without a name is
                // shown as Bot or Empty.
                val who = seat.name ?: if (seat.bot) "Bot" else "Empty"
                val you = if (index == lobby.you.index) " (you)" else ""
                val ready = if (seat.ready) " ✓" else ""
                // Seats are numbered from 1 on screen but passed to teamOf and Seat by their
                // zero-based index.
                Text("${index + 1}. Team ${teamOf(Seat(index), teams) + 1}: $who$you$ready")
                // Sitting is offered on any seat without a name, bot seats included. It is offered
                // in the lobby and after a game, but never during play.
                if (seat.name == null && lobby.phase != RoomPhase.PLAYING) {
                    SideButton({ onPickSeat(Seat(index)) }, "sit$index", getSitHereContent())
                }
            }
        }
        // A ready player sees an outlined button that sets false, and an unready one sees the main
        // button that sets true. Neither shows once the phase is no longer LOBBY.
        if (open && lobby.seats[lobby.you.index].ready) {
            SideButton({ onSetReady(false) }, "readyButton") { getReadyCheckedContent()() }
        } else if (open) {
            MainButton({ onSetReady(true) }, "readyButton", content = getReadyUpContent())
        }
        // Everyone seated must be ready; empty seats get bots.
        if (open && isCreator) {
            // Seats without a name count as ready. A single unready human keeps Start disabled.
            val allReady = lobby.seats.all { it.name == null || it.ready }
            MainButton(onStart, "startButton", allReady, getStartWithBotsContent())
        }
        // Every player sees Play again once the room is finished, not just the creator.
        if (lobby.phase == RoomPhase.FINISHED) {
            MainButton(onRematch, "playAgain", content = getPlayAgainContent())
        }
        if (isCreator) InkTextButton(onDisband, "disbandButton") { getDisbandLobbyContent()() }
        InkTextButton(onLeave, "leaveButton") { getLeaveContent()() }
    }
}
