package io.github.sellelor.fivehundred.ui.online

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.net.GameOver
import io.github.sellelor.fivehundred.net.LobbyState5

/** The share icon of the invite button. */
val shareIcon: ImageVector get() = Icons.Filled.Share

/** The leave icon of the leave button. */
val leaveIcon: ImageVector get() = Icons.AutoMirrored.Filled.ExitToApp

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
): Unit = throw NotImplementedError("Online play: the wire protocol, the WebSocket client, OnlineViewModel and the online screens")
