/*
 * Holds the online flow's dialog button contents and titles as composable lambdas, each created
 * once with the object and returned unchanged by its getter. The button contents have a RowScope
 * receiver, and the titles have none.
 */
package io.github.sellelor.fivehundred.ui.online

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable contents for the online flow's dialogs.
internal object ComposableSingletonsOnlineFlowKt {
  private var okContent: @Composable RowScope.() -> Unit = @Composable {
    Text("OK")
  }

  private var updateRequiredTitle: @Composable() () -> Unit = @Composable {
    Text("Update required")
  }

  private var rejoinContent: @Composable RowScope.() -> Unit = @Composable {
    Text("Rejoin")
  }

  /**
   * This is a separate lambda from the lobby room object's leave content. It shows text only and
   * has a RowScope receiver, so the two cannot be swapped.
   */
  private var leaveContent: @Composable RowScope.() -> Unit = @Composable {
    Text("Leave")
  }

  private var rejoinTitle: @Composable() () -> Unit = @Composable {
    Text("Rejoin your game?")
  }

  fun getOkContent(): @Composable RowScope.() -> Unit = okContent

  fun getUpdateRequiredTitle(): @Composable() () -> Unit = updateRequiredTitle

  fun getRejoinContent(): @Composable RowScope.() -> Unit = rejoinContent

  fun getLeaveContent(): @Composable RowScope.() -> Unit = leaveContent

  fun getRejoinTitle(): @Composable() () -> Unit = rejoinTitle
}
