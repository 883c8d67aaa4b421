/*
 * Lists every card the art covers and renders them all invisibly, so each image is already loaded
 * when a real card needs it. AllCardArt holds 1 Joker plus 4 suits × 16 ranks, 65 cards in total.
 * CardArtWarmup draws that list, plus the card back, at 1.dp inside a transparent box that has no
 * semantics.
 */
package io.github.sellelor.cardkit.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Joker
import io.github.sellelor.cardkit.core.Rank
import io.github.sellelor.cardkit.core.Suit
import io.github.sellelor.cardkit.core.SuitedCard

/**
 * The joker followed by every suited card (each rank of each suit).
 */
val AllCardArt: List<Card> =
    listOf(Joker) + Suit.entries.flatMap { suit -> Rank.entries.map { rank -> SuitedCard(rank, suit) } }

/**
 * Draws the card back and every given card at `1.dp`, fully transparent and hidden from
 * accessibility, so their art is loaded before the cards are shown for real.
 */
@Composable
fun CardArtWarmup(
  modifier: Modifier = Modifier,
  cards: List<Card> = AllCardArt,
) {
  // alpha(0f) hides the cards but still draws them, so their art still loads.
  Box(
    modifier = modifier
      .size(1.dp)
      .alpha(0f)
      .clearAndSetSemantics {},
    contentAlignment = Alignment.TopStart,
  ) {
    // The card back is not a Card in the list, so it is drawn separately here.
    CardBack(size = 1.dp)
    // Every card stacks at TopStart in the same box, so all 65 faces take up a single 1.dp spot.
    for (card in cards) {
      // The description is null because the box's cleared semantics already hide every child.
      PlayingCard(card, cardWidth = 1.dp, contentDescription = null)
    }
  }
}
