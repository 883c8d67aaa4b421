/*
 * Holds the button contents and text-field labels for the online menu, create and join screens as
 * composable lambdas, each created once with the object and returned unchanged by its getter.
 * Lambdas with a RowScope receiver hold button text, and the ones without a receiver hold the
 * label captions.
 */
package io.github.sellelor.fivehundred.ui.online

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable contents for the online menu, create and join screens.
internal object ComposableSingletonsOnlineScreensKt {
  private var backContent: @Composable RowScope.() -> Unit = @Composable {
    Text("Back")
  }

  private var nameLabel: @Composable() () -> Unit = @Composable {
    Text("Your name")
  }

  private var createGameContent: @Composable RowScope.() -> Unit = @Composable {
    Text("Create a game")
  }

  private var joinWithCodeContent: @Composable RowScope.() -> Unit = @Composable {
    Text("Join with a code")
  }

  private var createContent: @Composable RowScope.() -> Unit = @Composable {
    Text("Create")
  }

  /**
   * Shows the same text as nameLabel but is a separate instance, so editing one leaves the other
   * unchanged.
   */
  private var joinNameLabel: @Composable() () -> Unit = @Composable {
    Text("Your name")
  }

  private var gameCodeLabel: @Composable() () -> Unit = @Composable {
    Text("Game code")
  }

  private var joinContent: @Composable RowScope.() -> Unit = @Composable {
    Text("Join")
  }

  fun getBackContent(): @Composable RowScope.() -> Unit = backContent

  fun getNameLabel(): @Composable() () -> Unit = nameLabel

  fun getCreateGameContent(): @Composable RowScope.() -> Unit = createGameContent

  fun getJoinWithCodeContent(): @Composable RowScope.() -> Unit = joinWithCodeContent

  fun getCreateContent(): @Composable RowScope.() -> Unit = createContent

  fun getJoinNameLabel(): @Composable() () -> Unit = joinNameLabel

  fun getGameCodeLabel(): @Composable() () -> Unit = gameCodeLabel

  fun getJoinContent(): @Composable RowScope.() -> Unit = joinContent
}
