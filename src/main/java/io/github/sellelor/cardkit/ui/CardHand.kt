package io.github.sellelor.cardkit.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.github.sellelor.cardkit.core.Card
import kotlin.math.roundToInt

/**
 * A fanned hand of cards with overlap and per-card state.
 *
 * @param cardWidth card size.
 * @param exposure fraction of card width shown before the next card overlaps
 *   (0.5 = 50% of each card visible).
 * @param liftHeight how far a selected card rises.
 * @param playable predicate deciding which cards can be clicked; unplayable cards
 *   are not clickable.
 * @param dimUnplayable draw a translucent overlay over unplayable cards.
 * @param selected cards currently lifted.
 * @param onCardClick invoked with the clicked card.
 * @param cardModifier extra modifier applied to each card (e.g. animated
 *   [androidx.compose.ui.draw.rotate] / [androidx.compose.ui.draw.alpha]), chained
 *   after the lift and click modifiers.
 */
@Composable
public fun CardHand(
    cards: List<Card>,
    modifier: Modifier = Modifier,
    cardWidth: Dp = defaultCardWidth,
    exposure: Float = 0.5f,
    liftHeight: Dp = 16.dp,
    playable: (Card) -> Boolean = { true },
    dimUnplayable: Boolean = true,
    selected: Set<Card> = emptySet(),
    onCardClick: (Card) -> Unit = {},
    cardModifier: (Card) -> Modifier = { Modifier },
) {
    Layout(
        modifier = modifier.wrapContentSize(),
        content = {
            cards.forEach { card ->
                val isPlayable = playable(card)
                // A negative value moves the card up. The graphicsLayer translation does not
                // change measurement or placement.
                val lift = if (card in selected) -liftHeight else 0.dp
                Box(
                    modifier = Modifier
                        .graphicsLayer { translationY = lift.toPx() }
                        .clickableWhen(isPlayable) { onCardClick(card) }
                        .then(cardModifier(card)),
                    contentAlignment = Alignment.TopStart,
                ) {
                    PlayingCard(card = card, cardWidth = cardWidth)
                    // The overlay is drawn after the card so it covers it, and matchParentSize
                    // does not enlarge the Box.
                    if (!isPlayable && dimUnplayable) {
                        Box(
                            modifier = Modifier
                                .matchParentSize()
                                .clip(cardFaceShape(cardWidth))
                                .background(Color(0x8FFAFAFA)),
                        )
                    }
                }
            }
        },
        measurePolicy = remember(exposure, liftHeight) {
            // The policy is only rebuilt when exposure or liftHeight change, the only parameters
            // measure reads.
            object : MeasurePolicy {
                override fun MeasureScope.measure(
                    measurables: List<Measurable>,
                    constraints: Constraints,
                ): MeasureResult {
                    // Dropping the minimums lets each card keep its natural size instead of
                    // stretching to fill the parent.
                    val unbounded = constraints.copy(minWidth = 0, minHeight = 0)
                    val placeables = measurables.map { it.measure(unbounded) }
                    // An empty hand takes no space.
                    if (placeables.isEmpty()) return layout(0, 0) {}

                    // The overall width is based on the first card's width alone.
                    val cardW = placeables.first().width
                    // Each card starts stepX to the right of the previous one. Coercing to at
                    // least 1 keeps cards from stacking exactly at exposure 0. For example, cardW
                    // 100 and exposure 0.5 give a step of 50, so five cards span 100 + 50 * 4 =
                    // 300.
                    val stepX = (cardW * exposure).roundToInt().coerceAtLeast(1)
                    // Reserve height for the lift so raised cards aren't clipped.
                    val liftPx = liftHeight.roundToPx()
                    val cardH = placeables.maxOf { it.height }
                    val width = cardW + stepX * (placeables.size - 1)
                    val height = cardH + liftPx

                    return layout(width, height) {
                        // Every card sits at y = liftPx, so a selected card translated up by the
                        // lift reaches y = 0 and stays inside the reserved height.
                        placeables.forEachIndexed { i, p -> p.placeRelative(stepX * i, liftPx) }
                    }
                }
            }
        },
    )
}
