/*
 * Holds the lobby room's button contents as composable lambdas, each built once when the object is
 * first used and handed out by a matching getter. Nothing in the object reassigns these fields, so
 * each getter returns the same lambda instance on every call. Lambdas with a RowScope receiver fit
 * only slots that supply that scope, such as a Material3 Button's content, while the plain ones
 * fit slots without a receiver.
 */
package io.github.sellelor.fivehundred.ui.online

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Shared composable contents for the lobby room screen's buttons.
internal object ComposableSingletonsLobbyRoomScreenKt {
  private var shareInviteContent: @Composable() () -> Unit =
      @Composable {
        // The icon uses the Material3 button icon size and has no content description, leaving the
        // text after it to name the action for accessibility services.
        Icon(
          shareIcon,
          contentDescription = null,
          modifier = Modifier.size(ButtonDefaults.IconSize)
        )
        // Adds the Material3 standard gap between icon and text. The gap runs along a row only if
        // the caller places this content in one, because this lambda has no RowScope receiver.
        Spacer(modifier = Modifier.size(ButtonDefaults.IconSpacing))
        Text("Share invite link")
      }

  private var startWithBotsContent: @Composable RowScope.() -> Unit = @Composable {
    Text("Start (empty seats become bots)")
  }

  private var readyCheckedContent: @Composable() () -> Unit = @Composable {
    Text("Ready ✓ — tap to unready")
  }

  private var readyUpContent: @Composable RowScope.() -> Unit = @Composable {
    Text("Ready up")
  }

  private var playAgainContent: @Composable RowScope.() -> Unit = @Composable {
    Text("Play again")
  }

  private var disbandLobbyContent: @Composable() () -> Unit = @Composable {
    Text("Disband lobby")
  }

  private var leaveContent: @Composable() () -> Unit = @Composable {
    // Uses the same icon, spacer and text arrangement as the share invite content, with its own
    // icon.
    Icon(
      leaveIcon,
      contentDescription = null,
      modifier = Modifier.size(ButtonDefaults.IconSize)
    )
    Spacer(modifier = Modifier.size(ButtonDefaults.IconSpacing))
    Text("Leave")
  }

  private var sitHereContent: @Composable RowScope.() -> Unit = @Composable {
    Text("Sit here")
  }

  fun getShareInviteContent(): @Composable() () -> Unit = shareInviteContent

  fun getStartWithBotsContent(): @Composable RowScope.() -> Unit = startWithBotsContent

  fun getReadyCheckedContent(): @Composable() () -> Unit = readyCheckedContent

  fun getReadyUpContent(): @Composable RowScope.() -> Unit = readyUpContent

  fun getPlayAgainContent(): @Composable RowScope.() -> Unit = playAgainContent

  fun getDisbandLobbyContent(): @Composable() () -> Unit = disbandLobbyContent

  fun getLeaveContent(): @Composable() () -> Unit = leaveContent

  fun getSitHereContent(): @Composable RowScope.() -> Unit = sitHereContent
}
