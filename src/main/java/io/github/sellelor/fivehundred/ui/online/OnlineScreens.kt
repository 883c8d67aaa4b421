package io.github.sellelor.fivehundred.ui.online

import androidx.compose.runtime.Composable
import io.github.sellelor.fivehundred.ui.GameMode

private const val ISSUE = "Online play: the wire protocol, the WebSocket client, OnlineViewModel and the online screens"

@Composable
fun OnlineEntryScreen(
    playerName: String,
    onSetPlayerName: (String) -> Unit,
    serverUrl: String,
    onCreate: () -> Unit,
    onJoin: () -> Unit,
    onBack: () -> Unit,
): Unit = throw NotImplementedError(ISSUE)

@Composable
fun CreateLobbyScreen(onCreate: (GameMode, Int, Int) -> Unit, onBack: () -> Unit): Unit = throw NotImplementedError(ISSUE)

@Composable
fun JoinLobbyScreen(
    playerName: String,
    onSetPlayerName: (String) -> Unit,
    onJoin: (String, String) -> Unit,
    initialCode: String,
    onBack: () -> Unit,
): Unit = throw NotImplementedError(ISSUE)
