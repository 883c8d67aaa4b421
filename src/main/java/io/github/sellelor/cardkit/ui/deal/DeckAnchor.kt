package io.github.sellelor.cardkit.ui.deal

/**
 * Anchor key for the shared centre deck.
 */
data object DeckAnchor
